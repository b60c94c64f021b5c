// Stand-in for the login callback of the ATET SDK (see com.atet.api.SDKApi).
package com.atet.api.pay.ui.service;

public interface IAccountExCallback {
	void onCallBack(int retcode, String username, long uid);
}
