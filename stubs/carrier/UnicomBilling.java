// Stand-in for the China Unicom carrier billing that EMUnicomManager hands orders to. It bills
// nothing: pay answers 2 (failed) unless a test has called setResult, and then only that once.
package carrier;

import android.content.Context;
import android.util.Log;

public class UnicomBilling {

	/** iCode 1 paid, 2 failed, 3 cancelled. */
	public interface Callback {
		void onResult(int iCode, String sMsg);
	}

	private static final int UNPAID = 2;

	private static int iResult = UNPAID;

	/** Tests only: the answer of the next pay. */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void init(Context context, String sAppKey, String sChannel, int iType) {
		Log.i("StandIn", "UnicomBilling.init " + sAppKey + " " + sChannel + " " + iType);
	}

	public static void pay(Context context, String sPayCode, Callback callback) {
		int iCode = iResult;
		iResult = UNPAID;
		callback.onResult(iCode, sPayCode);
	}
}
