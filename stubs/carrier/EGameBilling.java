// Stand-in for the China Telecom game billing that EMEGamePayManager hands orders to. It bills
// nothing: pay answers payFailed unless a test has called setResult, and then only that once.
package carrier;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EGameBilling {

	public interface Callback {
		void paySuccess(String sPayCode);

		void payFailed(String sPayCode, int iError);

		void payCancel(String sPayCode);
	}

	private static final int UNPAID = 2;

	private static int iResult = UNPAID;

	/** Tests only: the next pay answers 1 paySuccess, 3 payCancel, any other payFailed(code). */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void init(Context context, String sAppKey, String sChannel) {
		Log.i("StandIn", "EGameBilling.init " + sAppKey + " " + sChannel);
	}

	public static void pay(Activity act, String sPayCode, String sPayName, Callback callback) {
		int iCode = iResult;
		iResult = UNPAID;
		if (iCode == 1)
			callback.paySuccess(sPayCode);
		else if (iCode == 3)
			callback.payCancel(sPayCode);
		else
			callback.payFailed(sPayCode, iCode);
	}
}
