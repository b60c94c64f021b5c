/*
 * Checks MainActivity under Robolectric while a GameServer runs for the whole class. It covers the
 * menu's start state, the version request, and the dialog a newer server version brings. It also
 * covers the gift purchase through GameInterface, the music toggle, the help pages and leaving the
 * game. Each test builds fresh menus with start(), so each menu reads the saved DonkeyApp state
 * anew.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private static GameServer server;

	@BeforeClass
	public static void startServer() {
		server = GameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private MainActivity start() {
		// Creates, starts and resumes a new menu and returns only its activity.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		return c.get();
	}

	@Test
	public void menuStartsWithModesTitleGiftAndLockedEndlessAndAsksForTheNewestVersion() throws Exception {
		MainActivity act = start();
		assertEquals("冒险模式", ((TextView) act.findViewById(R.id.maoxian_mode)).getText().toString());
		assertEquals("新手0级", ((TextView) act.findViewById(R.id.tv_chenghao)).getText().toString());
		assertTrue(act.findViewById(R.id.btn_gift).isShown());
		assertEquals(View.VISIBLE, act.findViewById(R.id.wujin_lock).getVisibility());
		assertFalse(act.findViewById(R.id.wujin_mode).isEnabled());
		// The request runs apart from the main looper, so the test polls up to 100 times every 50
		// ms, 5 s in all, for the server to record /version.
		for (int i = 0; i < 100 && !server.received.contains("/version"); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.received.contains("/version"));

		// a newer version on the server offers the market
		GameServer.iNewestVersion = 2;
		// iNewestVersion is static and shared with other tests, so the finally always sets it back
		// to 1.
		try {
			MainActivity act2 = start();
			for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
				Thread.sleep(50);
				// The looper is idled each turn so that the reply's dialog can be shown on the
				// main thread.
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(ShadowDialog.getLatestDialog());
			// The menu stays open behind the dialog.
			assertFalse(act2.isFinishing());
		} finally {
			GameServer.iNewestVersion = 1;
		}
	}

	@Test
	public void giftUnpaidGrantsNothingPaidAddsThreeBushesOnce() {
		MainActivity act = start();
		DonkeyApp app = (DonkeyApp) act.getApplication();
		int iBush = app.getBushBug();
		act.findViewById(R.id.btn_gift).performClick();
		Dialog gift = ShadowDialog.getLatestDialog();
		// With no result set, the purchase grants no bushes, keeps the dialog open and saves no
		// gifted flag.
		gift.findViewById(R.id.gift_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(iBush, app.getBushBug());
		assertTrue(gift.isShowing());
		assertFalse(app.getGifted());

		// setResult(1) makes the next purchase succeed. It adds 3 bushes, saves the gifted flag
		// and hides both the dialog and the gift button.
		GameInterface.setResult(1);
		gift.findViewById(R.id.gift_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(iBush + 3, app.getBushBug());
		assertTrue(app.getGifted());
		assertFalse(gift.isShowing());
		assertEquals(View.GONE, act.findViewById(R.id.btn_gift).getVisibility());
		// a new menu keeps the button hidden
		assertEquals(View.GONE, start().findViewById(R.id.btn_gift).getVisibility());
	}

	@Test
	public void musicTogglesTheSavedFlagAndItsIcon() {
		MainActivity act = start();
		DonkeyApp app = (DonkeyApp) act.getApplication();
		View music = act.findViewById(R.id.start_music);
		assertTrue(app.getMusicFlag());
		music.performClick();
		assertFalse(app.getMusicFlag());
		// The icon is checked by the resource id its background drawable was created from.
		assertEquals(R.drawable.start_no_music, shadowOf(music.getBackground()).getCreatedFromResId());
		music.performClick();
		assertTrue(app.getMusicFlag());
		assertEquals(R.drawable.start_music_on, shadowOf(music.getBackground()).getCreatedFromResId());
	}

	@Test
	public void helpOpensAndPagesItsPicturesAndCloses() {
		MainActivity act = start();
		act.findViewById(R.id.start_help).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		ImageView pic = (ImageView) help.findViewById(R.id.iv_help_pic);
		assertEquals(R.drawable.help_pic1, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertFalse(help.findViewById(R.id.button_left).isShown());
		// Four clicks reach picture 5; the fifth falls on the last page and must not move past it.
		for (int i = 0; i < 5; i++) {
			help.findViewById(R.id.button_right).performClick();
		}
		assertEquals(R.drawable.help_pic5, shadowOf(pic.getDrawable()).getCreatedFromResId());
		assertFalse(help.findViewById(R.id.button_right).isShown());
		help.findViewById(R.id.button_left).performClick();
		assertEquals(R.drawable.help_pic4, shadowOf(pic.getDrawable()).getCreatedFromResId());
		help.findViewById(R.id.button_ok).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void exitAndBackEndTheGame() {
		MainActivity act = start();
		act.findViewById(R.id.btn_main_exit).performClick();
		assertTrue(act.isFinishing());
		MainActivity act2 = start();
		// Back goes through dispatchKeyEvent, finishes the menu and leaves getFirstFlag true.
		act2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act2.isFinishing());
		assertTrue(((DonkeyApp) act2.getApplication()).getFirstFlag());
	}
}
