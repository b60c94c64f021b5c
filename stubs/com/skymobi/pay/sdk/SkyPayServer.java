// Stand-in for the Sky pay SDK that EMSkyPayManager uses. init and startActivityAndPay accept
// (0); the answer, posted to the init handler as message 1000, bills nothing
// ("msg_code=100&pay_status=101&pay_price=0", failed) unless a test has called setResult, and
// then only that once.
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

public class SkyPayServer {
	private static final String UNPAID = "msg_code=100&pay_status=101&pay_price=0";

	private static SkyPayServer server = new SkyPayServer();

	private static String sResult = UNPAID;

	private Handler handler;

	/** Tests only: the answer string of the next pay, e.g. "msg_code=100&pay_status=102&pay_price=200". */
	public static void setResult(String s) {
		sResult = s;
	}

	public static SkyPayServer getInstance() {
		return server;
	}

	public int init(Handler handler) {
		this.handler = handler;
		return 0;
	}

	/** The signed part of the order string. */
	public String getSignOrderString(SkyPaySignerInfo info) {
		return "merchantId=" + info.sMerchantId + "&appId=" + info.sAppId + "&appName="
				+ info.sAppName + "&appVersion=" + info.sAppVersion + "&payType=" + info.sPayType
				+ "&price=" + info.sPrice + "&orderId=" + info.sOrderId + "&merchantSign=none";
	}

	public int startActivityAndPay(Activity act, String sOrderInfo) {
		Log.i("StandIn", "SkyPayServer.startActivityAndPay " + sOrderInfo);
		handler.obtainMessage(1000, sResult).sendToTarget();
		sResult = UNPAID;
		return 0;
	}
}
