package cn.solrelin.android.pay.unicom;

import android.content.Context;

import carrier.UnicomBilling;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;

/**
 * 联通计费: hands the order to the Unicom billing and reports it under company 1002.
 */
public class EMUnicomManager {

	/**
	 * @param unicomType the kind of Unicom billing the app was signed up for, handed on to it
	 */
	public static void init(Context context, int unicomType) {
		// unicomType is passed straight to the billing. The key and channel are read for company
		// 1002.
		UnicomBilling.init(context, CommonFunc.getAppKeyByCompany(context, 1002),
				CommonFunc.getChannelIDByCompany(context, 1002), unicomType);
	}

	public static void pay(final Context context, final int proid, final int univalent,
			String payCode, final String tongjiMsg, final OnPayFinishListener listener) {
		UnicomBilling.pay(context, payCode, new UnicomBilling.Callback() {

			@Override
			public void onResult(int iCode, String sMsg) {
				// 1 paid, 2 failed, 3 cancelled; anything else is an error (3).
				int iResult;
				if (iCode == 1)
					iResult = 1;
				else if (iCode == 2)
					iResult = 0;
				else if (iCode == 3)
					iResult = 2;
				else
					iResult = 3;
				// The report always counts one item. It runs on its own thread while the listener
				// hears the result at once.
				ConnecThread thread = new ConnecThread(context, 1002, proid, univalent, 1,
						iResult, tongjiMsg);
				thread.start();
				listener.onPayFinish(iResult);
			}
		});
	}
}
