// Stand-in for the payment listener of the Zhenqu payment SDK (see com.android.jr.payment.PaymentLib).
package com.android.jr.gamelib.interfaces.callback;

import com.android.jr.gamelib.interfaces.extend.MircoPaymentResult;

public interface MircoPaymentListener {
	void onPayEvent(int iEvent, MircoPaymentResult result);
}
