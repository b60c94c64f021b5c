// Stand-in for the BX pay SDK that EMBxPayManager uses. It bills nothing: pay answers "fail"
// unless a test has called setResult, and then only that once.
package com.bx.pay;

import android.content.Context;

import com.bx.pay.backinf.PayCallback;

import java.util.HashMap;
import java.util.Map;

public class BXPay {
	private static final String UNPAID = "fail";

	private static String sResult = UNPAID;

	/** Tests only: the result of the next pay (success, pass, fail, error, cancel). */
	public static void setResult(String s) {
		sResult = s;
	}

	public BXPay(Context context) {
	}

	public void pay(String sPayCode, PayCallback callback) {
		Map<String, String> info = new HashMap<String, String>();
		info.put("result", sResult);
		sResult = UNPAID;
		callback.pay(info);
	}
}
