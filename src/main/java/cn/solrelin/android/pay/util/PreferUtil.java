package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment company chosen by the channel server (CommonFunc.connecChoose).
 */
public class PreferUtil {
	private static final String PREFER_FILE = "em_pay";
	private static final String TAG_COMPANY = "company";

	/**
	 * 0 while none has been chosen, so the routed calls of EMPayManager do nothing.
	 */
	public static int getCurCompany(Context context) {
		return context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).getInt(TAG_COMPANY, 0);
	}

	public static void saveCurCompany(Context context, int iCompany) {
		SharedPreferences.Editor edit = context.getSharedPreferences(PREFER_FILE,
				Context.MODE_PRIVATE).edit();
		edit.putInt(TAG_COMPANY, iCompany);
		// commit writes synchronously, so the company is stored before connecChoose returns.
		edit.commit();
	}
}
