/*
 * Drives the app under Robolectric as a scripted session. play() resolves and opens the launcher
 * activity, runs each step in turn, and after each one report() prints the texts, dialog, web
 * pages, new log entries and toast, then saves a screenshot. Time passes only through settle(),
 * which advances the main looper in 50 ms slices, draws a frame and calls follow(). follow() acts
 * as the system: it finishes, starts and resumes activities on the controller stack, and delivers
 * window focus and surface callbacks. Input goes to a showing dialog if there is one, otherwise to
 * the last entry on the stack.
 */
package cn.solrelin.entertainment.donkeytwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.GameServer;

/**
 * The start command: the host's finger. It starts the launcher activity as the system would and
 * follows the steps of -Dsteps (click:id[@n], touch:x,y, drag:x1,y1,x2,y2, back, wait:ms), printing
 * after each what the screen shows and writing target/play/NN.png. It adds no game logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Controllers in start order; the last one is the top activity, and follow() removes the ones
	 * that finish.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * SurfaceViews that were already given their created callbacks, and the set shot() draws from.
	 */
	private final Set<SurfaceView> surfaces = new HashSet<>();
	/** The address each WebView was last given its page for. */
	private final Map<WebView, String> loaded = new HashMap<>();
	/** The screen that frames are drawn to, as the display would. */
	private Bitmap frame;
	/**
	 * Latest toast text seen at the previous report, so a toast prints only once.
	 */
	private String sLastToast;
	/**
	 * Screenshot counter, giving 00.png, 01.png and so on.
	 */
	private int iShot;
	/**
	 * How many StandIn-tagged log items were already printed; later reports print only the ones
	 * after it.
	 */
	private int iStandInLogs;
	/**
	 * The activity and focus value last sent to windowFocusChanged, so focus is sent only when it
	 * changes.
	 */
	private Activity focused;
	private boolean bFocus;

	@Test
	public void play() throws Exception {
		// frames come at the looper's clock, as a display's vsync would, and do not move it
		ShadowChoreographer.setPaused(true);
		// Started before the app so its requests reach it, and stopped in finally even when a step
		// throws.
		GameServer server = GameServer.start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launch, 0);
			// The first activity matching the launcher intent is opened; with no match, get(0)
			// throws and the run stops.
			launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			open(launch);
			// Lets the first screen come up before it is reported as "start".
			settle(300);
			report("start");
			String sSteps = System.getProperty("steps", "").trim();
			// An empty property gives no steps, because splitting "" would yield one empty step
			// that the default case rejects; e.g. -Dsteps="click:button_yes@1 wait:500" gives two
			// steps.
			for (String sStep : sSteps.isEmpty() ? new String[0] : sSteps.split("\\s+")) {
				step(sStep);
				report(sStep);
			}
			System.out.println("== server received:");
			for (String s : server.received) {
				System.out.println("  " + s);
			}
		} finally {
			server.stop();
		}
	}

	private void step(String sStep) throws Exception {
		// A limit of 2 keeps any later colons in the argument; "back" has no argument, so a[1] is
		// read only by the other verbs.
		String[] a = sStep.split(":", 2);
		switch (a[0]) {
		case "click": {
			String[] b = a[1].split("@");
			// "@n" picks the n-th visible match, counted from 0, so "button_yes@1" clicks the
			// second one; without it the first is used.
			click(b[0], b.length > 1 ? Integer.parseInt(b[1]) : 0);
			settle(200);
			break;
		}
		case "touch": {
			String[] p = a[1].split(",");
			float x = Float.parseFloat(p[0]), y = Float.parseFloat(p[1]);
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			settle(200);
			break;
		}
		case "drag": {
			String[] p = a[1].split(",");
			float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]);
			float x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			// Ten equal moves, the last one on the end point; e.g. 0,0 to 100,50 moves to 10,5
			// then 20,10 up to 100,50, with 10 ms between moves.
			for (int i = 1; i <= 10; i++) {
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
				settle(10);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			settle(200);
			break;
		}
		case "back": {
			// Back goes to a showing dialog, or else to the top activity, and is sent as both a
			// down and an up event, as one press is.
			Dialog d = dialog();
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			if (d != null) {
				d.dispatchKeyEvent(down);
				d.dispatchKeyEvent(up);
			} else {
				top().dispatchKeyEvent(down);
				top().dispatchKeyEvent(up);
			}
			settle(200);
			break;
		}
		case "wait":
			settle(Long.parseLong(a[1]));
			break;
		default:
			// An unknown verb stops the run instead of being skipped.
			throw new IllegalArgumentException("unknown step " + sStep);
		}
	}

	private Activity top() {
		// On an empty stack get(-1) throws, so steps need an open activity.
		return stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		// Only the latest dialog counts, and one that was dismissed counts as none.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private void click(String sId, int n) {
		// getIdentifier returns 0 for a name not found in the app's package, which triggers the
		// lookup among Android's ids.
		int iId = RuntimeEnvironment.getApplication().getResources().getIdentifier(sId, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		if (iId == 0) {
			// Android's own views, such as an AlertDialog's button1 / button2
			iId = RuntimeEnvironment.getApplication().getResources().getIdentifier(sId, "id", "android");
		}
		// The showing dialog is searched first, and the activity only if the dialog has no visible
		// match.
		List<View> views = new ArrayList<>();
		Dialog d = dialog();
		if (d != null) {
			collect(d.getWindow().getDecorView(), iId, views);
		}
		if (views.isEmpty()) {
			collect(top().getWindow().getDecorView(), iId, views);
		}
		// Matches are counted in tree order, each parent before its children; n must be less than
		// their number.
		if (views.size() <= n) {
			throw new IllegalStateException("no visible view " + sId + "@" + n);
		}
		View v = views.get(n);
		if (!v.isEnabled()) {
			// a finger on a disabled view does nothing
			System.out.println("  (" + sId + " is disabled)");
			return;
		}
		// a list row is clicked through its list, as a finger on the row would
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int iPos = list.getPositionForView(v);
			list.performItemClick(v, iPos, list.getItemIdAtPosition(iPos));
		} else {
			v.performClick();
		}
	}

	private void collect(View v, int iId, List<View> out) {
		// isShown also checks the ancestors, so a hidden subtree is skipped whole and only views
		// on screen can match.
		if (!v.isShown()) {
			return;
		}
		if (v.getId() == iId) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), iId, out);
			}
		}
	}

	private void touch(int iAction, float x, float y) {
		long lNow = SystemClock.uptimeMillis();
		// The down time and event time are both the looper's current uptime; the final 0 is the
		// meta state.
		MotionEvent e = MotionEvent.obtain(lNow, lNow, iAction, x, y, 0);
		Dialog d = dialog();
		if (d != null) {
			d.dispatchTouchEvent(e);
		} else {
			top().dispatchTouchEvent(e);
		}
		// The event was dispatched synchronously and goes back to the pool.
		e.recycle();
	}

	/**
	 * Runs the main looper for ms of time while the same time passes for the app's own threads,
	 * drawing a frame every step so that view animations run at their own pace.
	 */
	private void settle(long lMs) throws Exception {
		long lStart = System.currentTimeMillis();
		for (long t = 0; t < lMs; t += 50) {
			long lStep = Math.min(50, lMs - t);
			// the real time keeps pace with the looper's, whatever the drawing took
			Thread.sleep(Math.max(0, lStart + t + lStep - System.currentTimeMillis()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lStep));
			draw();
			follow();
		}
		// Runs the work due at the new time without moving the clock; settle(0) does only this and
		// follow().
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** Draws the top window and a dialog over it, as the display does every frame. */
	private void draw() {
		// No frame is drawn before an activity is open and its window is laid out to a real width.
		if (stack.isEmpty()) {
			return;
		}
		View decor = top().getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return;
		}
		// The bitmap is made once, at the first laid-out size, and every later frame draws into
		// it.
		if (frame == null) {
			frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		}
		frame(decor);
		Dialog d = dialog();
		if (d != null) {
			frame(d.getWindow().getDecorView());
		}
	}

	/** A frame of a window drawn at the looper's time, which its views' animations run by. */
	private void frame(View decor) {
		// A detached view has no attach info, so there is no drawing time to set.
		if (!decor.isAttachedToWindow()) {
			return;
		}
		// Sets the window's drawing time to the looper's uptime by reflection, so view animations,
		// which read the drawing time, advance with settle().
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		decor.draw(new Canvas(frame));
	}

	/** Plays the system's part: finishes, starts and resumes activities, and creates surfaces. */
	private void follow() {
		boolean bChanged = false;
		// Walks from the top down, so removing by index leaves the unvisited entries in place;
		// only the top is paused and stopped, because the ones below were stopped when they were
		// covered.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				if (i == stack.size() - 1) {
					c.pause().stop();
				}
				c.destroy();
				stack.remove(i);
				bChanged = true;
			}
		}
		Intent next;
		// Takes every pending start, from the application and from whichever activity is on top at
		// the time, until none remains.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivity()) != null)) {
			System.out.println("-> started " + describe(next));
			ComponentName cn = next.getComponent();
			// Implicit intents, or ones for another package, are only printed and never opened.
			if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				continue;
			}
			// The covered top is paused and stopped; one that is finishing is left to the removal
			// above.
			if (!stack.isEmpty() && !top().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			open(next);
			// The newly opened activity is already resumed, so the one below must not be
			// restarted; e.g. A starts B and finishes: A is removed, B opens, and nothing
			// restarts.
			bChanged = false;
		}
		if (bChanged && !stack.isEmpty()) {
			// The uncovered activity comes back; only SurfaceViews not yet in the set get created
			// callbacks.
			stack.get(stack.size() - 1).restart().resume();
			surfaces(top().getWindow().getDecorView());
		}
		// window focus: the top activity has it while no dialog is over it
		if (!stack.isEmpty() && !top().isFinishing()) {
			boolean bWant = dialog() == null;
			// On a new top, focus is sent only when it is wanted; on the same top, it is sent when
			// it flips, e.g. to false when a dialog opens.
			if (top() != focused ? bWant : bWant != bFocus) {
				stack.get(stack.size() - 1).windowFocusChanged(bWant);
			}
			focused = top();
			bFocus = bWant;
		}
	}

	private void open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
			stack.add(ctl);
			ctl.visible();
			// the window is attached and laid out at the next frame
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			// Surface callbacks come after layout, so they get the view's real width and height.
			surfaces(ctl.get().getWindow().getDecorView());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void surfaces(View v) {
		// Set.add returns false for a known view, so surfaceCreated never repeats for it.
		if (v instanceof SurfaceView && surfaces.add((SurfaceView) v)) {
			SurfaceHolder h = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
			// The callbacks are copied, so one that adds or removes callbacks does not disturb the
			// loop.
			for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
				cb.surfaceCreated(h);
				cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				surfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Plays the renderer's part for a WebView: fetches the page it was given and reports it loaded. */
	private void webViews(View v) throws Exception {
		if (v instanceof WebView) {
			WebView wv = (WebView) v;
			String sUrl = shadowOf(wv).getLastLoadedUrl();
			// Map.put returns the previous address, so a page is fetched only for a new address;
			// an unchanged one is skipped on later reports.
			if (sUrl != null && !sUrl.equals(loaded.put(wv, sUrl))) {
				String sPage;
				try (InputStream in = new URL(sUrl).openStream()) {
					// Tags are stripped and whitespace is collapsed to print the page's text; a
					// failed fetch prints its reason instead of failing the run.
					sPage = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
				} catch (IOException e) {
					sPage = "(not reached: " + e + ")";
				}
				System.out.println("  webview " + sUrl + "\n    page: " + sPage.trim());
				// Calling onPageFinished on the client lets app code that waits for the load go
				// on.
				if (shadowOf(wv).getWebViewClient() != null) {
					shadowOf(wv).getWebViewClient().onPageFinished(wv, sUrl);
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				webViews(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private String describe(Intent intent) {
		// Explicit intents print the short class name, implicit ones their action and data,
		// followed by each extra as key=value.
		StringBuilder sb = new StringBuilder(intent.getComponent() != null
				? intent.getComponent().getShortClassName() : String.valueOf(intent.getAction()) + " " + intent.getData());
		Bundle b = intent.getExtras();
		if (b != null) {
			for (String k : b.keySet()) {
				sb.append(' ').append(k).append('=').append(b.get(k));
			}
		}
		return sb.toString();
	}

	private void report(String sStep) throws Exception {
		System.out.println("== " + sStep);
		// An empty stack means every activity has finished.
		if (stack.isEmpty()) {
			System.out.println("  (no activity: the game has ended)");
			return;
		}
		Activity act = top();
		System.out.println("  activity " + act.getClass().getSimpleName() + (act.isFinishing() ? " (finishing)" : ""));
		texts(act.getWindow().getDecorView(), "  ");
		Dialog d = dialog();
		if (d != null) {
			System.out.println("  dialog " + d.getClass().getSimpleName());
			texts(d.getWindow().getDecorView(), "    ");
		}
		webViews(act.getWindow().getDecorView());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StandIn");
		// Only the log items added since the last report are printed.
		for (ShadowLog.LogItem item : logs.subList(iStandInLogs, logs.size())) {
			System.out.println("  stand-in " + item.msg);
		}
		iStandInLogs = logs.size();
		String sToast = ShadowToast.getTextOfLatestToast();
		// A toast prints when its text differs from the previous report's, so the same text twice
		// in a row prints once.
		if (sToast != null && !sToast.equals(sLastToast)) {
			System.out.println("  toast " + sToast);
		}
		sLastToast = sToast;
		shot(act, d);
	}

	private void texts(View v, String sIndent) {
		if (!v.isShown()) {
			return;
		}
		// Only TextViews with an id and some text are printed; an id with no resource entry throws
		// and is printed as a number.
		if (v instanceof TextView && v.getId() != View.NO_ID && ((TextView) v).getText().length() > 0) {
			String sName;
			try {
				sName = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				sName = String.valueOf(v.getId());
			}
			System.out.println(sIndent + sName + ": " + ((TextView) v).getText().toString().replace('\n', ' '));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sIndent);
			}
		}
	}

	/** The screen: the surfaces' own drawing under the window, then a showing dialog. */
	private void shot(Activity act, Dialog d) throws Exception {
		View decor = act.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return;
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		android.graphics.drawable.Drawable bg = decor.getBackground();
		// A surface's pixels come from the view's own onDraw, not from the window's draw, so it is
		// called by reflection at the view's place in the window.
		for (SurfaceView sv : surfaces) {
			if (sv.isShown() && sv.getContext() == act) {
				int[] xy = new int[2];
				sv.getLocationInWindow(xy);
				canvas.save();
				canvas.translate(xy[0], xy[1]);
				Method m = sv.getClass().getDeclaredMethod("onDraw", Canvas.class);
				m.setAccessible(true);
				m.invoke(sv, canvas);
				canvas.restore();
				// a surface shows through the window's background, as on a device
				decor.setBackground(null);
			}
		}
		Bitmap win = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(win));
		decor.setBackground(bg);
		// The window is composited over the surfaces already drawn.
		canvas.drawBitmap(win, 0, 0, null);
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.save();
			// The dialog is centred; e.g. a 400×200 dialog on an 800×480 screen is drawn at
			// 200,140.
			canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/play");
		dir.mkdirs();
		// Two digits up to 99; later shots take three.
		File f = new File(dir, String.format("%02d.png", iShot++));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen " + f.getPath());
	}
}
