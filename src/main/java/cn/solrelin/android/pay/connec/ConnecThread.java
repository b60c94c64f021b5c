package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.util.PayLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上报支付结果: sends one payment report, with the phone and app ids, to the address in the
 * manifest meta-data REPORT_URL. A failed report is logged and dropped.
 */
public class ConnecThread extends Thread {
	private Context mContext;
	private int iCompany;
	private int iProid;
	private int iUnivalent;
	private int iNum;
	private int iResult;
	private String sMsg;

	/**
	 * These values go into the report query unchanged. Only msg and phone are URL-encoded.
	 */
	public ConnecThread(Context context, int iCompany, int iProid, int iUnivalent,
			int iNum, int iResult, String sMsg) {
		mContext = context;
		this.iCompany = iCompany;
		this.iProid = iProid;
		this.iUnivalent = iUnivalent;
		this.iNum = iNum;
		this.iResult = iResult;
		this.sMsg = sMsg;
	}

	@Override
	public void run() {
		try {
			String sUrl = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("REPORT_URL");
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Prefixing with "" turns a missing device id into "null", as DonkeyApp does.
			String sPhone = "" + tm.getDeviceId();
			// A null message is sent as an empty msg. Example:
			// company=1005&proid=3&univalent=200&num=1&result=1.
			sUrl = sUrl + "?company=" + iCompany + "&proid=" + iProid + "&univalent=" + iUnivalent
					+ "&num=" + iNum + "&result=" + iResult
					+ "&msg=" + URLEncoder.encode(sMsg == null ? "" : sMsg, "utf-8")
					+ "&phone=" + URLEncoder.encode(sPhone, "utf-8")
					+ "&app=" + mContext.getPackageName();
			HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
			// Connecting and reading are each capped at 5000 ms, so a silent server cannot hold
			// this thread forever.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Asking for the response code is what sends the request. The body is never read.
			int iCode = conn.getResponseCode();
			conn.disconnect();
			if (iCode != HttpURLConnection.HTTP_OK)
				PayLog.e("report answered " + iCode);
		} catch (Exception e) {
			PayLog.e("report failed: " + e);
		}
	}
}
