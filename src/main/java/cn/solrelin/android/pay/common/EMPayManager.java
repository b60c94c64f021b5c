/*
 * Routes a purchase to one of several payment channels and returns the dialog it showed, if any.
 * payCommon, paySkyOrTotalPay and payUUcunOrTotalpay pick the channel from the company code read
 * through PreferUtil. The payAuto and merge methods compare the trimmed SIM operator string with
 * fixed MCC+MNC codes instead. When showDialog is honored, the channel's dialog is built, shown
 * and returned. Otherwise the channel pays directly and null is returned. initMerge repeats
 * payMerge's tests, so the same SIM and iYidongType prepare the channel that payMerge will later
 * pay through.
 */
package cn.solrelin.android.pay.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.EGame.EMEGamePayManager;
import cn.solrelin.android.pay.bxpay.EMBxPayManager;
import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.mmbilling.EMMMPayDialog;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.sky.EMSkyPayDialog;
import cn.solrelin.android.pay.sky.EMSkyPayManager;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.totalpay.EMTotalPayDialog;
import cn.solrelin.android.pay.totalpay.EMTotalPayManager;
import cn.solrelin.android.pay.unicom.EMUnicomManager;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayDialog;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.solrelin.android.pay.uucun.EMUUCunPayDialog;
import cn.solrelin.android.pay.uucun.EMUUCunPayManager;

public class EMPayManager {

	/**
	 * 联网选择支付渠道
	 * 
	 * @param context
	 */
	public static void choose(final Context context) {
		// Starts CommonFunc.connecChoose on a new thread, and choose returns at once without
		// waiting for it.
		Thread th = new Thread() {

			public void run() {
				super.run();
				CommonFunc.connecChoose(context);
			}
		};
		th.start();
	}

