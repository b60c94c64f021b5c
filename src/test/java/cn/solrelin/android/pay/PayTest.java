package cn.solrelin.android.pay;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import cn.solrelin.android.pay.common.OnPayFinishListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.GameServer;

/** What the pay tests share: the stand-in server, an activity, a listener that keeps its codes. */
public abstract class PayTest {
	/**
	 * Static, so one server serves every test of a class: it is started before the class and
	 * stopped after it, and setUp only empties its list.
	 */
	protected static GameServer server;
	protected final List<Integer> codes = new ArrayList<Integer>();
	protected final OnPayFinishListener listener = new OnPayFinishListener() {
		@Override
		public void onPayFinish(int result) {
			codes.add(result);
		}
	};
	protected Activity act;

	@BeforeClass
	public static void startServer() {
		server = GameServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Emptied before each test so that reports left over from an earlier test cannot satisfy
		// this test's report calls.
		server.received.clear();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the report of that company and result, and takes it off the list. */
	protected String report(int iCompany, int iResult) throws InterruptedException {
		// The trailing "&" keeps result=1 from matching a report with result=10.
		return report(iCompany, "&result=" + iResult + "&");
	}

	/** Waits for a report of that company holding sPart, and takes it off the list. */
	protected String report(int iCompany, String sPart) throws InterruptedException {
		// Polls 100 times, 50 ms apart: about 5 seconds before failing.
		for (int i = 0; i < 100; i++) {
			// The lock is held while scanning; removing inside the loop is safe only because the
			// method returns right after.
			synchronized (server.received) {
				for (String s : server.received) {
					// The "&" after the company keeps company 100 from matching a report of 1000.
					if (s.startsWith("/report?company=" + iCompany + "&") && s.contains(sPart)) {
						// Each match is taken off, so two calls with the same arguments need two
						// reports; counting in RoutingTest relies on this.
						server.received.remove(s);
						return s;
					}
				}
			}
			Thread.sleep(50);
		}
		fail("no report " + iCompany + " " + sPart + " in " + server.received);
		return null;
	}

	/** Whether a stand-in logged that call. */
	protected static void assertCalled(String sCall) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
			// Only a prefix is matched, so the call's logged arguments after it are ignored.
			if (item.msg.startsWith(sCall))
				return;
		}
		assertTrue("not called: " + sCall, false);
	}
}
