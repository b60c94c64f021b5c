/*
 * Checks which payment company EMPayManager sends an order to. The company is chosen either from
 * the choice saved in PreferUtil or from the SIM operator set on the shadow TelephonyManager. Each
 * case calls the pay entry points with the shared listener, compares its collected codes, and then
 * takes one report per order off the server's received list with report(). A report that is
 * missing fails the wait, and one that is left over shows up in a later lookup. Dialog routes are
 * checked by the dialog's class and then by clicking its yes button and running the main looper.
 */
package cn.solrelin.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import carrier.MMInternetBilling;
import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.mmbilling.EMMMPayDialog;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.sky.EMSkyPayDialog;
import cn.solrelin.android.pay.totalpay.EMTotalPayDialog;
import cn.solrelin.android.pay.util.PayDialog;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.solrelin.android.pay.uucun.EMUUCunPayDialog;
import cn.solrelin.entertainment.donkeytwo.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/**
 * EMPayManager's routes: by the company the channel server chose, and by the SIM operator. Every
 * stand-in answers unpaid, so the route shows in the company of the report.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest extends PayTest {
	/**
	 * One string resource id, passed as the resource argument of every pay call below.
	 */
	private static final int T = R.string.app_name;

	/** MM's SMS billing orders only once it is set up (a China Mobile SIM). */
	@Before
	public void setUpMm() {
		// Runs before each test, so MM's SMS billing is set up even in tests that later switch the
		// SIM to another operator.
		sim("46000");
		EMMMBillingManager.getInstance().init(act);
	}

	private void sim(String sOperator) {
		// Sets the operator code on the shadow of the activity's TelephonyManager; the SIM tests
		// change it between calls to move the route.
		shadowOf((TelephonyManager) act.getSystemService(Activity.TELEPHONY_SERVICE))
				.setSimOperator(sOperator);
	}

	/** The dialog is showing; its yes hands the order on. */
	private void confirm(PayDialog dialog, Class<?> type) {
		// assertEquals on the class demands that exact dialog type, not a subclass.
		assertEquals(type, dialog.getClass());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button_yes).performClick();
		// Runs the main-thread work the click posted, so the order and its report go out before
		// the test looks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Saves iCompany as the chosen company, then calls the three company-routed entry points; each
	 * one that returns a dialog gets its yes clicked before the looper runs.
	 */
	private void byCompany(int iCompany, boolean bDialog) {
		PreferUtil.saveCurCompany(act, iCompany);
		PayDialog d1 = EMPayManager.payCommon(act, 1, 10, "w", T, "t", "p", "m", "y", bDialog, listener);
		PayDialog d2 = EMPayManager.paySkyOrTotalPay(act, 1, 10, "d", "p", "m", "y", T, "t", bDialog,
				listener);
		PayDialog d3 = EMPayManager.payUUcunOrTotalpay(act, 1, 10, 1, "n", "k", "s", "p", "m", "y",
				T, "t", bDialog, listener);
		for (PayDialog d : new PayDialog[] { d1, d2, d3 }) {
			if (d != null)
				d.findViewById(R.id.button_yes).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chooseSavesTheCompanyTheServerAnswers() throws Exception {
		// Fresh preferences give company 0, the value the routes treat as nothing chosen.
		assertEquals(0, PreferUtil.getCurCompany(act));
		// The channel answer comes from the server's static iCompany; the saved value is polled up
		// to 100 times every 50 ms, about 5 seconds, before it is checked.
		GameServer.iCompany = 1008;
		EMPayManager.choose(act);
		for (int i = 0; i < 100 && PreferUtil.getCurCompany(act) == 0; i++)
			Thread.sleep(50);
		// iCompany is static and shared with later tests, so it is set back to 1006 before any
		// assert can fail and leave 1008 behind.
		GameServer.iCompany = 1006;
		assertEquals(1008, PreferUtil.getCurCompany(act));
		// setUp cleared the received list, so the channel request is its first entry, carrying the
		// package name and version.
		assertEquals("/channel?package=cn.solrelin.entertainment.donkeytwo&version=1",
				server.received.get(0));
	}

	@Test
	public void routesByTheChosenCompany() throws Exception {
		// none chosen: nothing happens
		byCompany(0, true);
		assertEquals(Collections.emptyList(), codes);
		// Company 1000 answers from all three entry points, with and without a dialog: six results
		// of 0 and six reports.
		byCompany(1000, false);
		byCompany(1000, true);
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), codes);
		for (int i = 0; i < 6; i++)
			report(1000, 0);
		codes.clear();
		// Unlike 1000, each of these byCompany calls yields a single result, so five calls give
		// five codes and five reports.
		byCompany(1001, false);
		byCompany(1008, false);
		byCompany(1008, true);
		byCompany(1007, false);
		byCompany(1007, true);
		// BX fails (0); Sky and UUCun answer a failure with their error code 3
		assertEquals(Arrays.asList(0, 3, 3, 3, 3), codes);
		report(1001, 0);
		for (int i = 0; i < 2; i++) {
			report(1008, 3);
			report(1007, 3);
		}
		// With a dialog the three companies show TotalPay, Sky and UUCun dialogs; each yes still
		// ends in a report under that company.
		PreferUtil.saveCurCompany(act, 1000);
		confirm(EMPayManager.payCommon(act, 1, 10, "w", T, "t", "p", "m", "y", true, listener),
				EMTotalPayDialog.class);
		PreferUtil.saveCurCompany(act, 1008);
		confirm(EMPayManager.paySkyOrTotalPay(act, 1, 10, "d", "p", "m", "y", T, "t", true,
				listener), EMSkyPayDialog.class);
		PreferUtil.saveCurCompany(act, 1007);
		confirm(EMPayManager.payUUcunOrTotalpay(act, 1, 10, 1, "n", "k", "s", "p", "m", "y", T, "t",
				true, listener), EMUUCunPayDialog.class);
		report(1000, 0);
		report(1008, 3);
		report(1007, 3);
	}

	/** Every SIM route paid directly, in the order of EMPayManager. */
	private void payAll(int iYidongType) {
		EMPayManager.payAutoOperators(act, 1, 10, "w", "m", T, "t", false, "统计", listener);
		EMPayManager.payAutoUnicomOrTotalPay(act, 1, 10, "u", "n", "p", "m", "y", T, "t", false,
				"统计", listener);
		EMPayManager.payAutoUnicomOrMM(act, 1, 10, "u", "n", "m", T, "t", false, "统计", listener);
		EMPayManager.payAutoTotalpayOrMM(act, 1, 10, "p", "m", "y", "m", T, "t", false, "统计",
				listener);
		EMPayManager.payMerge(act, 1, 10, "u", "e", "n", "y", iYidongType, T, "t", false, "统计",
				listener);
	}

	/** The companies that reported, one per route of payAll. */
	private void routed(int... companies) throws Exception {
		assertEquals(companies.length, codes.size());
		for (int iCompany : companies)
			report(iCompany, 0);
		codes.clear();
	}

	@Test
	public void unicomSimsRouteToUnicom() throws Exception {
		sim("46001");
		payAll(0);
		// In payAll's order (payAutoOperators, payAutoUnicomOrTotalPay, payAutoUnicomOrMM,
		// payAutoTotalpayOrMM, payMerge) a 46001 SIM sends the first to 1001, the fourth to 1000
		// and the rest to 1002.
		routed(1001, 1002, 1002, 1000, 1002);
		// On this SIM initMerge initializes the Unicom billing, seen by its log entry.
		EMPayManager.initMerge(act, 1, 0);
		assertCalled("UnicomBilling.init");
		sim("50501");
		payAll(0);
		// Operator 50501 routes the same except the first entry point, which reports 1003 instead
		// of 1001.
		routed(1003, 1002, 1002, 1000, 1002);
	}

	@Test
	public void telecomSimRoutesToBxTotalPayAndEGame() throws Exception {
		sim("46003");
		payAll(0);
		routed(1001, 1000, 1003, 1000, 1004);
		EMPayManager.initMerge(act, 1, 0);
		assertCalled("EGameBilling.init");
		// With dialogs on a telecom SIM the two TotalPay routes return an EMTotalPayDialog, while
		// payAutoOperators returns no dialog at all.
		assertTrue(EMPayManager.payAutoUnicomOrTotalPay(act, 1, 10, "u", "n", "p", "m", "y", T, "t",
				true, "统计", listener) instanceof EMTotalPayDialog);
		assertTrue(EMPayManager.payAutoTotalpayOrMM(act, 1, 10, "p", "m", "y", "m", T, "t", true,
				"统计", listener) instanceof EMTotalPayDialog);
		assertNull(EMPayManager.payAutoOperators(act, 1, 10, "w", "m", T, "t", true, "统计",
				listener));
	}

	@Test
	public void mobileSimRoutesToMmAndItsKinds() throws Exception {
		sim("46000");
		// initMerge's third argument picks the MM kind to set up; kinds 0, 1 and 2 each log a
		// different init call.
		EMPayManager.initMerge(act, 1, 0);
		assertCalled("SMSPurchase.setAppInfo");
		EMPayManager.initMerge(act, 1, 1);
		assertCalled("MMInternetBilling.login");
		EMPayManager.initMerge(act, 1, 2);
		assertCalled("GameInterface.initializeApp");
		payAll(0);
		// With MM's SMS billing ready from setUpMm, four routes report 1003 and
		// payAutoUnicomOrTotalPay reports 1000.
		routed(1003, 1000, 1003, 1003, 1003);
		// the internet kind orders once logged in
		MMInternetBilling.setLoginResult(1);
		EMMMIntenetManager.getInstance(act).init(act, new OnLoginFinishListener() {
			@Override
			public void onLoginFinish(int result) {
			}
		});
		EMPayManager.payMerge(act, 1, 10, "u", "e", "n", "y", 1, T, "t", false, "统计", listener);
		EMPayManager.payMerge(act, 1, 10, "u", "e", "n", "y", 2, T, "t", false, "统计", listener);
		// Once logged in, payMerge kind 1 reports 1005 and kind 2 reports 1006; kind 0 went to
		// 1003 in payAll.
		routed(1005, 1006);
		confirm(EMPayManager.payAutoOperators(act, 1, 10, "w", "m", T, "t", true, "统计", listener),
				EMMMPayDialog.class);
		confirm(EMPayManager.payAutoUnicomOrMM(act, 1, 10, "u", "n", "m", T, "t", true, "统计",
				listener), EMMMPayDialog.class);
		confirm(EMPayManager.payAutoTotalpayOrMM(act, 1, 10, "p", "m", "y", "m", T, "t", true, "统计",
				listener), EMMMPayDialog.class);
		confirm(EMPayManager.payMerge(act, 1, 10, "u", "e", "n", "y", 1, T, "t", true, "统计",
				listener), EMMMPayDialog.class);
		// All four dialog routes on this SIM show EMMMPayDialog and report 1003.
		routed(1003, 1003, 1003, 1003);
	}
}
