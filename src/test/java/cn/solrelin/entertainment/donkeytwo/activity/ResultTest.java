/*
 * Builds the success, game-over and shop screens from the intents their callers send, and follows
 * the intent that each exit starts, sometimes building the next screen from it. Progress lives in
 * DonkeyApp saves, so a test sets coins, level or revive counts before opening a screen and reads
 * back what was granted afterwards. Sounds are checked on the shadow of the SoundManager
 * singleton's SoundPool, and stars are counted by visibility.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** The result screens, opened with the intents their callers send. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	private final DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();
	/**
	 * Only GameActivity controllers are added here, so that close() pauses, stops and destroys
	 * them after the test. The other helpers leave their activities as they are.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void close() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** What GameActivity sends on a pass (MSG_GAME_PASS). */
	static Intent pass(int iScene, int iTag, int iTime, boolean bShowVic) {
		return new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class).putExtra("photoPath", "p")
				.putExtra("shengyu_time", iTime).putExtra("showvic", bShowVic).putExtra("scene", iScene)
				.putExtra("pointtag", iTag).putExtra("isgoldpoint", false).putExtra("bgoldpoint", false)
				.putExtra("goldsum", 0);
	}

	/** What GameActivity sends when the clock runs out (MSG_GAME_OVER). */
	static Intent over(int iScene, int iTag, boolean bBoss, int iLevel) {
		return new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class).putExtra("photoPath", "p")
				.putExtra("scene", iScene).putExtra("iamgameact", true).putExtra("bossck", bBoss)
				.putExtra("pointtag", iTag).putExtra("currentlevel", iLevel);
	}

	/**
	 * setup() alone, without visible(). The checks here use isShown and clicks, not touches.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int iId) {
		return ((TextView) a.findViewById(iId)).getText().toString();
	}

	/** A click (0: the back key) that closes the screen; returns what it starts. */
	static Intent leave(Activity a, int iId) {
		// Id 0 stands for the back key, since none of the view ids used here is 0.
		if (iId == 0) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			a.findViewById(iId).performClick();
		}
		// Every exit tested here must finish the screen it leaves.
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertStarts(Class<?> c, int iScene, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(iScene, i.getIntExtra("scene", -1));
	}

	private ShadowSoundPool sounds() throws Exception {
		// The pool is a private field of the singleton, read by reflection. Its shadow keeps the
		// play record across screens, so the tier test clears it each round.
		Field f = SoundManager.class.getDeclaredField("sp");
		f.setAccessible(true);
		return shadowOf((SoundPool) f.get(SoundManager.getInstance()));
	}

	private int stars(Activity a) {
		int n = 0;
		for (int iId : new int[] { R.id.star1, R.id.star2, R.id.star3 }) {
			// isShown is true only when the star and all of its ancestors are visible, so hidden
			// stars are not counted.
			n += a.findViewById(iId).isShown() ? 1 : 0;
		}
		return n;
	}

	@Test
	public void passShowsStarsCoinsTitleBarAndLevelUpAndTheMapOpensTheNextPointWithAJewel() throws Exception {
		// GameActivity has levelled up (calLevel) and paid the stars before opening the screen
		app.saveDengji(1);
		app.saveJingYan(50);
		app.saveCurrentMoney(650);
		// 55 seconds left is above 50, so the pass earns three stars and the star3 sound.
		SuccessActivity act = open(SuccessActivity.class, pass(0, 0, 55, true));
		assertEquals(3, stars(act));
		assertTrue(sounds().wasResourcePlayed(R.raw.star3));
		assertTrue(sounds().wasResourcePlayed(R.raw.upgrade_bg));
		assertEquals("650", text(act, R.id.suc_money_num));
		assertEquals("学徒1级", text(act, R.id.suc_chenghao));
		assertEquals("学徒1级", text(act, R.id.shengji_chenghao));
		assertEquals("学徒1级", app.getChenghao());
		// The experience bar is full at 100, and the level-up panel is shown until its OK button
		// is clicked.
		assertEquals(100, ((ProgressBar) act.findViewById(R.id.suc_progressbar)).getProgress());
		assertTrue(act.findViewById(R.id.rl_suc_up).isShown());
		act.findViewById(R.id.shengji_ok_btn).performClick();
		assertFalse(act.findViewById(R.id.rl_suc_up).isShown());

		// The pass button returns to scene 0's map.
		Intent i = leave(act, R.id.suc_pass);
		assertStarts(MapActivity.class, 0, i);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, i).setup().visible().get();
		// The map's delayed work runs during this 600 ms before its points and jewels are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The pass of point 0 opened point 1 only. The single three-star pass shows the first
		// jewel and not the second.
		assertTrue(map.view.mpList.get(1).canPress);
		assertFalse(map.view.mpList.get(2).canPress);
		assertTrue(map.findViewById(R.id.img_jewel1).isShown());
		assertFalse(map.findViewById(R.id.img_jewel2).isShown());
	}

	@Test
	public void starTiersFollowTheTimeLeftAndOnlyThreeStarsAddAJewelUpToSix() throws Exception {
		int[] iRaw = { 0, R.raw.star1, R.raw.star2, R.raw.star3 };
		// Each pair is {seconds left, stars}. The boundaries give 10 s or less → 0 stars, 11–30 →
		// 1, 31–50 → 2 and 51 or more → 3.
		for (int[] t : new int[][] { { 10, 0 }, { 11, 1 }, { 30, 1 }, { 31, 2 }, { 50, 2 }, { 51, 3 } }) {
			sounds().clearPlayed();
			SuccessActivity act = open(SuccessActivity.class, pass(1, 3, t[0], false));
			assertEquals(t[0] + " s", t[1], stars(act));
			for (int s = 1; s <= 3; s++) {
				// Only the sound for the earned tier plays, and none plays at 0 stars. iRaw[0] is
				// never looked up.
				assertEquals(t[0] + " s", s == t[1], sounds().wasResourcePlayed(iRaw[s]));
			}
			assertFalse(act.findViewById(R.id.rl_suc_up).isShown());
			// Every round replays scene 1, tag 3, and only the 51 s round earns three stars, so
			// the count stays 0 until then and is 1 after it.
			assertEquals(t[1] == 3 ? 1 : 0, app.getBaoshi(1));
		}
		// With 6 already saved, another three-star pass at 59 s leaves the count at 6.
		app.saveBaoshi(6, 1);
		open(SuccessActivity.class, pass(1, 4, 59, false));
		assertEquals(6, app.getBaoshi(1));
	}

	@Test
	public void goldRoundShowsItsGoldSumAndRecordsThePoint() {
		// GameActivity's gold round out of time
		SuccessActivity act = open(SuccessActivity.class, new Intent(app, SuccessActivity.class).putExtra("scene", 0)
				.putExtra("isgoldpoint", true).putExtra("goldsum", 8).putExtra("pointtag", 6));
		// The gold round shows its gold sum of 8 instead of stars. It saves point 6 as passed but
		// adds nothing to getBaoshi(0).
		assertTrue(act.findViewById(R.id.tv_goldsum).isShown());
		assertEquals("8", text(act, R.id.tv_goldsum));
		assertFalse(act.findViewById(R.id.linear_threestar).isShown());
		assertTrue(app.getPointIspress(0, 6));
		assertEquals(0, app.getBaoshi(0));
		assertStarts(MapActivity.class, 0, leave(act, R.id.suc_back));
	}

	@Test
	public void shopRoundTripsThroughPauseWithoutGrantingTwiceAndBackReturnsToTheMap() {
		SuccessActivity act = open(SuccessActivity.class, pass(2, 4, 55, true));
		// The 55 s pass granted one already, so this count is used to detect a second grant.
		assertEquals(1, app.getBaoshi(2));
		Intent i = leave(act, R.id.suc_shop);
		assertEquals(PauseActivity.class.getName(), i.getComponent().getClassName());
		// "jiemian" tells the shop which screen opened it, so its back key can return there.
		assertEquals(Constant.SUC_ACT, i.getIntExtra("jiemian", 0));
		i = leave(open(PauseActivity.class, i), 0);
		assertEquals(SuccessActivity.class.getName(), i.getComponent().getClassName());
		// The intent the shop sends back carries update false, so the screen does not grant again.
		assertFalse(i.getBooleanExtra("update", true));
		// The point is cleared first, so that a second save by the reopened screen would show up.
		app.savePointIspress(2, 4, false);
		act = open(SuccessActivity.class, i);
		// The stars still come from the time left in the intent, while the pass stays unsaved and
		// the count stays 1.
		assertEquals(3, stars(act));
		assertFalse(act.findViewById(R.id.rl_suc_up).isShown());
		assertFalse(app.getPointIspress(2, 4));
		assertEquals(1, app.getBaoshi(2));
		assertStarts(MapActivity.class, 2, leave(act, R.id.suc_back));
		// the back key too
		assertStarts(MapActivity.class, 2, leave(open(SuccessActivity.class, i), 0));
	}

	@Test
	public void updateFalseGrantsNothing() {
		// With update false, even a three-star time (58 s) saves no pass and no grant.
		open(SuccessActivity.class, pass(3, 2, 58, false).putExtra("update", false));
		assertFalse(app.getPointIspress(3, 2));
		assertEquals(0, app.getBaoshi(3));
	}

	@Test
	public void gameOverRevivesTheSameLevelWhileRevivesLastThenOpensTheShopAndReturnsToTheMap() {
		app.saveCurrentMoney(321);
		// A fresh save shows 3 revives. The coins and the title come from the save.
		GameOverActivity act = open(GameOverActivity.class, over(1, 27, true, 2));
		assertEquals("3", text(act, R.id.fuhuo_times));
		assertEquals("321", text(act, R.id.tv_fail_money));
		assertEquals("新手0级", text(act, R.id.fail_chenghao));
		// A revive restarts the same scene, tag, boss flag and level, and uses one revive (3 → 2).
		Intent i = leave(act, R.id.btn_fail_fuhuo);
		assertStarts(GameActivity.class, 1, i);
		assertEquals(27, i.getIntExtra("pointtag", -1));
		assertTrue(i.getBooleanExtra("bossck", false));
		assertEquals(2, i.getIntExtra("currentlevel", -1));
		assertEquals(2, app.getReviveTimes());
		// the round opens at the level it was lost on, with a fresh clock
		app.saveCurrentTime(0, 1);
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class, i).setup();
		opened.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		// The game opens at level 2, the "currentlevel" extra from the game-over intent.
		assertEquals(2, c.get().iChangeLevel);
		assertEquals(60, app.getCurrentTime(1, 0));
		assertEquals("2", text(open(GameOverActivity.class, over(1, 27, true, 2)), R.id.fuhuo_times));

		// none left: the shop, whose back brings the same round here again
		app.saveReviveTimes(0);
		// With no revives left, the revive button opens the shop marked OVER_ACT instead, and the
		// count stays at 0.
		i = leave(open(GameOverActivity.class, over(1, 27, true, 2)), R.id.btn_fail_fuhuo);
		assertEquals(PauseActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Constant.OVER_ACT, i.getIntExtra("jiemian", 0));
		assertEquals(0, app.getReviveTimes());
		// Back from the shop rebuilds a game-over intent with the same scene, tag, boss flag and
		// level. From that screen, the shop and back buttons lead to the shop and the map.
		i = leave(open(PauseActivity.class, i), 0);
		assertStarts(GameOverActivity.class, 1, i);
		assertEquals(27, i.getIntExtra("pointtag", -1));
		assertTrue(i.getBooleanExtra("bossck", false));
		assertEquals(2, i.getIntExtra("currentlevel", -1));
		assertEquals(Constant.OVER_ACT, leave(open(GameOverActivity.class, i), R.id.fail_shop).getIntExtra("jiemian", 0));
		assertStarts(MapActivity.class, 1, leave(open(GameOverActivity.class, i), R.id.btn_fail_back));
	}

	@Test
	public void endlessGameOverRevivesEndlessAndReturnsToTheEndlessScreen() {
		// GameActivity's endless round out of time sends only this
		Intent over = new Intent(app, GameOverActivity.class).putExtra("fromendless", true);
		// The revive for an endless round starts GameActivity in scene 4 with "endless" set, and
		// the back button returns to EndlessActivity.
		Intent i = leave(open(GameOverActivity.class, over), R.id.btn_fail_fuhuo);
		assertStarts(GameActivity.class, 4, i);
		assertTrue(i.getBooleanExtra("endless", false));
		assertEquals(EndlessActivity.class.getName(), leave(open(GameOverActivity.class, over), R.id.btn_fail_back)
				.getComponent().getClassName());
		// through the shop and back
		i = leave(open(PauseActivity.class, leave(open(GameOverActivity.class, over), R.id.fail_shop)), 0);
		assertTrue(i.getBooleanExtra("fromendless", false));
		assertEquals(EndlessActivity.class.getName(), leave(open(GameOverActivity.class, i), 0)
				.getComponent().getClassName());
	}
}
