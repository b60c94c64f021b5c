/*
 * Reports the player's current money as a score to a web service and then shows the ranking page
 * from the same service. onCreate gathers the request values in init, runs submit on a new thread
 * and shows a loading dialog. submit always ends by posting MSG_SHOW_RANKING, which mHandler
 * handles on the main thread by loading the ranking URL in a WebView, and RankingWebViewClient
 * closes the dialog once that page has finished. The thread and the handler both read the fields
 * that init sets, so init must run before the thread starts.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class RankingActivity extends Activity {
	private static final int MSG_SHOW_RANKING = 1000;
	private DonkeyApp app;
	private String sId;
	private int iDiffculty;
	private String sSort;
	private String sGame;
	private int iPage;
	private String sDisplay;
	private String sPackages;
	private int iTop;
	private String encodedPlayerName;
	private WebView wv;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		// Difficulty 0 is sent in both the submit URL and the ranking URL.
		iDiffculty = 0;
		app = (DonkeyApp) getApplicationContext();
		init();
		dialog = new ProgressDialog(this);
		Thread submitThread = new Thread() {
			@Override
			public void run() {
				submit();
			}
		};
		submitThread.start();
		if (dialog != null && !dialog.isShowing()) {
			displayDialog();
		}
	}

	private void init() {
		sId = app.getPhoneId();
		sSort = "desc";
		iPage = 1;
		sDisplay = "100";
		sPackages = getPackageName();
		Log.v("qq",sPackages+"======getPackagename");
		try {
			// The game key comes from the "appKey" meta-data entry of the manifest; if the package
			// lookup fails, sGame stays null.
			sGame = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		iTop = app.getCurrentMoney();
		try {
			// Encoded as UTF-8 form data so that spaces and non-ASCII characters survive in the
			// query string; a name "a b" becomes "a+b".
			encodedPlayerName = URLEncoder.encode(app.getCurPlayer(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void submit() {
		// 向服务器提交成绩
		HttpURLConnection conn = null;
		try {
			URL aURL_setScore;
			// url_set is a format string taking, in order, the phone id, the encoded name, the
			// score, the difficulty and the game key.
			String sSetScore = String.format(getString(R.string.url_set), sId,
					encodedPlayerName, String.valueOf(iTop), iDiffculty, sGame);
			Log.v("qq",sSetScore+"------submit");
			aURL_setScore = new URL(sSetScore);
			conn = (HttpURLConnection) aURL_setScore
					.openConnection();
			conn.connect();
			// Reading the response code waits for the server's reply; its value is only logged.
			Log.v("qq",conn.getResponseCode()+"-------------------is 200?");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			// The connection is let go whether the submit succeeded or failed.
			if (conn != null)
				conn.disconnect();
			// Posted in finally, so the ranking page is loaded after a failed submit too.
			mHandler.sendEmptyMessage(MSG_SHOW_RANKING);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch the WebView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_RANKING:
				// 初始化显示成绩列表
				String sUrl = String.format(getResources().getString(
						R.string.url_get), sId, iDiffculty, sSort, sGame,
						iPage, sDisplay, sPackages);
				Log.v("qq",sUrl+"--getUrl");
				wv = (WebView) findViewById(R.id.rankingwebview);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.loadUrl(sUrl);
				wv.setWebViewClient(new RankingWebViewClient());
				break;
			default:
				break;
			}
		}

	};

	private void displayDialog() {
		dialog.setMessage(getString(R.string.msg_dialog_loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	public class RankingWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
