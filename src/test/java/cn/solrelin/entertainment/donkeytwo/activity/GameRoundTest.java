/*
 * Plays GameActivity rounds under Robolectric, opened with the extras LoadActivity sends, through
 * touch events, handler messages and dialog clicks. Each test then checks the DonkeyApp state
 * those actions saved. The helpers share one round at a time. start first runs close, which tears
 * down every controller built so far, then builds a new one. run advances the main looper in 100
 * ms steps while drawing, and sleep adds real time for the Timer-driven clock. Most tests clear
 * bTimer so that no clock tick can change time() between an action and its check.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.canvas.DonkeyCanvas;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.spritegame.SubPicSprite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The round: GameActivity with its DonkeyCanvas, opened with the extras LoadActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {
	private final DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();
	/**
	 * Every controller built here: rounds and the Load and Pause screens. close can then end them
	 * all, not only the current round.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * The current round. start replaces all three, and act stays set after the first start, so a
	 * later close runs the looper on the last round.
	 */
	private ActivityController<GameActivity> ctl;
	private GameActivity act;
	private DonkeyCanvas view;

	/** Ends the opened screens: their timers stop (each tick of a round calls System.gc()). */
	@After
	public void close() {
		// Before any round is opened, act is null and run would fail on it.
		if (act != null) {
			run(300); // a wrong tap's mark is cleared 300 ms later
		}
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
		// Cleared so that when start calls close and @After calls it again, no controller is torn
		// down twice.
		opened.clear();
	}

	private Intent round(int iScene, int iTag) {
		// All three flags are false by default. A test opts into a boss, gold or endless round by
		// putting the extra again, which replaces this value.
		return new Intent(app, GameActivity.class).putExtra("scene", iScene).putExtra("pointtag", iTag)
				.putExtra("bossck", false).putExtra("isGoldPoint", false).putExtra("bgoldpoint", false)
				.putExtra("endless", false);
	}

	/** Opens the round and plays its question banner, after which touches reach the picture. */
	private void open(Intent i) {
		start(i);
		run(4000);
	}

	private void start(Intent i) {
		// Ends the previous round and its timers before another round is built in the same test.
		close();
		ctl = Robolectric.buildActivity(GameActivity.class, i).setup();
		opened.add(ctl);
		act = ctl.get();
		// The canvas is taken as the first child of the content frame, so the round must keep
		// DonkeyCanvas there.
		view = (DonkeyCanvas) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Lets ms of looper time pass, the screen drawn every 100 ms as the system would. */
	private void run(long ms) {
		// Runs whole 100 ms steps. run(250) does three steps, t = 0, 100 and 200, so 300 ms pass.
		for (long t = 0; t < ms; t += 100) {
			// Draws the decor and the canvas each step, so whatever the round does while drawing
			// keeps pace with the looper.
			act.getWindow().getDecorView().draw(new Canvas());
			view.draw(new Canvas());
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The round's clock is a java.util.Timer: real seconds pass. */
	private void sleep(long ms) throws InterruptedException {
		// Idling the looper does not move a java.util.Timer thread on, so only a real sleep lets
		// its ticks fire. The 200 ms run then handles whatever those ticks posted.
		Thread.sleep(ms);
		run(200);
	}

	private void touch(int iAction, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, iAction, x, y, 0);
		act.dispatchTouchEvent(e);
		e.recycle();
	}

	private void drag(float x1, float x2) {
		// All three events are at y 200, and the single MOVE carries the whole shift of x2 - x1.
		touch(MotionEvent.ACTION_DOWN, x1, 200);
		touch(MotionEvent.ACTION_MOVE, x2, 200);
		touch(MotionEvent.ACTION_UP, x2, 200);
		run(100);
	}

	/** Drags the sprite into sight if it is not, then taps it. */
	private void tap(SubPicSprite sp) {
		sp.rectf.contains(0, 0);
		// A sprite off either edge is brought in by a drag from 400 to 800 - centerX, which shifts
		// the picture by 400 - centerX and leaves the centre near x 400. For example, centerX 1500
		// drags from 400 to -700, unless the scroll bounds stop it sooner.
		if (sp.rectf.left < 0 || sp.rectf.right > Constant.SCREEN_WIDTH) {
			drag(400, 800 - sp.rectf.centerX());
			sp.rectf.contains(0, 0);
		}
		// DOWN and UP at one point with no MOVE between them make a tap rather than a drag.
		touch(MotionEvent.ACTION_DOWN, sp.rectf.centerX(), sp.rectf.centerY());
		touch(MotionEvent.ACTION_UP, sp.rectf.centerX(), sp.rectf.centerY());
		run(100);
	}

	private boolean has(SubPicSprite sp, CharSequence s) {
		// An empty question never matches, which matters because scene 0 leaves tvQuestion2 and
		// tvQuestion3 blank. The text is turned into a String so that contains compares equal
		// strings.
		return s.length() > 0 && Arrays.asList(sp.strPro).contains(s.toString());
	}

	private boolean asked(SubPicSprite sp) {
		return has(sp, act.tvQuestion1.getText()) || has(sp, act.tvQuestion2.getText()) || has(sp, act.tvQuestion3.getText());
	}

	/** The first idle plain sprite that answers a question (bAsked) or none (!bAsked). */
	private SubPicSprite pick(boolean bAsked) {
		for (SubPicSprite sp : view.subPicList) {
			// Item sprites, those carrying gamedj_daoju among their properties, are left out. null
			// once no sprite fits is what answeringEveryRoundOpensSuccess takes as the end of a
			// round.
			if (sp.iState == 30001 && !has(sp, app.getString(R.string.gamedj_daoju)) && asked(sp) == bAsked) {
				return sp;
			}
		}
		return null;
	}

	private int time() {
		// The time left saved for the round's scene.
		return app.getCurrentTime(act.iScene, 0);
	}

	private Intent next(Activity a) {
		// One looper step lets a start posted from a handler go out before it is read.
		run(100);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Every round answered: the state in which a right tap sends MSG_GAME_PASS. */
	private void passWith(int iTime) {
		// Stops the clock so that no tick falls between the saved time and the pass.
		act.bTimer = false;
		// Level count at its total, and every question and counter blank, leave no round to
		// answer. Sending the message directly then stands in for the last right tap.
		act.iChangeLevel = act.iTotalLevel;
		for (TextView tv : new TextView[] { act.tvQuestion1, act.tvQuestion2, act.tvQuestion3,
				act.tvQuestionTimes1, act.tvQuestionTimes2, act.tvQuestionTimes3 }) {
			tv.setText("");
		}
		// The pass reads this saved time. starMoneyFollowsTimeLeftAndExperienceRaisesTheLevel sets
		// it to pick the coin tier.
		app.saveCurrentTime(iTime, act.iScene);
		act.mHandler.sendEmptyMessage(GameActivity.MSG_GAME_PASS);
		run(100);
	}

	private String text(int iId) {
		return ((TextView) act.findViewById(iId)).getText().toString();
	}

	@Test
	public void roundStartsWithCappedQuestionsAndARunningClock() throws Exception {
		open(round(0, 10)); // nandu_0_data10: cap 3, 3 rounds
		String q = act.tvQuestion1.getText().toString();
		// The count lies between 1 and the smaller of the cap, 3, and the number of sprites
		// carrying the question. With two matching sprites, for example, it is 1 or 2.
		int n = Integer.parseInt(act.tvQuestionTimes1.getText().toString());
		int iHave = 0;
		for (SubPicSprite sp : view.subPicList) {
			iHave += has(sp, q) ? 1 : 0;
		}
		assertTrue(n >= 1 && n <= Math.min(3, iHave));
		assertEquals(q + "X" + n, act.tvQuestionShow.getText().toString());
		assertEquals("", act.tvQuestion2.getText().toString()); // scene 0 asks one question
		assertEquals(3, act.iTotalLevel);
		assertEquals(View.GONE, act.rrQuestionShow.getVisibility());
		int t = time();
		// Minutes and seconds, so 75 s shows 01:15.
		assertEquals(String.format("%02d:%02d", t / 60, t % 60), text(R.id.show_time));
		// Over 2 s of real time lets at least one Timer tick lower the time.
		sleep(2100);
		act.bTimer = false; // the clock stands: no tick falls between the two reads below
		sleep(100);
		assertTrue(time() < t);
		// The minutes are fixed at 00, so this holds only while time() is under 60.
		assertEquals(String.format("00:%02d", time()), text(R.id.show_time));
		// no animation is left on the hidden banner (one that keeps its fill is still drawn)
		assertEquals(null, act.rrQuestionShow.getAnimation());
	}

	@Test
	public void rightTapCountsDownAddsTimeAndCoinsAndMarks() {
		open(round(0, 0));
		act.bTimer = false;
		// Count 2, so one right tap lowers it to 1 and the question stays.
		act.tvQuestionTimes1.setText("2");
		// A known 30 s start makes the 1 s reward read as 31.
		app.saveCurrentTime(30, 0);
		int iMoney = app.getCurrentMoney();
		SubPicSprite sp = pick(true);
		tap(sp);
		assertEquals("1", act.tvQuestionTimes1.getText().toString());
		assertEquals(31, time()); // reward time 1 s
		assertEquals(iMoney + 1, app.getCurrentMoney());
		assertEquals(String.valueOf(iMoney + 1), text(R.id.money_num));
		assertEquals(30002, sp.iState);
		run(100);
		assertFalse(view.addTimeList.isEmpty()); // "+1" over it, cleared 1.5 s later
		run(1600);
		assertTrue(view.addTimeList.isEmpty());
		tap(sp); // found: a second tap counts nothing
		assertEquals("1", act.tvQuestionTimes1.getText().toString());
		// A second matching sprite takes the count from 1 to 0, which clears the question's text.
		tap(pick(true));
		assertEquals("", act.tvQuestion1.getText().toString());
	}

	@Test
	public void wrongTapsAreFreeThreeTimesForTheDefaultDonkeyThenCostTime() {
		open(round(0, 0));
		act.bTimer = false;
		app.saveCurrentTime(30, 0);
		SubPicSprite sp = pick(false);
		// Three taps on the same unasked sprite, each leaving one mark that is gone before the
		// next tap.
		for (int i = 0; i < 3; i++) {
			tap(sp);
			assertEquals(1, view.wrongList.size()); // its mark, cleared 300 ms later
			run(300);
		}
		assertEquals(30, time());
		// The fourth miss costs getReduceTime(), taking 30 down to 30 - that value.
		tap(sp);
		assertEquals(30 - app.getReduceTime(), time());
		// another donkey pays from the first miss
		app.saveRenwuSelect(1);
		open(round(0, 0));
		act.bTimer = false;
		app.saveCurrentTime(30, 0);
		// With renwu 1 the first miss already costs 6 s: 30 becomes 24.
		tap(pick(false));
		assertEquals(24, time());
	}

	@Test
	public void draggingScrollsThePictureWithinItsBounds() {
		open(round(0, 0));
		SubPicSprite sp = view.subPicList.get(0);
		sp.rectf.contains(0, 0);
		float fLeft = sp.rectf.left;
		// A drag to the right from the start stays at offset 0, the left bound.
		drag(400, 700);
		assertEquals(0, Constant.CANVAS_MOVE_TOX, 0.01);
		// A drag 300 to the left moves the offset to -300 and every sprite's rect with it.
		drag(700, 400);
		assertEquals(-300, Constant.CANVAS_MOVE_TOX, 0.01);
		sp.rectf.contains(0, 0);
		assertEquals(fLeft - 300, sp.rectf.left, 0.01);
		// A drag far past the end stops at SCREEN_WIDTH minus the scaled width 2132 * DENSITY *
		// fScalePic. With a width of 800, density 1 and scale 1 that is -1332.
		drag(790, -5000);
		assertEquals(Constant.SCREEN_WIDTH - 2132 * Constant.DENSITY * act.fScalePic, Constant.CANVAS_MOVE_TOX, 0.01);
		assertEquals(30001, sp.iState); // the drag state ends with the drag
	}

	@Test
	public void answeringEveryRoundOpensSuccess() throws Exception {
		open(round(0, 0)); // nandu_0_data0: 2 rounds
		// At most 40 steps, so a round that never ends fails the check below instead of looping
		// forever.
		for (int n = 0; n < 40 && !act.isFinishing(); n++) {
			SubPicSprite sp = pick(true);
			if (sp != null) {
				tap(sp);
				run(300);
			} else {
				sleep(1100); // the clock's tick asks the next round; its banner plays
				run(3000);
			}
		}
		assertTrue(act.isFinishing());
		Intent i = next(act);
		assertEquals(SuccessActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("scene", -1));
		assertEquals(0, i.getIntExtra("pointtag", -1));
		// The time left sent to SuccessActivity must equal the saved time.
		assertEquals(time(), i.getIntExtra("shengyu_time", -1));
		assertTrue(i.getBooleanExtra("showvic", false)); // first pass: level 1
		assertEquals(1, app.getDengji());
	}

	@Test
	public void starMoneyFollowsTimeLeftAndExperienceRaisesTheLevel() {
		app.saveDengji(5); // 50 experience never reaches level 6 (370)
		// Pairs of time left and coins won. 10 s gives 0, 11 to 30 give 50, 31 to 50 give 100, and
		// 51 gives 150.
		int[][] tiers = { { 10, 0 }, { 11, 50 }, { 30, 50 }, { 31, 100 }, { 50, 100 }, { 51, 150 } };
		for (int[] t : tiers) {
			open(round(0, 0));
			int iMoney = app.getCurrentMoney();
			passWith(t[0]);
			assertEquals(t[1], app.getCurrentMoney() - iMoney);
			// At level 5, 50 experience raises no level, so showvic is false. The default of true
			// makes a missing extra fail the check.
			assertFalse(next(act).getBooleanExtra("showvic", true));
		}
		// calLevel: level*80-30 experience levels up, the rest carries over, (level+1)*5+5 coins
		app.saveDengji(1);
		app.saveJingYan(20);
		open(round(0, 0));
		int iMoney = app.getCurrentMoney();
		// Level 1 needs 1*80-30 = 50 experience. The saved 20 plus the pass's experience ends at
		// level 2 with 20 carried over. At 5 s the star money is 0, so all 15 coins are (1+1)*5+5
		// from the level up.
		passWith(5);
		assertEquals(2, app.getDengji());
		assertEquals(20, app.getJingYan());
		assertEquals(15, app.getCurrentMoney() - iMoney);
		assertTrue(next(act).getBooleanExtra("showvic", false));
	}

	@Test
	public void goldPointOpensTheGoldRoundWhoseCoinsReachSuccess() throws Exception {
		// The point's gold flag sends the pass to LoadActivity rather than SuccessActivity.
		open(round(0, 6).putExtra("bgoldpoint", true));
		passWith(40);
		Intent load = next(act);
		assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());
		assertTrue(load.getBooleanExtra("isGoldPoint", false));
		ActivityController<LoadActivity> lc = Robolectric.buildActivity(LoadActivity.class, load).setup();
		opened.add(lc);
		// 3.5 s of looper time lets LoadActivity start the gold round it was given.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
		// open goes through close, which also tears down the first round and the LoadActivity
		// controller.
		open(shadowOf(lc.get()).getNextStartedActivity());
		assertTrue(act.isGoldPoint);
		// The magnifier is disabled in the gold round.
		assertFalse(act.findViewById(R.id.fangda_bug).isEnabled());
		// a replay from the pause dialog that a lost focus brings asks no question of its items
		ctl.windowFocusChanged(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_playagain).performClick();
		ctl.windowFocusChanged(true); // the system gives the round its focus: the clock runs
		Thread.sleep(1100);
		act.bTimer = false;
		// Read after 1.1 s of real time, while any question the replay or the clock queued is
		// still pending. It is then removed so it cannot fire later in the test.
		boolean bAsked = act.mHandler.hasMessages(1111); // MSG_GENQUESTION
		act.mHandler.removeMessages(1111);
		assertFalse(bAsked);
		ctl.windowFocusChanged(true);
		int iMoney = app.getCurrentMoney();
		int iCoins = 0;
		for (SubPicSprite sp : view.subPicList) {
			// Only the first two coin sprites are tapped; the 8 below is what those two bring.
			if (iCoins < 2 && has(sp, app.getString(R.string.gamedj_coin))) {
				tap(sp);
				assertEquals(30005, sp.iState);
				iCoins++;
			}
		}
		assertEquals(8, view.iGoldSum);
		assertEquals(iMoney + 8, app.getCurrentMoney());
		// One second left under saveCurrentTime(1, 7), so 2.2 s of real time lets the gold round
		// end in SuccessActivity.
		app.saveCurrentTime(1, 7);
		sleep(2200);
		Intent suc = next(act);
		assertEquals(SuccessActivity.class.getName(), suc.getComponent().getClassName());
		assertEquals(8, suc.getIntExtra("goldsum", 0));
		assertTrue(suc.getBooleanExtra("isgoldpoint", false));
		assertEquals(6, suc.getIntExtra("pointtag", 0));
		assertTrue(app.getIsGoldCKPlayed(0, 6));
	}

	@Test
	public void timeRunningOutOpensGameOver() throws Exception {
		open(round(0, 3));
		// One second left, so after 2.2 s of real time the clock reaches zero. GameOverActivity
		// then gets the scene, the point and the current level.
		app.saveCurrentTime(1, 0);
		sleep(2200);
		Intent i = next(act);
		assertEquals(GameOverActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("pointtag", -1));
		assertEquals(0, i.getIntExtra("scene", -1));
		assertTrue(i.getBooleanExtra("iamgameact", false));
		assertEquals(act.iChangeLevel, i.getIntExtra("currentlevel", -1));
	}

	@Test
	public void toolsMarkAddTimeClearAndCoolDownAndTheShopLeadsBack() throws Exception {
		open(round(0, 5));
		act.bTimer = false;
		// Count 2 keeps the question open after one sprite is found, leaving another for the
		// magnifier to mark.
		act.tvQuestionTimes1.setText("2");
		SubPicSprite found = null;
		for (SubPicSprite sp : view.subPicList) {
			if (found == null && has(sp, act.tvQuestion1.getText())) {
				found = sp;
			}
		}
		// Finding one sprite first shows that the magnifier passes over a found sprite and marks
		// another match.
		tap(found);
		act.findViewById(R.id.fangda_bug).performClick();
		assertEquals("2", text(R.id.fangda_times));
		assertEquals(30002, found.iState); // the magnifier marks one still to find
		SubPicSprite marked = null;
		for (SubPicSprite sp : view.subPicList) {
			marked = sp.iState == 30004 ? sp : marked;
		}
		assertTrue(has(marked, act.tvQuestion1.getText()));
		assertFalse(Constant.IS_GAME_DAOJU_CAN_PRESS);
		act.findViewById(R.id.fangda_bug).performClick(); // cooling down
		// The stock is still 2: a press during the cool-down uses none.
		assertEquals(2, app.getFangdaTimes());

		app.saveCurrentTime(20, 0);
		act.findViewById(R.id.time_bug).performClick();
		// time_bug adds 30 s, taking 20 to 50.
		assertEquals(50, time());
		assertEquals(2, app.getTimeBug());

		act.shit(); // a dirt disturbance slows the drag
		assertEquals(5, act.iHuaDong);
		act.findViewById(R.id.bush_bug).performClick();
		// bush_bug returns the drag speed, iHuaDong, from 5 to 1.
		assertEquals(1, act.iHuaDong);
		assertEquals(2, app.getBushBug());

		run(10100); // the cool-down ends; the clock's next tick frees the tools
		assertTrue(Constant.IS_GAME_DAOJU_CAN_PRESS);
		sleep(1100);
		// With no magnifier left, a press opens PauseActivity as the shop and finishes the round.
		app.saveFangdaTimes(0);
		act.findViewById(R.id.fangda_bug).performClick();
		Intent shop = next(act);
		assertEquals(PauseActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(Constant.GAME_ACT, shop.getIntExtra("jiemian", 0));
		assertTrue(act.isFinishing());
		ActivityController<PauseActivity> pc = Robolectric.buildActivity(PauseActivity.class, shop).setup();
		opened.add(pc);
		// Back in the shop returns to GameActivity with the same point tag and the time left in
		// sytime.
		pc.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(pc.get()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(5, back.getIntExtra("pointtag", -1));
		assertEquals(time(), back.getIntExtra("sytime", -1));
		open(back);
		assertEquals(5, act.iPointTag);
	}

	@Test
	public void pauseDialogContinuesReplaysHelpsAndTogglesMusicAndBackLeavesToTheMap() {
		open(round(0, 0));
		act.findViewById(R.id.pause).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Opening the dialog stops the clock.
		assertFalse(act.bTimer);
		d.findViewById(R.id.btn_dialog_music).performClick();
		assertFalse(app.getMusicFlag());
		d.findViewById(R.id.btn_dialog_music).performClick();
		assertTrue(app.getMusicFlag());
		d.findViewById(R.id.btn_dialog_help).performClick();
		assertEquals(HelpActivity.class.getName(), next(act).getComponent().getClassName());
		// Play again closes the dialog and restarts the round at iChangeLevel 0 with a new
		// question.
		d.findViewById(R.id.btn_dialog_playagain).performClick();
		run(100);
		assertFalse(d.isShowing());
		assertTrue(act.tvQuestion1.getText().length() > 0);
		assertEquals(0, act.iChangeLevel);

		act.findViewById(R.id.pause).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_dialog_continue).performClick();
		assertFalse(d.isShowing());
		// The clock is checked after the focus the system gives back once the dialog is closed.
		ctl.windowFocusChanged(true);
		assertTrue(act.bTimer);

		// Back asks through an AlertDialog showing app_about_msg. Its positive button finishes the
		// round into MapActivity for scene 0.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.app_about_msg), shadowOf(a).getMessage().toString());
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent map = next(act);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(0, map.getIntExtra("scene", -1));
		assertTrue(act.isFinishing());
	}

	@Test
	public void itemSpritesAct() {
		open(round(0, 0));
		act.bTimer = false;
		String sDj = app.getString(R.string.gamedj_daoju);
		app.saveCurrentTime(30, 0);
		SubPicSprite sp = pick(false);
		// Rewriting strPro turns a plain sprite into an item: the first property names the item
		// and gamedj_daoju marks it as one.
		sp.strPro = new String[] { app.getString(R.string.gamedj_clock), sDj };
		tap(sp);
		// The clock item adds 5 s, taking 30 to 35.
		assertEquals(35, time());
		assertEquals(30002, sp.iState);

		int iMoney = app.getCurrentMoney();
		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_coin), sDj };
		tap(sp);
		// The coin item adds 4 coins.
		assertEquals(iMoney + 4, app.getCurrentMoney());
		assertEquals(30003, sp.iState);

		app.saveProbablityMoney(1.1f); // the box always pays
		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_hezi), sDj };
		tap(sp);
		run(500);
		// At a chance above 1 the box pays 5 more coins, so the total gain is 9.
		assertEquals(iMoney + 9, app.getCurrentMoney());
		app.saveProbablityMoney(0f); // the box always bursts
		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_hezi), sDj };
		tap(sp);
		run(500);
		// At chance 0 the box pays nothing, so the gain stays at 9.
		assertEquals(iMoney + 9, app.getCurrentMoney());
		assertTrue(act.mHandler.hasMessages(1016)); // MSG_BOOM: the boom fades after the dirt time

		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_shit), sDj };
		tap(sp);
		// Dirt raises iHuaDong to 5 until its time has passed, 5.6 s here.
		assertEquals(5, act.iHuaDong);
		run(5600); // the dirt time
		assertEquals(1, act.iHuaDong);

		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_storm), sDj };
		tap(sp);
		assertNotNull(act.findViewById(R.id.img_storm).getAnimation());

		sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_hunluan), sDj };
		tap(sp);
		for (SubPicSprite s : view.subPicList) {
			// After hunluan, each sprite either answers a question or is in state 30003, the state
			// the coin item left.
			assertTrue(asked(s) || s.iState == 30003);
		}
	}

	@Test
	public void bossPointBringsItsSkillAndItsPassUnlocksTheNextScene() throws Exception {
		// start, not open: no looper time is played before the loop, which is where the 6 s until
		// the boss pass.
		start(round(1, 27).putExtra("bossck", true)); // boss_ad1: the boss comes after 6 s
		assertTrue(act.tvQuestion2.getText().length() > 0); // scene 1 asks two questions
		// Count 1, which the boss's skill raises. The loop waits up to 100 turns of 100 ms looper
		// time plus 20 ms real time for the count to change.
		act.tvQuestionTimes1.setText("1");
		int iHave = 0;
		for (SubPicSprite sp : view.subPicList) {
			iHave += has(sp, act.tvQuestion1.getText()) ? 1 : 0;
		}
		for (int n = 0; n < 100 && act.tvQuestionTimes1.getText().equals("1"); n++) {
			run(100);
			Thread.sleep(20); // its repeat is a Timer task
		}
		// scene 1's boss asks one more of each question, when the picture has them
		assertEquals(iHave > 1 ? "2" : "1", act.tvQuestionTimes1.getText().toString());
		passWith(30);
		// Passing the boss point unlocks scene 2 and sets scene 1's treasure flag.
		assertFalse(app.getLockScene(2));
		assertTrue(app.getIsBaowuShow(1));
		assertEquals(SuccessActivity.class.getName(), next(act).getComponent().getClassName());
	}

	@Test
	public void aDisturbanceComesBackOnlyWhileTheTimeLeftExceedsItsDelay() {
		open(round(4, 0).putExtra("endless", true));
		act.bTimer = false;
		int iDist = 1062; // MSG_RANDOM_DIST, next after 15 to 115 s
		for (int iDirty : new int[] { 100, 0 }) { // every roll disturbs, or none does
			// iRandomDirty is private, so it is set by reflection. Each value must still post the
			// message again.
			ReflectionHelpers.setField(act, "iRandomDirty", iDirty);
			act.mHandler.removeMessages(iDist);
			act.mHandler.sendEmptyMessage(iDist); // 120 s of endless time left
			run(100);
			assertTrue(act.mHandler.hasMessages(iDist));
		}

		// an endless round goes by its own clock, not by scene 4's
		act.mHandler.removeMessages(iDist);
		// Scene 4's own time is raised to 120 while the endless time is lowered to 14, below the
		// least delay of 15 s, so no new message follows.
		app.getSharedPreferences(DonkeyApp.PREFER_FILE, 0).edit().putInt("current_time4", 120).commit();
		app.saveCurrentTime(14, 8);
		act.mHandler.sendEmptyMessage(iDist);
		run(100);
		assertFalse(act.mHandler.hasMessages(iDist));
	}

	@Test
	public void leavingTheRoundAndComingBackBringsBackDisturbancesAndBossSkills() {
		open(round(0, 0));
		ctl.pause(); // the help screen or the screen going off
		assertFalse(act.mHandler.hasMessages(1062));
		ctl.resume();
		assertTrue(act.mHandler.hasMessages(1062)); // MSG_RANDOM_DIST
		// Resuming also sets the private bBossAppear, which is read by reflection.
		assertTrue((Boolean) ReflectionHelpers.getField(act, "bBossAppear"));
	}

	@Test
	public void anEmptyQuestionMatchesNoSpriteForATapOrTheMagnifier() {
		open(round(0, 0)); // scene 0 asks one question: the other two are empty
		act.bTimer = false;
		SubPicSprite sp = view.subPicList.get(0); // the magnifier looks at it first
		// The empty first property must not match the blank tvQuestion2 or tvQuestion3, so the tap
		// counts as wrong. The second property is taken from an unasked sprite.
		sp.strPro = new String[] { "", pick(false).strPro[0] };
		tap(sp);
		assertEquals(1, view.wrongList.size()); // a wrong tap, marked
		run(300);
		act.findViewById(R.id.fangda_bug).performClick();
		// The magnifier also passes over it and marks only sprites that answer a question.
		assertEquals(30001, sp.iState);
		for (SubPicSprite s : view.subPicList) {
			assertTrue(s.iState != 30004 || asked(s));
		}
	}

	@Test
	public void endlessRoundScoresAndTakesItsLevelsFromNandu5() throws Exception {
		open(round(4, 0).putExtra("endless", true));
		act.bTimer = false;
		// The endless time is read with getCurrentTime(8, 2), apart from scene 4's time, and
		// starts above 100.
		int t = app.getCurrentTime(8, 2); // from 120 s
		assertTrue(t > 100);
		assertEquals(String.format("%02d:%02d", t / 60, t % 60), text(R.id.show_time));
		assertEquals(1, act.iEndlessLevel);
		// a right tap that empties a counter scores it and refills it at the next endless level
		SubPicSprite right = pick(true);
		TextView[] counts = { act.tvQuestionTimes1, act.tvQuestionTimes2, act.tvQuestionTimes3 };
		TextView[] questions = { act.tvQuestion1, act.tvQuestion2, act.tvQuestion3 };
		for (int i = 0; i < 3; i++) {
			// The first question the sprite answers gets count 1, so the tap empties it.
			if (has(right, questions[i].getText())) {
				counts[i].setText("1");
				break;
			}
		}
		tap(right);
		run(400);
		// Emptying the counter adds 1 to iEndlessScore, which the level view shows as "1". It also
		// moves iEndlessLevel from 1 to 2 and refills every counter.
		assertEquals(1, act.iEndlessScore);
		assertEquals("1", text(R.id.level));
		assertEquals(2, act.iEndlessLevel);
		for (TextView tv : counts) {
			assertTrue(tv.getText().length() > 0);
		}
		app.saveCurrentTime(100, 8);
		SubPicSprite sp = pick(false);
		sp.strPro = new String[] { app.getString(R.string.gamedj_clock), app.getString(R.string.gamedj_daoju) };
		tap(sp);
		// The clock item adds its 5 s to the endless time as well: 100 becomes 105.
		assertEquals(105, app.getCurrentTime(8, 2));
		// a replay scores the emptied set and refills it at the next endless level (nandu_5_data3: cap 2)
		act.findViewById(R.id.pause).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_playagain).performClick();
		run(100);
		assertEquals(3, act.iEndlessLevel);
		assertEquals("2", text(R.id.level));
		for (TextView tv : new TextView[] { act.tvQuestionTimes1, act.tvQuestionTimes2, act.tvQuestionTimes3 }) {
			int n = Integer.parseInt(tv.getText().toString());
			assertTrue(n >= 1 && n <= 2);
		}
		ctl.pause();
		// Pausing has saved the best score 1 and level 3.
		assertEquals(1, app.getEndlessModeScore());
		assertEquals(3, app.getEndlessModeLevel());
		ctl.resume();
		ctl.windowFocusChanged(true);
		// One second left, so after 2.2 s of real time the endless round ends in GameOverActivity
		// with fromendless set.
		app.saveCurrentTime(1, 8);
		sleep(2200);
		Intent i = next(act);
		assertEquals(GameOverActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("fromendless", false));
	}
}
