/*
 * Shows the map for one scene, chosen by the intent's "scene" extra, and lets the player leave it
 * for a chosen point's next screen. onCreate loads the scene bitmaps and point data into shared
 * fields before building MapCanvas, then lays an overlay layout holding the jewel, treasure and
 * chat views on top. The chat lines for the current point play first, and each tap on the text
 * advances them. When the chat ends, bClick turns true, and if bPointClick is set,
 * startActivityMethod either launches view.intentOther or opens a payment dialog. mHandler runs
 * the timed jewel and treasure animations and the game-open flag that a payment sets; scene 4
 * skips the chat and jewels.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.canvas.MapCanvas;
import cn.solrelin.entertainment.donkeytwo.common.BitmapTool;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.spritemap.MapPointSprite;
import cn.solrelin.util.EMUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 主要功能：
 * 场景地图选择模块。该模块主要是对场景地图及上面的选择点的处理。
 */
public class MapActivity extends Activity {
	/**
	 * listX, listY, tagList and pointList are parallel: index i in each comes from the same
	 * scene_<iScene>_point resource entry parsed in getMapData.
	 */
	public ArrayList<Integer> listX = new ArrayList<Integer>();// 存储地图上的X轴坐标序列
	public ArrayList<Integer> listY = new ArrayList<Integer>();// 存储地图上的Y轴坐标序列
	/**
	 * Each element is the third "!"-separated field of a point entry, split on commas.
	 */
	public ArrayList<String[]> pointList = new ArrayList<String[]>();// 存储地图点字符串的集合
	public ArrayList<Integer> tagList = new ArrayList<Integer>();// 存储地图点标记集合
	public DonkeyApp app;
	public SoundManager mSoundMgr;
	/**
	 * Defaults to 0 when the extra is missing; scenes 0 to 3 get chat and jewels, while 4 takes
	 * the branches without them.
	 */
	public int iScene;
	Resources res;
	/**
	 * Both arrays are sized in onCreate, 5 and 14 entries, filled by decodeArrBmp and recycled in
	 * onDestroy.
	 */
	public Bitmap[] bmpScenePic;
	public Bitmap[] bmpMapPic;
	MapCanvas view;
	/**
	 * bClick becomes true once the chat is dismissed, or at once in scene 4. While bPointClick is
	 * true, ending the chat calls startActivityMethod, which sets it back to false before
	 * launching.
	 */
	public boolean bClick = false;
	public boolean bPointClick = false;
	private View view2;
	private TextView tv_mapname;
	private TextView tv_maplevel;
	/**
	 * Guards showPayDialog so only one payment request is pending; the pay listener resets it
	 * whatever the result.
	 */
	private boolean isPayDialogShow = false;

	private static final int MSG_JEWEL_APPEAR = 40001;
	private static final int MSG_BAOWU_APPEAR = 40002;
	private static final int MSG_CLEAR_ANIMATION= 40003;
	private static final int MSG_OPEN_GAME = 40004;
	private ImageView jewel1;// 钻石
	private ImageView jewel2;// 钻石
	private ImageView jewel3;// 钻石
	private ImageView jewel4;// 钻石
	private ImageView jewel5;// 钻石
	private ImageView jewel6;// 钻石
	private ImageView baowu;
	private ImageView dizuo;

	public TextView tv_chating;
	public ImageView iv_chatboss;
	public ImageView iv_chatrenwu;
	/**
	 * Index into view.mpList; the chat is skipped whenever that sprite is already pressed.
	 */
	private int iCurPointTag; // 用来存放地图中选择的点的标记
	public int iClickChat = 0;// 用来存在用户点击了多少次

	/**
	 * Filled in onCreate with group 2 lines followed by group 0 lines; this is the list the taps
	 * walk through.
	 */
	public CopyOnWriteArrayList<String> tempChatList;
	public CopyOnWriteArrayList<String> tempChatList1;// 聊天信息的显示
	public CopyOnWriteArrayList<String> tempChatList2;// 开机盒游戏信息的显示
	public CopyOnWriteArrayList<String> tempChatList3;// boss点的聊天信息
	
