/*
 * Drives the level map screens under Robolectric. A MapActivity is built for one scene, a point is
 * tapped at the centre of its rectangle through SceneTest.tap, and the next started intent is read
 * from the shadow. Progress is saved on the shared DonkeyApp before a map is built, and a test
 * builds a fresh map whenever it needs the changed state shown. The tests cover which points can
 * be pressed, the order of the chat overlay, the billing check on point 2, how the point lists
 * chain in each scene, the timing of the loading screen, and the button-based MapActivity2.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.spritemap.MapPointSprite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Every activity built in a test shares this application, so values saved on it before map()
	 * are the values the next map reads at creation.
	 */
	private final DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start and resume. visible() attaches and shows the window so that touch
	 * events dispatched to the activity reach the map view.
	 */
	private MapActivity map(int iScene) {
		return Robolectric.buildActivity(MapActivity.class,
				new Intent(app, MapActivity.class).putExtra("scene", iScene)).setup().visible().get();
	}

	/** A finger on a point; returns the activity the map starts, if any. */
	private Intent tapPoint(MapActivity act, int iTag) {
		// The list index is used as the tag. This holds because tags run 0..n-1 in list order,
		// which the chaining test checks.
		RectF r = act.view.mpList.get(iTag).rectfPoint;
		SceneTest.tap(act, r.centerX(), r.centerY());
		// Reading the next started intent also consumes it. Null means the tap opened nothing, for
		// example on a locked point or while a chat is showing.
		return shadowOf(act).getNextStartedActivity();
	}

	/**
	 * Checks that the intent targets LoadActivity and carries the expected scene, point tag, boss
	 * flag and gold flag.
	 */
	private void assertLoad(Intent in, int iScene, int iTag, boolean bBoss, boolean bGold) {
		assertEquals(LoadActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(iScene, in.getIntExtra("scene", -1));
		assertEquals(iTag, in.getIntExtra("pointtag", -1));
		// The default passed is the opposite of the expected value, so a missing extra fails the
		// check. For example, with bBoss false a missing "bossck" reads as true.
		assertEquals(bBoss, in.getBooleanExtra("bossck", !bBoss));
		assertEquals(bGold, in.getBooleanExtra("bgoldpoint", !bGold));
	}

	@Test
	public void theStartIsOpenOthersLockedUntilPassesOpenThemAndBackGoesToTheScenes() {
		MapActivity act = map(0);
		assertEquals(27, act.view.mpList.size());
		assertTrue(act.view.mpList.get(0).canPress);
		for (int i = 1; i < 27; i++) {
			assertFalse(act.view.mpList.get(i).canPress);
		}
		// the result screen records a pass of the start point and goes back to the map
		app.savePointIspress(0, 0, true);
		// A new map is built because the first one read the saved state when it was created.
		act = map(0);
		List<MapPointSprite> pts = act.view.mpList;
		assertTrue(pts.get(0).isPress);
		assertTrue(pts.get(1).canPress);
		assertEquals(2, app.getPointState(0, 1));
		assertFalse(pts.get(2).canPress);
		assertEquals(11, app.getPointState(0, 2));
		// a touch counts the passes for the level line
		assertNull(tapPoint(act, 2));
		assertTrue(((TextView) act.findViewById(R.id.map_level)).getText().toString().startsWith("1"));

		// The back key leaves for the scene list and finishes the map.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SceneActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void theFirstChatAdvancesOnTapsThenTheStartOpensLoadingOnce() {
		MapActivity act = map(0);
		TextView tv = (TextView) act.findViewById(R.id.tv_chating);
		// Splitting on ':' gives three groups: group 0 holds the map lines, group 1 the start
		// point's opening line and group 2 the boss lines. Each group splits into lines on '@'.
		String[] sGroups = act.getString(R.string.scene0_chat0).split(":");
		// boss lines first, then the map lines; a tap shows the next
		List<String> lines = new ArrayList<>(Arrays.asList(sGroups[2].split("@")));
		lines.addAll(Arrays.asList(sGroups[0].split("@")));
		for (String s : lines) {
			// substring(2) drops each line's first two characters, which the chat view does not
			// show.
			assertEquals(s.substring(2), tv.getText().toString());
			// While a line is shown, tapping the start point opens nothing. A click on the chat
			// view then moves on to the next line.
			assertNull(tapPoint(act, 0)); // points wait for the chat
			tv.performClick();
		}
		// After the last line the chat view is gone. Point 1 is still locked, so tapping it opens
		// nothing.
		assertEquals(View.GONE, tv.getVisibility());
		assertNull(tapPoint(act, 1));
		// the start point shows the opening line, and a tap on it opens the level
		assertNull(tapPoint(act, 0));
		assertEquals(sGroups[1].substring(2), tv.getText().toString());
		tv.performClick();
		// Clicking past the opening line opens point 0's level: scene 0, tag 0, no boss and no
		// gold point.
		assertLoad(shadowOf(act).getNextStartedActivity(), 0, 0, false, false);
		assertTrue(act.isFinishing());

		// shown once: the map opened again has no chat and opens the level at once
		act = map(0);
		// The shown-once mark is kept on the application, so this second map builds without the
		// chat.
		assertFalse(act.findViewById(R.id.tv_chating).isShown());
		assertLoad(tapPoint(act, 0), 0, 0, false, false);
	}

	@Test
	public void theGateAsksTheBillingAndUnpaidTheLevelStaysClosed() {
		// Passing points 0 and 1 makes point 2 the next point, so tapping it runs into the billing
		// check.
		app.savePointIspress(0, 0, true);
		app.savePointIspress(0, 1, true);
		MapActivity act = map(0);
		// No billing result has been set, so the purchase is unpaid. The tap starts nothing, the
		// map stays open and the game-open flag stays false. The logged line records the billing
		// call.
		assertNull(tapPoint(act, 2));
		assertFalse(act.isFinishing());
		assertFalse(app.getGameOpen());
		assertTrue(ShadowLog.getLogsForTag("StandIn").stream().anyMatch(l -> l.msg.equals("GameInterface.doBilling 001 -> 2")));
		// paid, the game is open and the next tap opens the level
		GameInterface.setResult(1);
		// This tap only pays and sets the game-open flag. A second tap is needed to start
		// LoadActivity.
		assertNull(tapPoint(act, 2));
		assertTrue(app.getGameOpen());
		assertLoad(tapPoint(act, 2), 0, 2, false, false);
	}

	@Test
	public void theGatesCondition() {
		// one of points 1 and 2 passed: only replays of 0-2 open without paying
		app.savePointIspress(0, 0, true);
		app.savePointIspress(0, 1, true);
		// With points 0 and 1 passed, replaying point 1 or point 0 reaches LoadActivity even
		// though this test never sets a billing result.
		assertLoad(tapPoint(map(0), 1), 0, 1, false, false);
		assertLoad(tapPoint(map(0), 0), 0, 0, false, false);
		// both passed: the rest open
		app.savePointIspress(0, 2, true);
		// Once point 2 is also passed, point 3 opens in the same way.
		assertLoad(tapPoint(map(0), 3), 0, 3, false, false);
	}

	@Test
	public void pointStringsChainEveryMapToItsBossAndOpenNextPointOpensTheListed() {
		// Point counts for scenes 0 to 4, in order. Scene 4 has only four points.
		int[] iCounts = {27, 28, 30, 32, 4};
		for (int iScene = 0; iScene < 5; iScene++) {
			MapActivity act = map(iScene);
			int n = iCounts[iScene];
			// tagList and listX each hold one entry per point.
			assertEquals(n, act.tagList.size());
			assertEquals(n, act.listX.size());
			// tags run 0..n-1; walking the lists from the start reaches the boss
			Set<Integer> open = new HashSet<>(Arrays.asList(0));
			for (int i = 0; i < n; i++) {
				assertEquals(i, act.tagList.get(i).intValue());
				if (open.contains(i)) {
					for (String s : act.pointList.get(i)) {
						open.add(Integer.parseInt(s));
					}
				}
			}
			// The last tag is the boss, and it must be reachable from the start.
			assertTrue(open.contains(n - 1));
			// The boss point's rectangle is wider than that of an ordinary point such as point 1.
			assertTrue(act.view.mpList.get(n - 1).rectfPoint.width() > act.view.mpList.get(1).rectfPoint.width());
		}
		// scene 4 opens with state 13
		app.savePointIspress(4, 0, true);
		// Building the map applies the pass. Point 2 stays at state 11, the state closed points
		// have in scene 0.
		map(4);
		assertEquals(13, app.getPointState(4, 1));
		assertTrue(app.getPointCanpress(4, 1));
		assertEquals(11, app.getPointState(4, 2));
	}

	@Test
	public void chatSplitAndTheChatPointCappedByThePasses() {
		MapActivity act = map(0);
		// a point without chat: one empty line, no opening or boss lines
		assertEquals(Arrays.asList(""), act.getChating(1, 0));
		assertNull(act.getChating(1, 1));
		// read and marked shown: empty after
		assertEquals(Arrays.asList(""), act.getChating(0, 0));
		// the last point tapped anywhere stays a point of this scene
		for (int i = 0; i < 27; i++) {
			app.savePointIspress(0, i, true);
		}
		app.savePointIspressNum(0, 27);
		app.saveChatPoint(27);
		// The stored value is capped at the last tag: 27 points give tags 0..26, so 27 reads back
		// as 26. The map then builds with this state without failing.
		assertEquals(26, app.getChatPoint(0));
		map(0);
	}

	@Test
	public void loadingShowsATipAndHandsOnAfterThreeSeconds() {
		// Tag 27 with both boss and gold flags set checks that LoadActivity passes every extra on
		// to the game.
		Intent in = new Intent(app, LoadActivity.class).putExtra("scene", 1).putExtra("pointtag", 27)
				.putExtra("bossck", true).putExtra("bgoldpoint", true);
		// The start time is taken before the build so that the three-second wait is measured from
		// creation.
		long lStart = SystemClock.uptimeMillis();
		LoadActivity act = Robolectric.buildActivity(LoadActivity.class, in).setup().get();
		Set<String> tips = new HashSet<>();
		// The tips are string resources named loading1 to loading19, looked up by name. The shown
		// text must be one of them.
		for (int i = 1; i <= 19; i++) {
			tips.add(act.getString(act.getResources().getIdentifier("loading" + i, "string", act.getPackageName())));
		}
		assertTrue(tips.contains(((TextView) act.findViewById(R.id.tv_loading)).getText().toString()));
		// The clock is advanced to 2999 ms after the start, one millisecond short of three
		// seconds, so nothing has started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lStart + 2999 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(act).getNextStartedActivity());
		// One more millisecond reaches 3000 ms, and GameActivity is started with the same extras.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("scene", -1));
		assertEquals(27, next.getIntExtra("pointtag", -1));
		assertTrue(next.getBooleanExtra("bossck", false));
		assertTrue(next.getBooleanExtra("bgoldpoint", false));
		// The default is true, so this check passes only when "endless" is present and set to
		// false.
		assertFalse(next.getBooleanExtra("endless", true));
		assertTrue(act.isFinishing());

		// a loading screen destroyed before its time starts nothing
		ActivityController<LoadActivity> c = Robolectric.buildActivity(LoadActivity.class, in).setup();
		// The loading screen is destroyed before three seconds pass. Idling 3500 ms then starts
		// nothing, so no handoff runs after destruction.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void buttonMapLaysOutPointsByStateAndOpensAnOpenOne() {
		app.savePointState(0, 1, 2); // opened by MapCanvas
		MapActivity2 act = Robolectric.buildActivity(MapActivity2.class,
				new Intent(app, MapActivity2.class).putExtra("scene", 0)).setup().get();
		// The buttons are keyed by their tag, which is the point index, so the lookups below use
		// point numbers.
		RelativeLayout rl = (RelativeLayout) act.findViewById(R.id.rl_mapact2);
		HashMap<Object, Button> btns = new HashMap<>();
		for (int i = 0; i < rl.getChildCount(); i++) {
			if (rl.getChildAt(i) instanceof Button) {
				btns.put(rl.getChildAt(i).getTag(), (Button) rl.getChildAt(i));
			}
		}
		// One button per point in scene 0.
		assertEquals(27, btns.size());
		// Point 0 shows the start picture, point 1 (state 2) the blue point, and point 2, still
		// closed, map_pic11.
		int[] iPics = {R.drawable.map_btn_startpoint, R.drawable.map_btn_bluepoint, R.drawable.map_pic11};
		for (int i = 0; i < 3; i++) {
			assertEquals(iPics[i], shadowOf(btns.get(i).getBackground()).getCreatedFromResId());
		}
		// The last point, 26, shows map_pic05.
		assertEquals(R.drawable.map_pic05, shadowOf(btns.get(26).getBackground()).getCreatedFromResId());
		// both axes in map dp, as MapActivity places them (scene_0_point1: 76,75)
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btns.get(1).getLayoutParams();
		// The margins are the map coordinates scaled by 1.5, cast to int: 76 becomes 114 and 75
		// becomes 112 (112.5 truncated).
		assertEquals((int) (76 * 1.5f), lp.leftMargin);
		assertEquals((int) (75 * 1.5f), lp.topMargin);
		// Clicking closed point 2 starts nothing. Clicking opened point 1 starts LoadActivity for
		// tag 1, with no boss, and finishes this screen.
		btns.get(2).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		btns.get(1).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("pointtag", -1));
		assertFalse(next.getBooleanExtra("bossck", true));
		assertTrue(act.isFinishing());
	}
}
