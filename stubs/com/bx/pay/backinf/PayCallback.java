// Stand-in for the result callback of the BX pay SDK (see com.bx.pay.BXPay).
package com.bx.pay.backinf;

import java.util.Map;

public interface PayCallback {
	/** resultInfo: "result" (success, pass, fail, error, cancel) and "showMsg". */
	void pay(Map resultInfo);
}