	private int proid = 36001;// 破阵计费点ID
	private int price = 400; //四元破阵
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DonkeyApp) getApplicationContext();
		// 把该类对象放进一个集合里
		app.actList.add(this);
		System.out.println(app.getCurrentTime(8, 2)
				+ "==========mapactivity beginnning");
		mSoundMgr = SoundManager.getInstance();
		iScene = this.getIntent().getIntExtra("scene", 0);
		res = getResources();
		// The bitmaps and point lists are filled before MapCanvas is constructed with this
		// activity.
		bmpScenePic = new Bitmap[5];
		bmpMapPic = new Bitmap[14];
		// With iScene 2 this loads scene_2_map_pic00 to scene_2_map_pic04; the second call loads
		// map_pic00 to map_pic13.
		decodeArrBmp(bmpScenePic, "scene_" + iScene + "_map_pic");
		decodeArrBmp(bmpMapPic, "map_pic");

		getMapData(iScene);
		view = new MapCanvas(this);
		setContentView(view);
		// 导入加载界面
		view2 = View.inflate(this, R.layout.loaddialog, null);
		// The overlay fills the window above the canvas; the findViewById calls below search the
		// whole window, so these views must exist once it is added.
		this.addContentView(view2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		tv_mapname = (TextView) view2.findViewById(R.id.map_name);
		tv_maplevel = (TextView) view2.findViewById(R.id.map_level);
		setLevelAndName();
		
		jewel1 = (ImageView) findViewById(R.id.img_jewel1);
		jewel2 = (ImageView) findViewById(R.id.img_jewel2);
		jewel3 = (ImageView) findViewById(R.id.img_jewel3);
		jewel4 = (ImageView) findViewById(R.id.img_jewel4);
		jewel5 = (ImageView) findViewById(R.id.img_jewel5);
		jewel6 = (ImageView) findViewById(R.id.img_jewel6);
		dizuo = (ImageView) findViewById(R.id.img_dizuo);
		baowu = (ImageView) findViewById(R.id.img_baowu);

		// 聊天信息
		tv_chating = (TextView) findViewById(R.id.tv_chating);
		tv_chating.setMovementMethod(ScrollingMovementMethod.getInstance());
		iv_chatrenwu = (ImageView) findViewById(R.id.chat_renwu);
		iv_chatboss = (ImageView) findViewById(R.id.chat_boss);
		// The point whose chat is played is taken from the app, not from a touch.
		iCurPointTag = app.getChatPoint(iScene);
		tempChatList = new CopyOnWriteArrayList<String>();
		// For scenes 0 to 3, groups 0, 1 and 2 of the point's chat string are read.
		if (iScene < 4) {
			tempChatList1 = getChating(iCurPointTag, 0);
			tempChatList2 = getChating(iCurPointTag, 1);
			tempChatList3 = getChating(iCurPointTag, 2);
			// 三组都读完再记下已显示，每个点的聊天只显示一次
			app.saveIsChatingShow(iScene, iCurPointTag, false);
		} else {// 注意,这是第5张地图的情况
			tv_chating.setVisibility(TextView.INVISIBLE);
		}
		// getChating returns null for a group index the chat string lacks, so missing groups
		// become empty lists and the addAll and size calls below stay valid.
		if (tempChatList1 == null) {
			tempChatList1 = new CopyOnWriteArrayList<String>();
		}
		if (tempChatList2 == null) {
			tempChatList2 = new CopyOnWriteArrayList<String>();
		}
		if (tempChatList3 == null) {
			tempChatList3 = new CopyOnWriteArrayList<String>();
		}
		// Group 2 comes first, so its lines show before those of group 0.
		tempChatList.addAll(tempChatList3);
		tempChatList.addAll(tempChatList1);

		for (String s : tempChatList) {
			System.out.println(s + " ");
		}
		System.out.println();
		autoShowChat(tempChatList);
		tv_chating.setOnClickListener(mClick);

		// Resolved before the scene branch because the pedestal background is set in both cases;
		// in scene 4 the pedestal keeps its layout position, since jewels() is not called.
		int iRes2 = EMUtil.getResIDByName(this, "scene_" + iScene + "_map_pic0",
					3, "drawable");
		if (iScene < 4) {
			jewels();// 初始化宝石位置
		} else {
			// Scene 4 has no chat, so points can be used immediately.
			bClick = true;
		}
		dizuo.setBackgroundResource(iRes2);// 设置底座

		//设置宝石轮询图片动画
		mHandler.sendEmptyMessageDelayed(MSG_JEWEL_APPEAR, 500);		
		// 设置宝物出现动画
		boolean bwIsShow = app.getIsBaowuShow(iScene);
		System.out.println("bwIsShow="+bwIsShow +"--------MapActivity");
		if(bwIsShow){
			System.out.println("i am under if bwIsShow="+bwIsShow);
			mHandler.sendEmptyMessageDelayed(MSG_BAOWU_APPEAR, 550);		
			
		}
	}


	// 得到地图数据------------------------
	private void getMapData(int iScene) {
		// Number of point entries per scene; any other iScene leaves 0, so no points are read.
		int iIndex = 0; // 得到点的数量
		switch (iScene) {
		case 0:
			iIndex = 27;
			break;
		case 1:
			iIndex = 28;
			break;
		case 2:
			iIndex = 30;
			break;
		case 3:
			iIndex = 32;
			break;
		case 4:
			iIndex = 4;
			break;
		}
		String s;
		int iId;
		// Each entry has three "!"-separated fields: "5!120,300!1,2" gives tag 5, x 120, y 300 and
		// pointStr {"1","2"}. A malformed number throws NumberFormatException, and a missing field
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < iIndex; i++) {
			iId = EMUtil.getResIDByName(this, "scene_" + iScene + "_point", i,
					"string");
			s = res.getString(iId);
			String[] sData = s.split("!");
			tagList.add(Integer.parseInt(sData[0]));
			String[] mapXY = sData[1].split(",");
			listX.add(Integer.parseInt(mapXY[0]));
			listY.add(Integer.parseInt(mapXY[1]));
			String[] pointStr = sData[2].split(",");

			pointList.add(pointStr);

		}
	}


	// 解码提取图片
	private void decodeArrBmp(Bitmap[] arrBmp, String sPrefix) {
		int iCount = arrBmp.length;
		Resources res = getResources();
		for (int i = 0; i < iCount; i++) {
			// "%02d" pads the index to two digits, so prefix "map_pic" with i 7 gives "map_pic07".
			String sID = String.format("%s%02d", sPrefix, i);
			int iRes = res.getIdentifier(sID, "drawable", getPackageName());
			arrBmp[i] = BitmapTool.createImageThumbnail(res, iRes);
		}
	}

	
	/**
	 * Shows the scene name in the app typeface and a count prefixed to the level text, so iNum 3
	 * shows "3" directly followed by the level string. onTouchEvent calls it again after every
	 * touch so the count follows the canvas.
	 */
	public void setLevelAndName() {
		// 设置难度及名字
		int iNameId = EMUtil.getResIDByName(this, "scene_name", iScene,
				"string");
		Paint paint_name = tv_mapname.getPaint();
		paint_name.setTypeface(app.typeface);
		tv_mapname.setText(res.getString(iNameId));
		int iLevelId = EMUtil.getResIDByName(this, "scene_level",
				iScene, "string");
		int iNum = app.getPointIspressNum(iScene);
		System.out.println("iNum="+iNum+"----------------MapActivity");
		tv_maplevel.setText(iNum+ res.getString(iLevelId));
	}

	/**
	 * Does nothing for scene 4. Otherwise, if the current point's sprite is pressed, the list is
	 * treated as empty and the chat is dismissed.
	 */
	public void autoShowChat(CopyOnWriteArrayList<String> chatList) {

		if (iScene < 4) {
			MapPointSprite mps = view.mpList.get(iCurPointTag);
			if (mps.isPress) {
				chatList = null;
				System.out
						.println("i am in autoShowChat method---------in MapActivity");
			}

			if (chatList != null && chatList.size() > 0) {
				String sChat = chatList.get(0);
				String sSChat= "";
				tv_chating.setVisibility(TextView.VISIBLE);
				// "0=" shows the character portrait and "1=" the boss portrait; "1=xyz" shows
				// "xyz" beside the boss image.
				if (sChat.startsWith("0=")) {
					sSChat = sChat.substring(2);
					iv_chatrenwu.setVisibility(ImageView.VISIBLE);
					iv_chatboss.setVisibility(ImageView.GONE);
				} else if (sChat.startsWith("1=")) {
					sSChat = sChat.substring(2);
					iv_chatrenwu.setVisibility(ImageView.GONE);
					iv_chatboss.setVisibility(ImageView.VISIBLE);
				}
				tv_chating.setText(sSChat);


				String sTemp = "";
				for (String s : tempChatList1) {
					sTemp += s;// tempChatList1保持着聊天的内容
				}
				// A line with neither prefix, or an empty one after it, leaves sSChat empty and is
				// dismissed the same way as an empty list.
				if (sSChat.equals("")) {
					tv_chating.setVisibility(TextView.GONE);
					iv_chatrenwu.setVisibility(ImageView.GONE);
					iv_chatboss.setVisibility(ImageView.GONE);
					bClick = true;
					if (bPointClick) {
						startActivityMethod();
					}
					return;
				}
			} else {
				tv_chating.setVisibility(TextView.GONE);
				iv_chatrenwu.setVisibility(ImageView.GONE);
				iv_chatboss.setVisibility(ImageView.GONE);
				bClick = true;
				if (bPointClick) {
					startActivityMethod();
				}
			}
		}

	}
	/**
	 * Only taps on the chat text are handled; other views are ignored.
	 */
	View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View v) {
			int iId = v.getId();
			if (iId == R.id.tv_chating) {
				clickShowChat(tempChatList);

			}
		}
	};
	public void clickShowChat(CopyOnWriteArrayList<String> chatList) {
		MapPointSprite mps = view.mpList.get(iCurPointTag);
		if (mps.isPress) {
			chatList = null;
			System.out
					.println("i am in clickShowChat method---------in MapActivity");
		}
		iClickChat++;
		// Made visible before the branch; the dismiss branch hides it again.
		tv_chating.setVisibility(TextView.VISIBLE);
		if (chatList != null && iClickChat < chatList.size()) {
			String sCh = chatList.get(iClickChat);
			String sShowChat = "";
			// Here a line with neither prefix is shown as empty text rather than dismissing the
			// chat.
			if (sCh.startsWith("0=")) {
				sShowChat = sCh.substring(2);
				iv_chatrenwu.setVisibility(ImageView.VISIBLE);
				iv_chatboss.setVisibility(ImageView.GONE);
			} else if (sCh.startsWith("1=")) {
				sShowChat = sCh.substring(2);
				iv_chatrenwu.setVisibility(ImageView.GONE);
				iv_chatboss.setVisibility(ImageView.VISIBLE);
			}
			tv_chating.setText(sShowChat);
		} else {
			tv_chating.setVisibility(TextView.GONE);
			iv_chatrenwu.setVisibility(ImageView.GONE);
			iv_chatboss.setVisibility(ImageView.GONE);
			bClick = true;
			tempChatList.clear();
			if (bPointClick) {
				startActivityMethod();
			}
		}
	}

	// 获取tempList的内容
	public CopyOnWriteArrayList<String> getChating(int iPointTag, int iIndex) {
		// 判断完是否需要显示聊天后,要将信息存在HashMap中,下次进来判断,如果为true，显示进入关卡的聊天
		boolean isChatingShow = app.getIsChatingShow(iScene, iPointTag);
		// The resource string holds groups separated by ":", each made of lines separated by "@";
		// "0=a@1=b:0=c" gives group 0 ["0=a","1=b"] and group 1 ["0=c"].
		CopyOnWriteArrayList<String> chatList;
		String sGetChat = "";
		HashMap<Integer, CopyOnWriteArrayList<String>> chatMap = new HashMap<Integer, CopyOnWriteArrayList<String>>();
		// When the flag is false, sGetChat stays "", which splits into one group holding one empty
		// line. Index 0 then returns [""] and indexes 1 and 2 return null, so autoShowChat sees an
		// empty line and dismisses the chat.
		if (isChatingShow) {
			int iRes = EMUtil.getResIDByName(this, "scene" + iScene + "_chat",
					iPointTag, "string");
			System.out.println("scene" + iScene + "_chat" + iPointTag);
			sGetChat = this.getString(iRes);
		}
		String[] sArray1 = sGetChat.split(":");
		for (int i = 0; i < sArray1.length; i++) {
			chatList = new CopyOnWriteArrayList<String>();

			String sTemp = sArray1[i];
			String[] sArray2 = sTemp.split("@");// 把整个字符串拆成人物聊天成了一组,BOSS的一组
			for (int j = 0; j < sArray2.length; j++) {
				chatList.add(sArray2[j]);
			}
			chatMap.put(i, chatList);
		}
		return chatMap.get(iIndex);

	}

	/**
	 * Reads eight "x,y" strings in order: six jewels, then the pedestal, then the treasure. Only
	 * the jewels are shifted 18 units up and left before scaling, so "100,200" places jewel1 at
	 * 82,182.
	 */
	private void jewels() {
		for (int i = 0; i < 8; i++) {
			int iPointRes = EMUtil.getResIDByName(this, "scene_"+iScene+"_jw",
					i, "string");
			String[] sXY = this.getString(iPointRes).split(",");
			switch (i) {
			case 0:
				setPosition(jewel1, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 1:
				setPosition(jewel2, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 2:
				setPosition(jewel3, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 3:
				setPosition(jewel4, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 4:
				setPosition(jewel5, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 5:
				setPosition(jewel6, Integer.parseInt(sXY[0]) - 18, Integer
						.parseInt(sXY[1]) - 18);
				break;
			case 6:
				setPosition(dizuo, Integer.parseInt(sXY[0]),
						Integer.parseInt(sXY[1]));
				break;
			case 7:
				setPosition(baowu, Integer.parseInt(sXY[0]), Integer
						.parseInt(sXY[1]));

				break;

			}
		}

	}

	/**
	 * Created with the no-argument constructor during activity construction, so messages run on
	 * the main thread and may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_JEWEL_APPEAR:
				if(iScene < 4){
					// The static images replace the animation 1200 ms later, about 1.7 s after
					// onCreate.
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_ANIMATION, 1200);
					int iRes3;
					
					iRes3 = EMUtil.getResIDByName(MapActivity.this, "baoshi_scene",
							iScene, "drawable");	
					// A count of n shows the first n jewels, 0 shows none, and anything above 6
					// shows all six. Every shown jewel shares the one AnimationDrawable, which is
					// started once.
					int iJewel = app.getBaoshi(iScene);
		
					AnimationDrawable ad = (AnimationDrawable) MapActivity.this.getResources()
							.getDrawable(iRes3);
					// 按已获得的宝石数量显示宝石动画
					switch (iJewel) {
					case 0:
						break;
					case 1:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel1.setBackgroundDrawable(ad);
						ad.start();
						break;
					case 2:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						ad.start();
						break;
					case 3:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel3.setVisibility(ImageView.VISIBLE);
			
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						jewel3.setBackgroundDrawable(ad);
						
						ad.start();
						break;
					case 4:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel3.setVisibility(ImageView.VISIBLE);
						jewel4.setVisibility(ImageView.VISIBLE);
			
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						jewel3.setBackgroundDrawable(ad);
						jewel4.setBackgroundDrawable(ad);
						
						ad.start();
						break;
					case 5:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel3.setVisibility(ImageView.VISIBLE);
						jewel4.setVisibility(ImageView.VISIBLE);
						jewel5.setVisibility(ImageView.VISIBLE);
			
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						jewel3.setBackgroundDrawable(ad);
						jewel4.setBackgroundDrawable(ad);
						jewel5.setBackgroundDrawable(ad);
						
						ad.start();
	
						break;
					case 6:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel3.setVisibility(ImageView.VISIBLE);
						jewel4.setVisibility(ImageView.VISIBLE);
						jewel5.setVisibility(ImageView.VISIBLE);
						jewel6.setVisibility(ImageView.VISIBLE);
			
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						jewel3.setBackgroundDrawable(ad);
						jewel4.setBackgroundDrawable(ad);
						jewel5.setBackgroundDrawable(ad);
						jewel6.setBackgroundDrawable(ad);
						
						ad.start();
	
						break;
					default:
						jewel1.setVisibility(ImageView.VISIBLE);
						jewel2.setVisibility(ImageView.VISIBLE);
						jewel3.setVisibility(ImageView.VISIBLE);
						jewel4.setVisibility(ImageView.VISIBLE);
						jewel5.setVisibility(ImageView.VISIBLE);
						jewel6.setVisibility(ImageView.VISIBLE);
			
						jewel1.setBackgroundDrawable(ad);
						jewel2.setBackgroundDrawable(ad);
						jewel3.setBackgroundDrawable(ad);
						jewel4.setBackgroundDrawable(ad);
						jewel5.setBackgroundDrawable(ad);
						jewel6.setBackgroundDrawable(ad);
						
						ad.start();
	
						break;
					}
				}
			break;
			case MSG_BAOWU_APPEAR:
				if (iScene < 4) {
					System.out.println("i am in message MSG_BAOWU_APPEAR");
					// The treasure view is made visible and given its scene's animation; in scene
					// 4 the message is ignored.
					baowu.setVisibility(ImageView.VISIBLE);
					int iRes1 = EMUtil.getResIDByName(MapActivity.this, "baowu_scene",
							iScene, "drawable");
					AnimationDrawable ad_baowu = (AnimationDrawable) MapActivity.this
							.getResources().getDrawable(
									iRes1);
					baowu.setBackgroundDrawable(ad_baowu);
					ad_baowu.start();
				}
				break;
			// Every jewel and the treasure get a static scene image in place of the animated
			// background, but visibility is unchanged, so hidden jewels stay hidden. The message
			// is only queued for scenes 0 to 3, which the cases cover; scenes 0 and 2 share the
			// jewel image and differ in the treasure.
			case MSG_CLEAR_ANIMATION:
				jewel1.clearAnimation();
				jewel2.clearAnimation();
				jewel3.clearAnimation();
				jewel4.clearAnimation();
				jewel5.clearAnimation();
				jewel6.clearAnimation();
				baowu.clearAnimation();
				
				int iRes0;
				int iBwRes0;
				switch (iScene) {

				case 0:
					iRes0 = EMUtil.getResIDByName(MapActivity.this, "blue_jewel",
							5, "drawable");
					iBwRes0 = EMUtil.getResIDByName(MapActivity.this, "biao",
							5, "drawable");
					
					jewel1.setBackgroundResource(iRes0);
					jewel2.setBackgroundResource(iRes0);
					jewel3.setBackgroundResource(iRes0);
					jewel4.setBackgroundResource(iRes0);
					jewel5.setBackgroundResource(iRes0);
					jewel6.setBackgroundResource(iRes0);
					baowu.setBackgroundResource(iBwRes0);
					break;
				case 1:
					iRes0 = EMUtil.getResIDByName(MapActivity.this, "red_jewel",
							5, "drawable");
					iBwRes0 = EMUtil.getResIDByName(MapActivity.this, "hulu",
							5, "drawable");
					
					jewel1.setBackgroundResource(iRes0);
					jewel2.setBackgroundResource(iRes0);
					jewel3.setBackgroundResource(iRes0);
					jewel4.setBackgroundResource(iRes0);
					jewel5.setBackgroundResource(iRes0);
					jewel6.setBackgroundResource(iRes0);
					baowu.setBackgroundResource(iBwRes0);
					break;
				case 2:
					iRes0 = EMUtil.getResIDByName(MapActivity.this, "blue_jewel",
							5, "drawable");
					iBwRes0 = EMUtil.getResIDByName(MapActivity.this, "mofang",
							5, "drawable");
					
					jewel1.setBackgroundResource(iRes0);
					jewel2.setBackgroundResource(iRes0);
					jewel3.setBackgroundResource(iRes0);
					jewel4.setBackgroundResource(iRes0);
					jewel5.setBackgroundResource(iRes0);
					jewel6.setBackgroundResource(iRes0);
					baowu.setBackgroundResource(iBwRes0);
					break;
				case 3:
					iRes0 = EMUtil.getResIDByName(MapActivity.this, "orange_jewel",
							5, "drawable");
					iBwRes0 = EMUtil.getResIDByName(MapActivity.this, "bone",
							5, "drawable");
					
					jewel1.setBackgroundResource(iRes0);
					jewel2.setBackgroundResource(iRes0);
					jewel3.setBackgroundResource(iRes0);
					jewel4.setBackgroundResource(iRes0);
					jewel5.setBackgroundResource(iRes0);
					jewel6.setBackgroundResource(iRes0);
					baowu.setBackgroundResource(iBwRes0);
					break;
				}
				
				break;
			case MSG_OPEN_GAME:
				// Posted by the pay listener; startActivityMethod reads this flag through
				// app.getGameOpen().
				app.setGameOpen(true);
				break;
			}

		}

	};
	/**
	 * top = iY*DENSITY + iDown*DENSITY*(SCREEN_HEIGHT/480), where iDown is 20 only above density
	 * 1.5; density 2 and height 960 turn iY 182 into 364 + 80 = 444. left = iX*DENSITY +
	 * MAP_PATH_DIS_X*MAP_PATH_SCALE_X, and both casts truncate.
	 */
	private void setPosition(View view, int iX, int iY) {

		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int iDown = 0;
		if (Constant.DENSITY > 1.5)
			iDown = 20;
		params.topMargin = (int) (iY * Constant.DENSITY + iDown
				* Constant.DENSITY * (Constant.SCREEN_HEIGHT / 480.0));// 顶部距
																		// Y
		params.leftMargin = (int) (iX * Constant.DENSITY + Constant.MAP_PATH_DIS_X
				* Constant.MAP_PATH_SCALE_X);// 左边距X
		System.out.println("Constant.SCREEN_HEIGHT / 480.0 --- "
				+ Constant.SCREEN_HEIGHT / 480.0);
		System.out.println(Constant.MAP_PATH_DIS_X + "----------MAP_PATH_DIS_X-----");
		System.out.println(Constant.MAP_PATH_DIS_Y + "-----------MAP_PATH_DIS_Y----");
		System.out.println(Constant.MAP_PATH_SCALE_X + "-----------MAP_PATH_SCALE_X----");
		System.out.println(Constant.MAP_PATH_SCALE_Y + "-----------MAP_PATH_SCALE_Y----");
		// The margins are set through RelativeLayout.LayoutParams, so the view's parent is taken
		// to be a RelativeLayout.
		view.setLayoutParams(params);

	}

	@Override
	protected void onDestroy() {
		// Recycles both bitmap arrays, then clears and nulls each list, but only when it holds
		// elements, before asking for a collection.
		super.onDestroy();
		if (bmpScenePic != null) {
			for (Bitmap bmp : bmpScenePic) {
				bmp.recycle();
			}
			bmpScenePic = null;
		}

		if (bmpMapPic != null) {
			for (Bitmap bmp : bmpMapPic) {
				bmp.recycle();
			}
			bmpMapPic = null;
		}
		if (view.mpList.size() > 0) {
			view.mpList.clear();
			view.mpList = null;
		}
		if (listX.size() > 0) {
			listX.clear();
			listX = null;
		}
		if (listY.size() > 0) {
			listY.clear();
			listY = null;
		}
		if (pointList.size() > 0) {
			pointList.clear();
			pointList = null;
		}
		if (tagList.size() > 0) {
			tagList.clear();
			tagList = null;
		}
		if (tempChatList.size() > 0) {
			tempChatList.clear();
			tempChatList = null;
		}
		if (tempChatList1.size() > 0) {
			tempChatList1.clear();
			tempChatList1 = null;
		}
		if (tempChatList2.size() > 0) {
			tempChatList2.clear();
			tempChatList2 = null;
		}
		if (tempChatList3.size() > 0) {
			tempChatList3.clear();
			tempChatList3 = null;
		}
		System.gc();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Background music stops, and the canvas thread has its flag cleared, is interrupted and
		// is then dropped from the view.
		mSoundMgr.pauseScenebg(iScene);
		if (view != null && view.mThread != null) {
			System.out.println("线程已关闭------MapActivtiy");
			view.mThread.setFlag(false);
			view.mThread.interrupt();
			view.mThread = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Runs on every focus gain, so the music also comes back after a dialog closes, not
			// only on resume.
			mSoundMgr.playScenebg(iScene);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, together with resetting the shared game-destroyed flag.
		view.closePreviousPoint();
		Constant.IS_GAMEACT_DESTORY = false;
		if(iScene == 4){
			// Scene 4 keeps both portraits hidden, since it has no chat.
			iv_chatboss.setVisibility(View.GONE);
			iv_chatrenwu.setVisibility(View.GONE);

		}
		
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The canvas handles the touch first; the level text is then refreshed from the app's
		// count.
		view.doTouchEvent(event);
		setLevelAndName();

		return super.onTouchEvent(event);
	}

	/**
	 * 处理按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		switch (keyCode) {
		// Back starts SceneActivity and finishes this one; other keys return false, so they are
		// not reported as handled.
		case KeyEvent.KEYCODE_BACK: // 返回键
			Intent intent = new Intent(this, SceneActivity.class);
			startActivity(intent);
			mSoundMgr.pauseScenebg(iScene);
			finish();
			return true;
		}
		return bRet;
	};

	private void startActivityMethod() {
		System.out.println("view.iPointTag"+view.iPointTag+"-------startActivityMethod");
		
		// Tags 0, 1 and 2 launch when app.getPointIspress(0, tag) is true, so tag 1 with that
		// point pressed launches here.
		if (view.iPointTag == 0 && app.getPointIspress(0, 0)) {
			System.out.println("view.iPointTag  000000000000000 is  here ");
			bPointClick = false;
			startActivity(view.intentOther);
			finish();

		} else if (view.iPointTag == 1
				&& app.getPointIspress(0,1)) {
			System.out.println("view.iPointTag  11111111111111 is  here ");
			bPointClick = false;
			startActivity(view.intentOther);
			finish();
			
		} else if (view.iPointTag == 2
				&& app.getPointIspress(0,2)) {
			System.out.println("CurPointTag  222222222222222 is  here ");
			bPointClick = false;
			startActivity(view.intentOther);
			finish();
			
		} else if ((!app.getPointIspress(0,1) && !app
				.getPointIspress(0,2))
				|| (app.getPointIspress(0,1) && app
						.getPointIspress(0,2)|| app.getGameOpen())) {
			System.out.println("view.iPointTag="+view.iPointTag+"----------------MapActivity");
			bPointClick = false;
			startActivity(view.intentOther);
			finish();
		}else {
			System.out
					.println("it`s time to showDialog------------------"+view.iPointTag);
			
			showPayDialog();
		}

	}
	/**
	 * 弹出计费对话框，支付成功后开启游戏
	 */
	private void showPayDialog(){
		// A result of 1 only sets the game-open flag through the handler, and the next pass
		// through startActivityMethod then takes a launch branch. Any other result just allows the
		// dialog to open again.
		if(!isPayDialogShow){
			isPayDialogShow = true;
			EMSohuPayManager.pay(this,proid,price, "001",true, "激活正版",new OnPayFinishListener() {
				
				@Override
				public void onPayFinish(int result) {
					if(result==1){
						Message msg = mHandler.obtainMessage();
						msg.what = MSG_OPEN_GAME;
						mHandler.sendMessage(msg);
					}
					isPayDialogShow = false;
				}
			});
		}
	}
}
