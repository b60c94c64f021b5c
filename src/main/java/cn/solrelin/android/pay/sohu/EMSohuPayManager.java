/*
 * Wraps GameInterface billing: init must run with an Activity before pay. pay starts billing for
 * payCode and maps callback result 1 to 1, 2 to 0 and any other code to 2. Each result is sent
 * both to a ConnecThread (company code 1006, carrying tongjimsg) and to the listener.
 */
package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;

public class EMSohuPayManager {

	public static void init(Activity activity){
		GameInterface.initializeApp(activity);
	}
	
	/**
	 * 搜狐
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode
	 * @param isFullScreen
	 * @param tongjimsg
	 * @param listener
	 */
	public static void pay(final Context context, final int proid,
			final int univalent, String payCode,
			Boolean isFullScreen,final String tongjimsg, final OnPayFinishListener listener)  {
		// isFullScreen true passes 1 and false passes 2 as the first mode argument.
		GameInterface.doBilling(context, isFullScreen ? 1 : 2,
				2, payCode, null,
				new GameInterface.IPayCallback() {

					@Override
					public void onResult(int resultCode,
							String billingIndex, Object obj) {
						switch (resultCode) {
						case 1:
							ConnecThread threadSuccess = new ConnecThread(context, 1006, proid, univalent, 1, 
									1,tongjimsg);
							threadSuccess.start();
							listener.onPayFinish(1);
							break;
						case 2:
							ConnecThread threadFailed = new ConnecThread(context, 1006, proid, univalent, 1, 
									0,tongjimsg);
							threadFailed.start();
							listener.onPayFinish(0);
							break;
						default:
							ConnecThread threadCancel = new ConnecThread(context, 1006, proid, univalent, 1, 
									2,tongjimsg);
							threadCancel.start();
							listener.onPayFinish(2);
							break;
						}
					}
				});
	}
}
