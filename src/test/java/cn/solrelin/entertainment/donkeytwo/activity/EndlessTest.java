/*
 * Checks endless mode across MainActivity, EndlessActivity and GameActivity, running under
 * Robolectric against the DonkeyApp preferences the tests write. It covers the menu's unlock rule
 * and the endless screen's display of the saved best values. It also checks the Intent that screen
 * sends and how leaving an endless round keeps each best value. A GameServer runs for the whole
 * class: it is started before the first test and stopped after the last.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static cn.solrelin.entertainment.donkeytwo.activity.ResultTest.leave;
import static cn.solrelin.entertainment.donkeytwo.activity.ResultTest.open;
import static cn.solrelin.entertainment.donkeytwo.activity.ResultTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/** Endless mode: its unlock on the main menu, its screen and its best score. */
@RunWith(RobolectricTestRunner.class)
public class EndlessTest {
	private static GameServer server;
	private final DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() {
		server = GameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Builds a fresh menu so it reads the saved state anew. The button's enabled state and the
	 * lock's GONE visibility must always agree. When the button is enabled, a click must lead to
	 * EndlessActivity.
	 */
	private boolean unlocked() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		boolean bOpen = act.findViewById(R.id.wujin_mode).isEnabled();
		assertEquals(bOpen, act.findViewById(R.id.wujin_lock).getVisibility() == View.GONE);
		if (bOpen) {
			assertEquals(EndlessActivity.class.getName(),
					leave(act, R.id.wujin_mode).getComponent().getClassName());
		}
		return bOpen;
	}

	@Test
	public void menuUnlocksEndlessOnceScenes0To3ShowTheirTreasureAndHaveSixJewels() {
		for (int s = 0; s < 4; s++) {
			app.saveIsBaowuShow(s, true);
			app.saveBaoshi(6, s);
		}
		// saveBaoshi(5, 3) leaves scene 3 one short of the 6 the others have, which keeps the menu
		// locked. After that, clearing only scene 2's treasure flag locks it as well.
		app.saveBaoshi(5, 3);
		assertEquals(false, unlocked());
		app.saveBaoshi(6, 3);
		app.saveIsBaowuShow(2, false);
		assertEquals(false, unlocked());
		app.saveIsBaowuShow(2, true);
		assertTrue(unlocked());
	}

	@Test
	public void screenShowsTheBestScoreAndLevelAndStartsAnEndlessRound() {
		app.saveEndlessModeScore(12);
		app.saveEndlessModeLevel(7);
		EndlessActivity act = open(EndlessActivity.class, new Intent(app, EndlessActivity.class));
		assertEquals("12", text(act, R.id.tv_endless_score));
		assertEquals("7", text(act, R.id.endless_name));
		Intent i = leave(act, R.id.img_scale);
		assertEquals(LoadActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("endless", false));
		// The endless round is launched as scene 4 with point tag 0, the same extras round() below
		// gives GameActivity.
		assertEquals(4, i.getIntExtra("scene", -1));
		assertEquals(0, i.getIntExtra("pointtag", -1));
		assertEquals(MainActivity.class.getName(), leave(open(EndlessActivity.class, new Intent(app,
				EndlessActivity.class)), 0).getComponent().getClassName());
	}

	/** An endless round leaves; returns the best score and level then saved. */
	private String round(int iScore, int iLevel) {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, new Intent(app,
				GameActivity.class).putExtra("scene", 4).putExtra("pointtag", 0).putExtra("endless", true)).setup();
		// The fields are set directly after setup, so teardown sees these values rather than
		// anything played.
		c.get().iEndlessScore = iScore;
		c.get().iEndlessLevel = iLevel;
		// The getters are read only after the controller is torn down, so they show what teardown
		// saved.
		c.pause().stop().destroy();
		return app.getEndlessModeScore() + "/" + app.getEndlessModeLevel();
	}

	@Test
	public void aHigherEndlessScoreOrLevelIsKept() {
		// Each value is kept as its own maximum. 2/1 changes nothing. 4/4 raises only the level,
		// since 4 < 5. 9/2 raises only the score, giving 9/4.
		assertEquals("5/3", round(5, 3));
		assertEquals("5/3", round(2, 1));
		assertEquals("5/4", round(4, 4));
		assertEquals("9/4", round(9, 2));
	}
}
