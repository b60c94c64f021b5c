// Stand-in for the TotalPay SDK's event logger hooks that EMTotalPayManager calls through the
// activity's life; each call is only logged (tag StandIn).
package me.gall.totalpay.android.logger;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LoggerWrapper {

	public static void initTinybeeLogger(Context context, String sAppId, String sChannelId,
			String sChannelName, boolean bDebug) {
		Log.i("StandIn", "LoggerWrapper.initTinybeeLogger " + sAppId + " " + sChannelId);
	}

	public static void pause(Activity act) {
		Log.i("StandIn", "LoggerWrapper.pause");
	}

	public static void resume(Activity act) {
		Log.i("StandIn", "LoggerWrapper.resume");
	}

	public static void finish(Activity act) {
		Log.i("StandIn", "LoggerWrapper.finish");
	}
}
