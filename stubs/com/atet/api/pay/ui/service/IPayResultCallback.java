// Stand-in for the pay callback of the ATET SDK (see com.atet.api.SDKApi).
package com.atet.api.pay.ui.service;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String resultInfo);
}
