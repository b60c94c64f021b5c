package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging of the payment library.
 */
public class PayLog {
	private static final String TAG = "EMPay";

	public static void e(String sMsg) {
		Log.e(TAG, sMsg);
	}

	/**
	 * Verbose lines (order strings and the like) are written only by a debuggable build.
	 */
	public static void v(Context context, String sMsg) {
		// The flag follows the manifest's debuggable setting, so release builds drop these lines.
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			Log.v(TAG, sMsg);
	}
}
