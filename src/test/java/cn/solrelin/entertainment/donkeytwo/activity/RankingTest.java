/*
 * Checks the ranking screen. It submits the saved coins to a local GameServer, then loads the
 * ranking page into its WebView, and the loading dialog closes once the page finishes. rank()
 * polls because the page is only requested after the submission returns.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/** Starts the ranking and waits until it has asked for its page. */
	private WebView rank() throws Exception {
		RankingActivity act = Robolectric.buildActivity(RankingActivity.class).setup().get();
		WebView wv = (WebView) act.findViewById(R.id.rankingwebview);
		// Each round sleeps 25 ms and then idles the main looper so that work posted back to it
		// runs. The loop stops once a URL has been loaded, or after 200 rounds (about 5 s).
		for (int i = 0; i < 200 && shadowOf(wv).getLastLoadedUrl() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return wv;
	}

	@Test
	public void submitsTheScoreAndLoadsTheRankingPage() throws Exception {
		// The server is started before the activity so the submission reaches it. It is stopped in
		// finally so the next test starts without it.
		GameServer server = GameServer.start();
		try {
			DonkeyApp app = (DonkeyApp) org.robolectric.RuntimeEnvironment.getApplication();
			app.saveCurrentMoney(1234);
			WebView wv = rank();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// One row is recorded: phone id, current player, and the coin balance as text.
			assertEquals(1, server.scores.size());
			String[] row = server.scores.get(0);
			assertEquals(app.getPhoneId(), row[0]);
			assertEquals(app.getCurPlayer(), row[1]);
			assertEquals("1234", row[2]);
			assertEquals("http://127.0.0.1:8765/rank/get?id=" + app.getPhoneId()
					+ "&difficulty=0&sort=desc&game=donkeytwo&page=1&display=100&package=" + app.getPackageName(),
					shadowOf(wv).getLastLoadedUrl());
			// the page finishing closes the loading dialog
			shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
			assertTrue(!loading.isShowing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void withTheServerDownTheRankingPageIsStillAskedFor() throws Exception {
		// With no server running, the submission fails, but the ranking page is still requested
		// with the phone id.
		WebView wv = rank();
		assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://127.0.0.1:8765/rank/get?id="));
	}
}
