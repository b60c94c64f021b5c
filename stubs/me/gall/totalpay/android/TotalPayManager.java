// Stand-in for the TotalPay SDK that EMTotalPayManager uses. It bills nothing: pay answers
// onTotalPayFail unless a test has called setResult, and then only that once.
package me.gall.totalpay.android;

import android.content.Context;
import android.util.Log;

import me.gall.totalpay.android.logger.TotalPayWithTinybeeListener;

public class TotalPayManager {
	private static final int UNPAID = 0;

	private static int iResult = UNPAID;

	/** Tests only: the next pay answers 1 complete, 2 cancel, 3 no payment available, any other fail. */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void disableBlacklist(Context context) {
		Log.i("StandIn", "TotalPayManager.disableBlacklist");
	}

	public static void init(Context context) {
		Log.i("StandIn", "TotalPayManager.init");
	}

	public static void pay(int iPrice, String sProduct, String sType, String sMessage,
			TotalPayWithTinybeeListener listener) throws UnavailablePaymentsException {
		int iCode = iResult;
		iResult = UNPAID;
		if (iCode == 3)
			throw new UnavailablePaymentsException();
		if (iCode == 1)
			listener.onTotalPayComplete();
		else if (iCode == 2)
			listener.onTotalPayCancel();
		else
			listener.onTotalPayFail();
	}

	public static void destroy() {
		Log.i("StandIn", "TotalPayManager.destroy");
	}
}
