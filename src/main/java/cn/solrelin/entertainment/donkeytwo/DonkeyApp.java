/*
 * Sets up shared game state when the process starts and then serves as one store for all saved
 * progress and tuning values. onCreate puts the longer screen side into Constant.SCREEN_WIDTH,
 * tries to load a native library, loads sounds and a font, and the first time only creates and
 * saves a phone id and player name. Every other method is a get/save pair over the private
 * preferences file named by PREFER_FILE: saves commit right away, and reads fall back to a fixed
 * default. Several getters change the stored value based on the task id from getRenwuSelect, or
 * clamp it against other getters. Two of them, getProbablityMoney and getDirtyLastTime, also write
 * a flag so their bonus applies only once.
 */
package cn.solrelin.entertainment.donkeytwo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.solrelin.entertainment.donkeytwo.common.Constant;

import java.util.ArrayList;
import java.util.UUID;

public class DonkeyApp extends Application{
    /**
     * Font created from an asset in onCreate; null until onCreate has run.
     */
    public Typeface typeface;
	/**
	 * Name of the one preferences file every accessor opens in private mode; renaming it would
	 * make all stored progress unreachable.
	 */
	public static final String PREFER_FILE = "donkey";
	/**
	 * Singleton fetched and loaded in onCreate, then used again in onTerminate to stop playback.
	 */
	private SoundManager mSoundMgr;
	private boolean musicFlag;
	/**
	 * Public list that other code can fill with activities; nothing in this class adds to it or
	 * removes from it.
	 */
	public ArrayList<Activity> actList = new ArrayList<Activity>();
	
	private static final String TAG_SOUND = "sound";
	/**
	 * Key read by getGifted and set only to true by saveGifted.
	 */
	public final static String TAG_GIFTED = "gifted";
    /**
     * Keys for the player name and generated id; onCreate writes both together, and getCurPlayer
     * and getPhoneId read them.
     */
    public final static String GAME_PLAYER = "name";
    public final static String PHONE_ID = "phoneid";
    public final static String GAME_NEED_SUBMIT = "submit";
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The stored width is always the larger side. For example, a portrait 720x1280 display
		// gives SCREEN_WIDTH 1280 and SCREEN_HEIGHT 720. A square display takes the else branch
		// with the same result.
		DisplayMetrics dm = getResources().getDisplayMetrics();
	    if (dm.heightPixels < dm.widthPixels) {
	    	Constant.SCREEN_WIDTH  = dm.widthPixels;
		    Constant.SCREEN_HEIGHT = dm.heightPixels;
	    } else {
	    	Constant.SCREEN_WIDTH  = dm.heightPixels;
			Constant.SCREEN_HEIGHT = dm.widthPixels;
	    }
		// Scale factor kept beside the pixel sizes so other code can convert units without a
		// Context.
		Constant.DENSITY = dm.density;
		// A failed load is swallowed, so startup goes on without the library; code that needs it
		// will fail only at its own native call.
		try {
			System.loadLibrary("megjb");
		} catch (UnsatisfiedLinkError e) {
		}
		// Debug print of height then width after the swap above.
		System.out.println(Constant.SCREEN_HEIGHT + ":" + Constant.SCREEN_WIDTH + "---------------" + "donkeyapp" + "---");
		// Sounds are loaded with the Application as context, so the loaded resources can outlive
		// any single activity.
		mSoundMgr = SoundManager.getInstance();
		mSoundMgr.loadResouse(this);

