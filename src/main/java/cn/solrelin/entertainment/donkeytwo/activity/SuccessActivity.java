/*
 * Results arrive only through the intent, so onCreate does all the work once. It may write the
 * pass record and gem count to the app and may save a new title, and then it fills the views from
 * both the intent and the app. Every exit starts the next screen and then finishes this activity.
 * The shop exit packs the state into extras so that this screen can be rebuilt later.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.util.EMUtil;

/**
 * 过关界面：按剩余时间显示1-3颗星(金币关显示金币数)、金币、称号和经验条，升级时显示升级面板。
 * update为true时记录过关(地图读取)，三星过关加一颗宝石；从商店返回时update为false，不重复记录。
 */
public class SuccessActivity extends Activity {
	private DonkeyApp app;
	private SoundManager mSoundMgr;
	
	private int iScene;
	private int iPointTag;
	private int iShengyuTime;
	private boolean bShowVic;
	private boolean isGoldPoint;
	private int iGoldSum;
	private int iStarLevel;
	private int iCurProgress;
	private boolean bUpdate;
	
	private LinearLayout ll_threestar;
	/**
	 * These are indexed 0-2 in display order; showStars shows the first iStarLevel of them.
	 */
	private ImageView[] ivStars = new ImageView[3];
	private TextView tv_goldsum;
	private TextView tv_chenghao;
	private TextView tv_money;
	private ProgressBar pb_jingyan;
	private RelativeLayout rl_shengji;
	private TextView tv_shengji_chenghao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		app = (DonkeyApp) getApplicationContext();
		app.actList.add(this);
		mSoundMgr = SoundManager.getInstance();
		
		Intent intent = getIntent();
		iScene = intent.getIntExtra("scene", 0);
		iPointTag = intent.getIntExtra("pointtag", 0);
		iShengyuTime = intent.getIntExtra("shengyu_time", 0);
		bShowVic = intent.getBooleanExtra("showvic", false);
		isGoldPoint = intent.getBooleanExtra("isgoldpoint", false);
		iGoldSum = intent.getIntExtra("goldsum", 0);
		// A caller may pass the star level; otherwise it is derived here, so that, for example, 45
		// seconds left gives 2 stars.
		iStarLevel = intent.getIntExtra("starlevel", getStarLevel(iShengyuTime));
		// Uses the passed value when there is one, else the app's current progress.
		iCurProgress = intent.getIntExtra("curprogress", app.getJingYanProgress());
		// A missing extra counts as a fresh pass, so the record is written.
		bUpdate = intent.getBooleanExtra("update", true);
		
		ll_threestar = (LinearLayout) findViewById(R.id.linear_threestar);
		ivStars[0] = (ImageView) findViewById(R.id.star1);
		ivStars[1] = (ImageView) findViewById(R.id.star2);
		ivStars[2] = (ImageView) findViewById(R.id.star3);
		tv_goldsum = (TextView) findViewById(R.id.tv_goldsum);
		tv_chenghao = (TextView) findViewById(R.id.suc_chenghao);
		tv_money = (TextView) findViewById(R.id.suc_money_num);
		pb_jingyan = (ProgressBar) findViewById(R.id.suc_progressbar);
		rl_shengji = (RelativeLayout) findViewById(R.id.rl_suc_up);
		tv_shengji_chenghao = (TextView) findViewById(R.id.shengji_chenghao);
		
		((Button) findViewById(R.id.suc_back)).setOnClickListener(mClick);
		((Button) findViewById(R.id.suc_pass)).setOnClickListener(mClick);
		((Button) findViewById(R.id.suc_shop)).setOnClickListener(mClick);
		((Button) findViewById(R.id.shengji_ok_btn)).setOnClickListener(mClick);
		
		if (bUpdate) {
			// 记录过关，地图据此打开后面的点
			app.savePointIspress(iScene, iPointTag, true);
			// 三星过关加一颗宝石，每个场景最多6颗
			if (iStarLevel == 3 && app.getBaoshi(iScene) < 6) {
				// For example, a scene with 5 gems reaches 6; at 6, a further three-star pass adds
				// nothing.
				app.saveBaoshi(app.getBaoshi(iScene) + 1, iScene);
			}
		}
		
