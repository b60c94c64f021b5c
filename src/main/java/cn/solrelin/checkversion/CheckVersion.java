/*
 * Checks for a newer build without blocking the UI. A background thread reads one integer from the
 * address in the UPDATE_URL meta-data and compares it with the installed versionCode. Only a
 * strictly larger number leads to the update dialog, which is posted back to the UI thread; any
 * error along the way is only logged.
 */
package cn.solrelin.checkversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import cn.solrelin.entertainment.donkeytwo.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查：后台线程向更新地址(manifest meta-data UPDATE_URL)要最新版本号(纯文本)，
 * 比安装的versionCode大时在UI线程弹出对话框，提供市场地址url_market。网络出错什么都不做。
 */
public class CheckVersion {
	private Activity mAct;
	
	public CheckVersion(Activity act) {
		mAct = act;
	}
	
	public void Check() {
		new Thread() {
			@Override
			public void run() {
				try {
					String sUrl = mAct.getPackageManager().getApplicationInfo(mAct.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getString("UPDATE_URL");
					HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// Only the first line counts, and it must be a bare integer; a missing line or
					// any other text throws, and the check ends silently.
					int iNewest = Integer.parseInt(br.readLine().trim());
					br.close();
					conn.disconnect();
					int iCur = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0).versionCode;
					if (iNewest > iCur) {
						// Dialogs must be built on the UI thread, not on this worker.
						mAct.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog();
							}
						});
					}
				} catch (Exception e) {
					// 网络或数据出错：不提示
					Log.v("qq", "check version failed: " + e);
				}
			}
		}.start();
	}
	
	private void showUpdateDialog() {
		// The activity may have closed while the request ran, and a dialog shown on it then would
		// fail.
		if (mAct.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mAct)
				.setTitle(R.string.app_name)
				.setMessage(R.string.gc_billing_update_prompt)
				.setPositiveButton(R.string.gc_billing_update_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Yes opens the url_market address with whatever app handles a
								// view intent for it.
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse(mAct.getString(R.string.url_market)));
								mAct.startActivity(i);
							}
						})
				.setNegativeButton(R.string.gc_billing_update_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
