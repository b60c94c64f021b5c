/*
 * Entry screen of endless mode. It shows the saved best endless score and level, and its start
 * image sends LoadActivity into endless play at scene 4, point 0. It adds itself to the app's
 * activity list on create, runs the endless menu music only while it is in front, and maps the
 * back key to the main menu.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;

/**
 * 无尽模式入口：显示无尽模式的最高分和最高关数，开始按钮进入无尽模式(场景4)，返回键回主菜单。
 */
public class EndlessActivity extends Activity {
	private DonkeyApp app;
	private SoundManager mSoundMgr;
	
	private TextView tv_endless_score;
	private TextView tv_endless_level;
	private ImageView iv_start;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.endless);
		app = (DonkeyApp) getApplicationContext();
		app.actList.add(this);
		mSoundMgr = SoundManager.getInstance();
		
		tv_endless_score = (TextView) findViewById(R.id.tv_endless_score);
		tv_endless_level = (TextView) findViewById(R.id.endless_name);
		iv_start = (ImageView) findViewById(R.id.img_scale);
		
		// 最高分和最高关数由GameActivity.onPause保存
		tv_endless_score.setText(String.valueOf(app.getEndlessModeScore()));
		tv_endless_level.setText(String.valueOf(app.getEndlessModeLevel()));
		
		iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSoundMgr.playSound(SoundManager.SND_BTN);
				// 无尽模式用场景4的第0个点
				Intent intent = new Intent(EndlessActivity.this, LoadActivity.class);
				intent.putExtra("endless", true);
				intent.putExtra("scene", 4);
				intent.putExtra("pointtag", 0);
				startActivity(intent);
				// Finishing keeps this screen off the back stack; GameOverActivity's back button
				// opens a fresh one.
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The music starts in onResume and pauses in onPause, so it follows whether the screen is
		// visible.
		mSoundMgr.wujinBeginPlay();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mSoundMgr.wujinBeginPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键回到主菜单
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		// Other keys return false, so the system handles them as usual.
		return false;
	}
}
