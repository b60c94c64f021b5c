// Stand-in for the fee callback of the UUCun pay SDK (see AppConnect).
package com.uucun.single.sdk.pay;

public interface FeeCallBack {
	void onStart();

	void onSuccess();

	void onError(int errorType, String msg);

	void onResult(int resultType, String msg);
}
