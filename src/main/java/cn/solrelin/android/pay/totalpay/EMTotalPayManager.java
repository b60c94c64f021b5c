/*
 * Connects the app to TotalPayManager and a Tinybee logger. init must run first: it reads the
 * TP_SEND_SMS meta-data flag, sets up the logger, initializes TotalPayManager and sends a "Launch"
 * event. pay reports each outcome both to a ConnecThread (company code 1000) and to the listener:
 * complete is 1, fail is 0, cancel is 2, and an UnavailablePaymentsException is 3. onPause,
 * onResume and onDestroy pass the Activity lifecycle on to LoggerWrapper and to the logger from
 * getLogger.
 */
package cn.solrelin.android.pay.totalpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;

import java.util.HashMap;
import java.util.Map;

import me.gall.tinybee.Logger;
import me.gall.tinybee.LoggerManager;
import me.gall.totalpay.android.TotalPayManager;
import me.gall.totalpay.android.UnavailablePaymentsException;
import me.gall.totalpay.android.logger.LoggerWrapper;
import me.gall.totalpay.android.logger.TotalPayWithTinybeeListener;

public class EMTotalPayManager {

	public static void init(Activity context) {
		boolean bBlacklist = false;
		try {
			// If the package lookup fails, the flag stays false and the blacklist is left as it
			// is.
			bBlacklist = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getBoolean("TP_SEND_SMS");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (bBlacklist) {
			TotalPayManager.disableBlacklist(context);
		}
		// sAppID takes the value from getChannelIDByCompany and sChannelID takes the one from
		// getAppKeyByCompany; getLogger builds the same three strings the same way, so the two
		// must change together.
		String sAppID = CommonFunc.getChannelIDByCompany(context,
				1000);
		String sChannelID = CommonFunc.getAppKeyByCompany(context,
				1000);
		String sPackage = context.getPackageName();
		String sChannelId = sChannelID + "/" + sPackage;
		String sChannelName = sChannelID + "/" + sPackage + "/examplevendor";
		LoggerWrapper.initTinybeeLogger(context, sAppID, sChannelId,
				sChannelName, false);
		// An init failure is only printed, so the Launch event below is still sent.
		try {
			TotalPayManager.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> mEvent = new HashMap<String, String>();
		mEvent.put("value", CommonFunc.getAppName(context));
		getLogger(context).send("Launch", mEvent);
	}

	public static void pay(final Context context, final int proid,
			final int univalent, String product, String message, String type,
			final OnPayFinishListener listener) {
				try {
					// TotalPayManager takes the arguments in the order price, product, type,
					// message, which differs from the order of pay's own parameters.
					TotalPayManager.pay(univalent, product, type, message,
							new TotalPayWithTinybeeListener() {

								// These getters hand the captured context, price and app name back
								// to TotalPay when it asks.
								@Override
								public Context getContext() {
									return context;
								}

								@Override
								public int getPrice() {
									return univalent;
								}

								@Override
								public String getAppName() {
									return CommonFunc.getAppName(context);
								}

								@Override
								public void onTotalPayComplete() {
									ConnecThread thread = new ConnecThread(context,
											1000, proid,
											univalent, 1, 1,
											null);
									thread.start();
									listener.onPayFinish(1);
								}

								@Override
								public void onTotalPayFail() {
									ConnecThread thread = new ConnecThread(context,
											1000, proid,
											univalent, 1, 0,
											null);
									thread.start();
									listener.onPayFinish(0);
								}

								@Override
								public void onTotalPayCancel() {
									ConnecThread thread = new ConnecThread(context,
											1000, proid,
											univalent, 1, 2,
											null);
									thread.start();
									listener.onPayFinish(2);
								}

							});
				} catch (UnavailablePaymentsException e) {
					e.printStackTrace();
					// No payment on this device: reported and answered as an error.
					ConnecThread thread = new ConnecThread(context,
							1000, proid,
							univalent, 1, 3,
							null);
					thread.start();
					listener.onPayFinish(3);
				}
	}

	/**
	 * Rebuilds the same app ID, channel ID and channel name as init, so the logger is looked up
	 * with identical keys.
	 */
	private static Logger getLogger(Activity act){
		String sAppID = CommonFunc.getChannelIDByCompany(act, 1000);
		String sChannelID = CommonFunc.getAppKeyByCompany(act, 1000);
		String sPackage = act.getPackageName();
		String sChannelId = sChannelID + "/" + sPackage;
		String sChannelName = sChannelID + "/" + sPackage + "/examplevendor";
		return LoggerManager.getLogger(act, sAppID, sChannelId, sChannelName, false);
	}
	
	public static void onPause(Activity act) {
		LoggerWrapper.pause(act);
		getLogger(act).onPause(act);
	}
	
	public static void onResume(Activity act) {
		LoggerWrapper.resume(act);
		getLogger(act).onResume(act);
	}
	
	public static void onDestroy(Activity act) {
		LoggerWrapper.finish(act);
		// Shuts down TotalPayManager between finishing LoggerWrapper and finishing the Tinybee
		// logger.
		TotalPayManager.destroy();
		getLogger(act).finish();
	}
}
