/*
 * Passes an order to the EGame billing and turns each of its three outcomes into a result code:
 * paid 1, failed 0, cancelled 2. Every outcome starts a ConnecThread report under company 1004
 * with a count of 1 and then calls the listener, so init must have set the billing up with the
 * company's key and channel first.
 */
package cn.solrelin.android.pay.EGame;

import android.app.Activity;
import android.content.Context;

import carrier.EGameBilling;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

/**
 * 电信爱游戏计费: hands the order to the telecom game billing and reports it under company 1004.
 */
public class EMEGamePayManager {

	public static void init(Context context) {
		EGameBilling.init(context, CommonFunc.getAppKeyByCompany(context, 1004),
				CommonFunc.getChannelIDByCompany(context, 1004));
	}

	public static void pay(final Activity act, final int proid, final int univalent,
			String payCode, String payName, final String tongjiMsg,
			final OnPayFinishListener listener) {
		EGameBilling.pay(act, payCode, payName, new EGameBilling.Callback() {

			@Override
			public void paySuccess(String sPayCode) {
				finish(1);
			}

			@Override
			public void payFailed(String sPayCode, int iError) {
				PayLog.e("EGame pay failed " + sPayCode + " error " + iError);
				finish(0);
			}

			@Override
			public void payCancel(String sPayCode) {
				finish(2);
			}

			// Starts the report on its own thread, so the listener is called at once without
			// waiting for the network.
			private void finish(int iResult) {
				ConnecThread thread = new ConnecThread(act, 1004, proid, univalent, 1, iResult,
						tongjiMsg);
				thread.start();
				listener.onPayFinish(iResult);
			}
		});
	}
}
