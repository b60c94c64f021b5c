// Stand-in for the result details of the Zhenqu payment SDK (see com.android.jr.payment.PaymentLib).
package com.android.jr.gamelib.interfaces.extend;

public class MircoPaymentResult {
}
