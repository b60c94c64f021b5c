package cn.solrelin.android.pay.common;

/**
 * 支付结果回调: 1 paid, 0 failed, 2 cancelled, 3 error, 4 passed, as the managers map them (some
 * channels hand on codes of their own).
 */
public interface OnPayFinishListener {
	/**
	 * Gets one of the pay codes listed above, or a channel's own.
	 */
	void onPayFinish(int result);
}