		if (bShowVic) {
			// 升级：保存新称号，显示升级面板
			int iDengji = app.getDengji();
			// The name index is capped at 10, while the appended number is the real level; for
			// example, level 12 uses index 10 followed by 12.
			int iNameRes = EMUtil.getResIDByName(this, "dengji_name", Math.min(iDengji, 10), "string");
			// The title is saved before it is displayed, so tv_chenghao below also shows the new
			// one.
			app.saveChenghao(getString(iNameRes) + iDengji + getString(R.string.ji));
			tv_shengji_chenghao.setText(app.getChenghao());
			rl_shengji.setVisibility(View.VISIBLE);
			mSoundMgr.playSound(SoundManager.SND_UPGRADE);
		} else {
			rl_shengji.setVisibility(View.GONE);
		}
		
		if (isGoldPoint) {
			// 金币关：显示本关得到的金币数
			ll_threestar.setVisibility(View.GONE);
			tv_goldsum.setVisibility(View.VISIBLE);
			tv_goldsum.setText(String.valueOf(iGoldSum));
		} else {
			tv_goldsum.setVisibility(View.GONE);
			showStars();
		}
		tv_chenghao.setText(app.getChenghao());
		tv_money.setText(String.valueOf(app.getCurrentMoney()));
		pb_jingyan.setMax(100);
		pb_jingyan.setProgress(iCurProgress);
		
		mSoundMgr.succebgPlay();
	}
	
	/**
	 * 星级与GameActivity发放星级奖励的档位相同：11-30秒1星，31-50秒2星，50秒以上3星。
	 */
	private int getStarLevel(int iTime) {
		// The boundaries are exclusive: 50 seconds gives 2 stars, 51 gives 3, and 10 or less gives
		// 0.
		if (iTime > 50) {
			return 3;
		} else if (iTime > 30) {
			return 2;
		} else if (iTime > 10) {
			return 1;
		}
		return 0;
	}
	
	private void showStars() {
		for (int i = 0; i < 3; i++) {
			// Stars beyond the level are INVISIBLE, not GONE, so the row keeps its width.
			ivStars[i].setVisibility(i < iStarLevel ? View.VISIBLE : View.INVISIBLE);
		}
		// SND_STAR_ONE..THREE是连续的
		if (iStarLevel > 0) {
			// For example, 2 stars plays SND_STAR_ONE + 1; 0 stars plays no sound.
			mSoundMgr.playSound(SoundManager.SND_STAR_ONE + iStarLevel - 1);
		}
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.suc_back:
			// This falls through, so pass and back both return to this scene's map.
			case R.id.suc_pass:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				backToMap();
				break;
			case R.id.suc_shop:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				// PauseActivity返回时(Constant.SUC_ACT)把这些参数带回来
				boolean[] bVisible = {false, false, true};
				Intent intent = new Intent(SuccessActivity.this, PauseActivity.class);
				intent.putExtra("visible", bVisible);
				intent.putExtra("jiemian", Constant.SUC_ACT);
				// These keys differ from the ones read in onCreate (sytime for shengyu_time,
				// goldck for isgoldpoint), and pointtag and showvic are not passed on.
				intent.putExtra("sytime", iShengyuTime);
				intent.putExtra("goldsum", iGoldSum);
				intent.putExtra("goldck", isGoldPoint);
				intent.putExtra("scene", iScene);
				intent.putExtra("starlevel", iStarLevel);
				intent.putExtra("curprogress", iCurProgress);
				startActivity(intent);
				finish();
				break;
			case R.id.shengji_ok_btn:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				// This only hides the panel; the title was already saved in onCreate.
				rl_shengji.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void backToMap() {
		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("scene", iScene);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with succebgPlay in onCreate; no onResume restarts the music.
		mSoundMgr.succebgPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键同返回按钮：回到本场景的地图
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMap();
			return true;
		}
		return false;
	}
}
