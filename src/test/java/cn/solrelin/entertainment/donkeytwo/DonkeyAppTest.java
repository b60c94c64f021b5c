/*
 * Checks DonkeyApp through the application instance Robolectric creates. On start, onCreate fills
 * the screen metrics in Constant, the phone id, the player name and the typeface, and a later
 * start keeps the stored values. onTerminate releases each of SoundManager's players. The getters
 * derive times and rewards from the selected task and cap the stored counts.
 */
package cn.solrelin.entertainment.donkeytwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import cn.solrelin.entertainment.donkeytwo.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DonkeyAppTest {

	private DonkeyApp app() {
		// The application Robolectric built from the manifest, so onCreate has already run when a
		// test starts.
		return (DonkeyApp) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startFixesLandscapeMetricsAndKeepsThePhoneId() {
		DonkeyApp app = app();
		// The test expects a landscape width, a height of 480 and a density of 1.5 after start.
		assertTrue(Constant.SCREEN_WIDTH > Constant.SCREEN_HEIGHT);
		assertEquals(480, Constant.SCREEN_HEIGHT);
		assertEquals(1.5f, Constant.DENSITY, 0.001f);
		String sId = app.getPhoneId();
		assertFalse(sId.isEmpty());
		assertTrue(app.getCurPlayer().startsWith(app.getString(R.string.gamename)));
		assertTrue(app.typeface != null);

		// a second start keeps the stored id and name
		SharedPreferences pref = app.getSharedPreferences(DonkeyApp.PREFER_FILE, Context.MODE_PRIVATE);
		// The name is written straight to the preference file, so the second onCreate must read it
		// back rather than make a new one, and the id must stay unchanged.
		pref.edit().putString(DonkeyApp.GAME_PLAYER, "小驴").commit();
		app.onCreate();
		assertEquals(sId, app.getPhoneId());
		assertEquals("小驴", app.getCurPlayer());
	}

	@Test
	public void theEndReleasesEverySoundPlayer() {
		DonkeyApp app = app();
		SoundManager sm = SoundManager.getInstance();
		// MediaPlayer.create finds no media here: the players the game makes are set by hand
		MediaPlayer[] players = { sm.main_bg = new MediaPlayer(), sm.fail_bg = new MediaPlayer(),
				sm.succe_bg = new MediaPlayer(), sm.wujin_begin = new MediaPlayer(),
				sm.wujin_game = new MediaPlayer(), sm.game1_bg = new MediaPlayer() };
		app.onTerminate();
		for (MediaPlayer mp : players) {
			// END is the shadow's state after release(), so each of the six players must have been
			// released.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		}
	}

	@Test
	public void gettersFollowTheSelectedTaskAndTheirCaps() {
		DonkeyApp app = app();
		// Default task: start time 60 and star money 50 per star (1 gives 50, 3 gives 150); task 3
		// raises the time to 66, and task 4 gives 100, 202 and 304 for 1 to 3 stars.
		assertEquals(60, app.getStartTime());
		assertEquals(50, app.getStarMoney(1));
		assertEquals(150, app.getStarMoney(3));
		app.saveRenwuSelect(3);
		assertEquals(66, app.getStartTime());
		app.saveRenwuSelect(4);
		assertEquals(100, app.getStarMoney(1));
		assertEquals(202, app.getStarMoney(2));
		assertEquals(304, app.getStarMoney(3));

		// the boosts of tasks 2 and 1 are given once
		app.saveRenwuSelect(2);
		// Task 2's boost shows on the first read only: 0.6, then back to 0.5.
		assertEquals(0.6f, app.getProbablityMoney(), 0.0001f);
		assertEquals(0.5f, app.getProbablityMoney(), 0.0001f);
		app.saveRenwuSelect(1);
		assertEquals(4000, app.getDirtyLastTime());
		assertEquals(5000, app.getDirtyLastTime());

		app.savePointIspressNum(0, 40);
		app.savePointIspressNum(4, 9);
		app.savePointIspressNum(6, 40);
		// Caps differ by index: index 0 keeps 26 of 40, index 4 keeps 4 of 9, and index 6 keeps
		// all 40.
		assertEquals(26, app.getPointIspressNum(0));
		assertEquals(4, app.getPointIspressNum(4));
		assertEquals(40, app.getPointIspressNum(6));
		app.saveRewardTime(25);
		// A reward time of 25 comes back as 10, and a cooldown of 0 comes back as 50.
		assertEquals(10, app.getRewardTime());
		app.saveDjLengTime(0);
		assertEquals(50, app.getDjLengTime());
	}
}
