// Stand-in for the UUCun pay SDK that EMUUCunPayManager uses. It bills nothing: pay answers
// onError unless a test has called setPaid(true), and then only that once.
package com.uucun.single.sdk.pay;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect connect;

	private static boolean bPaid;

	/** Tests only: whether the next pay succeeds. */
	public static void setPaid(boolean b) {
		bPaid = b;
	}

	public static AppConnect getInstance(Context context) {
		if (connect == null)
			connect = new AppConnect();
		return connect;
	}

	public void initSdk(String sAppKey, String sChannel) {
		Log.i("StandIn", "AppConnect.initSdk " + sAppKey + " " + sChannel);
	}

	/** Releases the SDK (called by the app, not by the collector). */
	@Override
	public void finalize() {
		Log.i("StandIn", "AppConnect.finalize");
	}

	public void pay(String sAppName, String sProductName, int iPrice, int iFeeType,
			String sSecretKey, String sExtra, FeeCallBack callBack, String sPassId) {
		boolean b = bPaid;
		bPaid = false;
		callBack.onStart();
		if (b)
			callBack.onSuccess();
		else
			callBack.onError(1, "unpaid");
	}
}