        // Typeface.createFromAsset throws if the asset is missing, which would abort the rest of
        // onCreate, including the id generation below.
        typeface = Typeface.createFromAsset(getAssets(), "hye4gjm.ttf");
        /*
         * generate phone id
         */
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFER_FILE,Context.MODE_PRIVATE);
        pref.getString(GAME_PLAYER, getString(R.string.gamename));
        // The key's own name is used as the default, so it marks "never stored". An absent id
        // returns "phoneid" and starts generation. Once an id is saved, later launches skip this
        // block.
        if (pref.getString(PHONE_ID, PHONE_ID).equals(PHONE_ID)) {
        	// getDeviceId and getSimSerialNumber need the phone-state permission; a
        	// SecurityException here would escape onCreate.
        	final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			// The "" prefix turns a null result into the text "null", so the hashCode calls below
			// never see null. For example, with no SIM, tmSerial is "null".
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
			android.provider.Settings.Secure.ANDROID_ID);
			// The high 64 bits are the androidId hash, sign-extended. The low 64 bits are the
			// device hash shifted into the upper half, ORed with the serial hash. That int is
			// sign-extended before the OR, so a negative serial hash sets the upper 32 bits to all
			// ones.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			// UUID.toString gives the 36-character hyphenated hex form stored as the phone id.
			String gPhoneID = deviceUuid.toString();
			// The default player name is the localized game name followed by the device id text,
			// which is "null" when there is none.
			String gGamePlayer = getString(R.string.gamename) + tmDevice;
			Editor edit = pref.edit();
			edit.putString(PHONE_ID, gPhoneID);
			edit.putString(GAME_PLAYER, gGamePlayer);
			// commit writes synchronously, so the id exists before any later getPhoneId call; its
			// boolean result is ignored.
			edit.commit();
        }
		musicFlag = true;
	}

	@Override
	public void onTerminate() {
		// Stops every sound through the same singleton loaded in onCreate. Android invokes
		// onTerminate only in emulated processes, not on production devices.
		super.onTerminate();
		mSoundMgr.stopAllSound();
	}

	public String getPhoneId() {
    	// Returns "" when no id is stored, unlike the "phoneid" marker onCreate checks.
    	return getApplicationContext().getSharedPreferences(PREFER_FILE,Context.MODE_PRIVATE).getString(PHONE_ID, "");
    }
    
    public String getCurPlayer() {
    	// Returns "Player" when onCreate has not saved a name.
    	return getApplicationContext().getSharedPreferences(PREFER_FILE,Context.MODE_PRIVATE).getString(GAME_PLAYER, "Player");
    }
	
	//当前闯关的倒计时
	public int getCurrentTime(int iScene, int iTag){
		// The tag only picks the default used when the scene has no saved time: tag 0 uses
		// getStartTime (60, or 66 under task 3), tag 1 uses 15, tag 2 uses 120, and any other tag
		// uses 0. The key depends only on the scene.
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		int iCurrentTime = 0;
		int iTime = 0;
		switch(iTag){
		case 0:
			iTime = getStartTime();
			break;
		case 1:
			iTime = 15;
			break;
		case 2:
			iTime = 120;
			break;
		}
		iCurrentTime = settings.getInt("current_time"+iScene, iTime);
		return iCurrentTime;
	}
	
	//保存当前闯关的倒计时
	public void saveCurrentTime(int iTime, int iScene){
		// Scenes below 5 are capped at the current start time, scene 8 is capped at 120, and other
		// scenes are stored unchanged. For example, under task 3 the start time is 66, so saving
		// 70 for scene 2 stores 66.
		if(iTime>=getStartTime()&&iScene<5){
			iTime = getStartTime();
		}else if(iScene==8&&iTime>=120){
			iTime = 120;
		}
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Uses the same per-scene key that getCurrentTime reads, so the next read returns this
		// clamped value.
		edit.putInt("current_time"+iScene,iTime);
		edit.commit();
	}
	//保存复活次数
	public void saveReviveTimes(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("revive_times",iTime);
		edit.commit();
	}
	//获取复活次数
	public int getReviveTimes(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// A fresh install starts with 3 revives.
		return settings.getInt("revive_times",3);
	}
	//获取当前关数
	public int getCurLevel(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Per-scene key; a scene never saved reads as level 0.
		return settings.getInt("current_level"+iScene, 0);
	}
	//保存当前关数
	public void saveCurLevel(int iLevel, int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("current_level"+iScene,iLevel);
		edit.commit();
	}
	//保存金币
	public void saveCurrentMoney(int iMoney){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("current_money",iMoney);
		edit.commit();
	}
	//获取金币
	public int getCurrentMoney(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// A fresh install starts with 500 coins.
		return settings.getInt("current_money",500);
	}
	//记录存档点和关卡
	public void savePointState(int iScene, int iTag, int iIndex) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// The key joins scene and tag with no separator, so scene 1 tag 11 and scene 11 tag 1 both
		// write "point111".
		edit.putInt("point" + iScene+""+iTag, iIndex);
		edit.commit();
	}
	//获取存档点和关卡
	public int getPointState(int iScene, int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// An unsaved point reads as 11.
		return settings.getInt("point" + iScene+""+iTag,11);
	}
	//可以点击
	public void savePointCanpress(int iScene, int iTag, boolean canPress){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Same scene+tag key layout as the point keys; getPointCanpress reads false until this
		// stores true.
		edit.putBoolean("canpress" + iScene+""+iTag, canPress);
		edit.commit();
	}
	public boolean getPointCanpress(int iScene, int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getBoolean("canpress" + iScene+""+iTag,false);
	}
	//已经点击
	public void savePointIspress(int iScene, int iTag, boolean isPress){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Pairs with getPointIspress, which defaults to false; the count of pressed points is kept
		// separately by savePointIspressNum.
		edit.putBoolean("ispress" + iScene+""+iTag, isPress);
		edit.commit();
	}
	public boolean getPointIspress(int iScene, int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getBoolean("ispress" + iScene+""+iTag,false);
	}
	//地图上记录按下的个数
	public void savePointIspressNum(int iScene,int iNum){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("ispressnum" + iScene, iNum);
		edit.commit();
	}
	//地图上显示按下的个数
	public int getPointIspressNum(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// The stored count is capped per scene on read only: scene 0 at 26, 1 at 27, 2 at 29, 3 at
		// 31 and 4 at 4. Other scenes are returned as stored. For example, a stored 30 for scene 1
		// reads as 27 while the file still holds 30.
		int iIndex =  settings.getInt("ispressnum" + iScene,0);
		switch(iScene){
		case 0:
			if(iIndex>=26){
				iIndex = 26;
			}
			break;
		case 1:
			if(iIndex>=27){
				iIndex = 27;
			}
			break;
		case 2:
			if(iIndex>=29){
				iIndex = 29;
			}
			break;
		case 3:
			if(iIndex>=31){
				iIndex = 31;
			}
			break;
		case 4:
			if(iIndex>=4){
				iIndex = 4;
			}
			break;
		}
		return iIndex;
	}
	//保存放大镜儿个数
	public void saveFangdaTimes(int iFangda){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("current_fangda",iFangda);
		edit.commit();
	}
	//获取放大镜的个数
	public int getFangdaTimes(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 3 when nothing is saved.
		return settings.getInt("current_fangda",3);
	}	
	//保存时钟
	public void saveTimeBug(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("current_timebug",iTime);
		edit.commit();
	}
	//获取时钟
	public int getTimeBug(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 3 when nothing is saved.
		return settings.getInt("current_timebug",3);
	}	
	//保存灌木丛
	public void saveBushBug(int iBush){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("current_bushbug",iBush);
		edit.commit();
	}	
	//获取灌木丛
	public int getBushBug(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 3 when nothing is saved.
		return settings.getInt("current_bushbug",3);
	}
	//记录第一次运行
	public void saveFirstRun(boolean isFirstRun){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("isfirstrun",isFirstRun);
		edit.commit();
	}
	public boolean getFirshtRun(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Reads true until saveFirstRun(false) is stored.
		return settings.getBoolean("isfirstrun",true);
	}
	//记录当前的map中的point
	public void saveCurMapPoint(int iLevel, int iScene) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("curmappoint" + iScene, iLevel);
		edit.commit();
	}
	//获取当前的map中的point
	public int getCurMapPoint(int iScene) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Per-scene key; defaults to 0.
		return settings.getInt("curmappoint" + iScene, 0);
	}
	//记录音乐状态
	public boolean getMusicFlag(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Reads the stored flag, not the musicFlag field set in onCreate; music is on by default.
		return settings.getBoolean("savemusicstate", true);
	}
	//设置音乐状态
	public void setMusicFlag(boolean musicFlag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("savemusicstate", musicFlag);
		edit.commit();
	}
	//获取初始地图
	public boolean getFirstFlag(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Reads true until setFirstFlag(false) is stored.
		return settings.getBoolean("savefirstflag", true);
	}
	//设置初始地图
	public void setFirstFlag(boolean flag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("savefirstflag", flag);
		edit.commit();
	}
	//设置每一个忍者的微博星级数
	public void saveJnStarNums(int iStar, int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Indexed by position; getJnStarNums reads 0 for a position never saved.
		edit.putInt("jnstarnums" + iPosition, iStar);
		edit.commit();
	}
	//获取每一个忍者的微博星级数
	public int getJnStarNums(int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getInt("jnstarnums" + iPosition, 0);
	}	
	//设置每一个忍者的微博星级奖励
	public void saveJnStarMoney(int iMoney, int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("jnstarmoney" + iPosition, iMoney);
		edit.commit();
	}
	//获取每一个忍者的微博星级奖励
	public int getJnStarMoney(int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// A position never saved reads a reward of 100.
		return settings.getInt("jnstarmoney" + iPosition, 100);
	}		
	//设置连续打败的到的金币的倍数
	public void saveContinueRewardMoney(int iBeishu){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("continue_reward_money", iBeishu);
		edit.commit();
	}
	//获取连续打败的到的金币的倍数
	public int getContinueRewardMoney(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to a multiplier of 6.
		return settings.getInt("continue_reward_money", 6);
	}	
	//设置地方扔刀的间隔时间
	public void saveDjLengTime(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("dj_leng_time", iTime);
		edit.commit();
	}
	//获取敌方扔刀的间隔时间
	public int getDjLengTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 10000. A stored zero or negative value is replaced by 50, so callers always
		// get a positive interval; for example, a saved -5 reads as 50.
		int iTime = settings.getInt("dj_leng_time", 10000);
		if(iTime<=0){
			iTime = 50;
		}
		return iTime;
	}		
	//设置刀在空中飞行的时间
	public void saveDjLastTime(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("dj_last_time", iTime);
		edit.commit();
	}
	//获取刀在空中飞行的时间
	public int getDjLastTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 5.
		return settings.getInt("dj_last_time", 5);
	}		
	//保存金币数
	public void saveStarMoney(int iMoney){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("star_money", iMoney);
		edit.commit();
	}
	//获取金币数
	public int getStarMoney(int iStar){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// The stored value is a base that this getter never changes. It adds 50 for 2 stars or 100
		// for 3 stars; any other star count adds nothing.
		int iMoney = settings.getInt("star_money", 50);
		if(iStar==2){
			iMoney += 50;
		}else if(iStar==3){
			iMoney += 100;
		}
		//获得额外的星
		if(getRenwuSelect()==4){
			if(iStar==2){
				iMoney = (iMoney+1)*2;
			}else if(iStar==3){
				iMoney = (iMoney+2)*2;
			}else if(iStar==1){
				iMoney = iMoney*2;
			}
		}
		return iMoney;
	}
	//保存默认金币数
	public void saveStarDefaultMoney(int iMoney){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("def_star_money", iMoney);
		edit.commit();
	}
	//获取金币默认数
	public int getStarDefaultMoney(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 10.
		return settings.getInt("def_star_money", 10);
	}		
	//保存钱掉落的概率
	public void saveProbablityMoney(float fPro){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putFloat("probablity_money", fPro);
		edit.commit();
	}
	//获取钱掉落的概率
	public float getProbablityMoney(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.5. Under task 2, only the first call sees the boost (0.5 becomes 0.6),
		// because it sets PBMoneyOnce to 1. Every later call returns the plain value until
		// savePBMoneyOnce(0) resets it, so whichever caller reads first gets the boost.
		float fPMoney = settings.getFloat("probablity_money", 0.5f);
		if(getRenwuSelect()==2&&getPBMoneyOnce()<1){
			fPMoney = fPMoney*1.2f;
			savePBMoneyOnce(1);
		}
		return fPMoney;
	}	
	//金币掉落的概率
	public void savePBMoneyOnce(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("PBMoneyOnce", iTime);
		edit.commit();
	}
	//获取金币掉落的次数
	public int getPBMoneyOnce(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// 0 means the task 2 boost in getProbablityMoney has not been used yet.
		return settings.getInt("PBMoneyOnce", 0);
	}		
	//保存打败敌人奖励的金币
	public void saveRewardMoney(int iMoney){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("reward_money", iMoney);
		edit.commit();
	}
	//获取金币数
	public int getRewardMoney(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 1.
		return settings.getInt("reward_money", 1);
	}	
	//死亡的敌人的消失的时间
	public void saveDirtyLastTime(long lTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong("dirty_last_time", lTime);
		edit.commit();
	}
	//死亡的敌人的消失的时间
	public long getDirtyLastTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 5000. Under task 1, the first call returns 80 percent and sets DLTimeOnce so
		// later calls do not. The cast truncates, so for example 5001 gives 4000.
		long lDLTime = settings.getLong("dirty_last_time", 5000);
		if(getRenwuSelect()==1&&getDLTimeOnce()<1){
			lDLTime = (long) (lDLTime*0.8);
			saveDLTimeOnce(1);
		}
		return lDLTime;
	}	
	//死尸消失时间的次数
	public void saveDLTimeOnce(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("DLTimeOnce", iTime);
		edit.commit();
	}
	//获取死尸消失时间的次数
	public int getDLTimeOnce(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// 0 means the task 1 reduction in getDirtyLastTime has not been used yet.
		return settings.getInt("DLTimeOnce", 0);
	}	
	//初始时间
	public void saveStartTime(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("start_time", iTime);
		edit.commit();
	}
	//初始时间
	public int getStartTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 60. Task 3 scales by 1.1 and truncates on every call, since there is no
		// once-flag: 60 gives 66, and 55 gives 60 (60.5 truncated). getCurrentTime and
		// saveCurrentTime both depend on this result.
		int iStartTime = settings.getInt("start_time", 60);
		if(getRenwuSelect()==3){
			iStartTime = (int) (iStartTime * 1.1);
		}
		return iStartTime;
	}	
	//每一次扣除的时间
	public void saveReduceTime(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("reduce_time", iTime);
		edit.commit();
	}
	//每一次扣除的时间
	public int getReduceTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 6.
		return settings.getInt("reduce_time", 6);
	}		
	//每一次奖励的时间
	public void saveRewardTime(int iTime){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("reward_time", iTime);
		edit.commit();
	}
	//每一次奖励的时间
	public int getRewardTime(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 1 and is capped at 10 on read; there is no lower bound, so a saved negative
		// value comes back unchanged.
		int iTime = settings.getInt("reward_time", 1);
		if(iTime>10){
			iTime = 10;
		}
		return iTime;
	}		
	//任务状态
	
	//保存当前选择的任务
	public void saveRenwuSelect(int iRenwu){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("renwuselect", iRenwu);
		edit.commit();
	}
	//获取当前选择的任务
	public int getRenwuSelect(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0. The getters above react only to tasks 1 through 4, each to one specific
		// id.
		return settings.getInt("renwuselect", 0);
	}		
	//保存当前任务是否购买
	public void saveBuyRenwu(int iPosition, boolean isBuy){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("buyrenwu" + iPosition, isBuy);
		edit.commit();
	}
	//获取当前任务是否购买
	public boolean getBuyRenwu(int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Position 0 always reads as bought, whatever is stored.
		boolean bBuy = settings.getBoolean("buyrenwu" + iPosition, false);
		if(iPosition==0){
			bBuy = true;
		}
		return bBuy;
	}	
	//保存无尽模式分数
	public void saveEndlessModeScore(int iScore){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("endlessmodescore", iScore);
		edit.commit();
	}
	//获取无尽模式分数
	public int getEndlessModeScore(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt("endlessmodescore", 0);
	}	
	//保存无尽模式关数
	public void saveEndlessModeLevel(int iLevel){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("endlessmodelevel", iLevel);
		edit.commit();
	}
	//获取无尽模式关数
	public int getEndlessModeLevel(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt("endlessmodelevel", 0);
	}		
	//保存经验值
	public void saveJingYan(int iJingyan){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("jingyan", iJingyan);
		edit.commit();
	}
	//获取经验值
	public int getJingYan(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt("jingyan", 0);
	}		
	//经验条百分比。下一级所需经验与GameActivity.calLevel相同：等级*80-30
	public int getJingYanProgress(){
		int iMax = getDengji() * 80 - 30;
		// The default level 0 gives -30 and returns 0, which avoids dividing by zero or a negative
		// value. At level 1, the next level needs 50, so 25 experience gives 50. Integer division
		// rounds down, and results are capped at 100.
		return iMax > 0 ? Math.min(100, getJingYan() * 100 / iMax) : 0;
	}
	//保存等级
	public void saveDengji(int iDengji){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("iDengji", iDengji);
		edit.commit();
	}
	//获取等级
	public int getDengji(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to level 0.
		return settings.getInt("iDengji", 0);
	}		
	//锁定关卡
	public void saveLockScene(int iScene, boolean isLocked){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("lockscene" + iScene, isLocked);
		edit.commit();
	}
	//获取锁定的关卡
	public boolean getLockScene(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Scenes read as locked until saveLockScene stores false.
		return settings.getBoolean("lockscene" + iScene, true);
	}		
	//保存称号
	public void saveChenghao(String sName){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putString("renwuchenghao", sName);
		edit.commit();
	}
	//获取称号
	public String getChenghao(){
		Resources res = getResources();
		String sDJname = res.getString(R.string.dengji_name0);
		String sJi = res.getString(R.string.ji);
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// The default title is built from two string resources with 0 between them. Both resources
		// are read even when a title is stored.
		return settings.getString("renwuchenghao", sDJname+ 0 +sJi);
	}		
	//保存宝石数量
	public void saveBaoshi(int iJewelNum, int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("baoshinum" + iScene, iJewelNum);
		edit.commit();
	}
	//获取宝石数量
	public int getBaoshi(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Per-scene count; defaults to 0.
		return settings.getInt("baoshinum" + iScene,0);
	}	
	//保存关卡中的宝物是否显示
	public void saveIsBaowuShow(int iScene, boolean bShow){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("isbaowu" + iScene,bShow);
		edit.commit();
	}
	//获取关卡中的宝物是否显示
	public boolean getIsBaowuShow(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Per-scene flag; defaults to false.
		return settings.getBoolean("isbaowu" + iScene, false);
	}	
	//保存对话框的出现的位置
	public void saveChatPoint(int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("chatpoint",iTag);
		edit.commit();
	}
	//获取对话框的出现的位置
	public int getChatPoint(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// One key shared by all scenes; the scene argument only sets the cap. The value is limited
		// to getPointIspressNum for that scene. For example, a stored 30 for scene 0, whose count
		// caps at 26, returns at most 26.
		int iChatPoint = settings.getInt("chatpoint", 0);
		if(iChatPoint>getPointIspressNum(iScene)){
			iChatPoint = getPointIspressNum(iScene);
		}
		return iChatPoint;
	}		
	//对话框的位置
	public void savePrePoint(int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("prepoint", iTag);
		edit.commit();
	}
	//对话框的位置
	public int getPrePoint(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt("prepoint", 0);
	}		
	//保存当前场景的地图
	public void saveCurSceneScreen(int iCurScreen){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("curscreen", iCurScreen);
		edit.commit();
	}
	//获取当前场景的地图
	public int getCurSceneScreen(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt("curscreen", 0);
	}		
	//是否关闭对话框前后两个逻辑点相同的点的响应
	public void saveIsClosePrevious(boolean bClose){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("iscloseprevious", bClose);
		edit.commit();
	}
	//是否关闭对话框前后两个逻辑点相同的点的响应
	public boolean getIsClosePrevious(){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to true.
		return settings.getBoolean("iscloseprevious", true);
	}	
	//设置地图上翻译的状态
	public void savePointOpenState(boolean isOpen,int iScene,int itag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// The key joins scene and tag with no separator, like the other scene+tag keys;
		// getPointOpenState reads true when unsaved.
		edit.putBoolean("pointopenstate" + iScene + itag, isOpen);
		edit.commit();
	}
	//获取地图上翻译的状态
	public boolean getPointOpenState(int iScene,int itag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getBoolean("pointopenstate" + iScene + itag, true);
	}	
	//地图上金币的消失和爆炸
	public boolean getIsGoldCKPlayed(int iScene,int itag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to false until saveIsGoldCKPlayed stores true for that scene and tag.
		return settings.getBoolean("isgoldckplayed" + iScene + itag,false);
	}
	public void saveIsGoldCKPlayed(int iScene,int itag,boolean isPlayed){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("isgoldckplayed" + iScene + itag,isPlayed);
		edit.commit();
	}
	//对话框状态
	public void saveIsChatingShow(int iScene,int itag,boolean isShow){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("ischatingshow" + iScene + itag,isShow);
		edit.commit();
	}
	//对话框状态
	public boolean getIsChatingShow(int iScene,int itag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to true.
		return settings.getBoolean("ischatingshow" + iScene + itag,true);
	}		
	//购买的忍者等级
	public void saveJnLevel(int iLevel,int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("jnboughtlevel" + iPosition, iLevel);
		edit.commit();
	}
	//获取购买的忍者等级
	public int getJnLevel(int iPosition){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Per-position level; defaults to 0.
		return settings.getInt("jnboughtlevel" + iPosition,0);
	}
	//设置关闭的地图逻辑点是否已扔刀行为
	public void saveClosePointFirst(int iTag,int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		// Each scene keeps three separate slots (first, second, third) under their own keys, each
		// defaulting to 0.
		edit.putInt("closepointfirst" + iScene,iTag);
		edit.commit();
	}
	//获取关闭的地图逻辑点是否已扔刀行为
	public int getClosePointFirst(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getInt("closepointfirst" + iScene,0);
	}	
	//设置关闭的地图逻辑点是否已扔刀行为
	public void saveClosePointSecond(int iTag,int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("closepointsecond" + iScene,iTag);
		edit.commit();
	}
	//获取关闭的地图逻辑点是否已扔刀行为
	public int getClosePointSecond(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getInt("closepointsecond" + iScene,0);
	}	
	//设置关闭的地图逻辑点是否已扔刀行为
	public void saveClosePointThird(int iTag,int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putInt("closepointthird" + iScene,iTag);
		edit.commit();
	}
	//获取关闭的地图逻辑点是否已扔刀行为
	public int getClosePointThird(int iScene){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return settings.getInt("closepointthird" + iScene,0);
	}	
	//获取是否每一个关卡第一次按下
	public boolean getPressOnce(int iScene, int iTag){
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Same scene+tag key layout as the point keys; defaults to true.
		return settings.getBoolean("pressonce" + iScene+""+iTag,true);
	}
	/*
	 * 设置游戏是否开启
	 */
	public void setGameOpen(boolean open) {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean("gameopen", open);
		edit.commit();
	}
	
	/*
	 * 获取游戏是否开启
	 */
	public boolean getGameOpen() {
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Defaults to false.
		return settings.getBoolean("gameopen", false);
	}		
	
	public boolean getGifted() {
		// Uses the Application's own context rather than getApplicationContext; the name and mode
		// match, so it reads the same file.
		return getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).getBoolean(TAG_GIFTED, false);
	}
	
	public void saveGifted() {
		// Only ever stores true; nothing in this class sets the flag back to false.
		SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putBoolean(TAG_GIFTED, true);
		edit.commit();
	}
}
