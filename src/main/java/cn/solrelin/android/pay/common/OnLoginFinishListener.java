package cn.solrelin.android.pay.common;

/**
 * 登录结果回调: 8 logged in, 9 failed or cancelled (Xiaomi adds 10, 11, 12 of its own).
 */
public interface OnLoginFinishListener {
	/**
	 * Gets one of the login codes listed above.
	 */
	void onLoginFinish(int result);
}
