/*
 * Exercises PauseActivity as a shop. Tabs switch between three panels, rows are bound through
 * their adapters and clicked, and a purchase opens act.dialog, whose OK button applies it. Coin
 * purchases change the DonkeyApp balance. Item packs and recharges go through GameInterface
 * billing, counted by the log lines under the logged tag, and they take effect only when the
 * billing result is set to 1.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.common.DaojuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The shop as the main menu opens it (shop button, character picture): jiemian MAIN_ACT. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private final DonkeyApp app = (DonkeyApp) RuntimeEnvironment.getApplication();

	private ActivityController<PauseActivity> shop() {
		Intent i = new Intent(app, PauseActivity.class);
		i.putExtra("visible", new boolean[] {true, false, false});
		i.putExtra("jiemian", Constant.MAIN_ACT);
		// setup() without visible(). The tests click views or call handlers directly rather than
		// dispatching touches.
		return Robolectric.buildActivity(PauseActivity.class, i).setup();
	}

	private PauseActivity open() {
		return shop().get();
	}

	/** A view of row iPos of a list, as its adapter binds it. */
	private View row(PauseActivity act, int iList, int iPos, int iView) {
		ListView lv = (ListView) act.findViewById(iList);
		// Passing a null convertView makes the adapter bind a new row on each call, so a row read
		// after a purchase shows the current state. The tests click these freshly bound views
		// directly.
		return lv.getAdapter().getView(iPos, null, lv).findViewById(iView);
	}

	/** Taps OK on the shown dialog and returns the text of the dialog that is then shown, if any. */
	private String ok(PauseActivity act) {
		// Idling lets a follow-up dialog posted by OK appear. null means no dialog is showing
		// afterwards.
		act.dialog.findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return act.dialog.isShowing() ? text(act.dialog.findViewById(R.id.tv_dialog_text)) : null;
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private int billings() {
		// Each billing request writes one line under this tag, so the difference between two
		// counts is the number of billing calls.
		return ShadowLog.getLogsForTag("StandIn").size();
	}

	@Test
	public void tabsSwitchPanels() {
		PauseActivity act = open();
		assertEquals(View.VISIBLE, act.rl_renwu.getVisibility());
		act.findViewById(R.id.tv_name_jn).performClick();
		assertEquals(View.VISIBLE, act.rl_jineng.getVisibility());
		assertEquals(View.GONE, act.rl_renwu.getVisibility());
		act.findViewById(R.id.tv_name_dj).performClick();
		assertEquals(View.VISIBLE, act.rl_daoju.getVisibility());
		assertEquals(View.GONE, act.rl_jineng.getVisibility());
		act.findViewById(R.id.tv_name_rw).performClick();
		assertEquals(View.VISIBLE, act.rl_renwu.getVisibility());
		assertEquals(View.GONE, act.rl_daoju.getVisibility());
		// an item list built without the first list's flag binds its rows as well
		View v = new DaojuAdapter(act, act.listDaoju1, false).getView(0, null, (ListView) act.findViewById(R.id.lv_daoju1));
		assertEquals(act.listDaoju1.get(0).getStrDaojuDes(), text(v.findViewById(R.id.daoju_miaoshu)));
	}

	@Test
	public void buyingACharacterSpendsItsPriceOrShowsLowFunds() {
		// 3500 coins against character 1, whose purchase leaves 500, so it costs 3000.
		app.saveCurrentMoney(3500);
		PauseActivity act = open();
		row(act, R.id.lv_renwu, 1, R.id.rw_buy_btn).performClick();
		// The confirmation dialog shows first, and only OK spends the coins and marks the
		// character as owned.
		assertEquals(app.getString(R.string.pause_cont3), text(act.dialog.findViewById(R.id.tv_dialog_text)));
		assertEquals(null, ok(act));
		assertEquals(500, app.getCurrentMoney());
		assertEquals("500", act.tv_money.getText().toString());
		assertTrue(app.getBuyRenwu(1));
		// Once a character is owned, its row hides the buy button.
		assertEquals(View.GONE, row(act, R.id.lv_renwu, 1, R.id.rw_buy_btn).getVisibility());

		// 4000 for the next one: the notice, nothing spent or owned
		row(act, R.id.lv_renwu, 2, R.id.rw_buy_btn).performClick();
		// OK on the confirmation opens the low-funds notice instead of buying.
		assertEquals(app.getString(R.string.pause_cont4), ok(act));
		assertEquals(500, app.getCurrentMoney());
		assertFalse(app.getBuyRenwu(2));
	}

	@Test
	public void tappingAnOwnedCharacterSelectsItAndBackShowsItOnTheMenu() {
		app.saveBuyRenwu(2, true);
		PauseActivity act = open();
		ListView lv = (ListView) act.findViewById(R.id.lv_renwu);
		// Position 3 is not owned, so selecting it leaves the selection at 0. Owned position 2
		// becomes the selection.
		lv.performItemClick(null, 3, 0);
		assertEquals(0, app.getRenwuSelect());
		lv.performItemClick(null, 2, 0);
		assertEquals(2, app.getRenwuSelect());

		// Back from a shop marked MAIN_ACT opens MainActivity. Selection 2 shows start_renwu_3,
		// one picture number above the index.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(R.drawable.start_renwu_3,
				shadowOf(main.findViewById(R.id.start_iv_renwu).getBackground()).getCreatedFromResId());
	}

	@Test
	public void skillUpgradesChargeTheirLevelsPriceUpToFiveStars() {
		app.saveCurrentMoney(3000);
		PauseActivity act = open();
		act.findViewById(R.id.tv_name_jn).performClick();
		// The levels cost 200, 400, 600, 800 and 1000, which add up to exactly the 3000 coins
		// saved.
		int[] iPrice = {200, 400, 600, 800, 1000};
		int iMoney = 3000;
		for (int i = 0; i < 5; i++) {
			row(act, R.id.lv_jineng, 0, R.id.jn_buy_btn).performClick();
			assertEquals("确定花费" + iPrice[i] + "金币升级该技能?", text(act.dialog.findViewById(R.id.tv_dialog_text)));
			assertEquals(null, ok(act));
			iMoney -= iPrice[i];
			assertEquals(iMoney, app.getCurrentMoney());
			// Each star takes 1000 off a starting 10000, so after three stars the value is 7000.
			assertEquals(10000 - 1000 * (i + 1), app.getDjLengTime());
			assertEquals(i + 1, app.getJnStarNums(0));
			// Adding i to jineng_star1 relies on the five star view ids being consecutive.
			assertEquals(R.drawable.jineng_star1, shadowOf(row(act, R.id.lv_jineng, 0,
					R.id.jineng_star1 + i).getBackground()).getCreatedFromResId());
		}
		// At five stars the price shows "--". A sixth click shows the pause_cont5 notice, and OK
		// changes nothing.
		assertEquals("--", text(row(act, R.id.lv_jineng, 0, R.id.jn_price)).trim());
		row(act, R.id.lv_jineng, 0, R.id.jn_buy_btn).performClick();
		assertEquals(app.getString(R.string.pause_cont5), text(act.dialog.findViewById(R.id.tv_dialog_text)));
		assertEquals(null, ok(act));
		assertEquals(5, app.getJnStarNums(0));
	}

	@Test
	public void aSkillWithTooFewCoinsChangesNoStat() {
		// 100 coins is not enough for skill 1. After the low-funds notice, the balance, star price
		// and star count are all unchanged.
		app.saveCurrentMoney(100);
		PauseActivity act = open();
		row(act, R.id.lv_jineng, 1, R.id.jn_buy_btn).performClick();
		int iStar = app.getStarMoney(1);
		assertEquals(app.getString(R.string.pause_cont4), ok(act));
		assertEquals(100, app.getCurrentMoney());
		assertEquals(iStar, app.getStarMoney(1));
		assertEquals(0, app.getJnStarNums(1));
	}

	@Test
	public void anItemPackAsksTheBillingAndOnlyAPaidOneAdds() {
		PauseActivity act = open();
		act.findViewById(R.id.tv_name_dj).performClick();
		int iFangda = app.getFangdaTimes();
		int iLogs = billings();
		// With no billing result set, one billing call is logged but the item count is unchanged.
		row(act, R.id.lv_daoju1, 0, R.id.daoju_buy_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(iLogs + 1, billings());
		assertEquals(iFangda, app.getFangdaTimes());

		// Once paid, the first pack adds 10 to the count and to the shown text.
		GameInterface.setResult(1);
		row(act, R.id.lv_daoju1, 0, R.id.daoju_buy_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(iFangda + 10, app.getFangdaTimes());
		assertEquals(String.valueOf(iFangda + 10), act.tv_fangda.getText().toString());
	}

	@Test
	public void aRechargeRowNeedsTheNetworkThenPaysItsOwnPack() {
		PauseActivity act = open();
		int iLogs = billings();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// Clearing the active network makes the row show the network error toast without logging
		// any billing call.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(act, R.id.lv_chongzhi, 0, R.id.tv_cz_buy).performClick();
		assertEquals(app.getString(R.string.networkerror_scene), ShadowToast.getTextOfLatestToast());
		assertEquals(iLogs, billings());

		shadowOf(cm).setActiveNetworkInfo(on);
		row(act, R.id.lv_chongzhi, 0, R.id.tv_cz_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(iLogs + 1, billings());
		// The unpaid billing leaves the balance at 500.
		assertEquals(500, app.getCurrentMoney());

		GameInterface.setResult(1);
		// Paid, row 1 adds 800 coins, taking 500 to 1300, and the shown balance updates.
		row(act, R.id.lv_chongzhi, 1, R.id.tv_cz_buy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1300, app.getCurrentMoney());
		assertEquals("1300", act.tv_money.getText().toString());
	}

	@Test
	public void theFreeRowOpensTheDailyRewardWhichPaysItsCoins() {
		ActivityController<PauseActivity> c = shop();
		PauseActivity act = c.get();
		// Row 4 opens MyRewardActivity instead of billing. Building that screen pays its coins
		// (600 after), and the shop shows the new balance after pause and resume.
		row(act, R.id.lv_chongzhi, 4, R.id.tv_cz_buy).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MyRewardActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MyRewardActivity.class, next).setup();
		assertEquals(600, app.getCurrentMoney());
		c.pause().resume();
		assertEquals("600", act.tv_money.getText().toString());
	}

	@Test
	public void buyDJChecksTheBalance() {
		app.saveCurrentMoney(150);
		PauseActivity act = open();
		// After genRwDialog(0), OK's tag is set to 8000, and the tests read the balance and item
		// count after OK. At 150 coins OK shows the low-funds notice and changes nothing. At 250
		// coins it spends 200 (250 → 50) and adds 10 items (3 → 13).
		act.genRwDialog(0);
		act.dialog.findViewById(R.id.btn_ok).setTag(8000);
		assertEquals(app.getString(R.string.pause_cont4), ok(act));
		assertEquals(150, app.getCurrentMoney());
		assertEquals(3, app.getFangdaTimes());

		app.saveCurrentMoney(250);
		act.genRwDialog(0);
		act.dialog.findViewById(R.id.btn_ok).setTag(8000);
		ok(act);
		assertEquals(50, app.getCurrentMoney());
		assertEquals(13, app.getFangdaTimes());
	}
}
