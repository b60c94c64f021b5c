/*
 * Shows a pause screen with tabbed shop lists, lets the player spend the coin balance kept in
 * DonkeyApp on list entries, and returns to the screen that opened it. onCreate copies the
 * caller's state from intent extras, builds four lists of Shop entries from indexed resource
 * names, and shows one panel chosen by the "visible" flags; the three title labels then switch
 * panels through mClick. Purchases go through confirmation dialogs whose OK button carries a
 * numeric tag, and mClick dispatches on that tag. Most stock or balance changes post
 * MSG_REFRESH_BUGS to mHandler to redraw the counters, and a short balance posts MSG_LOW_FUNDS for
 * a notice dialog. The back key rebuilds the caller's intent from the saved extras and finishes
 * this activity.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.ChongzhiAdapter;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.common.DaojuAdapter;
import cn.solrelin.entertainment.donkeytwo.common.JinengAdapter;
import cn.solrelin.entertainment.donkeytwo.common.RenwuAdapter;
import cn.solrelin.entertainment.donkeytwo.common.Shop;
import cn.solrelin.util.EMUtil;

import java.util.ArrayList;

public class PauseActivity extends Activity {
	
	/**
	 * The four ListViews share the single itemClick listener, which reacts only to lv_renwu.
	 */
	ListView lv_renwu;
	ListView lv_daoju1;
	ListView lv_jineng;
	ListView lv_chongzhi;
	/**
	 * Shown by every tab and by each startup branch in onCreate.
	 */
	RelativeLayout rl_show_renwu;
	/**
	 * Title strip; its background drawable is swapped per tab (pause_bar1, 2 or 3), and
	 * setEachItemName sizes it to the full screen width.
	 */
	RelativeLayout rl_title;
	/**
	 * Counter row filled by refreshBugs; visible for the renwu and daoju tabs, hidden for the
	 * jineng tab.
	 */
	LinearLayout ll_showbugs;
	
	/**
	 * Application object holding the persistent balance, item counts, bought and selected renwu,
	 * and the jineng levels and stars read and written here.
	 */
	public DonkeyApp app;
	RenwuAdapter adapter1;
	DaojuAdapter adapter2_1;
	JinengAdapter adapter3;
	ChongzhiAdapter adapter4;
	/**
	 * Flags from the "visible" extra; onCreate reads indexes 0 to 2, so the caller must pass an
	 * array of at least three.
	 */
	boolean[] bVisible;
	/**
	 * Screen to return to on back: one of Constant.GAME_ACT, MAIN_ACT, OVER_ACT or SUC_ACT.
	 */
	int iJiemian;
	/**
	 * The fields down to bBossCk only carry the caller's game state through this screen so
	 * onKeyDown can hand it back.
	 */
	boolean bEndless;
	int iStarLevel;
	int iScene;
	int iShowEndlessScore;
	int iGameChangeLevel;
	int iGameSYTime;
	int iGoldSum;
	int iCurProgress;
	int iPointTag;
	boolean bGoldCk;
	boolean bBossCk;
	/**
	 * Set while an external pay request is open, so a second tap cannot open a second one; cleared
	 * in the pay callback.
	 */
	private boolean isPayDialogShow = false;
	
	/**
	 * Message codes for mHandler; MSG_BUY_COIN and MSG_BUY_DAOJU carry the purchased index in
	 * arg1.
	 */
	public static final int MSG_REFRESH_BUGS = 30001;
	public static final int MSG_LOW_FUNDS = 30002;
	public static final int MSG_BUY_COIN = 30003;
	public static final int MSG_BUY_DAOJU = 30004;

	
	
	
	
	/**
	 * Only the most recently built dialog; mClick's buttons cancel whatever this field holds.
	 */
	Dialog dialog;
	
	/**
	 * Replaced in onCreate by the caller's arrays, which may be null if those extras are absent;
	 * they are passed back unchanged on back.
	 */
	String[] sQuestions = new String[3];
	String[] sQuestionTimes = new String[3];
	
	// 用于管理音乐的 SoundManager 对象
	SoundManager mSoundMgr;
	
	/**
	 * Entries built once in onCreate and shared with their adapters; changing a Shop then calling
	 * notifyDataSetChanged redraws that row.
	 */
	ArrayList<Shop> listRenwu;
	ArrayList<Shop> listDaoju1;
	ArrayList<Shop> listJineng;
	ArrayList<Shop> listChongzhi;
	
	RelativeLayout rl_duizhan;
	RelativeLayout rl_maoxian;
	RelativeLayout rl_renwu;
	RelativeLayout rl_daoju;
	RelativeLayout rl_jineng;
	RelativeLayout rl_chongzhi;
	
	TextView tv_money;
	TextView tv_duizhan_btn;
	TextView tv_maoxian_btn;
	
	TextView tv_fangda;
	TextView tv_time;
	TextView tv_bush;
	TextView tv_fuhuo;
	
	/**
	 * Cached in onCreate before the add* methods and the dialogs use it.
	 */
	Resources res;
	
	/**
	 * Parallel arrays indexed by the genDjDialog position (0 to 3): pay code, label, item id and
	 * price for the pay request. The same index comes back as arg1 of MSG_BUY_DAOJU and selects
	 * the matching grant in mHandler.
	 */
	String[] arrPayCode = {"002", "003", "004", "005"};
	String[] arrPayName = {"10个放大镜", "10个额外加时", "10个一扫而空", "1个复活"};
	int[] arrID = {36006, 36007, 36008, 36009};
	int[] arrPrice = {200, 200, 200, 100};
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity;
	 * callbacks that post here get their UI work done there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reads the stored counts and balance into the counter TextViews.
			case MSG_REFRESH_BUGS:
				refreshBugs();
				break;
			case MSG_LOW_FUNDS:
				genYuEJnDialog();
				break;
			// Adds the coin amount for arg1 0 to 3 (200, 800, 1600 or 4000), then redraws; any
			// other arg1 changes nothing.
			case MSG_BUY_COIN:
				switch (msg.arg1) {
					case 0:
						app.saveCurrentMoney(app.getCurrentMoney() + 200);
						Log.v("qq", "i am 200 coin");
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						break;
					case 1:
						app.saveCurrentMoney(app.getCurrentMoney() + 800);
						Log.v("qq", "i am 800 coin");
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						break;
					case 2:
						app.saveCurrentMoney(app.getCurrentMoney() + 1600);
						Log.v("qq", "i am 1600 coin");
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						break;
						
					case 3:
						app.saveCurrentMoney(app.getCurrentMoney() + 4000);
						Log.v("qq", "i am 4000 coin");
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						break;
				}
				break;
			// Grants stock after a successful external payment: arg1 0 to 2 add 10 to the fangda,
			// time or bush count, and 3 adds one revive. No coins are deducted here.
			case MSG_BUY_DAOJU:

				switch (msg.arg1) {
					case 0:
						app.saveFangdaTimes(app.getFangdaTimes() + 10);
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						
						break;
					case 1:
						app.saveTimeBug(app.getTimeBug() + 10);
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						
						break;
					case 2:
						app.saveBushBug(app.getBushBug() + 10);
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						
						break;
					case 3:
						app.saveReviveTimes(app.getReviveTimes() + 1);
						mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
						
						break;
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below; the tv_* fields must exist before
		// setEachItemName and refreshBugs run.
		setContentView(R.layout.pause2);
		app = (DonkeyApp) getApplicationContext();
		//给activity添加到集合中
		app.actList.add(this);
		
		
		// 获取 SoundManager 对象
		mSoundMgr = SoundManager.getInstance();
		
		
		// 读取传入的界面参数
		Intent intent = getIntent();
		res = getResources();
		// No default is given, so a caller that omits "visible" leaves this null, and the bVisible
		// checks at the end of onCreate then fail.
		bVisible = intent.getBooleanArrayExtra("visible");
		// When no screen is passed, the default GAME_ACT makes the back key return to GameActivity.
		iJiemian = intent.getIntExtra("jiemian", Constant.GAME_ACT);
		bEndless = intent.getBooleanExtra("endless", false);
		iStarLevel = intent.getIntExtra("starlevel", 0);
		iScene = intent.getIntExtra("scene", 0);
		// Debug trace of the incoming scene, paired with the one printed when going back to
		// SuccessActivity.
		System.out.println("iScene=" + iScene + "---------------PauseActivity onCreate");
		iShowEndlessScore = intent.getIntExtra("elscore", 0);
		iGameChangeLevel = intent.getIntExtra("changelevel", 0);
		iGameSYTime = intent.getIntExtra("sytime", 0);
		iGoldSum = intent.getIntExtra("goldsum", 0);
		iCurProgress = intent.getIntExtra("curprogress", 0);
		iPointTag = intent.getIntExtra("ipointtag", 0);
		bGoldCk = intent.getBooleanExtra("goldck", false);
		bBossCk = intent.getBooleanExtra("bossck", false);
		// These two arrays are not read here; onKeyDown passes them on to GameActivity.
		sQuestions = intent.getStringArrayExtra("question");
		sQuestionTimes = intent.getStringArrayExtra("questiontimes");
		
		rl_renwu = (RelativeLayout) findViewById(R.id.renwu);
		rl_daoju = (RelativeLayout) findViewById(R.id.daoju);
		rl_jineng = (RelativeLayout) findViewById(R.id.jineng);
		rl_chongzhi = (RelativeLayout) findViewById(R.id.chongzhi);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		
		tv_money = (TextView) findViewById(R.id.money_num);
		
		// Shows the balance early; refreshBugs below sets it again together with the item counts.
		tv_money.setText(String.valueOf(app.getCurrentMoney()));
		tv_fangda = (TextView) findViewById(R.id.tv_fangda);
	
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_bush = (TextView) findViewById(R.id.tv_bush);
	
		tv_fuhuo = (TextView) findViewById(R.id.daoju_fuhuo);
		
		rl_maoxian = (RelativeLayout)findViewById(R.id.rl_maoxian);
		
		// Also sizes rl_title, so it must run after rl_title is found above.
		setEachItemName();
		refreshBugs();
		
		listRenwu = new ArrayList<Shop>();
		listDaoju1 = new ArrayList<Shop>();
		listJineng = new ArrayList<Shop>();
		listChongzhi = new ArrayList<Shop>();

		lv_renwu = (ListView) findViewById(R.id.lv_renwu);
		lv_daoju1 = (ListView) findViewById(R.id.lv_daoju1);
		lv_jineng = (ListView) findViewById(R.id.lv_jineng);
		lv_chongzhi = (ListView) findViewById(R.id.lv_chongzhi);
		
		// Listeners are attached before the adapters; clicks can only arrive once rows exist.
		lv_renwu.setOnItemClickListener(itemClick);
		lv_daoju1.setOnItemClickListener(itemClick);
		lv_jineng.setOnItemClickListener(itemClick);
		lv_chongzhi.setOnItemClickListener(itemClick);
	
		rl_show_renwu = (RelativeLayout) findViewById(R.id.show_renwu);
		ll_showbugs = (LinearLayout) findViewById(R.id.ll_showbugs);
		
		// Builds listDaoju1 from indexes 0 to 3. The list sizes (4, 9, 5, 5) must match the
		// resource names each add* method looks up, or getString throws.
		addDaoju(0, 4, listDaoju1);
		addJineng();
		addRenwu();
		addChongzhi();

		// DaojuAdapter gets an extra true flag; its meaning lies in that adapter.
		adapter1 = new RenwuAdapter(this, listRenwu);
		adapter2_1 = new DaojuAdapter(this, listDaoju1, true);
		adapter3 = new JinengAdapter(this, listJineng);
		adapter4 = new ChongzhiAdapter(this, listChongzhi);

		lv_renwu.setAdapter(adapter1);
		lv_daoju1.setAdapter(adapter2_1);
		lv_jineng.setAdapter(adapter3);
		lv_chongzhi.setAdapter(adapter4);
		
		// Picks the starting tab by priority: index 2 (daoju) wins over 0 (renwu), which wins over
		// 1 (jineng). If all three are false, only the layout defaults show.
		if (bVisible[2]) {
			rl_daoju.setVisibility(View.VISIBLE);
			rl_title.setBackgroundResource(R.drawable.pause_bar3);
			rl_show_renwu.setVisibility(View.VISIBLE);
			ll_showbugs.setVisibility(View.VISIBLE);
		} else if (bVisible[0]) {
			rl_title.setBackgroundResource(R.drawable.pause_bar1);
			rl_renwu.setVisibility(View.VISIBLE);
			rl_show_renwu.setVisibility(View.VISIBLE);
			ll_showbugs.setVisibility(View.VISIBLE);
		} else if (bVisible[1]) {
			rl_title.setBackgroundResource(R.drawable.pause_bar2);
			rl_jineng.setVisibility(View.VISIBLE);
			rl_show_renwu.setVisibility(View.VISIBLE);
			ll_showbugs.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Handles the three tab labels and the two dialog buttons. Tab cases make their panel visible
	 * and hide the others (the recharge panel always); the dialog cases act on the tag set by the
	 * gen*Dialog methods.
	 */
	View.OnClickListener mClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_name_rw:
					rl_title.setBackgroundResource(R.drawable.pause_bar1);
					rl_renwu.setVisibility(View.VISIBLE);
					rl_daoju.setVisibility(View.GONE);
					// setClickable(false) on hidden panels; switching back only calls
					// setVisibility and leaves clickability unchanged.
					rl_daoju.setClickable(false);
					rl_jineng.setVisibility(View.GONE);
					rl_jineng.setClickable(false);
					rl_chongzhi.setVisibility(View.GONE);
					rl_show_renwu.setVisibility(View.VISIBLE);
					ll_showbugs.setVisibility(View.VISIBLE);
					break;
				case R.id.tv_name_jn:
					rl_title.setBackgroundResource(R.drawable.pause_bar2);
					rl_renwu.setVisibility(View.GONE);
					rl_renwu.setClickable(false);
					rl_daoju.setVisibility(View.GONE);
					rl_daoju.setClickable(false);
					rl_jineng.setVisibility(View.VISIBLE);
					rl_chongzhi.setVisibility(View.GONE);
					rl_show_renwu.setVisibility(View.VISIBLE);
					ll_showbugs.setVisibility(View.GONE);
					break;
				case R.id.tv_name_dj:
					rl_title.setBackgroundResource(R.drawable.pause_bar3);
					rl_renwu.setVisibility(View.GONE);
					rl_renwu.setClickable(false);
					rl_daoju.setVisibility(View.VISIBLE);
					rl_jineng.setVisibility(View.GONE);
					rl_jineng.setClickable(false);
					rl_chongzhi.setVisibility(View.GONE);
					rl_show_renwu.setVisibility(View.VISIBLE);
					ll_showbugs.setVisibility(View.VISIBLE);
					break;
				// Cancel only dismisses; the 1000+ and 3000+ tags put on cancel buttons are not
				// read.
				case R.id.btn_cancel:
					mSoundMgr.playSound(SoundManager.SND_BTN);
					dialog.cancel();
					break;
				case R.id.btn_ok:
					mSoundMgr.playSound(SoundManager.SND_BTN);
					// Tags: 2000 to 2008 from genJnDialog (listJineng index + 2000), 4000 +
					// position from genRwDialog, 8000 to 8007 for daoju purchases, and 112688 for
					// notice dialogs, which only close. Any other tag leaves the dialog open.
					Integer buyItem = (Integer)v.getTag();
					// A skill is charged first (notifyDataJn: coins and a star); its case below
					// saves the stat change only when the upgrade was paid.
					if (buyItem >= 2000 && buyItem <= 2008 && !notifyDataJn(buyItem - 2000)) {
						dialog.cancel();
						break;
					}
					// For 2000 to 2008 the stat change below runs only after notifyDataJn took the
					// coins and added a star; for example tag 2003 (index 3) adds one to the
					// reward money once paid.
					switch (buyItem) {
						case 2000:
							// Each upgrade moves one stored value by a fixed step: cooldown and
							// dirty time down by 1000 and 500, star money up by 10, probability up
							// by 0.1, start time up by 5, reward time up by 2.
							app.saveDjLengTime(app.getDjLengTime() - 1000);
							dialog.cancel();
							break;
						case 2001:
							app.saveStarDefaultMoney(app.getStarDefaultMoney() + 10);
							// Stores the new default plus the value returned by getStarMoney(1);
							// the default must be saved first so the sum uses the raised value.
							app.saveStarMoney(app.getStarDefaultMoney() + app.getStarMoney(1));
							dialog.cancel();
							break;
						case 2002:
							app.saveProbablityMoney(app.getProbablityMoney() + 0.1f);
							dialog.cancel();
							break;
						case 2003:
							app.saveRewardMoney(app.getRewardMoney() + 1);
							dialog.cancel();
							break;
						case 2004:
							app.saveDirtyLastTime(app.getDirtyLastTime() - 500);
							dialog.cancel();
							break;
						case 2005:
							app.saveContinueRewardMoney(app.getContinueRewardMoney() - 1);
							dialog.cancel();
							break;
						case 2006:
							app.saveStartTime(app.getStartTime() + 5);
							dialog.cancel();
							break;
						case 2007:
							app.saveReduceTime(app.getReduceTime() - 1);
							dialog.cancel();
							break;
						case 2008:
							app.saveRewardTime(app.getRewardTime() + 2);
							dialog.cancel();
							break;
						// buyRW receives the whole tag and subtracts 4000 itself; positions 1 to 4
						// cost 3000 to 6000, and position 0 has no case, so its dialog stays open.
						case 4001:
							buyRW(3000, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 4002:
							buyRW(4000, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 4003:
							buyRW(5000, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 4004:
							buyRW(6000, (Integer)v.getTag());
							dialog.cancel();
							break;
						// buyDJ gets the price here and the tag to pick the item; the price is
						// fixed by this case, not read from resources.
						case 8000:
							buyDJ(200, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8001:
							buyDJ(250, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8002:
							buyDJ(100, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8003:
							buyDJ(500, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8004:
							buyDJ(900, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8005:
							buyDJ(1150, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8006:
							buyDJ(400, (Integer)v.getTag());
							dialog.cancel();
							break;
						case 8007:
							buyDJ(2400, (Integer)v.getTag());
							dialog.cancel();
							break;
						// Notice dialogs (low balance and genEnoughJnDialog) use this tag so OK
						// only closes them.
						case 112688:
							dialog.cancel();
							break;
					}
					break;
				}
			}
	};
	
	/**
	 * Only lv_renwu clicks do anything; clicks in the other lists fall through.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Selecting a renwu: the clicked row gets the rw_selected marker and is saved as
			// selected only if it was bought; the other rows are cleared only when the clicked one
			// is bought, so tapping an unbought row changes nothing.
			if (parent.getId() == R.id.lv_renwu) {
				mSoundMgr.playSound(SoundManager.SND_BTN);
				Resources res = getResources(); 
			    // Walks five rows, matching the five entries addRenwu builds; a shorter list would
			    // throw in get(i).
			    for (int i = 0; i < 5; i++) {
			    	if (i == position) {
				    	Shop shopRenWu = listRenwu.get(i);
				    	String sImgId = String.format("%s", "rw_selected");
				    	int iImgRes = res.getIdentifier(sImgId, "drawable", getPackageName());
						// Reads the bought flag of the clicked position; the saved selection index
						// is the list position, the same index addRenwu compares with
						// getRenwuSelect.
						boolean isBuy = app.getBuyRenwu(position);
				    	if (isBuy) {
				    		app.saveRenwuSelect(position);
				    		shopRenWu.setImgRenwuState(iImgRes);
				    	}

					} else {
						Shop shopRenWu = listRenwu.get(i);
				    	boolean isBuy = app.getBuyRenwu(position);
				    	if (isBuy) {
				    		shopRenWu.setImgRenwuState(0);
				    	}
					}				
			    	// Redraws so the new marker shows.
			    	adapter1.notifyDataSetChanged();
				}
			    return;
			}
		
		}  	
	};
	
	/**
	 * Wires the three title labels to mClick and places them in a row inside rl_title, all one
	 * width and as tall as the title strip.
	 */
	private void setEachItemName() {
		TextView tv_jineng = (TextView)findViewById(R.id.tv_name_jn);
		TextView tv_renwu = (TextView)findViewById(R.id.tv_name_rw);
		TextView tv_daoju = (TextView)findViewById(R.id.tv_name_dj);
		
		tv_jineng.setOnClickListener(mClick);
		tv_renwu.setOnClickListener(mClick);
		tv_daoju.setOnClickListener(mClick);
		
		// Worked case with SCREEN_WIDTH 800, SCREEN_HEIGHT 480, DENSITY 1.5: width = (800 - 45) /
		// 4 = 188, height = 0.1375 * 480 = 66.
		int iWidth = (int) ((Constant.SCREEN_WIDTH - 30*Constant.DENSITY)/4);
		int iHeight = (int)(0.1375 * Constant.SCREEN_HEIGHT);
		
		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_title.width = Constant.SCREEN_WIDTH;
		params_title.height = iHeight;
		rl_title.setLayoutParams(params_title);
		
		RelativeLayout.LayoutParams params_jn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_jn.width = iWidth;
		params_jn.height = iHeight;
		// Order left to right is renwu, jineng, daoju: with the numbers above, margins are 22 (15
		// * 1.5 = 22.5, truncated), 210 (188 + 22.5) and 398 (22.5 + 376).
		params_jn.leftMargin = (int) (iWidth + 15*Constant.DENSITY);
		params_jn.topMargin = 0;
		tv_jineng.setLayoutParams(params_jn);

		RelativeLayout.LayoutParams params_rw = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_rw.width = iWidth;
		params_rw.height = iHeight;
		params_rw.leftMargin = (int) (15*Constant.DENSITY);
		params_rw.topMargin = 0;
		tv_renwu.setLayoutParams(params_rw);

		RelativeLayout.LayoutParams params_dj = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_dj.width = iWidth;
		params_dj.height = iHeight;
		params_dj.leftMargin = (int) (15*Constant.DENSITY + iWidth * 2);
		params_dj.topMargin = 0;
		tv_daoju.setLayoutParams(params_dj);
		
	}
	
	/**
	 * Copies the five stored values (fangda, time, bush and revive counts, and the balance) into
	 * their TextViews; called from onCreate, onResume and MSG_REFRESH_BUGS.
	 */
	private void refreshBugs() {
		int iFangda = app.getFangdaTimes();
		int iTime = app.getTimeBug();
		int iBush = app.getBushBug();
		int iFuhuo = app.getReviveTimes();
		int iMoney = app.getCurrentMoney();
		tv_fangda.setText(String.valueOf(iFangda));
		tv_time.setText(String.valueOf(iTime));
		tv_bush.setText(String.valueOf(iBush));
		tv_fuhuo.setText(String.valueOf(iFuhuo));
		tv_money.setText(String.valueOf(iMoney));
	}
	
	/**
	 * Takes the touch coordinates and compares y with a 44 dp strip and x with bands of 126 dp,
	 * but none of the branches act, so the result always comes from super.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (y <= 44 * Constant.DENSITY && y >= 0) {
			if (x <= 141 * Constant.DENSITY && x >= 15 * Constant.DENSITY) {	
			} else if (x <= 267 * Constant.DENSITY && x >= 141 * Constant.DENSITY) {
			} else if (x <= 393 * Constant.DENSITY && x >=267 * Constant.DENSITY) {
			} else if (x <= 519 * Constant.DENSITY) {
			}
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Charges iPrice and adds the stock for iTag; an exact balance is allowed (1000 coins, tag
	 * 8004 at 900 leaves 100 and adds five fangda).
	 */
	private void buyDJ(int iPrice, int iTag) {
		int iMoney = app.getCurrentMoney();
		int iTemp = iMoney - iPrice;
		// With too few coins nothing is saved and only the low-funds notice is posted.
		if (iTemp >= 0) {
			switch (iTag) {
				case 8000:
					app.saveFangdaTimes(app.getFangdaTimes() + 10);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8001:
					app.saveTimeBug(app.getTimeBug() + 10);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8002:
					app.saveBushBug(app.getBushBug() + 10);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8003:
					app.saveReviveTimes(app.getReviveTimes() + 1);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8004:
					app.saveFangdaTimes(app.getFangdaTimes() + 5);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8005:
					app.saveTimeBug(app.getTimeBug() + 5);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8006:
					app.saveBushBug(app.getBushBug() + 5);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
				case 8007:
					app.saveReviveTimes(app.getReviveTimes() + 5);
					app.saveCurrentMoney(app.getCurrentMoney() - iPrice);
					break;
			}
			// Posted even for a tag outside 8000 to 8007, where nothing was bought or charged.
			mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
		} else {
			mHandler.sendEmptyMessage(MSG_LOW_FUNDS);
		}
	}
	
	/**
	 * Buys renwu iTag - 4000 once. Already-bought renwu are not charged again and show no notice;
	 * only a short balance on an unbought one posts MSG_LOW_FUNDS. The list is redrawn in every
	 * case.
	 */
	private void buyRW(int iPrice, int iTag) {
		int iYuE = app.getCurrentMoney();
		int iNewYuE = iYuE - iPrice;
		// iTag carries the 4000 offset from genRwDialog; tag 4002 refers to renwu index 2.
		boolean bBuy = app.getBuyRenwu(iTag - 4000);
		if (iNewYuE >= 0 && !bBuy) {
			app.saveCurrentMoney(iNewYuE);
			app.saveBuyRenwu(iTag - 4000, true);
			mHandler.sendEmptyMessage(MSG_REFRESH_BUGS);
		} else if (iNewYuE < 0 && !bBuy) {
			mHandler.sendEmptyMessage(MSG_LOW_FUNDS);
		}
		// Bought state is read by the adapter through app, so the redraw shows it without changing
		// any Shop here.
		adapter1.notifyDataSetChanged();
	}
	
	/**
	 * A skill can reach at most 5 stars, since upgrades are allowed only while the star count is 4
	 * or less. At the cap or without the coins it only redraws the list and returns false.
	 */
	private boolean notifyDataJn(int iPosition) {
		// Index iPosition must be 0 to 8, matching the nine listJineng entries.
		Shop shopJineng = listJineng.get(iPosition);
		int iStarNums = app.getJnStarNums(iPosition);
		boolean bPaid = false;
		if (iStarNums <= 4) {
			int iYuE = app.getCurrentMoney();
			// Price list is looked up per index by building the name from "jinengjiage" and the
			// position, the same names addJineng reads.
			int iPriceRes = EMUtil.getResIDByName(PauseActivity.this, "jinengjiage", iPosition, "string");
			String[] sArrayPrice = res.getString(iPriceRes).split(",");
			// The current level picks the price: for a price string such as "100,200,300" and
			// level 1, the upgrade costs 200. The level is raised by one below, so the next
			// upgrade reads the next entry.
			int iJiaGe = Integer.parseInt(sArrayPrice[app.getJnLevel(iPosition)]);
			// Same rule as buyDJ: a balance equal to the price is enough.
			if ((iYuE - iJiaGe) >= 0) {
				bPaid = true;
				// Stars and level are both raised here; the Shop row is updated from the saved
				// star count so the list shows it after the redraw.
				app.saveJnStarNums(iStarNums + 1, iPosition);
				shopJineng.setStarNums(app.getJnStarNums(iPosition));
				app.saveJnLevel(app.getJnLevel(iPosition) + 1, iPosition);
				app.saveCurrentMoney(iYuE - iJiaGe);
				int iMoney = app.getCurrentMoney();
				tv_money.setText(String.valueOf(iMoney));
			} else {
				mHandler.sendEmptyMessage(MSG_LOW_FUNDS);
			}
			
		}
		// Redraws in every case, including the capped and short-balance ones.
		adapter3.notifyDataSetChanged();
		return bPaid;
	}
	
	/**
	 * Notice dialog with a single OK button: cancel and its spacer are hidden, and tag 112688
	 * makes OK just close it.
	 */
	public void genEnoughJnDialog() {
		dialog = new Dialog(this, R.style.dialog);
		
		dialog.setContentView(R.layout.pause_dialog);
		String sCont5 = res.getString(R.string.pause_cont5);
		TextView tv_text = (TextView)dialog.findViewById(R.id.tv_dialog_text);
		tv_text.setText(sCont5);
		
		Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		// Hiding the spacer view along with cancel leaves OK alone in the row.
		cancel.setVisibility(View.GONE);
		TextView kong = (TextView)dialog.findViewById(R.id.pause_kong);
		kong.setVisibility(View.GONE);
		
		Button ok = (Button)dialog.findViewById(R.id.btn_ok);
		// Tag 112688 matches the close-only case in mClick.
		ok.setTag(112688);
		ok.setOnClickListener(mClick);
		
		dialog.show();
	}
	
	/**
	 * Confirmation for a jineng upgrade; the text joins pause_cont1, the price string, pause_cont2
	 * and the name. OK carries iPosition + 2000 so mClick can charge the right entry.
	 */
	private void genJnDialog(String sMoney, String jnName, final int iPosition) {
		dialog = new Dialog(this, R.style.dialog);
		
		dialog.setContentView(R.layout.pause_dialog);
		
		String sCont1 = res.getString(R.string.pause_cont1);
		String sCont2 = res.getString(R.string.pause_cont2);
		
		TextView tv_text = (TextView)dialog.findViewById(R.id.tv_dialog_text);
		tv_text.setText(sCont1 + sMoney + sCont2 + jnName + "?");
		
		Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		cancel.setTag(iPosition + 1000);
		cancel.setOnClickListener(mClick);
		
		Button ok = (Button)dialog.findViewById(R.id.btn_ok);
		// OK tag for index 3 is 2003, which mClick passes to notifyDataJn as 3.
		ok.setTag(iPosition + 2000);
		ok.setOnClickListener(mClick);
		
		dialog.show();
	}
	
	/**
	 * Confirmation for a renwu purchase; OK is tagged iPosition + 4000 for buyRW, and the text is
	 * the same for every position.
	 */
	public void genRwDialog(int iPosition) {
		dialog = new Dialog(this, R.style.dialog);
		
		dialog.setContentView(R.layout.pause_dialog);
		
		String sCont3 = res.getString(R.string.pause_cont3);
		TextView tv_text = (TextView)dialog.findViewById(R.id.tv_dialog_text);
		tv_text.setText(sCont3);
		
		Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		cancel.setTag(iPosition + 3000);
		cancel.setOnClickListener(mClick);
		
		Button ok = (Button)dialog.findViewById(R.id.btn_ok);
		ok.setTag(iPosition + 4000);
		ok.setOnClickListener(mClick);
		
		dialog.show();
	}
	
	/**
	 * Starts an external payment for daoju position 0 to 3 using the parallel arrays; nothing is
	 * charged from the coin balance. A larger position throws from the array reads.
	 */
	public void genDjDialog(final int iPosition) {
		
		//防止对话框被快速点击2次后出现2个充值框的问题
		if(!isPayDialogShow){
			// Set before the pay call so a fast second tap finds it true and does nothing.
			isPayDialogShow = true;
			EMSohuPayManager.pay(this, arrID[iPosition], arrPrice[iPosition], arrPayCode[iPosition],
					true, arrPayName[iPosition], new OnPayFinishListener() {
						@Override
						public void onPayFinish(int result) {
							// Only result 1 grants stock, by posting MSG_BUY_DAOJU so the grant
							// and redraw run through mHandler.
							if(result == 1){
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_BUY_DAOJU;
								msg.arg1 = iPosition;
								mHandler.sendMessage(msg);
							}
							// Cleared for every result, so a failed or abandoned payment allows a
							// new attempt.
							isPayDialogShow = false;
						}
					});
		}
		
	}
	
	/**
	 * Low-balance notice, shown from MSG_LOW_FUNDS; same single-button layout as genEnoughJnDialog
	 * with the pause_cont4 text.
	 */
	private void genYuEJnDialog() {
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.pause_dialog);
		String sCont4 = res.getString(R.string.pause_cont4);
		TextView tv_text = (TextView)dialog.findViewById(R.id.tv_dialog_text);
		tv_text.setText(sCont4);
		Button cancel = (Button)dialog.findViewById(R.id.btn_cancel);
		cancel.setVisibility(View.GONE);
		TextView kong = (TextView)dialog.findViewById(R.id.pause_kong);
		kong.setVisibility(View.GONE);
		Button ok = (Button)dialog.findViewById(R.id.btn_ok);
		// Close-only tag, so OK only dismisses.
		ok.setTag(112688);
		ok.setOnClickListener(mClick);
		dialog.show();
	}
	
	/**
	 * Entry point for a jineng row: reads the price for the current level and opens the
	 * confirmation; no coins change until OK is pressed.
	 */
	public void jnClick(int position) {
		
		int iPriceRes = EMUtil.getResIDByName(PauseActivity.this, "jinengjiage", position, "string");
		String[] sArrayPrice = res.getString(iPriceRes).split(",");
		// This is the same level notifyDataJn uses, so the price shown matches the price charged.
		int iIndex = app.getJnLevel(position);
		String sName = (listJineng.get(position)).getStrJinengName();
		genJnDialog(sArrayPrice[iIndex], sName, position);
		return;
	}
	
	/**
	 * Builds daoju entries for indexes beginIndex to endIndex - 1 from resource names; the image
	 * uses two digits ("daoju00").
	 */
	private void addDaoju(int beginIndex, int endIndex, ArrayList<Shop> list){
		
		for (int i = beginIndex; i < endIndex; i++) {
			int iImgRes;
			int iDesRes;
			int iPrizeRes;
			int iSumRes;
			// Image and description use i % 4 while price and sum use i; with the range 0 to 3
			// passed from onCreate both give the same index.
			String sImgId = String.format("%s%02d", "daoju", i % 4);
			iImgRes = res.getIdentifier(sImgId, "drawable", getPackageName());
			String sDesId = String.format("%s%d", "daojumiaoshu", i % 4);
			iDesRes = res.getIdentifier(sDesId, "string", getPackageName());
			String sDescribe = res.getString(iDesRes);
			String sPrizeId = String.format("%s%d", "daojujiage", i);
			iPrizeRes = res.getIdentifier(sPrizeId, "string", getPackageName());
			String sPrice = res.getString(iPrizeRes);
			String sSumId = String.format("%s%d", "daojusum", i);
			iSumRes = res.getIdentifier(sSumId, "string", getPackageName());
			String sSum = res.getString(iSumRes);

			// Each entry holds description, image, price and sum strings for DaojuAdapter.
			Shop daoju = new Shop(sDescribe, iImgRes, sPrice, sSum);
			list.add(daoju);
		}
	}
	/**
	 * Builds five renwu entries. Images are numbered 1 to 5 and the other resources 0 to 4, so
	 * entry i uses "game_renwu" i and the strings for i - 1.
	 */
	private void addRenwu() {
		
		for (int i = 1; i < 6; i++) {
			int iImgRes;
			String sImgId = String.format("%s%d", "game_renwu", i);
			iImgRes = res.getIdentifier(sImgId, "drawable", getPackageName());
			int iRwStateRes;
			// Only the saved selection starts with the rw_selected marker; state 0 means no
			// marker, the value itemClick also uses to clear one.
			if ((i - 1) == app.getRenwuSelect()) {
				String sRwStateId = String.format("%s", "rw_selected");
				iRwStateRes = res.getIdentifier(sRwStateId, "drawable", getPackageName());
			} else {
				iRwStateRes = 0;
			}
			String sDesId = String.format("%s%d", "renwumiaoshu", i-1);
			int iDesRes = res.getIdentifier(sDesId, "string", getPackageName());
			String sDescribe = res.getString(iDesRes);
			String sTdId = String.format("%s%d", "renwutedian", i-1);
			int iTdRes = res.getIdentifier(sTdId, "string", getPackageName());
			String sTd = res.getString(iTdRes);
			String sNameId = String.format("%s%d", "renwuname", i-1);
			int iNameRes = res.getIdentifier(sNameId, "string", getPackageName());
			String sName = res.getString(iNameRes);
			String sPriceId = String.format("%s%d", "renwujiage", i-1);
			int iPriceRes = res.getIdentifier(sPriceId, "string", getPackageName());
			String sPrice = res.getString(iPriceRes);
			
			Shop renwu = new Shop(iImgRes, sName, sTd, sDescribe, sPrice, iRwStateRes);
			
			listRenwu.add(renwu);
		}
		
	}
	
	/**
	 * Builds nine jineng entries, indexes 0 to 8, the range the 2000 to 2008 dialog tags rely on.
	 */
	private void addJineng() {
		
		// Each entry gets its image (two-digit name), description, and two comma-separated lists:
		// upgrade texts and per-level prices.
		for (int i = 0; i < 9; i++) {
			int iImgRes;
			String sImgId = String.format("%s%02d", "jineng", i);
			iImgRes = res.getIdentifier(sImgId, "drawable", getPackageName());
			
			String sDesId = String.format("%s%d", "jinengmiaoshu", i);
			int iDesRes = res.getIdentifier(sDesId, "string", getPackageName());
			String sDescribe = res.getString(iDesRes);
			
			String sShengId = String.format("%s%d", "jinengshengji", i);
			int iSheng = res.getIdentifier(sShengId, "string", getPackageName());
			String sSheng = res.getString(iSheng);
			
		
			// Split on commas so each level's text can be picked by index.
			String[] sShengArray = sSheng.split(",");
			
			String sPriceId = String.format("%s%d", "jinengjiage", i);
			int iPriceRes = res.getIdentifier(sPriceId, "string", getPackageName());
			String[] sArrayPrice = res.getString(iPriceRes).split(",");
			
			// Star count starts at 0 here; the stored star count is not read during construction.
			Shop jineng = new Shop(iImgRes, sDescribe, "", 0, sArrayPrice, sShengArray);
			
			listJineng.add(jineng);
		}
	}
	
	
	/**
	 * Builds five recharge entries from "cz_coin" images numbered 1 to 5 and strings numbered 0 to
	 * 4.
	 */
	private void addChongzhi() {
		// The list is built and shown, but itemClick ignores clicks on lv_chongzhi.
		for (int i = 0; i < 5; i++) {
			int iImgRes;
			String sImgId = String.format("%s%d", "cz_coin", (i + 1));
			iImgRes = res.getIdentifier(sImgId, "drawable", getPackageName());
			
			String sDesId = String.format("%s%d", "chongzhimiaoshu", i);
			int iDesRes = res.getIdentifier(sDesId, "string", getPackageName());
			String sDescribe = res.getString(iDesRes);
			
			String sPrizeId = String.format("%s%d", "chongzhijiage", i);
			int iPrizeRes = res.getIdentifier(sPrizeId, "string", getPackageName());
			String sPrize = res.getString(iPrizeRes);
			
			String sBuyId = String.format("%s%d", "chongzhibuy", i);
			int iBuyRes = res.getIdentifier(sBuyId, "string", getPackageName());
			String sBuy = res.getString(iBuyRes);
			
			Shop chongzhi = new Shop(iImgRes, sDescribe, sPrize, sBuy);
			
			listChongzhi.add(chongzhi);
		}
	}
	
	/**
	 * Sets the shared destroy flag on every pause, including when this screen goes to the
	 * background without finishing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The flag lives in Constant and is read outside this activity.
		Constant.IS_GAMEACT_DESTORY = true;
	}
	
	/**
	 * Counts and balance may have changed while another screen was on top, so they are redrawn
	 * each time this one returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// coming back from the daily reward: the coins changed
		refreshBugs();
		
	}
	// 处理按下返回键的情形
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without calling super.
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An iJiemian matching no case starts nothing but still consumes the back key, so the
			// screen stays.
			switch (iJiemian) {
			// Returns to GameActivity with the saved game state; the keys differ from those read
			// here ("currentlevel" holds the "changelevel" extra, "pauseElscore" holds "elscore",
			// "pointtag" holds "ipointtag").
			case Constant.GAME_ACT:
				Intent i = new Intent(this, GameActivity.class);
				i.putExtra("endless", bEndless);
				i.putExtra("currentlevel", iGameChangeLevel);
				i.putExtra("sytime", iGameSYTime);
				i.putExtra("scene", iScene);
				i.putExtra("pauseElscore", iShowEndlessScore);
				i.putExtra("bossck", bBossCk);
				i.putExtra("question", sQuestions);
				i.putExtra("questiontimes", sQuestionTimes);
				i.putExtra("pointtag", iPointTag);
				
				startActivity(i);
				finish();
				break;
			// Main screen needs no extras.
			case Constant.MAIN_ACT:
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			// GameOverActivity gets the scene, level and flags; the endless flag goes out as
			// "fromendless".
			case Constant.OVER_ACT:
				Intent oIntent = new Intent(this, GameOverActivity.class);
				oIntent.putExtra("scene", iScene);
				oIntent.putExtra("fromendless", bEndless);
				oIntent.putExtra("bossck", bBossCk);
				oIntent.putExtra("currentlevel", iGameChangeLevel);
				oIntent.putExtra("pointtag", iPointTag);
				
				startActivity(oIntent);
				finish();
				break;
			// SuccessActivity gets the remaining time, gold, star level and progress it passed in,
			// with "update" set to false.
			case Constant.SUC_ACT:
				Intent sucIntent = new Intent(this, SuccessActivity.class);
				sucIntent.putExtra("shengyu_time", iGameSYTime);
				sucIntent.putExtra("goldsum", iGoldSum);
				sucIntent.putExtra("isgoldpoint", bGoldCk);
				sucIntent.putExtra("scene", iScene);
				System.out.println("iScene=" + iScene + "---------------back to successActivtiy");
				sucIntent.putExtra("update", false);
				sucIntent.putExtra("starlevel", iStarLevel);
				sucIntent.putExtra("curprogress", iCurProgress);
				startActivity(sucIntent);
				finish();
				break;
			}
			// Set after the switch, so the back key counts as handled whichever branch ran.
			handled = true;
		}
		// Returning true stops the default back handling, so this activity finishes only through
		// the finish calls above.
		return handled;
	}
}
