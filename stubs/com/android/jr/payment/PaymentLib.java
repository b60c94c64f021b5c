// Stand-in for the Zhenqu payment SDK that EMZhenquManager uses. It bills nothing: mircoPay
// answers event -1 (failed; 50 is paid) unless a test has called setResult, and then only once.
package com.android.jr.payment;

import android.content.Context;
import android.util.Log;

import com.android.jr.gamelib.interfaces.callback.MircoPaymentListener;
import com.android.jr.gamelib.interfaces.extend.MircoPaymentResult;

public class PaymentLib {
	private static final int UNPAID = -1;

	private static PaymentLib lib = new PaymentLib();

	private static int iResult = UNPAID;

	/** Tests only: the event code of the next mircoPay. */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static PaymentLib getInstance() {
		return lib;
	}

	public void initSDK(Context context) {
		Log.i("StandIn", "PaymentLib.initSDK");
	}

	public void onResume(Context context) {
		Log.i("StandIn", "PaymentLib.onResume");
	}

	public void onPause(Context context) {
		Log.i("StandIn", "PaymentLib.onPause");
	}

	public void mircoPay(Context context, String sOrderId, String sPayCode, String sUserId,
			MircoPaymentListener listener) {
		int iCode = iResult;
		iResult = UNPAID;
		listener.onPayEvent(iCode, new MircoPaymentResult());
	}
}
