/*
 * Provides the touch helpers that MapTest also uses, and checks the scene list. A horizontal drag
 * pages between scenes, the chosen page is saved and restored when the list reopens, and only an
 * unlocked scene opens its map when tapped. Every helper idles the main looper after each event,
 * so posted scrolling and activity starts have run before any check.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	static void touch(Activity act, int iAction, float x, float y) {
		long lNow = SystemClock.uptimeMillis();
		// Down time and event time are both set to now, with no meta keys held.
		MotionEvent e = MotionEvent.obtain(lNow, lNow, iAction, x, y, 0);
		act.dispatchTouchEvent(e);
		// The event is recycled only after the synchronous dispatch has returned.
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(Activity act, float x, float y) {
		touch(act, MotionEvent.ACTION_DOWN, x, y);
		touch(act, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Ten move steps at y = 240 go from x1 to x2. For 600 → 200 each step is −40, giving 560, 520,
	 * … 200, then the up event at 200.
	 */
	private static void drag(Activity act, float x1, float x2) {
		touch(act, MotionEvent.ACTION_DOWN, x1, 240);
		for (int i = 1; i <= 10; i++) {
			touch(act, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, 240);
		}
		touch(act, MotionEvent.ACTION_UP, x2, 240);
	}

	private SceneActivity open() {
		// Idling after visible() lets layout and the restored scroll position apply.
		SceneActivity act = Robolectric.buildActivity(SceneActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return act;
	}

	@Test
	public void pagesScrollTheChosenIsRememberedAndOnlyAnOpenSceneOpens() {
		DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();
		SceneActivity act = open();
		// The first child of scene_rl is the scrolling container, and each of its children is one
		// scene page.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) act.findViewById(R.id.scene_rl)).getChildAt(0);
		View page1 = scroll.getChildAt(1);
		// Scene 1 starts locked: its lock picture is visible and its front button is disabled.
		// Scene 0 has no lock.
		assertEquals(View.VISIBLE, page1.findViewById(R.id.lock_pic).getVisibility());
		assertFalse(page1.findViewById(R.id.btnSceneFront).isEnabled());
		assertEquals(View.GONE, scroll.getChildAt(0).findViewById(R.id.lock_pic).getVisibility());

		// a drag to the left brings scene 1 to the middle; a tap on it, locked, opens nothing
		drag(act, 600, 200);
		assertEquals(1, app.getCurSceneScreen());
		// A tap at (400, 150) hits the page in the middle. Scene 1 is locked, so nothing opens.
		tap(act, 400, 150);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertFalse(act.isFinishing());

		// the list opened again shows scene 1; back on scene 0 a tap opens its map
		act = open();
		scroll = (ViewGroup) ((ViewGroup) act.findViewById(R.id.scene_rl)).getChildAt(0);
		// The reopened list is scrolled by exactly one page width, the distance between the two
		// pages' left edges, so scene 1 is in the middle.
		assertEquals(scroll.getChildAt(1).getLeft() - scroll.getChildAt(0).getLeft(), scroll.getScrollX());
		drag(act, 200, 600);
		assertEquals(0, app.getCurSceneScreen());
		tap(act, 400, 150);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("scene", -1));
		// Tapping unlocked scene 0 opens its map and finishes the scene list.
		assertTrue(act.isFinishing());
	}
}
