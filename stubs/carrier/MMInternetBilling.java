// Stand-in for the China Mobile internet billing (login, then orders) that EMMMIntenetManager
// uses. It logs nobody in and bills nothing: login and order answer 2 (failed) unless a test has
// called setLoginResult / setResult, and then only that once.
package carrier;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MMInternetBilling {

	/** iCode 1 done (logged in / paid), 3 cancelled, any other failed. */
	public interface Callback {
		void onResult(int iCode);
	}

	private static final int FAILED = 2;

	private static int iLogin = FAILED;
	private static int iResult = FAILED;

	/** Tests only: the answer of the next login. */
	public static void setLoginResult(int iCode) {
		iLogin = iCode;
	}

	/** Tests only: the answer of the next order. */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void init(Context context, String sAppKey, String sChannel) {
		Log.i("StandIn", "MMInternetBilling.init " + sAppKey + " " + sChannel);
	}

	public static void login(Context context, Callback callback) {
		Log.i("StandIn", "MMInternetBilling.login");
		int iCode = iLogin;
		iLogin = FAILED;
		callback.onResult(iCode);
	}

	public static void order(Activity act, String sPayCode, int iNum, Callback callback) {
		int iCode = iResult;
		iResult = FAILED;
		callback.onResult(iCode);
	}
}
