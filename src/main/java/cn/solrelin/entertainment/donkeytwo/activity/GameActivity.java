/*
 * Runs one round of a hidden-object picture game. It cuts sprite bitmaps out of a packed scene
 * image, loads per-picture positions and property lists from assets, and builds a DonkeyCanvas
 * that draws the map. A one-second Timer task counts the remaining time down in slots kept by the
 * application object and posts messages to mHandler. On the main thread, mHandler updates the time
 * bar, level label and question counters, and opens the success, game-over or pause screens.
 * Props, boss passes, random disturbances and frame animations also send their effects through the
 * same handler, so most view changes happen on the main thread.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.canvas.DonkeyCanvas;
import cn.solrelin.entertainment.donkeytwo.common.BitmapTool;
import cn.solrelin.entertainment.donkeytwo.common.CircleProgress;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.common.SpritePos;
import cn.solrelin.entertainment.donkeytwo.spritegame.SubPicSprite;
import cn.solrelin.util.EMUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous inner Handler subclass. DefaultLocale
 * is suppressed because setProperty formats tag indexes with String.format in the default locale.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class GameActivity extends Activity {
	// Directory on external storage where the end-of-round thumbnail is written as a PNG; the full
	// path is handed to the next screen as the "photoPath" extra.
	public static final String sFolderName = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"solrelin"+File.separator+
			"donkeytwo"+File.separator+"pic";
	// Period of myTimerTask in milliseconds; while bTimer is set, each run takes one second off
	// the remaining time.
	private static final long TIMERTASK_DELAY_TIME = 1000L;
	// Codes for Message.what. They must stay distinct because handleMessage switches on them; a
	// code that has no case there, such as MSG_EXECUTE_GC, does nothing when it is delivered.
	public static final int MSG_REFRESH_GAME_TIME = 1004;
	private static final int MSG_BUGS_TIMES = 1005;
	public static final int MSG_BTN_CLICK = 1006;
	public static final int MSG_GAME_OVER = 1007;
	public static final int MSG_GAME_PASS = 1008;
	private static final int MSG_PROGRESS_CHANGE = 1011;
	public static final int MSG_REFRESH_LEVEL = 1013;
	private static final int MSG_SHIT = 1014;
	private static final int MSG_SHIT_NULL = 1015;
	private static final int MSG_BOOM = 1016;
	private static final int MSG_BOOM_NULL = 1017;
	public static final int MSG_REGRESH_MONEY = 1018;
	public static final int MSG_MAKE_ALL_STATIC = 1019;
	public static final int MSG_WRONG_ANSWER = 1020;
	public static final int MSG_CHANGE_LEVEL = 1021;
	public static final int MSG_QUESTION_GONE = 1022;
	public static final int MSG_WRONG_GONE = 1023;
	public static final int MSG_GET_JINBI = 1024;
	public static final int MSG_STORM = 1025;
	public static final int MSG_STORM_NULL = 1026;
	public static final int MSG_FENG = 1027;
	public static final int MSG_FENG_NULL = 1028;
	/* boss技能 */
	public static final int MSG_BOSS_JINENG = 1033;
	public static final int MSG_BOSS_JINENG_GONE = 1034;
	private static final int MSG_BUGSHADOW_GONE = 1035;
	// Posted by mySecondTimerTask on each boss period; the handler then picks one of four corner
	// entrances at random.
	private static final int MSG_BOSS_APPEAR = 1036;
	// Sent once from onCreate after the first sBossTime delay; its case starts the repeating boss
	// schedule on the timer.
	private static final int MSG_BOSS_APPEAR_DELAY = 1037;
	/* 增加时间的UI消失 */
	public static final int MSG_ADDTIME_GONE = 1044;
	/* 开宝箱后 */
	public static final int MSG_AFTER_OPENBOX = 1045;
	/* 地图爆炸星星消失 */
	private static final int MSG_BOOMSTAR_GONE = 1050;
	// Shows the plus badge with the five-second image for 1.5 seconds after a question set is
	// refilled.
	private static final int MSG_ADD_LEVEL_AWARD = 1051;
	/* 连续答对奖励 */
	public static final int MSG_CONTINUE_REWARD = 1201;

	private static final int MSG_EXECUTE_GC = 1301;
	/* 逐帧动画切换图片 */
	private static final int MSG_CHANGE_FRAME_PIC = 2100;
	// Starts a new question set: the banner is shown, touches are blocked, three questions are
	// generated and iChangeLevel is advanced.
	private static final int MSG_GENQUESTION = 1111;
	/* 剩余时间不足时红色闪烁效果 */
	private static final int MSG_RED_GONE = 1060;
	private static final int MSG_RED_VISIBLE = 1061;
	// One roll for a random disturbance (bomb, smear or storm); the handler reschedules it while
	// enough time remains.
	private static final int MSG_RANDOM_DIST = 1062;
	
	public Resources res;
	// Scene background decoded from the drawable named bg_main plus iScene+1.
	public Bitmap bmpBG;
	public Bitmap bmpWrong;
	public Bitmap bmpJia;
	public Bitmap bmpJian;
	public Bitmap bmpSec;
	public Bitmap bmpYanshiSuc;
	public Bitmap bmpAddSuc;
	public Bitmap bmpAddTimeBug;
	// Packed sprite sheet for the scene. It is only valid during dealJson, which recycles it in
	// its finally block, so every sprite must be cut out there.
	public Bitmap bmpBig;
	
	// Prop buttons that also draw a cool-down ring: startCartoom is given the cool-down time and
	// stopCartoom ends the ring early.
	private CircleProgress ivFangda;
	private CircleProgress ivBushBug;
	private CircleProgress ivTimeBug;
	private ImageView ivJiahao;
	private ImageView ivJiatime;
	private ImageView ivDonkey;
	
	private TextView tvFDTimes;
	private TextView tvTimeFreq;
	private TextView tvBushTimes;
	public TextView tvLevel;
	private TextView tvMoney;
	private Button btnPause;
	private Bitmap srcBitmap;
	
	// Question labels. Each tvQuestionN holds a property to find, and the matching
	// tvQuestionTimesN holds its remaining count. An empty count text is treated as a finished
	// question by MSG_GAME_PASS, MSG_CHANGE_LEVEL and myTimerTask.
	public TextView tvQuestion1,tvQuestion2,tvQuestion3,tvQuestionShow;
	public TextView tvQuestionTimes1,tvQuestionTimes2,tvQuestionTimes3;
	public TextView tvQuestionShowUp;
	// Comma-separated values from the string resource boss_ad plus iScene. Entry 0 is the wait
	// before the first boss, entries 1 and 2 are the entry and exit animation lengths in ms, and
	// lDelayTime is the sum of all entries, used as the repeat period.
	public String[] sBossTime;
	public RelativeLayout rrQuestionShow;
	public RelativeLayout rrQuestion1,rrQuestion2,rrQuestion3;
	// Zero-based scene index. Drawables and assets use iScene+1 in their names, while boss_ad and
	// the nandu strings use iScene itself. The remaining time of a normal round lives in app slot
	// (iScene, 0), endless in (8, 2) and the gold round in (7, 1).
	public int iScene;	
	// Counts MSG_GAME_OVER deliveries so the game-over screen opens only once; onResume sets it
	// back to 0.
	private int iGameOver;
	public int iPointTag;
	// Compared with iChangeLevel to decide whether the last question set has been reached; the
	// level label shows both as "total-current".
	public int iTotalLevel;
	// Index of the current question set. MSG_GENQUESTION and MSG_CHANGE_LEVEL raise it,
	// myTimerTask wraps it to 0 when it passes iTotalLevel, and the replay button sets it to -1.
	public int iChangeLevel;
	// Prop locks: while one is true its button only plays the no-use sound. myTimerTask clears all
	// three once Constant.IS_GAME_DAOJU_CAN_PRESS is set. Gold rounds start with them locked.
	private boolean bFanngda = false;
	private boolean bTimeBug = false;
	private boolean bBushBug = false;
	// Sum of all sBossTime entries in ms, used as the period of the boss timer task.
	private long lDelayTime;
	
	private ImageView ivShit;
	private ImageView ivBoom;
	private Bitmap bitmapTemp;
	public int iResMainBg;
	public int iResBigPic;
	
	/* 各图的坐标位置 */
	public Map<Integer,ArrayList<int[]>> mapX = new HashMap<Integer, ArrayList<int[]>>();
	public Map<Integer,ArrayList<int[]>> mapY = new HashMap<Integer, ArrayList<int[]>>();
	
	/* 存储pos文件得信息 */
	public HashMap<String,SpritePos> mapSpritePos = new HashMap<String, SpritePos>();
	/* 存储图片信息 */
	public Map<String,Bitmap> mapPic = new HashMap<String, Bitmap>();
	/* 存储每个图片属性的信息 */
	public List<HashMap<String,String[]>> listProp = new ArrayList<HashMap<String,String[]>>(); 
	
	// Rows from the strings gold_mode1 to gold_mode4: the entries of each string are separated by
	// ':' and the fields of an entry by ','.
	public ArrayList<String[]> xylist1 = new ArrayList<String[]>();
	public ArrayList<String[]> xylist2 = new ArrayList<String[]>();
	public ArrayList<String[]> xylist3 = new ArrayList<String[]>();
	public ArrayList<String[]> xylist4 = new ArrayList<String[]>();
	
	private ImageView iv_boss;
	private ImageView ivOpenbox;
	private ImageView ivFeng;
	private ImageView ivBoomstar;
	
	private ImageView ivTopBar;
	private ImageView ivBottomBar;
	private ImageView ivRedTop;
	private ImageView ivRedBottom;

	
	private RelativeLayout ll_game_showtime;
	private ImageView iv_pb_up;
	
	private AnimationDrawable adBoom;
	private AnimationDrawable adFeng;
	private AnimationDrawable adShit;
	private AnimationDrawable adOpenbox;
		
	
	// True when this activity is itself the timed gold round (extra "isGoldPoint"); bGoldPoint
	// instead asks that the gold round be launched after a pass.
	public boolean isGoldPoint;
	
	// Full length of the time bar in seconds, reset on every setCurProgress call from the current
	// mode.
	private int iMax=0;
	// Read by the canvas. shit() sets it to 5 and it returns to 1 when the smear clears or the
	// wind prop is used.
	public int iHuaDong = 1;
	// Guards the time-up branch of myTimerTask so the end screen is started only once.
	private int iTemp = 0;
	
	
	
	private TextView tvShowTime;

	
	
	// Endless results; onPause stores each one only when it beats the saved best.
	public int iEndlessScore = 0;
	public int iEndlessLevel = 0;	
	public DonkeyApp app;
	// Ratio of the height left below the bars (screen minus 102dp) to 218dp. Example: an 800 px
	// tall screen at density 2 gives (800-204)/436 ≈ 1.37.
	public float fScalePic;
	public Animation anim_scale1,anim_scale2,anim_scale3,anim_scale4,anim_scale5;
	// Set by calLevel when the player gains a level; passed to SuccessActivity as "showvic" and
	// then cleared.
	private boolean bShowVIC=false;
	
	// The two overlays added over the canvas: view2 by initAddUI in onCreate and view3 by
	// initAddUI2 on the first onResume.
	private View view2,view3;
	// One Timer thread runs both myTimerTask and mySecondTimerTask, so a slow run of one delays
	// the other.
	private Timer timer;	
	public SoundManager mSoundMgr;
	
	// Makes the timer start the red low-time flashing only once, the first time fewer than 11
	// seconds remain.
	private boolean bSendHandler = true;
	public boolean bEndless;
	// The clock runs only while this is true: myTimerTask skips the decrement otherwise.
	// MSG_QUESTION_GONE and regained focus set it; pausing, a lost focus and the end of a round
	// clear it.
	public boolean bTimer;
	public boolean bGoldPoint;
	public boolean bBossCK;
	// Cleared by onPause and set by onResume; boss skills are skipped while it is false.
	private boolean bBossAppear=true;
	// True while the pause dialog is open; it keeps a second dialog from opening and keeps focus
	// changes from restarting the clock.
	private boolean isDialogShow=false;
	private boolean isFirstEnter = true;
	// Set when an end screen or the back-key alert is about to take focus, so losing focus does
	// not also open the pause dialog.
	private boolean isAlertShow = false;
	// Endless score shown in tvLevel, restored from the "pauseElscore" extra when the round is
	// resumed after a pause screen.
	public int iShowELScore;
	private DonkeyCanvas view;
	// Percent chance (0 to 100) that a MSG_RANDOM_DIST roll causes a disturbance, read from the
	// third field of the difficulty string.
	private int iRandomDirty;
	private Random random;
	public double dMath1;
	// Builds the whole round. Bitmaps and flags come from the intent, and the sprite and position
	// data are loaded before the canvas exists. Then the timers and handler messages are started
	// for the chosen mode: normal, endless, gold or boss.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long lBeforeDraw = System.currentTimeMillis();
		super.onCreate(savedInstanceState);

		// Resets the shared horizontal scroll offset so a new map starts at its left edge; the
		// fangda prop keeps it between -1599dp*fScalePic and 0.
		Constant.CANVAS_MOVE_TOX = 0;

		app = (DonkeyApp)getApplicationContext();
		// Registers this activity in the list kept by the application object.
		app.actList.add(this);
		fScalePic = (Constant.SCREEN_HEIGHT - 102*Constant.DENSITY)/(218*Constant.DENSITY);
		Intent intent = getIntent();		
		res = getResources();
		iScene = intent.getIntExtra("scene", 0);
		iPointTag = intent.getIntExtra("pointtag",0);
		System.out.println("iPointTag="+iPointTag+"-------------GameActivity");
		iResMainBg = EMUtil.getResIDByName(this, "bg_main", iScene+1, "drawable");
		iResBigPic = EMUtil.getResIDByName(this, "pic_big", iScene+1, "drawable");
		bmpBig = BitmapTool.getBigPic(getResources(), iResBigPic);
		bmpBG = BitmapTool.getBigPic(getResources(), iResMainBg);
		bmpWrong = BitmapTool.createImageThumbnail(res, R.drawable.sec_wrong);
		bmpJia = BitmapTool.createImageThumbnail(res, R.drawable.sec_jia);
		bmpJian = BitmapTool.createImageThumbnail(res, R.drawable.sec_jian);
		// The drawable named "sec_" plus the penalty seconds is the badge for a wrong answer;
		// likewise the reward-time badge is chosen by app.getRewardTime().
		int iReduceTime = app.getReduceTime();
		int iResRT = EMUtil.getResIDByName(this, "sec_", iReduceTime, "drawable");
		bmpSec = BitmapTool.createImageThumbnail(res, iResRT);
		int iYanshiTime = app.getRewardTime();
		System.out.println("iYanshiTime="+iYanshiTime+"---------------gmakdkdkdkdkdkkddkkdkdkdkdkdk");
	    int iYanshiRes = EMUtil.getResIDByName(this, "sec_", iYanshiTime, "drawable");
		bmpYanshiSuc = BitmapTool.createImageThumbnail(res, iYanshiRes);
	    bmpAddSuc = BitmapTool.createImageThumbnail(res,
				R.drawable.sec_5);
	    bmpAddTimeBug = BitmapTool.createImageThumbnail(res,
				R.drawable.sec_30);
	    
	    mSoundMgr = SoundManager.getInstance();
	    random = new Random();
		timer = new Timer();
		// Set here and cleared when a round ends by passing or when a gold round runs out; the
		// flag is stored in the application object.
		app.saveIsClosePrevious(true);
		
		bEndless = intent.getBooleanExtra("endless", false);
		isGoldPoint = intent.getBooleanExtra("isGoldPoint", false);
		
		// A gold round locks all three props until myTimerTask releases them.
		if(isGoldPoint){
			bFanngda = true;
			bTimeBug = true;
			bBushBug = true;
		}
		bGoldPoint=intent.getBooleanExtra("bgoldpoint", false);
		bBossCK = intent.getBooleanExtra("bossck", false);
		// Example: entries "3000,2000,2000" make the first boss wait 3000 ms, after which the boss
		// repeats every 7000 ms.
		if(bBossCK){
			int iBossTimeRes=EMUtil.getResIDByName(this, "boss_ad", iScene, "string");
			sBossTime = getString(iBossTimeRes).split(",");
			for(String s:sBossTime){
				lDelayTime += Long.parseLong(s);
			}
			mHandler.sendEmptyMessageDelayed(MSG_BOSS_APPEAR_DELAY, Long.parseLong(sBossTime[0]));	
		}
					
		// dealJson must run while bmpBig is still loaded; it recycles the sheet when done. All
		// three loaders run before DonkeyCanvas is constructed, so the maps are full when the view
		// is created.
		dealJson();
		initData();
		getData();
		view = new DonkeyCanvas(this);
		setContentView(view);	
		iChangeLevel = 0;
		if(!isGoldPoint){
			
			// The first random disturbance comes 16 to 20 seconds in; nextInt(5)+1 gives 1 to 5
			// extra seconds.
			int iRandomNum = new Random().nextInt(5)+1;
			mHandler.sendEmptyMessageDelayed(MSG_RANDOM_DIST, 15000+iRandomNum*1000);
			// The question message is handled only after onCreate returns, so its increment
			// applies to the iChangeLevel set on the next line. Example: "currentlevel" 3 becomes
			// 2, then 3 again once the questions appear.
			mHandler.sendEmptyMessage(MSG_GENQUESTION);
			iChangeLevel = intent.getIntExtra("currentlevel", iChangeLevel)-1;
			
			int iGameSytime;
			if(bEndless)
				iGameSytime = intent.getIntExtra("sytime", 120);
			else if(isGoldPoint)
				iGameSytime = intent.getIntExtra("sytime", 15);
			else				
				iGameSytime = intent.getIntExtra("sytime", app.getStartTime());
			// Endless always starts with 120 seconds in slot 8; iGameSytime is stored only for
			// normal rounds, in the scene's own slot.
			if(bEndless)
				app.saveCurrentTime(120, 8);
			else
			    app.saveCurrentTime(iGameSytime, iScene);
		}else{
			// The gold round always lasts 15 seconds in slot 7.
			app.saveCurrentTime(15, 7);
			System.out.println(app.getCurrentTime(7, 1));
			System.out.println("iiiiiiiiiiiiiiiiiiiiiiiiii------isGoldPoint is true");
		}
		initAddUI();
		iShowELScore = intent.getIntExtra("pauseElscore", 0);
		
		// The difficulty string is looked up by scene and point tag; its third comma field becomes
		// iRandomDirty.
		int iRandomDirtyRes = EMUtil.getResIDByName(this, "nandu_"+iScene+"_data", iPointTag,
				"string");
		String sRandomDrity = res.getString(iRandomDirtyRes);
		iRandomDirty = Integer.parseInt(sRandomDrity.split(",")[2]);
	    long lAfterDraw = System.currentTimeMillis();
	    int iDuration = (int)(lAfterDraw-lBeforeDraw);
	    System.out.println(""+iDuration+"------------------iDuration");
	    mHandler.sendEmptyMessageDelayed(MSG_EXECUTE_GC, 10000);
	}

	// Writes the bitmap as a PNG at the given path, creating sFolderName first if needed. If the
	// folder cannot be made it only logs and writes nothing. I/O errors are printed, not thrown,
	// and the quality value has no effect for PNG.
	private void savePic(Bitmap b, String strFileName) {
		FileOutputStream fos;
		try{
			File dirFile = new File(sFolderName);
			if(!(dirFile.exists()) && !dirFile.mkdirs()){
			    Log.v("qq", "mkdirs failed !!");
			}else{
				fos = new FileOutputStream(strFileName);
				if (fos != null) {
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 

	}
	
	
	
	// Adds a coin image at Constant.JINBI_X/JINBI_Y and moves it toward (408dp, 25dp) of the
	// overlay while it shrinks to 10%. The set's 1 s duration is applied to both parts, and the
	// view is hidden when the set ends.
	private void twoAnimation(){
		RelativeLayout rl = (RelativeLayout) view2.findViewById(R.id.rl_game_act);
		final ImageView iv_money = new ImageView(this);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)Constant.JINBI_X;
		params.topMargin = (int)Constant.JINBI_Y;
		iv_money.setBackgroundResource(R.drawable.game_money);
		rl.addView(iv_money, params);
		TranslateAnimation ts = new TranslateAnimation(0, -Constant.JINBI_X + 408*Constant.DENSITY,  0, -Constant.JINBI_Y +25*Constant.DENSITY);
		ScaleAnimation sa = new ScaleAnimation(1, 0.1f, 1, 0.1f);
		sa.setDuration(500);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sa);
		set.addAnimation(ts);
		set.setFillAfter(true);
		set.setDuration(1000);
		set.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_money.setVisibility(View.GONE);
				iv_money.clearAnimation();				
			}
		});
		iv_money.startAnimation(set);
		
	}
			
	// Levels the player up when experience reaches level*80-30. Example: at level 2 the threshold
	// is 130, so 140 experience keeps 10, level 3 is saved and (2+1)*5+5 = 20 coins are added. At
	// level 0 the threshold is -30, so it always levels up without taking any experience.
	private void calLevel(int iJingyan){
		int iGetLevel = app.getDengji();
		int iMax = iGetLevel*80-30;
		if(iJingyan>=iMax){
			if(iGetLevel != 0){
				app.saveJingYan(iJingyan-iMax);
			}			
			app.saveDengji(iGetLevel+1);
			int iMoney = (iGetLevel+1)*5+5;
			app.saveCurrentMoney(app.getCurrentMoney()+iMoney);	
			bShowVIC = true;
		}			
	}
	
	// Finds the effect views of the second overlay and picks the red low-time images and the boss
	// image for the scene. It uses ivRedTop, ivRedBottom and the question views that initAddUI
	// found, so it must run after onCreate. In a gold round it hides the questions and disables
	// the pause and prop buttons.
	private void initAddUI2(){
		// This is called from the first onResume only, so the second overlay is inflated once.
		view3 = View.inflate(this,R.layout.addconview2,null);
		addContentView(view3, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		ivBoom = (ImageView) findViewById(R.id.img_boom);
		ivOpenbox = (ImageView) findViewById(R.id.iv_box);
		ivShit = (ImageView) findViewById(R.id.img_shit);
		ivStorm = (ImageView) findViewById(R.id.img_storm);
		iv_boss = (ImageView) findViewById(R.id.iv_boss);
		ivFeng = (ImageView) findViewById(R.id.img_feng);
		ivBoomstar = (ImageView) findViewById(R.id.iv_boomstar);
		ivJiahao = (ImageView) findViewById(R.id.iv_jiahao);
		ivJiatime = (ImageView) findViewById(R.id.iv_jiatime);
		tvQuestionShowUp = (TextView) findViewById(R.id.tv_question_show1);
		// Scene 3 uses the second pair of red flash images; every other scene uses the first pair.
		if(iScene == 3){
			ivRedTop.setBackgroundResource(R.drawable.red_top2);
			ivRedBottom.setBackgroundResource(R.drawable.red_bottom2);
		}else{
			ivRedTop.setBackgroundResource(R.drawable.red_top1);
			ivRedBottom.setBackgroundResource(R.drawable.red_bottom1);
		}
		// Boss drawables exist for scene numbers 1 to 4, so only iScene 0 to 3 get one.
		if(iScene < 4){
			int iBossRes = EMUtil.getResIDByName(this, "boss", iScene+1, "drawable");
			iv_boss.setBackgroundResource(iBossRes);
		}
		tvQuestionShow = (TextView) findViewById(R.id.tv_question_show2);
		rrQuestionShow = (RelativeLayout) findViewById(R.id.rr_question_show);
		if(isGoldPoint){
			tvQuestion1.setVisibility(View.GONE);
			tvQuestion2.setVisibility(View.GONE);
			tvQuestion3.setVisibility(View.GONE);
			tvQuestionTimes1.setVisibility(View.GONE);
			tvQuestionTimes2.setVisibility(View.GONE);
			tvQuestionTimes3.setVisibility(View.GONE);
			tvLevel.setVisibility(View.GONE);
			rrQuestionShow.setVisibility(View.GONE);
			view.questionShow(4);
			btnPause.setClickable(false);
			btnPause.setEnabled(false);
			ivFangda.setClickable(false);
			ivFangda.setEnabled(false);
			ivBushBug.setClickable(false);
			ivBushBug.setEnabled(false);
			ivTimeBug.setClickable(false);
			ivTimeBug.setEnabled(false);
		}
	}
	
	// Resizes the top layer of the time bar to 105dp times remaining/iMax, reading the remaining
	// time itself from the mode's slot. Example: 60 of 120 seconds at density 2 gives 105 px.
	// Bonuses that push the time above iMax make the bar wider than its 105dp background.
	private void setCurProgress(int iCurProgress){
		int iCurTimeTemp;
		if(bEndless){
			iMax = 120;
		    iCurTimeTemp = app.getCurrentTime(8, 2);
		}else if(isGoldPoint){
			iMax = 15;
		    iCurTimeTemp = app.getCurrentTime(7, 1);
		}else{
			iMax = app.getStartTime();
		    iCurTimeTemp = app.getCurrentTime(iScene, 0);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The cast to double keeps the ratio fractional; integer division would give 0 until the
		// time is full.
		params.width = (int)((105*Constant.DENSITY)*(iCurTimeTemp/((double)iMax)));
		params.height = (int)(21*Constant.DENSITY);
		params.leftMargin = (int)(Constant.SCREEN_WIDTH*71/480f);
		params.bottomMargin = (int)(10*Constant.DENSITY);
		iv_pb_up.setLayoutParams(params);
	}
	
	// Inflates the first overlay with the bars, props, time display and questions, and places them
	// in proportion to a 480-wide layout. It builds the time bar from two stacked ImageViews. It
	// starts myTimerTask last, because the first run uses the views found here.
	private void initAddUI(){
		if(isGoldPoint)
			System.out.println("this is gold check-----------GameActivity");
		else
			System.out.println("this is not gold check ----------- GameActivity");
		view2 = View.inflate(this,R.layout.addconview,null);
		addContentView(view2, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		ivTopBar = (ImageView) findViewById(R.id.add_top);
		ivBottomBar = (ImageView) findViewById(R.id.add_bottom);
		ivTopBar.setBackgroundResource(EMUtil.getResIDByName(this, "add_top_", iScene+1, "drawable"));
		ivBottomBar.setBackgroundResource(EMUtil.getResIDByName(this, "add_bottom_", iScene+1, "drawable"));
		
		ivRedTop = (ImageView) findViewById(R.id.iv_redtop);
		ivRedBottom = (ImageView) findViewById(R.id.iv_redbottom);
		
		ivFangda = (CircleProgress) findViewById(R.id.fangda_bug);
		ivTimeBug = (CircleProgress) findViewById(R.id.time_bug);
		ivBushBug = (CircleProgress) findViewById(R.id.bush_bug);		
		ivDonkey = (ImageView)findViewById(R.id.game_shop);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.leftMargin = (int)(Constant.SCREEN_WIDTH*10/480f);
		params.bottomMargin = (int)(3*Constant.DENSITY);
    	ivDonkey.setLayoutParams(params);
    	
    	ll_game_showtime = (RelativeLayout)findViewById(R.id.ll_game_showtime);
    	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params1.leftMargin = (int)(Constant.SCREEN_WIDTH*95/480f);
		params1.bottomMargin = (int)(33*Constant.DENSITY);
		ll_game_showtime.setLayoutParams(params1);
		
		
	    RelativeLayout rl = (RelativeLayout) view2.findViewById(R.id.rl_game_act);
		// The background bar and the filling bar share the same layout params, so they start
		// exactly on top of each other; setCurProgress later replaces only the upper one's params.
		ImageView iv_pb_down = new ImageView(this);
		iv_pb_up = new ImageView(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params2.width = (int)(105*Constant.DENSITY);
		params2.height = (int)(21*Constant.DENSITY);
		params2.leftMargin = (int)(Constant.SCREEN_WIDTH*71/480f);
		params2.bottomMargin = (int)(10*Constant.DENSITY);
		iv_pb_down.setLayoutParams(params2);
		iv_pb_up.setLayoutParams(params2);
		iv_pb_down.setBackgroundResource(R.drawable.time_bar);
		iv_pb_up.setBackgroundResource(R.drawable.time_bar_up);
		rl.addView(iv_pb_down);
		rl.addView(iv_pb_up);
		
		tvShowTime = (TextView) findViewById(R.id.show_time);
		tvFDTimes = (TextView) findViewById(R.id.fangda_times);
		tvTimeFreq = (TextView) findViewById(R.id.time_freq);
		tvBushTimes = (TextView) findViewById(R.id.bush_times);
		tvLevel = (TextView) findViewById(R.id.level);
		tvMoney = (TextView) findViewById(R.id.money_num);
		btnPause = (Button) findViewById(R.id.pause);		
		tvQuestion1 = (TextView) findViewById(R.id.question1);
		tvQuestion2 = (TextView) findViewById(R.id.question2);
		tvQuestion3 = (TextView) findViewById(R.id.question3);
		tvQuestionTimes1 = (TextView) findViewById(R.id.question_times1);
		tvQuestionTimes2 = (TextView) findViewById(R.id.question_times2);
		tvQuestionTimes3 = (TextView) findViewById(R.id.question_times3);
	    // Scene 1 and above show the second counter, scene 2 and above the third, and endless
	    // shows all three; other visibility comes from the layout.
	    if(iScene >= 1)
	    	tvQuestionTimes2.setVisibility(View.VISIBLE);
	    if(iScene >= 2){
	    	tvQuestionTimes2.setVisibility(View.VISIBLE);
	    	tvQuestionTimes3.setVisibility(View.VISIBLE);
	    }
	    if(bEndless){
	    	tvQuestionTimes2.setVisibility(View.VISIBLE);
	    	tvQuestionTimes3.setVisibility(View.VISIBLE);
	    	tvQuestionTimes1.setVisibility(View.VISIBLE);
	    }
		
		ivFangda.setOnClickListener(mClick);
		ivTimeBug.setOnClickListener(mClick);
		ivBushBug.setOnClickListener(mClick);
		btnPause.setOnClickListener(mClick);
		ivDonkey.setOnClickListener(mClick);
		
		mHandler.sendEmptyMessage(MSG_REGRESH_MONEY);		
		refreshGameTime();
		refreshLevel();
		// Delay 0 runs the first tick at once, which sets the bar, time text and level label
		// before the first full second.
		timer.scheduleAtFixedRate(myTimerTask, 0 , TIMERTASK_DELAY_TIME);
	}
	
	// Places the chest at the coin position and plays five 100 ms frames. MSG_AFTER_OPENBOX
	// arrives 500 ms later and decides between coins and a bomb.
	public void openbox(){

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.leftMargin = (int)Constant.JINBI_X;
		params.topMargin = (int)Constant.JINBI_Y;
		ivOpenbox.setLayoutParams(params);
		int[] iArray = new int[]{1,2,3,4,5};
		long[] lArray = new long[]{100,100,100,100,100};
		frameAnim(1,iArray,lArray,"panbox");
		mHandler.sendEmptyMessageDelayed(MSG_AFTER_OPENBOX,500);

	}
	
	// Twelve frames: 1 to 3 at 100 ms, then 4 to 6 cycled three times at 500 ms, 4800 ms in all.
	// After app.getDirtyLastTime() ms, MSG_BOOM fades the final frame, and 3 seconds later it is
	// removed.
	public void boom(){

		int[] iArray = new int[]{1,2,3,4,5,6,4,5,6,4,5,6};
		long[] lArray = new long[]{100,100,100,500,500,500,500,500,500,500,500,500};
		frameAnim(2,iArray,lArray,"boom");
		mSoundMgr.playSound(SoundManager.SND_BOOM);
		mHandler.sendEmptyMessageDelayed(MSG_BOOM, app.getDirtyLastTime());

	}
	
	// Eleven 100 ms frames; MSG_FENG_NULL at 1100 ms matches the total of the frame delays and
	// clears the background.
	public void feng(){

		int[] iArray = new int[]{1,2,3,4,5,6,7,8,9,10,11};
		long[] lArray = new long[]{100,100,100,100,100,100,100,100,100,100,100};
		frameAnim(3,iArray,lArray,"feng");
		mHandler.sendEmptyMessageDelayed(MSG_FENG_NULL,1100);

	}
	
	private ImageView ivStorm;
	public void bugStorm(){

		// Slides the storm image from 466dp left of the screen to past its right edge in 6 s at
		// constant speed; MSG_STORM_NULL at 6 s clears it.
		TranslateAnimation ta = new TranslateAnimation(-466*Constant.DENSITY, Constant.SCREEN_WIDTH+ivStorm.getWidth(), 0, 0);
		ta.setDuration(6000);
		ivStorm.setBackgroundResource(R.drawable.new_storm);
		ta.setInterpolator(new LinearInterpolator());
		ivStorm.startAnimation(ta);
		mHandler.sendEmptyMessageDelayed(MSG_STORM_NULL, 6000);


	}
	
	// Fades out the last bomb frame with the boomalpha animation; MSG_BOOM_NULL removes it 3
	// seconds later.
	private void boomDisappearAlpha(){
		Animation aa = AnimationUtils.loadAnimation(this, R.anim.boomalpha);
		ivBoom.setBackgroundResource(R.drawable.boom6);
		ivBoom.startAnimation(aa);	
		mHandler.sendEmptyMessageDelayed(MSG_BOOM_NULL, 3000);
	}
	
	// Shows five smear frames and sets iHuaDong to 5. After 500 ms MSG_SHIT starts the fade, which
	// lasts app.getDirtyLastTime() ms before the smear is removed.
	public void shit(){
		System.out.println("i am shit method in GameActivity");
		int[] iArray = new int[]{1,2,3,4,5};
		long[] lArray = new long[]{100,100,100,100,100};
		frameAnim(4,iArray,lArray,"shit");
		iHuaDong = 5;
		mHandler.sendEmptyMessageDelayed(MSG_SHIT, 500);
	}
	
	// Places the star burst 82dp left of and 78dp above the marked sprite, shifted by the current
	// scroll offset. It plays six 100 ms frames and clears the background at 600 ms.
	public void boomStar(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		int iSpX = (int) (Constant.SPRITE_X-82*Constant.DENSITY+Constant.CANVAS_MOVE_TOX);
		int iSpY = (int) (Constant.SPRITE_Y-78*Constant.DENSITY);
		params.leftMargin = iSpX;
		params.topMargin = iSpY;
		ivBoomstar.setLayoutParams(params);
		// Entry 0 is left at 0 by array defaults; entries 1 to 5 name the burst frames.
		int[] iArray = new int[6];
		iArray[1] = 1;
		iArray[2] = 2;
		iArray[3] = 3;
		iArray[4] = 4;
		iArray[5] = 5;
		long[] lArray = new long[]{100,100,100,100,100,100};
		frameAnim(5,iArray,lArray,"xing_burn");
		mHandler.sendEmptyMessageDelayed(MSG_BOOMSTAR_GONE,600);
	}
	
	/* 在后台线程中按间隔逐帧发送图片，最后发送0清除图片 */
	private void frameAnim(final int iTag,final int[] iIndex,final long[] lSleepTime,final String sName){
		// For each entry the thread sleeps that entry's delay and then posts the frame, so frame i
		// appears after the sum of delays 0..i. The clearing message, arg2 0, follows the last
		// frame without a pause. Example: five 100 ms frames appear at 100, 200, 300, 400 and 500
		// ms, and the clear follows at once.
		new Thread(){
			@Override
			public void run() {
				try {
					for(int i=0;i<iIndex.length+1;i++){
						int iRes;
						Message msg = mHandler.obtainMessage();
						if(i<iIndex.length){
							iRes = EMUtil.getResIDByName(GameActivity.this, sName, iIndex[i], "drawable");
							msg.what = MSG_CHANGE_FRAME_PIC;
							msg.arg1 = iTag;
							msg.arg2 = iRes;
							Thread.sleep(lSleepTime[i]);
						}else{
							msg.what = MSG_CHANGE_FRAME_PIC;
							msg.arg1 = iTag;
							msg.arg2 = 0;
						}							
						mHandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	}
	
	// Replaces the frame image with the last smear frame as background and fades it; MSG_SHIT_NULL
	// removes it and restores iHuaDong.
	private void shitDisappearAlpha(){
		Animation aa = AnimationUtils.loadAnimation(this, R.anim.shitalpha);
		ivShit.setBackgroundResource(R.drawable.shit5);
		ivShit.startAnimation(aa);		
		mHandler.sendEmptyMessageDelayed(MSG_SHIT_NULL, app.getDirtyLastTime());		
	}
	
	// Normal rounds show "total-current"; in endless mode tvLevel shows the score instead and is
	// left alone here.
	private void refreshLevel(){
		if(!bEndless){
			tvLevel.setText(iTotalLevel+"-"+iChangeLevel);
		}
	}
	
	// Formats the mode's remaining seconds as mm:ss with zero padding; for example 75 shows as
	// "01:15". It runs every second through MSG_REFRESH_GAME_TIME and requests a garbage
	// collection each time.
	public void refreshGameTime(){
		System.gc();
		int iMinute,iSecond;
		if(bEndless){
			iMinute = app.getCurrentTime(8, 2)/60;
			iSecond = app.getCurrentTime(8, 2)%60;
		}else if(isGoldPoint){
			iMinute = app.getCurrentTime(7, 1)/60;
			iSecond = app.getCurrentTime(7, 1)%60;
		}else{
			iMinute = app.getCurrentTime(iScene, 0)/60;
			iSecond = app.getCurrentTime(iScene, 0)%60;
		}
		String sMinute = iMinute<10?"0"+iMinute:iMinute+"";
	    String sSecond = iSecond<10?"0"+iSecond:iSecond+"";
	    tvShowTime.setText(sMinute+":"+sSecond);
	}
	// Shows how many of each prop the player still owns, read from the application object.
	private void bugsTimes(){
		tvFDTimes.setText(String.valueOf(app.getFangdaTimes()));
		tvTimeFreq.setText(String.valueOf(app.getTimeBug()));
		tvBushTimes.setText(String.valueOf(app.getBushBug()));
	}
	
	// Created with the activity on the main thread, so every case runs on the UI thread and may
	// touch views; the timer tasks and the frame thread reach the views only through this handler.
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_GAME_TIME:
				refreshGameTime();
				break;
			case MSG_BUGS_TIMES:
				bugsTimes();
				break;
			// Resizes the time bar; setCurProgress reads the mode's slot itself, so iBar only
			// decides the argument.
			case MSG_PROGRESS_CHANGE:
				int iBar;
				if(bEndless){
					iBar = app.getCurrentTime(8, 2);
				}else if(isGoldPoint){
					iBar = app.getCurrentTime(7, 1);
				}else{
				    iBar = app.getCurrentTime(iScene, 0);
				}
				setCurProgress(iBar);
				break;
			case  MSG_BTN_CLICK:
				System.out.println("i am MSG_BTN_CLICK GameActivity");
				break;	
			// Sets isAlertShow so the focus loss caused by the new screen does not open the pause
			// dialog. It then saves a fixed map thumbnail and opens GameOverActivity with what is
			// needed to replay this point.
			case MSG_GAME_OVER:
				if(iGameOver<1){
					iGameOver++;
					isAlertShow = true;
					srcBitmap = BitmapTool.createImageThumbnail(getResources(), R.drawable.scene_1_map_pic01);
					savePic(srcBitmap,sFolderName+"/"+"scene_1_map_pic01.png");
					String photoPath = sFolderName+"/"+"scene_1_map_pic01.png";
					Intent intent = new Intent(GameActivity.this,GameOverActivity.class);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("scene", iScene);
					intent.putExtra("iamgameact", true);
					intent.putExtra("bossck",bBossCK);
					intent.putExtra("pointtag", iPointTag);
					intent.putExtra("currentlevel", iChangeLevel);
					GameActivity.this.startActivity(intent);
					GameActivity.this.finish();
				}						
				break;
				
			case MSG_GAME_PASS:
				// In endless mode a right tap that empties a counter scores it and asks anew.
				if(bEndless)
					mHandler.sendEmptyMessage(MSG_CHANGE_LEVEL);
				refreshLevel();
				isAlertShow = true;
				// A round is passed only when the last set is reached and all three counters are
				// empty.
				if(iChangeLevel == iTotalLevel 
				&& tvQuestionTimes1.getText().equals("")
				&& tvQuestionTimes2.getText().equals("")
				&& tvQuestionTimes3.getText().equals("")){
					// Winning a boss point unlocks the next scene and marks this scene's treasure
					// as shown.
					if(bBossCK){
						app.saveLockScene(iScene+1, false);
						app.saveIsBaowuShow(iScene, true);
					}						 
					app.saveIsClosePrevious(false);
					bTimer = false;
					int iJingyan = app.getJingYan();
					// Every non-gold pass adds 50 experience; both branches store the same total.
					if(!isGoldPoint){
						if(iJingyan ==0){
							app.saveJingYan(50);
						}else{
							app.saveJingYan(app.getJingYan()+50);
						}
					}
					iJingyan = app.getJingYan();
					calLevel(iJingyan);
					int iTime = app.getCurrentTime(iScene, 0);
					srcBitmap = BitmapTool.createImageThumbnail(getResources(), R.drawable.scene_1_map_pic01);
					savePic(srcBitmap,sFolderName+"/"+"scene_1_map_pic01.png");
					String photoPath = sFolderName+"/"+"scene_1_map_pic01.png";
					// If the point carries a gold round, LoadActivity starts it with bgoldpoint
					// false, so the gold round does not chain into another one.
					if(bGoldPoint){
						Intent intent = new Intent(GameActivity.this,LoadActivity.class);
						intent.putExtra("isGoldPoint", true);
						intent.putExtra("bgoldpoint", false);
						intent.putExtra("scene", iScene);
						intent.putExtra("bossck", false);
						System.out.println("when game is success pointTag==   "+getIntent().getIntExtra("pointtag", 0));
						intent.putExtra("pointtag", getIntent().getIntExtra("pointtag", 0));
						GameActivity.this.startActivity(intent);
						GameActivity.this.finish();
					}else{
						Intent intent = new Intent(GameActivity.this,SuccessActivity.class);
						intent.putExtra("photoPath", photoPath);
						intent.putExtra("shengyu_time", iTime);
						intent.putExtra("showvic", bShowVIC);
						intent.putExtra("scene", iScene);	
						System.out.println("iScene="+iScene+"---------------jump to SuccessActivity");
						System.out.println("when game is success pointTag==   "+getIntent().getIntExtra("pointtag", 0));
						intent.putExtra("pointtag", getIntent().getIntExtra("pointtag", 0));
						intent.putExtra("isgoldpoint", isGoldPoint);
						intent.putExtra("bgoldpoint", bGoldPoint);
						intent.putExtra("goldsum", view.iGoldSum);
						bShowVIC = false;
						// Coins depend on the seconds left: 11 to 30 earns star level 1, 31 to 50
						// level 2, above 50 level 3, and 10 or fewer nothing. Example: 42 seconds
						// adds app.getStarMoney(2). Endless passes do not open SuccessActivity
						// here.
						if(!bEndless){
							int iSyTime = app.getCurrentTime(iScene, 0);
							System.out.println("before add coin sytime="+iSyTime+"-----------------------GameActivity");
							if(iSyTime <= 30 && iSyTime > 10){
								int iStarMoney = app.getStarMoney(1);
								app.saveCurrentMoney(app.getCurrentMoney()+iStarMoney);
								System.out.println("starMoney="+iStarMoney+"----------------GameActivity"+"------iStarLevel=1");
							}else if(iSyTime <= 50 && iSyTime > 30){
								int iStarMoney = app.getStarMoney(2);
								app.saveCurrentMoney(app.getCurrentMoney()+iStarMoney);
								System.out.println("starMoney="+iStarMoney+"----------------GameActivity"+"------iStarLevel=2");
							}else if(iSyTime > 50){
								int iStarMoney = app.getStarMoney(3);
								app.saveCurrentMoney(app.getCurrentMoney()+iStarMoney);
								System.out.println("starMoney="+iStarMoney+"----------------GameActivity"+"------iStarLevel=3");
							}
							GameActivity.this.startActivity(intent);
							GameActivity.this.finish();
						}
					}
				
					
				}
				break;
				
			case MSG_REFRESH_LEVEL:				
				refreshLevel();
				break;
			
		
			case MSG_SHIT:
				shitDisappearAlpha();
				break;
			
			// Ends the smear: the image and its fade are removed and taps move the map at the
			// normal rate again.
			case MSG_SHIT_NULL:
				ivShit.setBackgroundDrawable(null);
				ivShit.clearAnimation();
				iHuaDong = 1;
				break;
				
			case MSG_BOOM:
				boomDisappearAlpha();
				break;
				
			case MSG_BOOM_NULL:
				ivBoom.setBackgroundDrawable(null);
				ivBoom.clearAnimation();
				
				break;
				
			case MSG_REGRESH_MONEY:
				String sMoney = String.valueOf(app.getCurrentMoney());
				tvMoney.setText(sMoney);
				break;
				
			/* 恢复第一个被标记精灵的状态 */
			case MSG_MAKE_ALL_STATIC:
				for(SubPicSprite sp : view.subPicList){
					if(sp.iState == 30004){
						sp.iState = 30001;
						break;
					}
				}
				break;
				
			// Takes app.getReduceTime() seconds from the mode's slot and stores 0 instead of a
			// negative value, so the timer ends the round on its next tick.
			case MSG_WRONG_ANSWER:
				int iReduceTime = app.getReduceTime();
				if(bEndless){
					app.saveCurrentTime(app.getCurrentTime(8, 2)-iReduceTime, 8);
				}else{
				    app.saveCurrentTime(app.getCurrentTime(iScene,0)-iReduceTime, iScene);
				}
				int iCurTimeTemp;
				if(bEndless)
					iCurTimeTemp = app.getCurrentTime(8, 2);
				else
					iCurTimeTemp = app.getCurrentTime(iScene,0);
				if(iCurTimeTemp<=0){
					if(bEndless){
						app.saveCurrentTime(0, 8);
					}else{
						app.saveCurrentTime(0, iScene);
					}				
				}
				setCurProgress(iCurTimeTemp);
				break;
				
			// In endless mode, each message scores one point per empty counter it finds, asks a
			// new question and shows the time award. Normal rounds refill only the first empty
			// counter that is visible (the first counter has no visibility check), advance
			// iChangeLevel and add 5 seconds. One message refills at most one counter.
			case MSG_CHANGE_LEVEL:
				if(bEndless){
					if(tvQuestionTimes1.getText()==""){
						iShowELScore++;
						tvLevel.setText(iShowELScore+"");
						view.genQuestion3();
						mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
					}else if(tvQuestionTimes2.getText()==""){
						iShowELScore++;
						tvLevel.setText(iShowELScore+"");
						view.genQuestion3();
						mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
					}else if(tvQuestionTimes3.getText()==""){
						iShowELScore++;
						tvLevel.setText(iShowELScore+"");
						view.genQuestion3();
						mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
					}
				}
				// The last set, endless and gold rounds get no further questions from this case.
				if(iChangeLevel==iTotalLevel || bEndless || isGoldPoint)
					break;
				if(tvQuestionTimes1.getText()==""){
					view.genQuestion2(1);
					iChangeLevel++;
					app.saveCurrentTime(app.getCurrentTime(iScene, 0)+5, iScene);
					mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
				}else if(tvQuestionTimes2.getText()=="" && tvQuestionTimes2.getVisibility() == TextView.VISIBLE){
					view.genQuestion2(2);
					app.saveCurrentTime(app.getCurrentTime(iScene, 0)+5, iScene);
					iChangeLevel++;
					mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
				}else if(tvQuestionTimes3.getText()=="" && tvQuestionTimes3.getVisibility() == TextView.VISIBLE){
					view.genQuestion2(3);
					app.saveCurrentTime(app.getCurrentTime(iScene, 0)+5, iScene);
					iChangeLevel++;
					mHandler.sendEmptyMessage(MSG_ADD_LEVEL_AWARD);
				}
				break;
				
			// Closes the question banner, starts the clock and lets touches reach the canvas
			// again; MSG_GENQUESTION blocked them.
			case MSG_QUESTION_GONE:
				bTimer = true;
				rrQuestionShow.setVisibility(View.GONE);
				Constant.IS_GAMEACT_DESTORY = true;
				break;
				
			case MSG_WRONG_GONE:
				view.wrongList.clear();
				break;
				
			// Plays the coin animation; the money itself is added by the sender, as in
			// MSG_AFTER_OPENBOX.
			case MSG_GET_JINBI:
				twoAnimation();
				break;
				
			case MSG_STORM:
				bugStorm();
				break;
				
			case MSG_STORM_NULL:
				ivStorm.setBackgroundDrawable(null);
				ivStorm.clearAnimation();
				break;
				
			case MSG_FENG:
				feng();
				break;
				
			case MSG_FENG_NULL:
				ivFeng.setBackgroundDrawable(null);
				ivFeng.clearAnimation();
				break;
			/* 按难度配置的概率随机出现干扰 */
			case MSG_RANDOM_DIST:
				// iRandomNum 0 to 99 below iRandomDirty triggers a disturbance; for example, with
				// 30 about 30% of rolls hit. dRandomNum then picks bomb, smear or storm by thirds,
				// and also sets the next delay.
				int iRandomNum = random.nextInt(100);
				double dRandomNum = Math.random();
				if(iRandomNum < iRandomDirty){
				      Log.v("qq", "i am MSG_RANDOM_DIST in the GameActivity----------------------99999");
				      if(dRandomNum >= 0 && dRandomNum < 0.33){
				    	  boom();
				    	  mSoundMgr.playSound(SoundManager.SND_BOOM);
				      }else if(dRandomNum >= 0.33 && dRandomNum < 0.66){
				    	  shit();
				    	  mSoundMgr.playSound(SoundManager.SND_DABIAN);
				      }else{
				    	  bugStorm();
				    	  mSoundMgr.playSound(SoundManager.SND_SANDSTORM);
				      }
				}
				// A hit or a miss, the next roll is scheduled while the remaining time of the
				// round's own slot (seconds, compared in milliseconds) exceeds the delay value.
				if(!bEndless && app.getCurrentTime(iScene, 0)*1000 > 15000+100000*dRandomNum)
				    mHandler.sendEmptyMessageDelayed(MSG_RANDOM_DIST,(long)(15000+100000*dRandomNum));
				// Example: dRandomNum 0.5 gives a 65 000 ms delay, scheduled only if more than 65
				// seconds remain in slot 8.
				if(bEndless && app.getCurrentTime(8, 2)*1000 > 15000+100000*dRandomNum)
				    mHandler.sendEmptyMessageDelayed(MSG_RANDOM_DIST,(long)(15000+100000*dRandomNum));
				break;
				
			/* boss技能出现 */
			case MSG_BOSS_JINENG:
				// Boss skills are skipped while onPause has cleared bBossAppear, until onResume.
				if(bBossCK && bBossAppear){
				// Each scene's boss has its own skill. Scene 0 locks the props and pause and
				// blocks touches until MSG_BOSS_JINENG_GONE. Scene 3 causes a disturbance 70% of
				// the time. Scene 2 takes 3 seconds with a minus badge. Scene 1 raises the
				// question counts.
				switch(iScene){
				case 0:
					ivFangda.setClickable(false);
					ivTimeBug.setClickable(false);
					ivBushBug.setClickable(false);
					ivFangda.setEnabled(false);
					ivTimeBug.setEnabled(false);
					ivBushBug.setEnabled(false);
					btnPause.setClickable(false);
					btnPause.setEnabled(false);
					Constant.IS_GAMEACT_DESTORY = false;
					System.out.println("i am MSG_BOSS_JINENG GameActivity]");
					break;
				case 3:
					if(Math.random() < 0.7){
						double dGanrao = Math.random();
						if(dGanrao < 0.33){
							boom();
						}else if(dGanrao < 0.67 && dGanrao >= 0.33){
							shit();
						}else{
							bugStorm();
						}
					}
				break;
				case 2:
						app.saveCurrentTime(app.getCurrentTime(iScene,0)-3, iScene);
						ivJiahao.setBackgroundResource(R.drawable.sec_jian);
						ivJiatime.setBackgroundResource(R.drawable.sec_3);	
						ivJiahao.setVisibility(View.VISIBLE);
						ivJiatime.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessageDelayed(MSG_ADDTIME_GONE, 1500);
					break;
				case 1:
					String s1 = (String) tvQuestionTimes1.getText();
					String s2 = (String) tvQuestionTimes2.getText();
					String s3 = (String) tvQuestionTimes3.getText();
					int i1 = 0,i2 = 0,i3 = 0;
					// Counts the sprites whose sorted property array contains each question; a
					// sprite matching several questions counts only for the first.
					// Arrays.binarySearch needs strPro sorted, which the fangda prop does in
					// place.
					for(SubPicSprite sp:view.subPicList){
						if(tvQuestion1.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion1.getText()) >= 0){
							i1++;
						}else if(tvQuestion2.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion2.getText()) >= 0){
							i2++;
						}else if(tvQuestion3.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion3.getText()) >= 0){
							i3++;
						}
					}
					// A count rises by one only if enough matching sprites exist. Example: count
					// "2" with 4 matches becomes "3"; an empty count stays empty.
					if(s1 != "" && Integer.parseInt(s1)+1 <= i1){
						i1 = Integer.parseInt(s1)+1;
						tvQuestionTimes1.setText(String.valueOf(i1));
					}						
					if(s2 != "" && Integer.parseInt(s2)+1 <= i2){
						i2=Integer.parseInt(s2)+1;
					    tvQuestionTimes2.setText(String.valueOf(i2));
					}						
					if(s3 != "" && Integer.parseInt(s3)+1 <= i3){
						i3=Integer.parseInt(s3)+1;
					    tvQuestionTimes3.setText(String.valueOf(i3));
					}						
					break;
				}
				// The skill ends after 5 seconds; the boss's exit animation sends the same message
				// when it ends.
				mHandler.sendEmptyMessageDelayed(MSG_BOSS_JINENG_GONE, 5000);
				}
				break;
			case MSG_BOSS_JINENG_GONE:
				// Only scene 0 has a skill that needs undoing: props, pause and touches are given
				// back.
				switch(iScene){
				case 0:
					ivFangda.setClickable(true);
					ivTimeBug.setClickable(true);
					ivBushBug.setClickable(true);
					ivFangda.setEnabled(true);
					ivTimeBug.setEnabled(true);
					ivBushBug.setEnabled(true);
					btnPause.setClickable(true);
					btnPause.setEnabled(true);
					Constant.IS_GAMEACT_DESTORY = true;
					break;
				}
				break;
			// Called once the last set is cleared; it stops the cool-down rings on all three
			// props.
			case MSG_BUGSHADOW_GONE:
				ivFangda.stopCartoom();
				ivBushBug.stopCartoom();
				ivTimeBug.stopCartoom();
				break;
			// Math.random() is in [0, 1), so exactly one of the four quarters is chosen and each
			// corner has a 25% chance.
			case MSG_BOSS_APPEAR:
				double dMath1 = Math.random();
				if(dMath1 < 0.25 && dMath1 >= 0){
					bossAppearLeftDown();
				}else if(dMath1 < 0.5 && dMath1 >= 0.25){
					bossAppearLeftUp();
				}else if(dMath1 < 0.75 && dMath1 >= 0.5){
					bossAppearRightDown();
				}else if(dMath1 < 1.0 && dMath1 >= 0.75){
					bossAppearRightUp();
				}
				break;
			// Period lDelayTime with no first delay, because sBossTime[0] has already been waited
			// out. A TimerTask can be scheduled only once, so this case must run at most once per
			// activity.
			case MSG_BOSS_APPEAR_DELAY:
				if(timer!=null && mySecondTimerTask!=null){
					timer.schedule(mySecondTimerTask, 0L, lDelayTime);
				}
				break;
			case MSG_ADDTIME_GONE:
				// Also clears the canvas's list of added-time entries when the badge goes.
				if(view!=null && view.addTimeList != null){
					view.addTimeList.clear();
				}
				ivJiahao.setVisibility(View.GONE);
				ivJiatime.setVisibility(View.GONE);
				// The plus sign comes back after the boss's minus badge.
				ivJiahao.setBackgroundResource(R.drawable.sec_jia);
				break;
			// Removes the chest. With probability app.getProbablityMoney() the player gets 5 coins
			// and the coin animation; otherwise a bomb goes off.
			case MSG_AFTER_OPENBOX:
				double dRandom = Math.random();
				float fRandomTT = app.getProbablityMoney();
				ivOpenbox.setBackgroundDrawable(null);
				if(dRandom < fRandomTT ){
					mHandler.sendEmptyMessage(MSG_GET_JINBI);
					app.saveCurrentMoney(app.getCurrentMoney()+5);
				}else{
					boom();
				}
				break;
			// Only the background is cleared; the frame image is cleared by the frame thread's
			// final message.
			case MSG_BOOMSTAR_GONE:
				ivBoomstar.setBackgroundDrawable(null);
				break;
			case MSG_ADD_LEVEL_AWARD:
				ivJiatime.setBackgroundResource(R.drawable.sec_5);
				ivJiahao.setVisibility(View.VISIBLE);			
				ivJiatime.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(MSG_ADDTIME_GONE, 1500);
				break;
			// MSG_RED_GONE and MSG_RED_VISIBLE call each other every 500 ms while 1 to 10 seconds
			// remain, so the bars blink once a second with an alarm on each show. Outside that
			// range the loop ends with the bars hidden.
			case MSG_RED_GONE:
				ivRedTop.setVisibility(View.GONE);
				ivRedBottom.setVisibility(View.GONE);
				int iRG = bEndless ? app.getCurrentTime(8, 2) : isGoldPoint ? app.getCurrentTime(7, 1) : app.getCurrentTime(iScene, 0);
				if(iRG > 0 && iRG <= 10)
					mHandler.sendEmptyMessageDelayed(MSG_RED_VISIBLE, 500);
				else{
					ivRedTop.setVisibility(View.GONE);
					ivRedBottom.setVisibility(View.GONE);
				}
				break;
			case MSG_RED_VISIBLE:
				ivRedTop.setVisibility(View.VISIBLE);
				ivRedBottom.setVisibility(View.VISIBLE);
				int iRV = bEndless ? app.getCurrentTime(8, 2) : isGoldPoint ? app.getCurrentTime(7, 1) : app.getCurrentTime(iScene, 0);
				if(iRV > 0 && iRV <= 10){
	        		mHandler.sendEmptyMessageDelayed(MSG_RED_GONE, 500);
	        		mSoundMgr.playSound(SoundManager.SND_ALARM);
				}else{
					ivRedTop.setVisibility(View.GONE);
					ivRedBottom.setVisibility(View.GONE);
				}
				break;
			// Blocks touches while the banner shows; MSG_QUESTION_GONE unblocks them.
			case MSG_GENQUESTION:
				rrQuestionShow.setVisibility(View.VISIBLE);
				Constant.IS_GAMEACT_DESTORY = false;
				view.genQuestion2(1);
				view.genQuestion2(2);
				view.genQuestion2(3);
				view.questionShow(1);
				if(bEndless){
					view.genQuestion3();
				}
				iChangeLevel++;
				break;
				
			// arg1 picks the view: 1 chest, 2 bomb, 3 wind, 4 smear, 5 star burst. An arg2 of 0
			// clears the image.
			case MSG_CHANGE_FRAME_PIC:
				switch(msg.arg1){
				case 1:
					ivOpenbox.setImageResource(msg.arg2);
					break;
				case 2:
					ivBoom.setImageResource(msg.arg2);
					break;
				case 3:
					ivFeng.setImageResource(msg.arg2);
					break;
				case 4:
					ivShit.setImageResource(msg.arg2);
					break;
				case 5:
					ivBoomstar.setImageResource(msg.arg2);
					break;
				}
				break;
			// Pays 10 coins when the canvas's run of right answers exceeds
			// app.getContinueRewardMoney().
			case MSG_CONTINUE_REWARD:
				if(view.iTempRight > app.getContinueRewardMoney()){
				     app.saveCurrentMoney(app.getCurrentMoney()+10);
				     mHandler.sendEmptyMessage(MSG_REGRESH_MONEY);
				}
				break;
			}
		}					
	};		
	
	
	// Runs on the timer thread, so it only posts MSG_BOSS_APPEAR and leaves the animation to the
	// main thread.
	TimerTask mySecondTimerTask = new TimerTask(){

		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_BOSS_APPEAR);		
		}		
	};
	
	
	
	// Ticks once a second on the timer thread. It unlocks props, starts the red warning under 11
	// seconds and updates the bar. While bTimer is set it takes a second off and checks the
	// question state. It then stores the time or handles time-up and posts a refresh of the time
	// text. Views are changed only through mHandler.
	TimerTask myTimerTask = new TimerTask(){

		@Override
		public void run() {
			if(Constant.IS_GAME_DAOJU_CAN_PRESS){
				if(bFanngda)
					bFanngda = false;
				if(bTimeBug)
					bTimeBug = false;
				if(bBushBug)
					bBushBug = false;
			}
			
			int iTime;
			if(bEndless){
			    iTime = app.getCurrentTime(8, 2);
			}else if(isGoldPoint){
				iTime = app.getCurrentTime(7, 1);
			}else{
				iTime = app.getCurrentTime(iScene,0);
			}
		    // bSendHandler limits this to one start; the flash then keeps itself going from the
		    // handler.
		    if(iTime<11 && bSendHandler){
			    mHandler.sendEmptyMessage(MSG_RED_VISIBLE);
			    bSendHandler = false;
		    }
		    mHandler.sendEmptyMessage(MSG_PROGRESS_CHANGE);
		    
		    if(bTimer){
				// Example: 1 second left becomes 0 here, so the time-up branch below runs on this
				// same tick.
				iTime--;
				// The last set finished stops the prop rings; an earlier set finished asks for new
				// questions; an index past the total wraps to 0 and starts again.
				if(iChangeLevel == iTotalLevel 
					&& tvQuestionTimes1.getText() == ""
					&& tvQuestionTimes2.getText() == ""
					&& tvQuestionTimes3.getText() == ""){
					mHandler.sendEmptyMessage(MSG_BUGSHADOW_GONE);
				}else if(iChangeLevel < iTotalLevel && !isGoldPoint // a gold round asks nothing
					   && tvQuestionTimes1.getText() == ""
					   && tvQuestionTimes2.getText() == ""
					   && tvQuestionTimes3.getText() == ""){
					mHandler.sendEmptyMessage(MSG_GENQUESTION);
				}else if(iChangeLevel > iTotalLevel){
				    iChangeLevel = 0;
				    mHandler.sendEmptyMessage(MSG_GENQUESTION);
				}
				mHandler.sendEmptyMessage(MSG_REFRESH_LEVEL);
			}
		    if(iTime>0){
		    	if(bEndless){
		    		app.saveCurrentTime(iTime,8);
		    	}else if(isGoldPoint){
		    		app.saveCurrentTime(iTime, 7);
		    	}else
		    	    app.saveCurrentTime(iTime,iScene);
			}
			else{
				
				// Endless time-up goes to GameOverActivity with "fromendless". A gold round is
				// marked played for this point and goes to SuccessActivity with its coin total. A
				// normal round goes through MSG_GAME_OVER.
				if(iTemp<1){
					if(bEndless){
						Intent intent = new Intent(GameActivity.this,GameOverActivity.class);
						intent.putExtra("fromendless", true);
						GameActivity.this.startActivity(intent);
						GameActivity.this.finish();
					}else if(isGoldPoint){
						app.saveIsClosePrevious(false);
						app.saveIsGoldCKPlayed(iScene,getIntent().getIntExtra("pointtag", 0), true);						
						Intent intent = new Intent(GameActivity.this,SuccessActivity.class);
						intent.putExtra("scene", iScene);
						intent.putExtra("isgoldpoint", isGoldPoint);
						intent.putExtra("goldsum", view.iGoldSum);
						intent.putExtra("pointtag", getIntent().getIntExtra("pointtag", 0));
						GameActivity.this.startActivity(intent);
						GameActivity.this.finish();
					}
					if(!bEndless && !isGoldPoint)
			    	    mHandler.sendEmptyMessage(MSG_GAME_OVER);
			    	iTemp++;
				}
				
				// Stores 0 rather than a negative value, so the display and the bar stay at zero.
				if(bEndless){
		    		app.saveCurrentTime(0,8);
		    	}else if(isGoldPoint){
		    		app.saveCurrentTime(0, 7);
		    	}else
				    app.saveCurrentTime(0,iScene);
			}
			mHandler.sendEmptyMessage(MSG_REFRESH_GAME_TIME);
		}		
	};
	
	// Handles the prop buttons, the shop image, pause and the pause-dialog buttons. A prop used
	// with none left, and the shop image, end this round and open PauseActivity with the round's
	// state so it can be rebuilt.
	OnClickListener mClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fangda_bug:
				// Spends one magnifier and starts its cool-down. It then marks the first sprite
				// not in state 30002, 30003 or 30005 that has a property named by a question with
				// a count of 0 or more. After marking, it scrolls to that sprite and shows a star
				// burst.
				if(!bFanngda){
					int fdTimes = app.getFangdaTimes()-1;
					if(fdTimes>-1){
						mSoundMgr.playSound(SoundManager.SND_FIND);
						tvFDTimes.setText(String.valueOf(fdTimes));
						app.saveFangdaTimes(fdTimes);		
					    bFanngda = true;
					    ivFangda.startCartoom(app.getDjLengTime());
					    System.out.println("app.getDjLengTime1="+Long.parseLong(String.valueOf(app.getDjLengTime())));
					    System.out.println("app.getDjLengTime2="+app.getDjLengTime());
					    	
					    for(SubPicSprite sp:view.subPicList){
					    	if(sp.iState==30002||sp.iState==30003||sp.iState==30005)
					    		continue; // found or gone: nothing left to mark
					    	Arrays.sort(sp.strPro);
							if(tvQuestion1.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion1.getText()) >=0
							   &&Integer.parseInt((String)tvQuestionTimes1.getText())>= 0){
						    	sp.iState = 30004;
						    	// Scrolls so the sprite sits about 300dp from the left, clamped to
						    	// [-1599dp*fScalePic, 0]. Example at density 1 and fScalePic 1: fX
						    	// 1000 gives -700; fX 100 gives 200, clamped to 0.
						    	Constant.CANVAS_MOVE_TOX = 300*Constant.DENSITY-sp.fX;
				    			if(Constant.CANVAS_MOVE_TOX > 0)
				    				Constant.CANVAS_MOVE_TOX = 0;
				    			if(Constant.CANVAS_MOVE_TOX < -1599*Constant.DENSITY*fScalePic)
				    				Constant.CANVAS_MOVE_TOX = -1599*Constant.DENSITY*fScalePic;
				    			Constant.SPRITE_X = sp.fX*fScalePic;
				    			Constant.SPRITE_Y = sp.fY*fScalePic;
						        boomStar();
						        break;
						    }else if(tvQuestion2.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion2.getText()) >= 0
								     && Integer.parseInt((String)tvQuestionTimes2.getText()) >= 0){
								sp.iState = 30004;
								Constant.CANVAS_MOVE_TOX = 300*Constant.DENSITY-sp.fX;
				    			if(Constant.CANVAS_MOVE_TOX > 0)
				    				Constant.CANVAS_MOVE_TOX = 0;
				    			if(Constant.CANVAS_MOVE_TOX < -1599*Constant.DENSITY*fScalePic)
				    				Constant.CANVAS_MOVE_TOX = -1599*Constant.DENSITY*fScalePic;
				    			Constant.SPRITE_X = sp.fX*fScalePic;
				    			Constant.SPRITE_Y = sp.fY*fScalePic;
						        boomStar();
						        break;
								}else if(tvQuestion3.length() > 0 && Arrays.binarySearch(sp.strPro, tvQuestion3.getText()) >= 0
								         && Integer.parseInt((String)tvQuestionTimes3.getText()) >= 0){
									sp.iState = 30004;
									Constant.CANVAS_MOVE_TOX = 300*Constant.DENSITY-sp.fX;
					    			if(Constant.CANVAS_MOVE_TOX > 0)
					    				Constant.CANVAS_MOVE_TOX = 0;
					    			if(Constant.CANVAS_MOVE_TOX < -1599*Constant.DENSITY*fScalePic)
					    				Constant.CANVAS_MOVE_TOX = -1599*Constant.DENSITY*fScalePic;
					    			Constant.SPRITE_X = sp.fX*fScalePic;
					    			Constant.SPRITE_Y = sp.fY*fScalePic;
									boomStar();
									break;
									}
							}
					}else{
						// Only the third entry of "visible" is set for PauseActivity; the other
						// extras let it resume this round with its time, level and score.
						boolean[] bArrayF = new boolean[3];
						bArrayF[2] = true;
						Intent fangdaIntent = new Intent(GameActivity.this, PauseActivity.class);
						fangdaIntent.putExtra("visible", bArrayF);
						fangdaIntent.putExtra("jiemian", Constant.GAME_ACT);
						fangdaIntent.putExtra("changelevel", iChangeLevel);
						int iSyTime;
						if(bEndless)
						   iSyTime = app.getCurrentTime(8, 2);
						else
						   iSyTime = app.getCurrentTime(iScene, 0);
						fangdaIntent.putExtra("sytime", iSyTime);
						fangdaIntent.putExtra("endless", bEndless);
						fangdaIntent.putExtra("scene", iScene);
						fangdaIntent.putExtra("elscore",iShowELScore);
						fangdaIntent.putExtra("bossck",bBossCK);
						fangdaIntent.putExtra("ipointtag", iPointTag);
						
						GameActivity.this.startActivity(fangdaIntent);
						GameActivity.this.finish();
					}
			}else
				mSoundMgr.playSound(SoundManager.SND_PROP_NO_USE);
			break;
			case R.id.time_bug:
				if(!bTimeBug){
					int tTimes = app.getTimeBug()-1;
					if(tTimes>-1){
						mSoundMgr.playSound(SoundManager.SND_ADDTIME);
						tvTimeFreq.setText(String.valueOf(tTimes));
						app.saveTimeBug(tTimes);
					    bTimeBug = true;
					    ivTimeBug.startCartoom(app.getDjLengTime());
					    // Adds 30 seconds to the endless or scene slot and shows the plus-30 badge
					    // for 1.5 seconds.
					    if(bEndless)
					        app.saveCurrentTime(app.getCurrentTime(8, 2)+30, 8);
					    else
					        app.saveCurrentTime(app.getCurrentTime(iScene,0)+30, iScene);
					    ivJiatime.setBackgroundResource(R.drawable.sec_30);
					    ivJiahao.setVisibility(View.VISIBLE);			
					    ivJiatime.setVisibility(View.VISIBLE);
					    mHandler.sendEmptyMessageDelayed(MSG_ADDTIME_GONE, 1500);
					}else{
						boolean[] bArrayT = new boolean[3];
						bArrayT[2] = true;
						Intent timeIntent = new Intent(GameActivity.this,PauseActivity.class);
						timeIntent.putExtra("visible", bArrayT);
						timeIntent.putExtra("jiemian", Constant.GAME_ACT);
						timeIntent.putExtra("changelevel", iChangeLevel);	
						int iSyTime;
						if(bEndless)
						   iSyTime = app.getCurrentTime(8, 2);
						else
						   iSyTime = app.getCurrentTime(iScene, 0);
						timeIntent.putExtra("sytime", iSyTime);
						timeIntent.putExtra("endless", bEndless);
						timeIntent.putExtra("scene", iScene);
						timeIntent.putExtra("elscore",iShowELScore);
						timeIntent.putExtra("bossck",bBossCK);					
						timeIntent.putExtra("ipointtag", iPointTag);
						GameActivity.this.startActivity(timeIntent);
						GameActivity.this.finish();
					}
			}else
				mSoundMgr.playSound(SoundManager.SND_PROP_NO_USE);
			break;
			case R.id.bush_bug:
				if(!bBushBug){
					int bushTimes = app.getBushBug()-1;
					if(bushTimes>-1){
						mSoundMgr.playSound(SoundManager.SND_HURRICANE);
						tvBushTimes.setText(String.valueOf(bushTimes));
						app.saveBushBug(bushTimes);
					    bBushBug = true;
					    ivBushBug.startCartoom(app.getDjLengTime());
					    // Clears every disturbance at once: frame images, backgrounds and running
					    // animations on the chest, bomb, wind, smear, star and storm views. It
					    // resets the map speed, then plays the wind animation 10 ms later.
					    if(adShit != null){
					    	adShit.stop();
					    }
					    if(adBoom != null){
					    	adBoom.stop();
					    }
					    ivOpenbox.setImageResource(0);
					    ivBoom.setImageResource(0);
					    ivFeng.setImageResource(0);
					    ivShit.setImageResource(0);
					    ivBoomstar.setImageResource(0);
					    ivShit.setBackgroundDrawable(null);
					    ivBoom.setBackgroundDrawable(null);
					    ivStorm.setBackgroundDrawable(null);
					    ivBoom.clearAnimation();
					    ivShit.clearAnimation();
					    ivStorm.clearAnimation();
					    iHuaDong = 1;
					    mHandler.sendEmptyMessageDelayed(MSG_FENG, 10);
					}else{
						boolean[] bArrayB = new boolean[3];
						bArrayB[2] = true;
						Intent bushIntent = new Intent(GameActivity.this,PauseActivity.class);
						bushIntent.putExtra("visible", bArrayB);
						bushIntent.putExtra("jiemian", Constant.GAME_ACT);
						bushIntent.putExtra("changelevel", iChangeLevel);	
						int iSyTime;
						if(bEndless)
						   iSyTime = app.getCurrentTime(8, 2);
						else
						   iSyTime = app.getCurrentTime(iScene, 0);
						bushIntent.putExtra("sytime", iSyTime);
						bushIntent.putExtra("endless", bEndless);
						bushIntent.putExtra("scene", iScene);
						bushIntent.putExtra("elscore",iShowELScore);
						bushIntent.putExtra("bossck",bBossCK);
						bushIntent.putExtra("ipointtag", iPointTag);
						GameActivity.this.startActivity(bushIntent);
						GameActivity.this.finish();
					}
			}else
				mSoundMgr.playSound(SoundManager.SND_PROP_NO_USE);
			break;
			case R.id.game_shop:
				// Sends the current questions and counts to PauseActivity so the same set can be
				// restored when the round resumes.
				String[] sQuestions = {(String) tvQuestion1.getText(),
						               (String) tvQuestion2.getText(),
						               (String) tvQuestion3.getText()}; 
				String[] sQuestionTimes = {(String) tvQuestionTimes1.getText(),
						               (String) tvQuestionTimes2.getText(),
						               (String) tvQuestionTimes3.getText()};
				mSoundMgr.playSound(SoundManager.SND_BTN);
				boolean[] b1 = new boolean[3];
				b1[2] = true;
				Intent intent = new Intent(GameActivity.this, PauseActivity.class);
				intent.putExtra("visible", b1);
				intent.putExtra("jiemian", Constant.GAME_ACT);
				intent.putExtra("changelevel", iChangeLevel);
				int iSyTime;
				if(bEndless)
				   iSyTime = app.getCurrentTime(8, 2);
				else
				   iSyTime = app.getCurrentTime(iScene, 0);
				intent.putExtra("sytime", iSyTime);
				intent.putExtra("endless", bEndless);
				intent.putExtra("scene", iScene);
				intent.putExtra("elscore",iShowELScore);
				intent.putExtra("bossck",bBossCK);
				intent.putExtra("question", sQuestions);
				intent.putExtra("questiontimes", sQuestionTimes);
				intent.putExtra("ipointtag", iPointTag);
				GameActivity.this.startActivity(intent);
				GameActivity.this.finish();
			break;
			case R.id.pause:
				bTimer = false;
				mSoundMgr.pauseGamebg(iScene);
				Log.e("=============== pause click ", "click ");
		        pauseDialog();			
				break;
				
			// isDialogShow is cleared so that, when the window regains focus, onWindowFocusChanged
			// restarts the music and clock.
			case R.id.btn_dialog_continue:
				isDialogShow = false;
				dialog.cancel();
				break;
			case R.id.btn_dialog_help:
				Intent helpIntent = new Intent(GameActivity.this,HelpActivity.class);
				GameActivity.this.startActivity(helpIntent);			
				break;
			// Clears all questions and sets iChangeLevel to -1. The queued MSG_CHANGE_LEVEL runs
			// after this returns and finds the first counter empty, so it asks question 1, adds 5
			// seconds and brings iChangeLevel to 0.
			case R.id.btn_dialog_playagain:
				dialog.cancel();
				isDialogShow = false;
				tvQuestion1.setText("");
				tvQuestion2.setText("");
				tvQuestion3.setText("");
				tvQuestionTimes1.setText("");
				tvQuestionTimes2.setText("");
				tvQuestionTimes3.setText("");
				mHandler.sendEmptyMessage(MSG_CHANGE_LEVEL);
				iChangeLevel = -1;
				break;
			case R.id.btn_dialog_music:
				if(app.getMusicFlag()){
					app.setMusicFlag(false);
					mSoundMgr.pauseGamebg(iScene);
					dialog.findViewById(R.id.btn_dialog_music).setBackgroundResource(R.drawable.start_no_music);
				}else {
					app.setMusicFlag(true);
					mSoundMgr.playGamebg(iScene);
					dialog.findViewById(R.id.btn_dialog_music).setBackgroundResource(R.drawable.start_music_on);
				}
				break;
			
			default:
				break;
			}
		}
	};
	private Dialog dialog;
	// Moves the boss from beyond the lower-right corner to the screen centre in sBossTime[1] ms.
	// TranslateAnimation offsets are absolute pixels added to the boss view's layout position, and
	// 157dp by 154dp is the boss size used for centring. Example: width 800 at density 1.5 gives a
	// centre x of (800-235.5)/2 ≈ 282. The skill and sound start with the animation, and its end
	// starts the exit.
	private void bossAppearRightDown(){
		System.out.println("bossAppearRightDown");
		TranslateAnimation ta = new TranslateAnimation(Constant.DENSITY*157+Constant.SCREEN_WIDTH, (Constant.SCREEN_WIDTH-Constant.DENSITY*157)/2, 
				Constant.SCREEN_HEIGHT+Constant.DENSITY*154, (Constant.SCREEN_HEIGHT-Constant.DENSITY*154)/2);
		ta.setDuration(Long.parseLong(sBossTime[1]));
		ta.setFillAfter(true);
        ta.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG);
				switch(iScene){
				case 0:
					mSoundMgr.playSound(SoundManager.SND_BOSS_ONE); break;
				case 1:
					mSoundMgr.playSound(SoundManager.SND_BOSS_TWO); break;
				case 2:
					mSoundMgr.playSound(SoundManager.SND_BOSS_THREE); break;
				case 3:
					mSoundMgr.playSound(SoundManager.SND_BOSS_FOUR); break;
					default: break;
				}
				iv_boss.setVisibility(View.VISIBLE);
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				bossDisappearToRightDown();
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	// Moves the boss back out the same corner in sBossTime[2] ms. At the end it sends
	// MSG_BOSS_JINENG_GONE, clears the animation and hides the view; without clearAnimation the
	// fill-after position would keep applying.
	private void bossDisappearToRightDown(){		
		System.out.println("bossDisappearToRightDown");
		TranslateAnimation ta = new TranslateAnimation((Constant.SCREEN_WIDTH-Constant.DENSITY*157)/2, Constant.DENSITY*157+Constant.SCREEN_WIDTH, 
				(Constant.SCREEN_HEIGHT-Constant.DENSITY*154)/2, Constant.SCREEN_HEIGHT+Constant.DENSITY*154);
		ta.setDuration(Long.parseLong(sBossTime[2]));
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG_GONE);
				iv_boss.clearAnimation();
				iv_boss.setVisibility(View.INVISIBLE);
			}
		});
		iv_boss.startAnimation(ta);
		
	}
	
	// Same entry as the lower-right one, but from beyond the left edge.
	private void bossAppearLeftDown(){
		System.out.println("bossAppearLeftDown");
		TranslateAnimation ta = new TranslateAnimation(-157*Constant.DENSITY, (Constant.SCREEN_WIDTH-157*Constant.DENSITY)/2, 
				Constant.SCREEN_HEIGHT+Constant.DENSITY*154, (Constant.SCREEN_HEIGHT-Constant.DENSITY*154)/2);
		ta.setDuration(Long.parseLong(sBossTime[1]));
		ta.setFillAfter(true);
        ta.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG);
				switch(iScene){
				case 0:
					mSoundMgr.playSound(SoundManager.SND_BOSS_ONE); break;
				case 1:
					mSoundMgr.playSound(SoundManager.SND_BOSS_TWO); break;
				case 2:
					mSoundMgr.playSound(SoundManager.SND_BOSS_THREE); break;
				case 3:
					mSoundMgr.playSound(SoundManager.SND_BOSS_FOUR); break;
					default: break;
				}
				iv_boss.setVisibility(View.VISIBLE);
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				bossDisappearToLeftDown();
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	// Leaves to the lower left, then ends the skill and hides the boss.
	private void bossDisappearToLeftDown(){
		System.out.println("bossDisappearToLeftDown");
		TranslateAnimation ta = new TranslateAnimation((Constant.SCREEN_WIDTH-157*Constant.DENSITY)/2, -157*Constant.DENSITY, 
				(Constant.SCREEN_HEIGHT-Constant.DENSITY*154)/2, Constant.SCREEN_HEIGHT+Constant.DENSITY*154);
		ta.setDuration(Long.parseLong(sBossTime[2]));
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG_GONE);
				iv_boss.clearAnimation();
				iv_boss.setVisibility(View.INVISIBLE);
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	// Enters from above the right edge, 154dp off-screen at the top.
	private void bossAppearRightUp(){
		System.out.println("bossAppearRightUp");
		TranslateAnimation ta = new TranslateAnimation(Constant.DENSITY*157+Constant.SCREEN_WIDTH, (Constant.SCREEN_WIDTH-Constant.DENSITY*157)/2, 
				-154*Constant.DENSITY, (Constant.SCREEN_HEIGHT-154*Constant.DENSITY)/2);
		ta.setDuration(Long.parseLong(sBossTime[1]));
		ta.setFillAfter(true);
        ta.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG);
				switch(iScene){
				case 0:
					mSoundMgr.playSound(SoundManager.SND_BOSS_ONE); break;
				case 1:
					mSoundMgr.playSound(SoundManager.SND_BOSS_TWO); break;
				case 2:
					mSoundMgr.playSound(SoundManager.SND_BOSS_THREE); break;
				case 3:
					mSoundMgr.playSound(SoundManager.SND_BOSS_FOUR); break;
					default: break;
				}
				iv_boss.setVisibility(View.VISIBLE);
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				bossDisappearToRightUp();
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	// Leaves upward to the right, then ends the skill and hides the boss.
	private void bossDisappearToRightUp(){
		System.out.println("bossDisappearToRightUp");
		TranslateAnimation ta = new TranslateAnimation((Constant.SCREEN_WIDTH-Constant.DENSITY*157)/2, Constant.DENSITY*157+Constant.SCREEN_WIDTH, 
				(Constant.SCREEN_HEIGHT-154*Constant.DENSITY)/2, -154*Constant.DENSITY);
		ta.setDuration(Long.parseLong(sBossTime[2]));
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG_GONE);
				iv_boss.clearAnimation();
				iv_boss.setVisibility(View.INVISIBLE);
			}
		});
		iv_boss.startAnimation(ta);
		
	}
	
	// Enters from the upper-left corner.
	private void bossAppearLeftUp(){
		System.out.println("bossAppearLeftUp");
		TranslateAnimation ta = new TranslateAnimation(-157*Constant.DENSITY, (Constant.SCREEN_WIDTH-157*Constant.DENSITY)/2, 
				-154*Constant.DENSITY, (Constant.SCREEN_HEIGHT-154*Constant.DENSITY)/2);
		ta.setDuration(Long.parseLong(sBossTime[1]));
		ta.setFillAfter(true);
        ta.setAnimationListener(new AnimationListener() {		
			@Override
			public void onAnimationStart(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG);
				switch(iScene){
				case 0:
					mSoundMgr.playSound(SoundManager.SND_BOSS_ONE); break;
				case 1:
					mSoundMgr.playSound(SoundManager.SND_BOSS_TWO); break;
				case 2:
					mSoundMgr.playSound(SoundManager.SND_BOSS_THREE); break;
				case 3:
					mSoundMgr.playSound(SoundManager.SND_BOSS_FOUR); break;
					default: break;
				}
				iv_boss.setVisibility(View.VISIBLE);
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				bossDisappearToLeftUp();
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	// Leaves to the upper left, then ends the skill and hides the boss.
	private void bossDisappearToLeftUp(){
		System.out.println("bossDisappearToLeftUp");
		TranslateAnimation ta = new TranslateAnimation((Constant.SCREEN_WIDTH-157*Constant.DENSITY)/2, -157*Constant.DENSITY, 
				(Constant.SCREEN_HEIGHT-154*Constant.DENSITY)/2, -154*Constant.DENSITY);
		ta.setDuration(Long.parseLong(sBossTime[2]));
		ta.setFillAfter(true);
		ta.setAnimationListener(new AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.sendEmptyMessage(MSG_BOSS_JINENG_GONE);
				iv_boss.clearAnimation();
				iv_boss.setVisibility(View.INVISIBLE);
			}
		});
		iv_boss.startAnimation(ta);
	}
	
	 // Builds a new pause dialog on each call and shows it only if none is open. Its buttons go to
	 // mClick. The back key cancels it and restarts the clock directly, returning false so the key
	 // goes on to the dialog's default handling.
	 private void pauseDialog() {
		 Log.e("=============== pause  ", " ");
		    dialog = new Dialog(this,R.style.dialog);
			dialog.setContentView(R.layout.game_pause_dialog);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						dialogInterface.cancel();
						bTimer = true;
						isDialogShow = false;
					}					
					return false;
				}
			});			
			Button game_continue = (Button) dialog
					.findViewById(R.id.btn_dialog_continue);
			Button game_playagain = (Button) dialog
					.findViewById(R.id.btn_dialog_playagain);
			Button game_help = (Button) dialog.findViewById(R.id.btn_dialog_help);
			Button game_music = (Button) dialog
					.findViewById(R.id.btn_dialog_music);
			if(app.getMusicFlag())
				game_music.setBackgroundResource(R.drawable.start_music_on);
			else
				game_music.setBackgroundResource(R.drawable.start_no_music);
			
			game_continue.setOnClickListener(mClick);
			game_playagain.setOnClickListener(mClick);
			game_help.setOnClickListener(mClick);
			game_music.setOnClickListener(mClick);
			if(!isDialogShow){
				isDialogShow = true;
			    dialog.show();
			}			    		    
	}
	 
	// Loads the map position files and then the property files; onCreate runs both before the
	// canvas is built.
	private void initData() {
		initPos();
		initProperty();
	}
	// Gaining focus with no dialog open restarts music and clock, but not before onResume has
	// cleared isFirstEnter. Losing focus with no dialog or alert open pauses the music, stops the
	// clock and opens the pause dialog.
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		System.out.println("i am onWindowFocusChanged-------------------------");
		if(hasFocus && !isDialogShow && !isFirstEnter){
			mSoundMgr.playGamebg(iScene);
			bTimer = true;
		}else if(!hasFocus && !isDialogShow && !isAlertShow){
			mSoundMgr.pauseGamebg(iScene);
			Log.e("=============== pause click ", "windowsfocus ");
			pauseDialog();
			bTimer = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	// Adds the second overlay once, lets the boss act again and schedules a disturbance roll if
	// none is pending (not for gold rounds). It refreshes money and prop counts and allows one
	// more game-over.
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("i am onResume-------------------------");
		if(view3 == null)
			initAddUI2();
		// Boss skills and the random disturbance, stopped by onPause, come back.
		bBossAppear = true;
		if(!isGoldPoint && !mHandler.hasMessages(MSG_RANDOM_DIST))
			mHandler.sendEmptyMessageDelayed(MSG_RANDOM_DIST, 15000+(random.nextInt(5)+1)*1000);
		isFirstEnter = false;
		if(bEndless){
			tvLevel.setVisibility(View.VISIBLE);
			tvLevel.setText(iShowELScore+"");
		}		
		mHandler.sendEmptyMessage(MSG_REGRESH_MONEY);
		mHandler.sendEmptyMessage(MSG_BUGS_TIMES);
		iGameOver = 0;	
		System.out.println("isDialogShow="+isDialogShow+"-------------onResume");
	}

	// Stops music and boss skills, and saves any new endless bests. It ends the canvas's drawing
	// thread and drops it. Pending red-flash, disturbance and badge-hiding messages are removed so
	// they do not fire while the activity is hidden.
	@Override
	protected void onPause() {		
		super.onPause();	
		mSoundMgr.pauseGamebg(iScene);
		System.out.println("isDialogShow="+isDialogShow+"-------------onPause");
		bBossAppear = false;
		if(bEndless){
	   	    int iTemp = app.getEndlessModeScore();
	   	    if(iEndlessScore > iTemp){
	   	    	app.saveEndlessModeScore(iEndlessScore);
	   	    }
	   	    int iTemp2 = app.getEndlessModeLevel();
	   	    if(iEndlessLevel > iTemp2){
	   	    	app.saveEndlessModeLevel(iEndlessLevel);
	   	    }
		}
		if(view != null && view.mThread != null)
		{
			System.out.println("线程已关闭------GameActivtiy");
			view.mThread.setFlag(false);
			view.mThread.interrupt();
			view.mThread = null;
		}
		if(mHandler.hasMessages(MSG_RED_GONE))
			mHandler.removeMessages(MSG_RED_GONE);
		if(mHandler.hasMessages(MSG_RED_VISIBLE))
			mHandler.removeMessages(MSG_RED_VISIBLE);
		if(mHandler.hasMessages(MSG_RANDOM_DIST))
			mHandler.removeMessages(MSG_RANDOM_DIST);
		
		if(mHandler.hasMessages(MSG_ADDTIME_GONE))
			mHandler.removeMessages(MSG_ADDTIME_GONE);
		
	}
	// Cancels the timer and both tasks so no further ticks are queued. It then recycles the
	// bitmaps this activity holds and clears the canvas lists and data maps. A list or map is only
	// cleared and set to null when it is not empty.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(myTimerTask != null){
			myTimerTask.cancel();
			myTimerTask = null;
		}		
		if(mySecondTimerTask != null){
			mySecondTimerTask.cancel();
			mySecondTimerTask = null;
		}		
		if(mapPic != null){			
			Set<String> set = mapPic.keySet();
			for (String s : set) {
				Bitmap bmp = mapPic.get(s);
				if(bmp != null)
					bmp.recycle();
			}
			mapPic.clear();
			mapPic = null;
		}			    
		if(srcBitmap != null){
			srcBitmap.recycle();
			srcBitmap = null;
		}
		if(bmpWrong != null){
			bmpWrong.recycle();
			bmpWrong = null;
		}
		if(bmpJian != null){
			bmpJian.recycle();
			bmpJian = null;
		}
		if(bmpJia != null){
			bmpJia.recycle();
			bmpJia = null;	
		}
		if(bmpSec != null){
			bmpSec.recycle();
			bmpSec = null;
		}
		if(bmpAddTimeBug != null){
			bmpAddTimeBug.recycle();
			bmpAddTimeBug = null;
		}
		if(bmpAddSuc != null){
			bmpAddSuc.recycle();
			bmpAddSuc = null;
		}
		if(bitmapTemp != null){
			bitmapTemp.recycle();
			bitmapTemp = null;
		}			
		
		if(bmpBig != null){
			bmpBig.recycle();
			bmpBig = null;
		}
		
		if(view.subPicList != null && view.subPicList.size()>0){
			view.subPicList.clear();
			view.subPicList = null;
		}
		if(view.wrongList != null && view.wrongList.size()>0){
			view.wrongList.clear();
			view.wrongList = null;
		}
		if(view.addTimeList != null && view.addTimeList.size()>0){
			view.addTimeList.clear();
			view.addTimeList = null;
		}
		
		if(mapX!=null && mapX.size()>0){
		    mapX.clear();
		    mapX = null;
		}
		if(mapY!=null && mapY.size()>0){
			mapY.clear();
		    mapY = null;
		}
		if(listProp!=null && listProp.size()>0){
			listProp.clear();
		    listProp = null;
		}
		if(xylist1!=null && xylist1.size()>0){
			xylist1.clear();
			xylist1 = null;
		}
		if(xylist2!=null && xylist2.size()>0){
			xylist2.clear();
			xylist2 = null;
		}
		if(xylist3!=null && xylist3.size()>0){
			xylist3.clear();
			xylist3 = null;
		}
		if(xylist4!=null && xylist4.size()>0){
			xylist4.clear();
			xylist4 = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		System.gc();
	}

	/* 从json读取大图中各小图的位置并切出小图 */
	public void dealJson(){
		InputStream is;
		byte[] buffer;
		String json;
		JSONObject jsonObject;
		JSONObject jsonPicObject;
		JSONObject jsonFrameObject;
		JSONObject jsonSprSizeObject;
		JSONObject jsonSrcsizeObject;
		JSONObject jsonFramesObject;
		Iterator<?> it;
		try {
			is = getAssets().open("pic_big"+(iScene+1)+".json");
			buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
			json = new String(buffer,"utf-8");
			jsonObject = new JSONObject(json);
			jsonFramesObject = jsonObject.getJSONObject("frames");
			Canvas cs = new Canvas();
		    it=jsonFramesObject.keys();	

		    while(it.hasNext()){
				String sName = (String)it.next();	
				jsonPicObject = jsonFramesObject.getJSONObject(sName);
				jsonFrameObject = jsonPicObject.getJSONObject("frame");
				int frameX = jsonFrameObject.getInt("x");
				int frameY = jsonFrameObject.getInt("y");
				int frameW = jsonFrameObject.getInt("w");
				int frameH = jsonFrameObject.getInt("h");
				
				jsonSprSizeObject = jsonPicObject.getJSONObject("spriteSourceSize");
			    int sprX = jsonSprSizeObject.getInt("x");
			    int sprY = jsonSprSizeObject.getInt("y");
				
				jsonSrcsizeObject = jsonPicObject.getJSONObject("sourceSize");
				int srcW = jsonSrcsizeObject.getInt("w");
				int srcH = jsonSrcsizeObject.getInt("h");
				
				// A null placeholder tells getOtherBmp to cut this frame; the next line supplies
				// the SpritePos it reads.
				mapPic.put(sName, null);
				SpritePos spr = new SpritePos(frameX,frameY,frameW,frameH,sprX,sprY,srcW,srcH);
				mapSpritePos.put(sName, spr);
				getOtherBmp(cs,mapSpritePos,sName);

			}
		    
	    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		  } catch (IOException e) {
			e.printStackTrace();
		   } catch (JSONException e) {
			e.printStackTrace();
		   }finally{
			   if(bmpBig != null){
					bmpBig.recycle();
					bmpBig = null;
				}
		   }
	}
   
	// Returns the cached bitmap, or cuts one. It draws the sheet rectangle of the entry into a
	// transparent ARGB_4444 bitmap of the untrimmed size, at the trim offset. Example: frame
	// (10,20,30,40), offset (2,3), source 34x46 copies sheet pixels (10,20)-(40,60) into
	// (2,3)-(32,43). It needs bmpBig, so it only works during dealJson.
	public Bitmap getOtherBmp(Canvas canvas,HashMap<String,SpritePos> sprite,String sID){
		Bitmap bitmap = mapPic.get(sID);
	    if(bitmap == null){
	    	SpritePos spr = sprite.get(sID);
	    	bitmapTemp = Bitmap.createBitmap(spr.srcW, spr.srcH, Bitmap.Config.ARGB_4444);
	    	Rect r1 = new Rect(spr.frameX,spr.frameY,spr.frameX+spr.frameW,spr.frameY+spr.frameH);
		    Rect r2 = new Rect(spr.sprX,spr.sprY,spr.sprX+spr.frameW,spr.sprY+spr.frameH);			
		    canvas.setBitmap(bitmapTemp);
		    canvas.drawBitmap(bmpBig, r1, r2, null);
		    mapPic.remove(sID);
		    mapPic.put(sID, bitmapTemp);
		    bitmap = bitmapTemp;
	  }
      return bitmap;
	}
	
	// Passes touches to the canvas only when touches are allowed and the canvas has finished
	// loading; it always returns false.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(Constant.IS_GAMEACT_DESTORY && view.bInitFinished){
			view.doOnTouchEvent(event);
		}
		return false;
	}
	
	// Picks the property files by country: US uses "_us", JP "_ja" and anything else no suffix.
	// Example: US with i=2 reads pic_us2.xml. Six files are read into listProp in order.
	private void initProperty(){
		String sName;
	    String sLan = getResources().getConfiguration().locale.getCountry(); 
	    String sDocName="pic";
	    if(sLan.equals("US"))
	    	sName="_us";
	    else if(sLan.equals("JP"))
	    	sName="_ja";
	    else
	    	sName="";
		for(int i=1;i<=6;i++){
			HashMap<String,String[]> mapProp = new HashMap<String,String[]>();
			setProperty(sDocName,sName,i,mapProp);	
			listProp.add(mapProp);
		}
 
	}
	
	// Scans start tags for pic<iTemp>_00, pic<iTemp>_01 and so on. Only the next expected index
	// matches, so a gap stops further matches. For a match it moves to the child element and
	// stores that element's comma-split text under the tag name, for example "pic3_00". Parse and
	// I/O errors are printed and end the file early.
	private void setProperty(String fileName,String sName,int iTemp,HashMap<String,String[]> map){
		InputStream is = null;
		try {
		    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		    is = getAssets().open(fileName+sName+iTemp+".xml");
		    parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			int iTT = 0;
			while(eventType != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				// The index is formatted with two digits, so tag 7 is expected as "07".
				String sIndex = String.format("%02d", iTT);
				if(eventType == XmlPullParser.START_TAG ){		
				    if((fileName+iTemp+"_"+sIndex).equals(name)){
				    	parser.nextTag();
				    	String text = parser.nextText();
				    	String[] sx = text.split(",");
				    	map.put(name, sx);
					    iTT++;				    					    				    	
				}							
				}
				eventType = parser.next();
				}
		} catch (XmlPullParserException e) {
				e.printStackTrace();
		} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
				    
	}
		
	// Loads tu1.xml to tu6.xml into mapX and mapY under keys 1 to 6.
	private void initPos(){
		for(int i=1;i<=6;i++){
			ArrayList<int[]> listX = new ArrayList<int[]>();		
			ArrayList<int[]> listY = new ArrayList<int[]>();
			setXYPos("tu",i,listX,listY);
			mapX.put(i, listX);
			mapY.put(i, listY);
		}
 
	}
	// Scans for tags tu1, tu2 and so on, in order. Each must be followed by two child elements,
	// the comma-separated X values and then the Y values. Every value is multiplied by the density
	// and truncated; for example, "10,25" at density 1.5 becomes 15 and 37.
	private void setXYPos(String fileName,int iTemp,ArrayList<int[]> listX,ArrayList<int[]> listY){
		InputStream is = null;
		try {
		    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		    if(fileName.equals("tu"))
		        is = getAssets().open(fileName+iTemp+".xml");
		    parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			int iTT = 1;
			while(eventType != XmlPullParser.END_DOCUMENT){
				String name = parser.getName();
				if(eventType == XmlPullParser.START_TAG )
				{		
				    if((fileName+iTT).equals(name)){
				    	parser.nextTag();
				    	String textX = parser.nextText();
				    	String[] sx = textX.split(",");
				    	parser.nextTag();
				    	String textY = parser.nextText();
				    	String[] sy = textY.split(",");
				    	int[] iArrayX = new int[sx.length];
				    	int[] iArrayY = new int[sy.length];
				    	for(int i=0;i<sx.length;i++){
				    		iArrayX[i] = (int)(Integer.parseInt(sx[i])*Constant.DENSITY);
				    		iArrayY[i] = (int)(Integer.parseInt(sy[i])*Constant.DENSITY);
				    	}
				    	listX.add(iArrayX);
					    listY.add(iArrayY);
					    iTT++;
					}
				    			
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	// Splits gold_mode1 to gold_mode4 into xylist1 to xylist4. Example: "1,2:3,4" adds ["1","2"]
	// and ["3","4"].
	private void getData(){
		for(int i=1;i<5;i++){
			int iRes = EMUtil.getResIDByName(this, "gold_mode", i, "string");
			switch(i){
			case 1:
				String[] ss1 = getString(iRes).split(":");
				for(int j=0;j<ss1.length;j++){
					String[] sXY = ss1[j].split(",");
					xylist1.add(sXY);
				}
				break;
			case 2:
				String[] ss2 = getString(iRes).split(":");
				for(int j=0;j<ss2.length;j++){
					String[] sXY = ss2[j].split(",");
					xylist2.add(sXY);
				}
				break;
			case 3:
				String[] ss3 = getString(iRes).split(":");
				for(int j=0;j<ss3.length;j++){
					String[] sXY = ss3[j].split(",");
					xylist3.add(sXY);
				}
				break;
			case 4:
				String[] ss4 = getString(iRes).split(":");
				for(int j=0;j<ss4.length;j++){
					String[] sXY = ss4[j].split(",");
					xylist4.add(sXY);
				}
				break;
			}
		}
	}
	// Confirms leaving on the back key. OK cancels the timer and tasks and returns to
	// EndlessActivity or the scene's MapActivity. Cancel clears isAlertShow again. The flag is set
	// first, so the alert taking focus does not open the pause dialog.
	private void systemDialog() {
		isAlertShow = true;
		new AlertDialog.Builder(GameActivity.this)
				.setMessage(R.string.app_about_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.str_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
								if(timer != null){
									timer.cancel();
									timer = null;
								}
								if(myTimerTask != null){
									myTimerTask.cancel();
									myTimerTask = null;
								}		
								if(mySecondTimerTask != null){
									mySecondTimerTask.cancel();
									mySecondTimerTask = null;
								}
								if(bEndless){
									Intent intent = new Intent(GameActivity.this,EndlessActivity.class);
									GameActivity.this.startActivity(intent);
								}else{
									Intent intent = new Intent(GameActivity.this,MapActivity.class);
									intent.putExtra("scene", iScene);
									GameActivity.this.startActivity(intent);
								}
								GameActivity.this.finish();
							}
						})
				.setNegativeButton(R.string.str_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isAlertShow = false;
							}
						}).show();
	}
    // Back opens the leave alert, or closes the pause dialog if one is open, and is always
    // consumed. Other keys return false without calling super.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	System.out.println("!isDialogShow="+!isDialogShow);
        	if(!isDialogShow){      		
        		systemDialog();
        	}else{
        		dialog.cancel();
        		isDialogShow = false;
        	}	    		    		    	
		    return true;
	    }
	    return false;
    }
}
