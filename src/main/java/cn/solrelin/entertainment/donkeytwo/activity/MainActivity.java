/*
 * Runs the main menu: it wires every button to one shared click listener, unlocks endless mode
 * from saved scene progress, and shows the selected character as a small image and a delayed frame
 * animation. Settings opens a fly-out of the music, about and help buttons, animated in and out.
 * The about and gift dialogs share one dialog field and use boolean flags to avoid opening twice.
 * A gift purchase goes through EMSohuPayManager, whose callback posts a message to mHandler, and
 * the reward is applied there. Background music starts and stops with focus, pause and restart.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.sohu.SohuActivity;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

public class MainActivity extends SohuActivity {
	private static final int MSG_ANIM_DRAWABLE = 400001;
	
	private static final int MSG_BUY_SOMETHING = 888888;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("this is the onCreate of MainActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		res=getResources();
		app=(DonkeyApp)getApplicationContext();
		app.actList.add(this);
		
		// The first-entry flag makes the music setting come from GameInterface only once. The back
		// key sets the flag to true again, so the next menu entry re-reads it.
		if(app.getFirstFlag()){
			app.setFirstFlag(false);
			app.setMusicFlag(GameInterface.isMusicEnabled());
		}
		System.out.println(app.getCurrentTime(8, 2)+"==========mainactivity beginnning");
		
		mSoundMgr=SoundManager.getInstance();
		
		mSoundMgr.mainbgPlay();
		
		tv_maoxian=(TextView)findViewById(R.id.maoxian_mode);
		
		tv_wujin=(TextView)findViewById(R.id.wujin_mode);
		iv_wujin_lock=(ImageView)findViewById(R.id.wujin_lock);
		// When endless mode is locked, the lock icon shows and the text view is made both
		// unclickable and disabled, so mClick never sees wujin_mode.
		if(wujinlock()){
			iv_wujin_lock.setVisibility(View.GONE);
			tv_wujin.setClickable(true);
			tv_wujin.setEnabled(true);
		}
		else{
			iv_wujin_lock.setVisibility(View.VISIBLE);
			tv_wujin.setClickable(false);
			tv_wujin.setEnabled(false);
		}
		
		miaobian1=(TextView)findViewById(R.id.miaobian1);
        miaobian2=(TextView)findViewById(R.id.miaobian2);
		
		
		btn_shop=(Button)findViewById(R.id.start_shop);
		tv_chenghao=(TextView)findViewById(R.id.tv_chenghao);
		tv_chenghao_mb=(TextView)findViewById(R.id.tv_chenghao_miaobian);
		
		btn_shop.setOnClickListener(mClick);
		tv_maoxian.setOnClickListener(mClick);
		tv_wujin.setOnClickListener(mClick);
		btn_music=(Button)findViewById(R.id.start_music);
		btn_music.setOnClickListener(mClick);
		myHelpBtn=(Button)findViewById(R.id.start_help);
		myHelpBtn.setOnClickListener(mClick);
		btn_more=(Button)findViewById(R.id.start_more);
		btn_more.setOnClickListener(mClick);
		btn_setting=(Button)findViewById(R.id.btn_main_setting);
		btn_setting.setOnClickListener(mClick);
		btn_about=(Button)findViewById(R.id.btn_main_about);
		btn_about.setOnClickListener(mClick);
		btn_exit=(Button)findViewById(R.id.btn_main_exit);
		btn_exit.setOnClickListener(mClick);
		btn_rank=(Button)findViewById(R.id.start_rank);
		btn_rank.setOnClickListener(mClick);
		
		initSound();
		btnGift=(Button)findViewById(R.id.btn_gift);
		btnGift.setOnClickListener(mClick);
		
		// Once the gift has been bought, the button is hidden and disabled on every later visit;
		// the purchase branch of mHandler saves that state.
		if(app.getGifted()){
			btnGift.setBackgroundResource(0);
        	btnGift.setVisibility(View.GONE);
			btnGift.setEnabled(false);
		}
		
		btn_setting.bringToFront();
		iv_renwu=(ImageView)findViewById(R.id.start_iv_renwu);
		// Drawable names are 1-based while the selection is 0-based. For example, selection 0
		// looks up "start_renwu_1" in this package's drawables.
		String sImgId=String.format("%s%d", "start_renwu_",app.getRenwuSelect()+1);
		int iImgRes=res.getIdentifier(sImgId, "drawable", getPackageName());
		iv_renwu.setBackgroundResource(iImgRes);
		iv_renwu.setOnClickListener(mClick);
		
		// The big animated character is loaded 200 ms later by mHandler, not here.
		mHandler.sendEmptyMessageDelayed(MSG_ANIM_DRAWABLE, 200);
		
		
		
		String sMode1= res.getString(R.string.maoxian_mode);
		String sMode2= res.getString(R.string.wujin_mode);
		
		
		
		Paint paint_mx = tv_maoxian.getPaint();
		paint_mx.setTypeface(app.typeface);
		
		// Each label is drawn twice: the plain text view and a miaobian twin that uses the same
		// typeface and text but a stroke-style paint of width 1. Both must get the same string.
		Paint paint_mb1 = miaobian1.getPaint();
		paint_mb1.setTypeface(app.typeface);
		paint_mb1.setStrokeWidth(1);
		paint_mb1.setStyle(Paint.Style.STROKE);
		
		tv_maoxian.setText(sMode1);
		miaobian1.setText(sMode1);
		
		Paint paint_tw = tv_wujin.getPaint();
		paint_tw.setTypeface(app.typeface);
		
		Paint paint_mb2 = miaobian2.getPaint();
		paint_mb2.setTypeface(app.typeface);
		paint_mb2.setStrokeWidth(1);
		paint_mb2.setStyle(Paint.Style.STROKE);

		tv_wujin.setText(sMode2);
		miaobian2.setText(sMode2);
		
		String sCH = app.getChenghao();
	
		Paint paint_ch = tv_chenghao.getPaint();
		paint_ch.setTypeface(app.typeface);
		
		Paint paint_mb4 = tv_chenghao_mb.getPaint();
		paint_mb4.setTypeface(app.typeface);
		paint_mb4.setStrokeWidth(1);
		paint_mb4.setStyle(Paint.Style.STROKE);

		tv_chenghao.setText(sCH);
		tv_chenghao_mb.setText(sCH);
		
		CheckVersion cv = new CheckVersion(this);
		cv.Check();
	}
	
	
	private Button myHelpBtn;
	private Button btn_music;
	private Button btn_shop;
	private Button btn_rank;
	private Button btn_more;
	
	/**
	 * isSetting records whether the fly-out is open and decides which animation the settings
	 * button plays. isAboutShow and isGiftShow stop a second dialog opening while one is up.
	 */
	private boolean isSetting=false;
	private boolean isAboutShow=false;
	private boolean isGiftShow=false;
	private Button btn_setting;
	private Button btn_about;
	private Button btn_exit;
	TranslateAnimation ta_help;
	TranslateAnimation ta_music;
	TranslateAnimation ta_about;
	TranslateAnimation ta_setting;
	private SoundManager mSoundMgr;
	DonkeyApp app;
	
	private ImageView iv_renwu;
	private TextView tv_maoxian;
	private TextView tv_wujin;
	private ImageView iv_wujin_lock;
	
	
	private TextView miaobian1;
	private TextView miaobian2;
	
	
	private TextView tv_chenghao;
	private TextView tv_chenghao_mb;
	
	
	private Button btnGift;
	/**
	 * Shared by the about and gift dialogs, so it holds whichever was opened last. The purchase
	 * branch of mHandler cancels it only if it is still showing.
	 */
	private Dialog dialog;
	private ImageView iv_big_renwu;
	
	Resources res;
	
	View.OnClickListener mClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_main_setting:
				if(isSetting){
					isSetting =false;
					optionAnimHand();
				}else{
					isSetting =true;
					optionAnimShow();
				}
				break;
			// After the flag and music flip, initSound sets the icon from the flag again, which
			// keeps icon and flag matched.
			case R.id.start_music:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				System.out.println("app.getMusicFlag="+app.getMusicFlag()+"-----------MainAcitvity");
				if(app.getMusicFlag()){
					System.out.println("!!!!!!!!!!!!!!!!!!!!!!!------");
					app.setMusicFlag(false);
					mSoundMgr.mainbgPause();
					btn_music.setBackgroundResource(R.drawable.start_no_music);
				}else{
					System.out.println("??????????????????????????==============");
					app.setMusicFlag(true);
					mSoundMgr.mainbgPlay();
					btn_music.setBackgroundResource(R.drawable.start_music_on);
				}
				initSound();
				break;
			case R.id.btn_main_about:
				if(isAboutShow){
				}else{
					aboutDialog();
				}
				break;
				
			
			case R.id.start_help:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				Intent i = new Intent(MainActivity.this,HelpActivity.class);
				startActivity(i);
				break;
			case R.id.start_more:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				GameInterface.viewMoreGames(MainActivity.this);
				break;
			case R.id.btn_main_exit:
				exitGame();
				break;
			// The shop and character-image clicks both open PauseActivity with the same visibility
			// flags and the MAIN_ACT origin, then finish the menu.
			case R.id.start_shop:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				boolean[] visibleFlags = {true,false,false};
				Intent intent = new Intent(MainActivity.this,PauseActivity.class);
				intent.putExtra("visible", visibleFlags);
				intent.putExtra("jiemian", Constant.MAIN_ACT);
				startActivity(intent);
				finish();
				break;
			// Unlike most entries, ranking plays no click sound and keeps the menu alive
			// underneath.
			case R.id.start_rank:
				//排行榜
				Intent myIntent = new Intent(MainActivity.this,RankingActivity.class);
				startActivity(myIntent);
				break;
				
			case R.id.start_iv_renwu:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				boolean[] visible = {true,false,false};
				Intent play = new Intent(MainActivity.this,PauseActivity.class);
				play.putExtra("visible", visible);
				play.putExtra("jiemian", Constant.MAIN_ACT);
				startActivity(play);
				finish();
				break;
			case R.id.btn_gift:
				if((!isGiftShow)){
					giftDialog();
				}
				break;
				
			case R.id.maoxian_mode:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				Intent in = new Intent(MainActivity.this,SceneActivity.class);
				startActivity(in);
				finish();
				break;
				
			case R.id.wujin_mode:
				mSoundMgr.playSound(SoundManager.SND_BTN);
				Intent wjIn = new Intent(MainActivity.this,EndlessActivity.class);
				startActivity(wjIn);
				finish();
				break;
				
			// This id belongs to the about dialog's close button, which aboutDialog wires to this
			// same listener.
			case R.id.btn_about_close:
				isAboutShow=false;
				dialog.cancel();
				break;
			}
		}
	};
	
	
	/**
	 * The flag is set before the dialog shows. The cancel listener clears it again whether the
	 * dialog is closed by its button or cancelled another way. ScrollingMovementMethod lets a long
	 * about text scroll inside its view.
	 */
	private void aboutDialog(){
		isAboutShow=true;
    	dialog=new Dialog(MainActivity.this,R.style.dialog);
    	dialog.setContentView(R.layout.main_about_dialog);
    	Button btn=(Button)dialog.findViewById(R.id.btn_about_close);
    	btn.setOnClickListener(mClick);
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isAboutShow=false;
			}
		});
    	TextView tv = (TextView) dialog.findViewById(R.id.about_content_text);
    	tv.setMovementMethod(new ScrollingMovementMethod());
    	dialog.show();
	}
	
	/**
	 * Created during activity construction, so it handles messages on the main thread. That lets
	 * the payment callback's result touch views safely.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_ANIM_DRAWABLE){
				iv_big_renwu = (ImageView)findViewById(R.id.iv_big_renwu);
				// The same 1-based naming as the small image applies. For example, selection 2
				// looks up "lvbigrenwu3". The cast needs that drawable to be an animation list,
				// and start() runs its frames.
				String sImgBigId=String.format("%s%d", "lvbigrenwu",app.getRenwuSelect()+1);
				System.out.println("sImgBigId="+sImgBigId);
				int iImgBigRes=res.getIdentifier(sImgBigId, "drawable", getPackageName());
				AnimationDrawable ad = (AnimationDrawable)getResources().getDrawable(iImgBigRes);
				iv_big_renwu.setBackgroundDrawable(ad);
				ad.start();
			}else if(msg.what == MSG_BUY_SOMETHING){
				// arg1 must match the item id passed to pay below. On a match, 3 is added to the
				// saved bush-bug count, the gift is marked as bought, the button is removed, and
				// an open dialog is closed.
				if(msg.arg1 == 36011){    	
					app.saveBushBug(app.getBushBug() + 3);
		        	app.saveGifted();
		        	btnGift.setBackgroundResource(0);
		        	btnGift.setVisibility(View.GONE);
		        	btnGift.setEnabled(false);
		        	if(dialog!=null&&dialog.isShowing()){
		        		isGiftShow=false;
		        		dialog.cancel();
		        	}
				}
			}
		}
	};
    
    /**
     * The close button cancels the dialog and clears the flag. The cancel listener also clears it
     * when the dialog is dismissed another way.
     */
    private void giftDialog(){
		isGiftShow=true;
    	dialog=new Dialog(MainActivity.this,R.style.dialog);
    	dialog.setContentView(R.layout.dialog_gift);
    	Button btn=(Button)dialog.findViewById(R.id.btn_gift_close);
    	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isGiftShow=false;
			}
		});
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isGiftShow=false;
			}
		});
    	
    	Button btn2=(Button)dialog.findViewById(R.id.gift_buy);
    	btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				// Only results 1 and 4 count as success here, and any other result leaves state
				// unchanged. Success is not applied inside the callback: a MSG_BUY_SOMETHING
				// message with item id 36011 is posted to mHandler.
				EMSohuPayManager.pay(MainActivity.this, 36011, 10, "006", true, new String("新手礼包"),
						new OnPayFinishListener() {
							
							@Override
							public void onPayFinish(int payResult) {
								if(payResult == 1||payResult == 4){
									Message msg =new Message();
									msg.what = MSG_BUY_SOMETHING;
									msg.arg1 = 36011;
									mHandler.sendMessage(msg);
								}
							}
						});
			}
		});
    	dialog.show();
	}
    
    
    
    /**
     * Each button slides down to its place from 56 × DENSITY times its slot above (slots 1, 2, 3)
     * over 500 ms. With DENSITY 2, music starts 112 px up, about 224 and help 336. Only the music
     * animation has a listener, and its start makes all three visible together.
     */
    private void optionAnimShow(){
    	Animation musicshow = new TranslateAnimation(0,0,-56*Constant.DENSITY,0);
    	musicshow.setDuration(500);
    	musicshow.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				btn_music.setVisibility(View.VISIBLE);
            	btn_about.setVisibility(View.VISIBLE);
            	myHelpBtn.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
    	btn_music.startAnimation(musicshow);
    	Animation aboutshow = new TranslateAnimation(0, 0, -56*Constant.DENSITY*2, 0);
    	aboutshow.setDuration(500);
    	btn_about.startAnimation(aboutshow);
    	Animation helpshow = new TranslateAnimation(0, 0, -56*Constant.DENSITY*3, 0);
    	helpshow.setDuration(500);
    	myHelpBtn.startAnimation(helpshow);
    }
    
    /**
     * Each button slides up by the settings button's height times its slot after a 300 ms delay,
     * over 300 ms. With a height of 80 px, that is 80, 160 and 240. When the music animation ends,
     * all three are set to GONE.
     */
    private void optionAnimHand(){
    	Animation musichand = new TranslateAnimation(0, 0, 0,-btn_setting.getHeight());
    	musichand.setDuration(300);
    	musichand.setStartOffset(300);
    	
    	musichand.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
            	btn_music.setVisibility(View.GONE);
            	btn_about.setVisibility(View.GONE);
            	myHelpBtn.setVisibility(View.GONE);
			}
		});
    	btn_music.startAnimation(musichand);
    	Animation abouthand = new TranslateAnimation(0, 0, 0, -btn_setting.getHeight()*2);
    	abouthand.setDuration(300);
    	abouthand.setStartOffset(300);
    	btn_about.startAnimation(abouthand);
    	Animation helphand = new TranslateAnimation(0, 0, 0, -btn_setting.getHeight()*3);
    	helphand.setDuration(300);
    	helphand.setStartOffset(300);
    	myHelpBtn.startAnimation(helphand);
    }
	
	/**
	 * Keeps the music icon matched to the stored flag. onCreate and the music toggle both call it.
	 */
	private void initSound(){
		
		if(app.getMusicFlag()){
			btn_music.setBackgroundResource(R.drawable.start_music_on);
		}else{
			btn_music.setBackgroundResource(R.drawable.start_no_music);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example when a dialog closes, restarts the menu music. onPause
		// stops it and onRestart starts it again.
		if(hasFocus){
			mSoundMgr.mainbgPlay();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mSoundMgr.mainbgPause();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mSoundMgr.mainbgPlay();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A finished menu leaves the list it joined in onCreate.
		app.actList.remove(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count makes a held back key trigger the exit only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			app.setFirstFlag(true);
			exitGame();
			return true;
		}
		return false;
	}
	
	/**
	 * Scans scenes 0 to 3 in order and stops at the first scene whose treasure isn't shown or
	 * whose gem count is below 6, returning false. It returns true only when all four pass. For
	 * example, gem counts 6, 7, 5 stop at scene 2 and return false.
	 */
	private boolean wujinlock(){
		int iScene;
		boolean bShow=false;
		for(iScene=0;iScene<4;iScene++){
			
			if(app.getIsBaowuShow(iScene)){
				System.out.println(app.getBaoshi(iScene)+"----------------iScene----"+iScene);
				if(app.getBaoshi(iScene)>=6){
					bShow = true;
				}else{
					bShow=false;
					break;
				}
			}else{
				bShow=false;
				break;
			}	
		}
		return bShow;
	}
}
