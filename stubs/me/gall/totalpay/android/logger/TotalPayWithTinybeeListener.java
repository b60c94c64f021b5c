// Stand-in for the TotalPay SDK's pay listener with event logging (see TotalPayManager).
package me.gall.totalpay.android.logger;

import android.content.Context;

public interface TotalPayWithTinybeeListener {
	Context getContext();

	int getPrice();

	String getAppName();

	void onTotalPayComplete();

	void onTotalPayFail();

	void onTotalPayCancel();
}
