/*
 * Forwards initialization, resume and pause to the PaymentLib singleton and runs micro-payments
 * through it. Every pay event is reported: event 50 becomes result 1 and any other event 0, sent
 * both to a ConnecThread tagged 1012 and to the listener.
 */
package cn.solrelin.android.pay.zhenqu;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

import com.android.jr.gamelib.interfaces.callback.MircoPaymentListener;
import com.android.jr.gamelib.interfaces.extend.MircoPaymentResult;
import com.android.jr.payment.PaymentLib;

public class EMZhenquManager 
{
	public static void init(Context context)
	{
		PaymentLib.getInstance().initSDK(context);
	}

	public static void onResume(Context context)
	{
		PaymentLib.getInstance().onResume(context);
	}

	public static void onPause(Context context)
	{
		PaymentLib.getInstance().onPause(context);
	}

	/**
	 * 计费
	 * @param context 上下文
	 * @param proid 商品编号
	 * @param univalent 计费金额
	 * @param orderId 订单号
	 * @param payCode 计费代码
	 * @param userId 用户编号
	 * @param listener 计费回调接口
	 */
	public static void pay(final Context context, final int proid, final int univalent, 
			String orderId, String payCode, String userId, final OnPayFinishListener listener)
	{
		Log.e("qq", "paucode--" + payCode);
		// Each callback event, not only a final one, starts a report thread and calls the
		// listener, so several events for one order produce several reports.
		PaymentLib.getInstance().mircoPay(context, orderId, payCode, userId, 
				new MircoPaymentListener()
		{
			@Override
			public void onPayEvent(int iEvent, MircoPaymentResult result) 
			{
				Log.e("qq", "arg0--" + iEvent);
				// The default 0 stands for every event other than 50.
				int iType = 0;
				
				//50表示计费成功
				if(iEvent == 50)
				{
					iType = 1;
				}
				//上报计费结果
				ConnecThread zhenquThread = new ConnecThread(context, 1012, 
						proid, univalent, 1, iType, null);            
				zhenquThread.start();
				listener.onPayFinish(iType);
			}
		});
	}
}
