// Stand-in for the Xiaomi game-center SDK that EMXIAOMIPayManager logs in and pays through. It
// logs nobody in and bills nothing: login answers -1 (failed) and an order -18003 (failed)
// unless a test has called setLoginCode / setPayCode, and then only that once. Code 0 is success.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

public class MiCommplatform {
	private static final int LOGIN_FAILED = -1;
	private static final int UNPAID = -18003;

	private static MiCommplatform platform = new MiCommplatform();

	private static int iLoginCode = LOGIN_FAILED;
	private static int iPayCode = UNPAID;

	/** Tests only: the code of the next login. */
	public static void setLoginCode(int iCode) {
		iLoginCode = iCode;
	}

	/** Tests only: the code of the next order. */
	public static void setPayCode(int iCode) {
		iPayCode = iCode;
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		Log.i("StandIn", "MiCommplatform.Init " + appInfo);
	}

	public static MiCommplatform getInstance() {
		return platform;
	}

	public void update_screen_orientation(ScreenOrientation orientation) {
	}

	public void miLogin(Activity act, OnLoginProcessListener listener) {
		int iCode = iLoginCode;
		iLoginCode = LOGIN_FAILED;
		listener.finishLoginProcess(iCode, iCode == 0 ? new MiAccountInfo() : null);
	}

	public void miUniPayOffline(Activity act, MiBuyInfoOffline buyInfo,
			OnPayProcessListener listener) {
		Log.i("StandIn", "MiCommplatform.miUniPayOffline " + buyInfo);
		int iCode = iPayCode;
		iPayCode = UNPAID;
		listener.finishPayProcess(iCode);
	}
}
