/*
 * Wraps the ATET SDK for init, login and payment, with the app id always read by
 * getAppKeyByCompany for company code 1013. init must run first and passes orientation 1 for
 * portrait and 2 otherwise. login shows a toast and reports 8 on code 2001 and 9 on 2002 or 2003.
 * pay sends a PayRequest with a fresh order number and maps result 1001 to 1, 1003 to 0 and any
 * other to 2. Each pay result goes to a ConnecThread and to the listener.
 */
package cn.solrelin.android.pay.unicomatet;

import android.app.Activity;
import android.widget.Toast;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

import com.atet.api.SDKApi;
import com.atet.api.pay.ui.service.IAccountExCallback;
import com.atet.api.pay.ui.service.IPayResultCallback;
import com.atet.api.pay.ui.service.PayRequest;

/**
 * ATET 信用计费
 *
 */
public class EMUnicomATETManager {
	
	public static void init(final Activity mAct,boolean bPortrait,boolean bisNeedLogin){
		String sppid = CommonFunc.getAppKeyByCompany(mAct,1013);
		if(bPortrait){
			SDKApi.init(mAct, 1, sppid, bisNeedLogin);
		}else{
			SDKApi.init(mAct, 2, sppid, bisNeedLogin);
		}
	}
	
	public static void login(final Activity mAct,final OnLoginFinishListener loginLis){
		SDKApi.LoginUI(mAct, new IAccountExCallback() {
			
			@Override
			public void onCallBack(int retcode, String username, long uid) {
				// A retcode other than these three shows no toast and calls no listener.
				if(retcode == 2001){
					Toast.makeText(mAct, " 登录成功！", Toast.LENGTH_SHORT).show();
					loginLis.onLoginFinish(8);
				}else if(retcode == 2003){
					Toast.makeText(mAct, "登录取消", Toast.LENGTH_SHORT).show();
					loginLis.onLoginFinish(9);
				}else if(retcode == 2002){
					Toast.makeText(mAct, "登录失败", Toast.LENGTH_SHORT).show();
					loginLis.onLoginFinish(9);
				}
			}
		});
	}
	
	/**
	 * 爱央普
	 * @param mAct
	 * @param appkey
	 * @param cpid
	 * @param payCode
	 * @param payName
	 * @param payPrice
	 * @param notifyUrl
	 * @param tongjimsg
	 * @param listener
	 */
	public static void pay(
			final Activity mAct,final int proid,final int univalent,
			String appkey, String cpid,
			String payCode, String payName, int payPrice, String notifyUrl,
			final String tongjimsg,final OnPayFinishListener listener) {
		String sppid = CommonFunc.getAppKeyByCompany(mAct,1013);
		PayRequest payRequest = new PayRequest();
		payRequest.addParam("appkey", appkey);
		// appid comes from getAppKeyByCompany, not from the appkey parameter, which is sent
		// separately.
		payRequest.addParam("appid", sppid);
		payRequest.addParam("cpid", cpid);
		payRequest.addParam("notifyurl", notifyUrl);
		payRequest.addParam("waresid", payCode);
		payRequest.addParam("waresname", payName);
		String exorderno = String.valueOf(System.currentTimeMillis());
		// The random suffix is 1000 to 9999, always four digits. For example, a time of 123456 ms
		// and a draw of 4821 give "1234564821".
		exorderno = exorderno + String.valueOf((int) (Math.random() * 9000.0D + 1000.0D));
		payRequest.addParam("exorderno", exorderno);
		// The SDK is charged payPrice, while ConnecThread reports univalent, so the two values are
		// separate.
		payRequest.addParam("price", payPrice);
		payRequest.addParam("quantity", 1);
		SDKApi.startPay(mAct, payRequest, new IPayResultCallback() {
			
			@Override
			public void onPayResult(int resultCode, String resultInfo) {
				PayLog.e("code = " + resultCode + "info = " + resultInfo);
				int iResultCode;
				if(1001 == resultCode){
					iResultCode = 1;
				}else if(1003 == resultCode){
					iResultCode = 0;
				}else{
					iResultCode = 2;
				}
				ConnecThread thread = new ConnecThread(mAct,
						1013, proid,
						univalent, 1, iResultCode,tongjimsg);
				thread.start();
				listener.onPayFinish(iResultCode);
			}
		});

	}

	
}
