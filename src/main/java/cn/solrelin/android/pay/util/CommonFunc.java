package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Settings of the payment channels, read from the manifest meta-data: CHANNEL_URL, and per
 * company CHANNEL_ID_<company> and APP_KEY_<company>.
 */
public class CommonFunc {

	/**
	 * 联网选择支付渠道: asks the channel server which company to pay with and saves its answer.
	 * Needs the network, so it is called off the UI thread; on a failure the saved company stays.
	 */
	public static void connecChoose(Context context) {
		try {
			// Without CHANNEL_URL the address starts with "null". new URL then throws, the catch
			// below is reached, and the saved company stays.
			String sUrl = getMetaData(context).getString("CHANNEL_URL") + "?package="
					+ context.getPackageName() + "&version=" + getAppVersion(context);
			HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// The first line must be a bare company number. An empty answer or other text ends in
			// the catch, and nothing is saved.
			int iCompany = Integer.parseInt(br.readLine().trim());
			br.close();
			PreferUtil.saveCurCompany(context, iCompany);
		} catch (Exception e) {
			PayLog.e("connecChoose failed: " + e);
		}
	}

	public static String getChannelIDByCompany(Context context, int iCompany) {
		// Example: company 1004 reads CHANNEL_ID_1004.
		return getSetting(context, "CHANNEL_ID_" + iCompany);
	}

	public static String getAppKeyByCompany(Context context, int iCompany) {
		return getSetting(context, "APP_KEY_" + iCompany);
	}

	/**
	 * A value that looks like a number is kept as a number by the manifest (Xiaomi's app key is
	 * one), so the setting is read as any type and given back as text; "" when it is missing.
	 */
	private static String getSetting(Context context, String sName) {
		Object value = getMetaData(context).get(sName);
		return value == null ? "" : value.toString();
	}

	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
			throw new IllegalStateException(e);
		}
	}

	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
				.toString();
	}

	/**
	 * The versionCode of the app, 0 if it cannot be read.
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
