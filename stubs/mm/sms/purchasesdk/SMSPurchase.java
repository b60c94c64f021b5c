// Stand-in for the MM SMS purchase SDK that EMMMBillingManager uses. Init answers 1000 (ready);
// an order bills nothing and answers -1 (failed) unless a test has called setResult, and then
// only that once.
package mm.sms.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class SMSPurchase {
	private static final int UNPAID = -1;

	private static SMSPurchase purchase;

	private static int iResult = UNPAID;

	/** Tests only: the code of the next order (1001 paid). */
	public static void setResult(int iCode) {
		iResult = iCode;
	}

	public static SMSPurchase getInstance() {
		if (purchase == null)
			purchase = new SMSPurchase();
		return purchase;
	}

	public void setAppInfo(String sAppId, String sAppKey, int iType) {
		Log.i("StandIn", "SMSPurchase.setAppInfo " + sAppId + " " + sAppKey);
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(1000);
	}

	public void smsOrder(Context context, String sPayCode, OnSMSPurchaseListener listener) {
		int iCode = iResult;
		iResult = UNPAID;
		listener.onBillingFinish(iCode, new HashMap());
	}
}
