package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;

import carrier.MMInternetBilling;
import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;

/**
 * 移动联网计费: logs in before the first order, then hands orders to the mobile internet billing
 * and reports them under company 1005.
 */
public class EMMMIntenetManager {
	private static EMMMIntenetManager manager;
	/**
	 * Every login answer sets this. A failed login clears it, so the next pay tries to log in
	 * again.
	 */
	protected boolean bLogin;

	/**
	 * The first call sets the billing up with the app's key and channel.
	 */
	public static EMMMIntenetManager getInstance(Context context) {
		if (manager == null) {
			manager = new EMMMIntenetManager();
			MMInternetBilling.init(context, CommonFunc.getAppKeyByCompany(context, 1005),
					CommonFunc.getChannelIDByCompany(context, 1005));
		}
		return manager;
	}

	/**
	 * Logs in: the listener gets 8 logged in or 9 failed.
	 */
	public void init(Context context, OnLoginFinishListener loginListener) {
		login(context, loginListener, null);
	}

	/**
	 * Orders at once when logged in, otherwise logs in first and orders once that succeeds.
	 */
	public void pay(final Activity act, final int proid, final int univalent,
			final String payCode, final int iNum, final String tongjiMsg,
			final OnPayFinishListener payListener, OnLoginFinishListener loginListener) {
		Runnable order = new Runnable() {
			@Override
			public void run() {
				MMInternetBilling.order(act, payCode, iNum, new MMInternetBilling.Callback() {
					@Override
					public void onResult(int iCode) {
						// 1 paid, 3 cancelled, anything else failed.
						int iResult = iCode == 1 ? 1 : (iCode == 3 ? 2 : 0);
						// The report carries the requested count iNum, where the other channels
						// send 1.
						ConnecThread thread = new ConnecThread(act, 1005, proid, univalent, iNum,
								iResult, tongjiMsg);
						thread.start();
						payListener.onPayFinish(iResult);
					}
				});
			}
		};
		// When not yet logged in, the order runs only after a successful login. If the login
		// fails, only loginListener hears of it and payListener gets nothing.
		if (bLogin)
			order.run();
		else
			login(act, loginListener, order);
	}

	/**
	 * next is null for a plain login, which only informs the listener.
	 */
	private void login(Context context, final OnLoginFinishListener listener,
			final Runnable next) {
		MMInternetBilling.login(context, new MMInternetBilling.Callback() {
			@Override
			public void onResult(int iCode) {
				bLogin = iCode == 1;
				listener.onLoginFinish(bLogin ? 8 : 9);
				if (bLogin && next != null)
					next.run();
			}
		});
	}
}
