// Stand-in for the listener of the MM SMS purchase SDK (see SMSPurchase).
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onBillingFinish(int iCode, HashMap extra);

	void onInitFinish(int iCode);
}
