/*
 * Wraps the UUCun SDK singleton. init registers it with the app key and channel looked up for
 * company code 1007, and destroy releases it. pay starts a charge whose callback reports the
 * outcome: on success or error it starts a ConnecThread with code 1007 and result 1 or 3, then
 * passes the same 1 or 3 to the listener.
 */
package cn.solrelin.android.pay.uucun;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

import com.uucun.single.sdk.pay.AppConnect;
import com.uucun.single.sdk.pay.FeeCallBack;

public class EMUUCunPayManager
{
	public static void init(Context context)
	{
		// Key and channel are both looked up with code 1007, the same code used in the reports
		// below.
		AppConnect.getInstance(context).initSdk(CommonFunc.getAppKeyByCompany(context, 1007), 
				CommonFunc.getChannelIDByCompany(context, 1007));
	}
	
	public static void destroy(Context context)
	{
		//释放SDK
		AppConnect.getInstance(context).finalize();  
	}
	
	/**
	 * 计费方法
	 * @param context 上下文
	 * @param proid 商品编号
	 * @param univalent 计费金额
	 * @param productName 计费点编号
	 * @param feeType 计费类型
	 * @param secretKey 计费密钥
	 * @param uupayPassId 付费通用密码
	 * @param listener 计费结果回调
	 */
	public static void pay(final Context context, final int proid, final int univalent, String productName, int feeType, 
			String secretKey, String uupayPassId, final OnPayFinishListener listener)
	{	
		// The callback fires later, so context, proid, univalent and listener are final for the
		// anonymous class to capture.
		AppConnect.getInstance(context).pay(CommonFunc.getAppName(context), productName, univalent, feeType, secretKey, null, new FeeCallBack()
		{
			@Override
			public void onStart() 
			{
				
			}

			@Override
			public void onSuccess() 
			{
				//计费成功回调
				ConnecThread entThread = new ConnecThread(context, 1007, proid, 
						univalent, 1, 1, null);
				// The report thread is started before the listener is told, and runs alongside it.
				entThread.start();
				listener.onPayFinish(1);
		    }

			@Override
			public void onError(int errorType, String msg) 
			{
				//计费失败回调
				PayLog.e("errorType = " + errorType + "---" + msg);
				
				ConnecThread entThread = new ConnecThread(context, 1007, proid, 
						univalent, 1, 3, null);
				entThread.start();
				listener.onPayFinish(3);
			}

			// onResult neither reports nor calls the listener, so only onSuccess and onError end a
			// purchase for the caller.
			@Override
			public void onResult(int resultType, String msg) 
			{
				//除了成功或失败以外的其它计费提示
				PayLog.e("resultType = " + resultType + "---" + msg);
			}
		}, uupayPassId);	
	}
}
