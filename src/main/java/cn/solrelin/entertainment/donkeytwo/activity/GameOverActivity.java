/*
 * Failure screen. It reads the failed level from the intent, shows the title, coins, experience
 * and revive count from the app, and plays the failure music. The revive button spends one revive
 * and starts GameActivity on the same level with the same extras. With no revives left, both it
 * and the shop button open PauseActivity as a shop that can return here. Back, by button or key,
 * goes to the endless entry or to the scene's map. Each path finishes this activity.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

/**
 * 失败界面：显示称号、金币、经验条和复活次数。复活用掉一次复活机会重开本关(时间重新计)，
 * 没有复活机会时打开商店；返回回到地图(无尽模式回到无尽模式入口)。
 */
public class GameOverActivity extends Activity {
	private DonkeyApp app;
	private SoundManager mSoundMgr;
	
	private int iScene;
	private int iPointTag;
	private boolean bBossCK;
	private int iCurrentLevel;
	private boolean bFromEndless;
	
	private TextView tv_chenghao;
	private TextView tv_money;
	private ProgressBar pb_jingyan;
	private TextView tv_fuhuo_times;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.over);
		app = (DonkeyApp) getApplicationContext();
		app.actList.add(this);
		mSoundMgr = SoundManager.getInstance();
		
		Intent intent = getIntent();
		bFromEndless = intent.getBooleanExtra("fromendless", false);
		// 无尽模式在场景4中进行(EndlessActivity)
		iScene = intent.getIntExtra("scene", bFromEndless ? 4 : 0);
		iPointTag = intent.getIntExtra("pointtag", 0);
		bBossCK = intent.getBooleanExtra("bossck", false);
		iCurrentLevel = intent.getIntExtra("currentlevel", 0);
		
		tv_chenghao = (TextView) findViewById(R.id.fail_chenghao);
		tv_money = (TextView) findViewById(R.id.tv_fail_money);
		pb_jingyan = (ProgressBar) findViewById(R.id.fail_progressbar);
		tv_fuhuo_times = (TextView) findViewById(R.id.fuhuo_times);
		
		((Button) findViewById(R.id.btn_fail_fuhuo)).setOnClickListener(mClick);
		((Button) findViewById(R.id.btn_fail_back)).setOnClickListener(mClick);
		((Button) findViewById(R.id.fail_shop)).setOnClickListener(mClick);
		
		tv_chenghao.setText(app.getChenghao());
		tv_money.setText(String.valueOf(app.getCurrentMoney()));
		tv_fuhuo_times.setText(String.valueOf(app.getReviveTimes()));
		// The bar is scaled to a maximum of 100, and the app's experience progress is shown
		// against it.
		pb_jingyan.setMax(100);
		pb_jingyan.setProgress(app.getJingYanProgress());
		
		mSoundMgr.failbgPlay();
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSoundMgr.playSound(SoundManager.SND_BTN);
			switch (v.getId()) {
			case R.id.btn_fail_fuhuo:
				int iRevive = app.getReviveTimes();
				// Zero revives, or a negative count, falls through to the shop instead of
				// reviving.
				if (iRevive > 0) {
					// The count is saved before the new game starts; for example, 2 left becomes
					// 1, and the next failure screen shows 1.
					app.saveReviveTimes(iRevive - 1);
					// 不带sytime，GameActivity重新计时
					Intent intent = new Intent(GameOverActivity.this, GameActivity.class);
					intent.putExtra("scene", iScene);
					intent.putExtra("pointtag", iPointTag);
					intent.putExtra("bossck", bBossCK);
					intent.putExtra("currentlevel", iCurrentLevel);
					intent.putExtra("endless", bFromEndless);
					startActivity(intent);
					finish();
				} else {
					toShop();
				}
				break;
			case R.id.btn_fail_back:
				back();
				break;
			case R.id.fail_shop:
				toShop();
				break;
			}
		}
	};
	
	/**
	 * 商店返回时(Constant.OVER_ACT)PauseActivity把这些参数带回来。
	 */
	private void toShop() {
		// Only the third of PauseActivity's visible flags is set.
		boolean[] bVisible = {false, false, true};
		Intent intent = new Intent(this, PauseActivity.class);
		intent.putExtra("visible", bVisible);
		intent.putExtra("jiemian", Constant.OVER_ACT);
		intent.putExtra("scene", iScene);
		intent.putExtra("endless", bFromEndless);
		intent.putExtra("bossck", bBossCK);
		// These keys differ from the ones this screen reads: the level goes as changelevel and the
		// point as ipointtag.
		intent.putExtra("changelevel", iCurrentLevel);
		intent.putExtra("ipointtag", iPointTag);
		startActivity(intent);
		finish();
	}
	
	private void back() {
		Intent intent;
		// Endless games return to the endless entry, which reads its own scores; a map needs the
		// scene it should open on.
		if (bFromEndless) {
			intent = new Intent(this, EndlessActivity.class);
		} else {
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("scene", iScene);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mSoundMgr.failbgPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键同返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true stops the default back handling, which would only finish this screen.
			return true;
		}
		return false;
	}
}