	/**
	 * 普通支付接口
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode_w
	 * @param titleId_t
	 * @param text_t
	 * @param product_t
	 * @param message_t
	 * @param type_t
	 * @param showDialog
	 * @param listener
	 */
	public static PayDialog payCommon(final Context context, final int proid,
			final int univalent, final String payCode_w, int titleId_t, String text_t,
			String product_t, String message_t, String type_t, boolean showDialog,
			final OnPayFinishListener listener) {
		// Code 1000 goes to TotalPay and 1001 goes to BXPay. Any other code starts no payment and
		// never passes the listener on.
		switch (PreferUtil.getCurCompany(context)) {
		case 1000:
			// Only TotalPay can show a dialog here. BXPay ignores showDialog and is the only user
			// of payCode_w.
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId_t, text_t, product_t, message_t, type_t, listener);
				dialog.show();
				return dialog;
			} else
				EMTotalPayManager.pay(context, proid, univalent, product_t, message_t,
						type_t, listener);
			break;
		case 1001:
			EMBxPayManager.pay(context, proid, univalent, payCode_w, listener);
			break;
		}
		// Null also comes back after a direct TotalPay or BXPay start. It does not mean failure,
		// because results arrive only through the listener.
		return null;
	}

	/**
	 * Sky或者TotalPay支付接口
	 * 
	 * @param act
	 * @param proid
	 * @param univalent
	 * @param description_sky
	 * @param product_t
	 * @param message_t
	 * @param type_t
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param listener
	 */
	public static PayDialog paySkyOrTotalPay(Activity act, int proid, int univalent,
			String description_sky, String product_t, String message_t, String type_t,
			int titleId, String text, boolean showDialog, OnPayFinishListener listener) {
		// Assigned only in the Sky branch. The TotalPay branch returns its own local dialog.
		PayDialog dialog = null;
		// Code 1000 selects TotalPay and 1008 selects Sky. description_sky reaches only Sky, while
		// product_t, message_t and type_t reach only TotalPay. Other codes return null without
		// paying.
		switch (PreferUtil.getCurCompany(act)) {
		case 1000:
			if (showDialog) {
				EMTotalPayDialog payDialog = new EMTotalPayDialog(act, proid, univalent,
						titleId, text, product_t, message_t, type_t, listener);
				payDialog.show();
				return payDialog;
			} else
				EMTotalPayManager.pay(act, proid, univalent, product_t, message_t,
						type_t, listener);
			break;
		case 1008:
			if (showDialog) {
				dialog = new EMSkyPayDialog(act, proid, univalent, titleId, text,
						description_sky, listener);
				dialog.show();
				return dialog;
			} else
				EMSkyPayManager.pay(act, proid, univalent, description_sky, listener);
			break;
		}
		return null;
	}

	/**
	 * UUCun或者totalpay
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param feeType_u
	 * @param sProductName_u
	 * @param secretKey_u
	 * @param uupayPassId_u
	 * @param product_t
	 * @param message_t
	 * @param type_t
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param listener
	 */
	public static PayDialog payUUcunOrTotalpay(Context context, int proid,
			int univalent, int feeType_u, String sProductName_u, String secretKey_u,
			String uupayPassId_u, String product_t, String message_t, String type_t,
			int titleId, String text, boolean showDialog, OnPayFinishListener listener) {
		PayDialog dialog = null;
		// Code 1000 selects TotalPay and 1007 selects UUCun. The _u arguments reach only UUCun.
		switch (PreferUtil.getCurCompany(context)) {
		case 1000:

			if (showDialog) {
				EMTotalPayDialog payDialog = new EMTotalPayDialog(context, proid,
						univalent, titleId, text, product_t, message_t, type_t, listener);
				payDialog.show();
				return payDialog;
			} else
				EMTotalPayManager.pay(context, proid, univalent, product_t, message_t,
						type_t, listener);
			break;
		case 1007:
			if (showDialog) {
				// The UUCun dialog takes every UUCun argument plus titleId and text, so it can
				// start the same payment as the direct call below.
				dialog = new EMUUCunPayDialog(context, proid, univalent,
						sProductName_u, feeType_u, secretKey_u, uupayPassId_u, titleId,
						text, listener);
				dialog.show();
				return dialog;
			} else
				EMUUCunPayManager.pay(context, proid, univalent, sProductName_u,
						feeType_u, secretKey_u, uupayPassId_u, listener);
			break;
		}
		return null;
	}

	/**
	 * 根据SIM卡类型选择支付接口(BXPay && MM)
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode_w
	 * @param payCode_m
	 * @param titleId_m
	 * @param text_m
	 * @param showDialog
	 * @param tongjiMsg
	 * @param listener
	 */
	public static PayDialog payAutoOperators(Context context, int proid, int univalent,
			String payCode_w, String payCode_m, int titleId_m, String text_m,
			boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {
		// getSimOperator returns the SIM's MCC+MNC as digits. It can be empty when no SIM is
		// ready, which matches no code here and so falls through to MM.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// The two codes tested send the purchase to BXPay, which has no dialog, so showDialog
		// affects only the MM path. tongjiMsg is passed only to MM.
		if (sOperator != null
				&& (sOperator.trim().equals("46001") || sOperator.trim().equals("46003")))
			EMBxPayManager.pay(context, proid, univalent, payCode_w, listener);
		else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId_m, text_m, payCode_m, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else
				EMMMBillingManager.getInstance().pay(context, proid, univalent,
						payCode_m, tongjiMsg, listener);
		}
		// Reached after a direct BXPay or MM start. Results still come through the listener.
		return null;
	}

	/**
	 * 根据SIM卡类型选择支付接口(Unicom && Total)
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode_unicom
	 * @param payName_unicom
	 * @param product_totalpay
	 * @param message_totalpay
	 * @param type_totalpay
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param tongjiMsg
	 * @param listener
	 */
	public static PayDialog payAutoUnicomOrTotalPay(Context context, int proid,
			int univalent, String payCode_unicom, String payName_unicom,
			String product_totalpay, String message_totalpay, String type_totalpay,
			int titleId, String text, boolean showDialog, String tongjiMsg,
			OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// The codes 46001 and 50501 go to Unicom billing with no dialog. Every other value,
		// including an empty string, goes to TotalPay.
		if (sOperator != null && (sOperator.trim().equals("46001")
				|| sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg,
					listener);
		} else {
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId, text, product_totalpay, message_totalpay, type_totalpay,
						listener);
				dialog.show();
				return dialog;
			} else
				EMTotalPayManager.pay(context, proid, univalent, product_totalpay,
						message_totalpay, type_totalpay, listener);
		}
		return null;
	}

	/**
	 * 自动根据运营商类型获取支付接口(Unicom && MM)
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode_unicom
	 * @param payName_unicom
	 * @param payCode_MM
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param tongjiMsg
	 * @param listener
	 */
	public static PayDialog payAutoUnicomOrMM(Context context, int proid, int univalent,
			String payCode_unicom, String payName_unicom, String payCode_MM,
			int titleId, String text, boolean showDialog, String tongjiMsg,
			OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Uses the same operator test as payAutoUnicomOrTotalPay, but the fallback is MM billing
		// through its shared instance, or the MM dialog when showDialog is set.
		if (sOperator != null && (sOperator.trim().equals("46001")
				|| sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg,
					listener);
		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_MM, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else
				EMMMBillingManager.getInstance().pay(context, proid, univalent,
						payCode_MM, tongjiMsg, listener);
		}
		return null;
	}

	/**
	 * 根据运营商类型获取支付接口(Total && MM)
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param product_totalpay
	 * @param message_totalpay
	 * @param type_totalpay
	 * @param payCode_MM
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param tongjiMsg
	 * @param listener
	 */
	public static PayDialog payAutoTotalpayOrMM(Context context, int proid,
			int univalent, String product_totalpay, String message_totalpay,
			String type_totalpay, String payCode_MM, int titleId, String text,
			boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Three codes pick TotalPay and every other operator goes to MM, and both sides honor
		// showDialog. For example, "46003" goes to TotalPay while "46000" goes to MM.
		if (sOperator != null
				&& (sOperator.trim().equals("46001") || sOperator.trim().equals("50501") || sOperator
						.trim().equals("46003"))) {
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId, text, product_totalpay, message_totalpay, type_totalpay,
						listener);
				dialog.show();
				return dialog;
			} else
				EMTotalPayManager.pay(context, proid, univalent, product_totalpay,
						message_totalpay, type_totalpay, listener);
		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_MM, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else
				EMMMBillingManager.getInstance().pay(context, proid, univalent,
						payCode_MM, tongjiMsg, listener);
		}
		return null;
	}

	/**
	 * 支付渠道融合选择(Unicom & EGame & Yidong)
	 * 
	 * @param context
	 * @param proid
	 * @param univalent
	 * @param payCode_unicom
	 * @param payCode_EGgame
	 * @param payName_EGame
	 * @param payCode_Yidong
	 * @param iYidongType
	 * @param titleId
	 * @param text
	 * @param showDialog
	 * @param tongjiMsg
	 * @param listener
	 */
	public static PayDialog payMerge(Context context, int proid, int univalent,
			String payCode_unicom, String payCode_EGgame, String payName_EGame,
			String payCode_Yidong, int iYidongType, int titleId, String text,
			boolean showDialog, String tongjiMsg, final OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// A three-way split: 46001 or 50501 to Unicom, 46003 to EGame, anything else to the Yidong
		// channels. Unicom and EGame ignore showDialog.
		if (sOperator != null && (sOperator.trim().equals("46001")
				|| sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg,
					listener);
		} else if (sOperator != null && sOperator.trim().equals("46003")) {
			// context must be an Activity on this path, or the cast throws ClassCastException.
			EMEGamePayManager.pay((Activity) context, proid, univalent, payCode_EGgame,
					payName_EGame, tongjiMsg, listener);
		} else {
			// With showDialog set, the MM dialog is used whatever iYidongType is. iYidongType only
			// chooses among the direct-payment channels.
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_Yidong, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else {
				// iYidongType 0 picks MM billing and 1 picks the MM internet channel, which also
				// needs an Activity context. Any other value picks Sohu.
				if (iYidongType == 0) {
					EMMMBillingManager.getInstance().pay(context, proid, univalent,
							payCode_Yidong, tongjiMsg, listener);
				} else if (iYidongType == 1) {
					EMMMIntenetManager.getInstance(context).pay((Activity) context,
							proid, univalent, payCode_Yidong, 1, tongjiMsg, listener,
							new OnLoginFinishListener() {
								public void onLoginFinish(int result) {

								}
							});
				} else {
					EMSohuPayManager.pay(context, proid, univalent, payCode_Yidong, true,
							tongjiMsg, listener);
				}
			}
		}
		return null;
	}

	/**
	 * 支付渠道初始化(Unicom && EGame && Yidong)
	 * 
	 * @param context
	 */
	public static void initMerge(Context context, int unicomType, int iYidongType) {
		// Mirrors payMerge's branching, so the channel prepared here matches the one payMerge uses
		// for the same SIM and iYidongType. unicomType reaches only Unicom.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		if (sOperator != null && (sOperator.trim().equals("46001")
				|| sOperator.trim().equals("50501"))) {
			EMUnicomManager.init(context, unicomType);
		} else if (sOperator != null && sOperator.trim().equals("46003")) {
			EMEGamePayManager.init(context);
		} else {
			if (iYidongType == 0) {
				EMMMBillingManager.getInstance().init(context);
			} else if (iYidongType == 1) {
				EMMMIntenetManager.getInstance(context).init(context,
						new OnLoginFinishListener() {
							// The login result is discarded, so initMerge gives its caller no sign
							// of whether setup finished.
							public void onLoginFinish(int result) {

							}
						});
			} else {
				// Sohu setup needs an Activity context because of this cast.
				EMSohuPayManager.init((Activity) context);
			}
		}
	}
}
