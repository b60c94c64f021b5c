/*
 * Shows a loading screen with a randomly picked tip, reads the level settings from the intent that
 * started it, and after a fixed 3-second delay passes them on to GameActivity and finishes itself.
 * onCreate copies the intent extras into fields. The delayed handler message then reads those
 * fields and builds the outgoing intent under the same keys. The back key is swallowed, so the
 * wait cannot be cut short.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.util.EMUtil;

import java.util.Random;

@SuppressLint("HandlerLeak")
public class LoadActivity extends Activity{

	private static final int MSG_INTENT_TO_NEXT = 70001;
	
	private Resources res;
	private TextView tv_loading;
	
	private DonkeyApp app;

	int iScene;
	boolean isGoldPoint;
	
	boolean bGoldPoint;
	boolean bBossCK;
	int iMapPointTag;
	
	boolean bEndless;
	
	/**
	 * Runs on the thread that created the activity. The message is sent at the end of onCreate, so
	 * every forwarded field is already set when it arrives.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_INTENT_TO_NEXT:
				Intent i = new Intent(LoadActivity.this,GameActivity.class);
				i.putExtra("scene", iScene);
				i.putExtra("bgoldpoint", isGoldPoint);
				i.putExtra("isGoldPoint", bGoldPoint);
				i.putExtra("bossck", bBossCK);
				i.putExtra("pointtag", iMapPointTag);
				i.putExtra("endless", bEndless);
				startActivity(i);
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		app = (DonkeyApp) getApplicationContext();
		System.out.println(app.getCurrentTime(8, 2)+"==========loadactivity beginnning");
		app.actList.add(this);
		
		Random random = new Random();//声明随机数
		// nextInt(19) returns 0 to 18, so iRandom is 1 to 19. EMUtil uses it with the "loading"
		// prefix to pick which string resource becomes the tip.
		int iRandom = random.nextInt(19)+1;//随机数范围
		
		res = getResources();
		int iRes = EMUtil.getResIDByName(this, "loading", iRandom, "string");
		
		String sLoading = res.getString(iRes);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		tv_loading.setText(sLoading);
		
		Intent intent = getIntent();
		iScene = intent.getIntExtra("scene",0);
		isGoldPoint = intent.getBooleanExtra("bgoldpoint", false);
		
		bGoldPoint = intent.getBooleanExtra("isGoldPoint", false);
		bEndless = intent.getBooleanExtra("endless", false);
		
		
		
		System.out.println("isGolodPoint=" + isGoldPoint + "-----LoadActivity");
		bBossCK = intent.getBooleanExtra("bossck", false);
		
		iMapPointTag = intent.getIntExtra("pointtag", 0);
		System.out.println("iMapPointTag=" + iMapPointTag + "----------------LoadActivity");
		
		mHandler.sendEmptyMessageDelayed(MSG_INTENT_TO_NEXT, 3000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A hand-off still pending dies with this screen, so a destroyed loading screen starts
		// nothing.
		mHandler.removeMessages(MSG_INTENT_TO_NEXT);
		Constant.IS_GAMEACT_DESTORY =true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the user cannot leave before the hand-off. Other keys
		// return false and get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
}
