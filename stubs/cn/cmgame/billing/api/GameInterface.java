// Stand-in for the carrier game-base billing SDK (class GameInterface) that the Sohu channel
// (EMSohuPayManager) and MainActivity call. It bills nothing: doBilling answers result code 2
// (failed, unpaid) unless a test has called setResult, and then only that once.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {

	/** The billing answer: resultCode 1 paid, 2 failed, 3 cancelled. */
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	private static final int UNPAID = 2;

	private static int iResult = UNPAID;

	/** Tests only: the result code of the next doBilling. */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i("StandIn", "GameInterface.initializeApp");
	}

	public static void doBilling(Context context, int iScreen, int iType, String sBillingIndex,
			String sExtra, IPayCallback callback) {
		int iCode = iResult;
		iResult = UNPAID;
		Log.i("StandIn", "GameInterface.doBilling " + sBillingIndex + " -> " + iCode);
		callback.onResult(iCode, sBillingIndex, null);
	}

	/** The phone's sound setting: on. */
	public static boolean isMusicEnabled() {
		return true;
	}

	public static void viewMoreGames(Context context) {
		Log.i("StandIn", "GameInterface.viewMoreGames");
	}
}
