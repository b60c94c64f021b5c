/*
 * Runs one SMS payment through the SkyPayServer singleton and reports its asynchronous outcome.
 * pay first registers a Handler with init, and only when init returns 0 does it build a signed
 * order string and start the payment activity. The Handler later parses the key=value result text
 * and reports success (1) or error (3) twice: to a ConnecThread built with company code 1008, and
 * to the listener. Return codes from init and startActivityAndPay are only logged.
 */
package cn.solrelin.android.pay.sky;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * SkyPayManager
 */
public class EMSkyPayManager {

	/**
	 * Filled at the order-building step in this order: the signed order string, which is inserted
	 * whole with no key of its own, then the description, then the channel ID.
	 */
	private static final String ORDER_INFO = "payMethod=sms&systemId=300024&%s&orderDesc=%s&showRetUI=noshow&channelId=%s";

	/**
	 * Starts an SMS payment through the Sky pay SDK and reports the result to the listener.
	 */
	public static void pay(final Activity act, final int proid, final int univalent,
			String description,final OnPayFinishListener listener) {
		SkyPayServer mSkyPayServer = SkyPayServer.getInstance();
		// The no-argument Handler binds to the calling thread's Looper, so pay must run on a
		// thread that has one, such as the main thread.
		int iInitResult = mSkyPayServer.init(new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					final String retInfo = (String) msg.obj;
					Map<String, String> map = new HashMap<String, String>();
					PayLog.e("retInfo = " + retInfo);
					// Splitting on either & or = gives keys and values in turn. For example,
					// "msg_code=100&pay_status=102&pay_price=500" becomes six items, paired at i
					// and i+1.
					String[] keyValues = retInfo.split("&|=");
					for (int i = 0; i < keyValues.length; i += 2){
						map.put(keyValues[i], keyValues[i + 1]);
					}  
					// Only msg_code 100 leads to the pay_status check; any other code is reported
					// as error 3 with its required error_code.
					if (Integer.parseInt(map.get("msg_code")) == 100) {
						if (map.get("pay_status") == null) {
							ConnecThread threadError = new ConnecThread(act,
									1008, proid, univalent, 1,
									3, "pay_status == null");
							threadError.start();
							listener.onPayFinish(3);
							PayLog.e("pay_status == null");
							return;
						}
						int payStatus = Integer.parseInt(map.get("pay_status"));
						int payPrice = Integer.parseInt(map.get("pay_price"));
						// Success needs both status 102 and a price above zero.
						if (payStatus == 102 && payPrice > 0) {
							ConnecThread threadSuccess = new ConnecThread(act,
									1008, proid, univalent, 1,
									1, null);
							threadSuccess.start();
							listener.onPayFinish(1);
							
						} else if (payStatus == 101) {
							// 支付失败
							int errcrCode = 0;
							// On status 101 the error_code is optional and is logged as 0 when
							// absent.
							if(map.get("error_code") != null){
								errcrCode = Integer.parseInt(map.get("error_code"));
							}
							PayLog.e("errcrCode = " + errcrCode);
							ConnecThread threadError = new ConnecThread(act,
									1008, proid, univalent, 1,
									3,
									"errorCode = " + errcrCode);
							threadError.start();
							listener.onPayFinish(3);
							
						}
					} else {
						int errcrCode = Integer.parseInt(map.get("error_code"));
						PayLog.e("errcrCode = " + errcrCode);
						ConnecThread threadError = new ConnecThread(act,
								1008, proid, univalent, 1,
								3,
								"errorCode = " + errcrCode);
						threadError.start();
						listener.onPayFinish(3);
					}
					break;
				default:
					break;
				}
			}
			
		});
		
		// The logged texts say init returns 1 while a payment is already in progress and -1 for
		// empty parameters; neither case starts a payment.
		if(iInitResult == 0){
			String mOrderInfo = String.format(ORDER_INFO, mSkyPayServer.getSignOrderString(getSkyPaySignerInfo(act,"" + univalent)),description,
					CommonFunc.getChannelIDByCompany(act, 1008));
			PayLog.v(act, "mOrderInfo = " + mOrderInfo);
			int iPayResult = mSkyPayServer.startActivityAndPay(act, mOrderInfo);
			if(iPayResult == 0){
				PayLog.e("斯凯付费接口调用成功!");
			}else if(2 == iPayResult){
				PayLog.e("未初始化!");
			}else if(-1 == iPayResult){
				PayLog.e("传入参数有误!");
			}else if(1 == iPayResult){
				PayLog.e("服务正处于付费状态!");
			}
		}else if(iInitResult == 1){
			PayLog.e("初始化失败！服务正处于付费状态！");
		}else if(iInitResult == -1){
			PayLog.e("初始化失败！传入参数为空！");
		}
	
	}

	/**
	 * Builds the signing data: price is univalent as text, and the order id is the milliseconds
	 * since boot from elapsedRealtime.
	 */
	private static SkyPaySignerInfo getSkyPaySignerInfo(Context context,String price) {
		SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();
		skyPaySignerInfo.setMerchantPasswd("YOUR_MERCHANT_PASSWD");
		skyPaySignerInfo.setMerchantId("YOUR_MERCHANT_ID");
		skyPaySignerInfo.setAppId(CommonFunc.getAppKeyByCompany(context, 1008));
		skyPaySignerInfo.setAppName(CommonFunc.getAppName(context));
		skyPaySignerInfo.setAppVersion(CommonFunc.getAppVersion(context) + "");
		skyPaySignerInfo.setPayType("1");
		skyPaySignerInfo.setPrice(price);
		skyPaySignerInfo.setOrderId(SystemClock.elapsedRealtime() + "");
		return skyPaySignerInfo;
	}

}
