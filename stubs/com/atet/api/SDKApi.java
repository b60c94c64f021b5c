// Stand-in for the ATET SDK that EMUnicomATETManager logs in and pays through. It logs nobody in
// and bills nothing: login answers 2002 (failed) and pay 1003 (failed) unless a test has called
// setLoginCode / setResult, and then only that once.
package com.atet.api;

import android.app.Activity;
import android.util.Log;

import com.atet.api.pay.ui.service.IAccountExCallback;
import com.atet.api.pay.ui.service.IPayResultCallback;
import com.atet.api.pay.ui.service.PayRequest;

public class SDKApi {
	private static final int LOGIN_FAILED = 2002;
	private static final int UNPAID = 1003;

	private static int iLoginCode = LOGIN_FAILED;
	private static int iResult = UNPAID;

	/** Tests only: the code of the next login (2001 logged in, 2003 cancelled). */
	public static void setLoginCode(int iCode) {
		iLoginCode = iCode;
	}

	/** Tests only: the code of the next pay (1001 paid). */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void init(Activity act, int iOrientation, String sAppId, boolean bNeedLogin) {
		Log.i("StandIn", "SDKApi.init " + iOrientation + " " + sAppId + " " + bNeedLogin);
	}

	public static void LoginUI(Activity act, IAccountExCallback callback) {
		int iCode = iLoginCode;
		iLoginCode = LOGIN_FAILED;
		callback.onCallBack(iCode, null, 0);
	}

	public static void startPay(Activity act, PayRequest request, IPayResultCallback callback) {
		Log.i("StandIn", "SDKApi.startPay " + request);
		int iCode = iResult;
		iResult = UNPAID;
		callback.onPayResult(iCode, null);
	}
}
