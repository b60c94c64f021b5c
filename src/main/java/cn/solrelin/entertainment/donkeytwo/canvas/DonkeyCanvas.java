/*
 * Builds a sideways-scrolling scene of picture sprites, each tagged with property strings, and
 * turns touches into drags or answers for the GameActivity that hosts it. The constructor calls
 * initSprite, which fills subPicList in one of two ways: gold-stage items from getJinbi at four
 * offsets, or a shuffled row of twelve picture groups through initPic, initSubPic and
 * getSubPicSprite. genQuestion2 and genQuestion3 fill the activity's three question and count
 * views using getOneQuestion and calProSum, and questionShow starts the banner animation chain. A
 * drag moves the shared static Constant.CANVAS_MOVE_TOX, which onDraw uses to translate the
 * sprites. A tap checks the sprite's properties against items and the three questions, then
 * updates stored time, money and the count views, and posts handler messages.
 */
package cn.solrelin.entertainment.donkeytwo.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.activity.GameActivity;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.entertainment.donkeytwo.spritegame.BgSprite;
import cn.solrelin.entertainment.donkeytwo.spritegame.PressAddTimeSprite;
import cn.solrelin.entertainment.donkeytwo.spritegame.PressWrongSprite;
import cn.solrelin.entertainment.donkeytwo.spritegame.SubPicSprite;
import cn.solrelin.util.EMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("WrongCall")
public class DonkeyCanvas extends SurfaceView implements SurfaceHolder.Callback
{

	/**
	 * Copy-on-write lists give each iteration a snapshot, so onDraw and the touch loops can read
	 * them while elements are added or states change.
	 */
	public CopyOnWriteArrayList<PressWrongSprite> wrongList;
	public CopyOnWriteArrayList<SubPicSprite> subPicList;
	public CopyOnWriteArrayList<PressAddTimeSprite> addTimeList;
	/**
	 * Created anew in surfaceCreated each time the surface comes up.
	 */
	public DonkeyThread mThread;
	private SurfaceHolder holder;
	private BgSprite bg;
	int iTag;
	Random random;
	public boolean bInitFinished=false;
	/**
	 * Running left edge of the next picture group, in pixels; initPic adds each group's width
	 * after placing it.
	 */
	private float fDis=0;
	/**
	 * Scroll offset at the moment of ACTION_DOWN, so each move is applied relative to where the
	 * drag started.
	 */
	private float fX;
	private float fDownX;
	String[] strPro = new String[2];
	String[] sNd;
	/**
	 * Last question answered correctly; getOneQuestion will not pick it again right away.
	 */
	private String sQuestionShowed;
	/**
	 * Streak of correct taps; it is copied to iTempRight and reset to zero on a wrong tap.
	 */
	int iConRight;
	public int iTempRight;
	/**
	 * Counts wrong taps while getRenwuSelect() is 0; MSG_WRONG_ANSWER is sent only once this
	 * passes 3.
	 */
	int iDTWrongTime;
	/**
	 * For each group, entry i gives the model used for the i-th coordinate list of that group in
	 * initSubPic; getSubPicSprite maps the model to a picture set.
	 */
	int[] modelA ={0,2,4,5,6,7,8,9,10};
	int[] modelB ={1,3,4,5,6,7,8,10};
	int[] modelC ={1,2,3,4,5,6,7,8,9,10};
	int[] modelD ={1,2,4,5,8,10};
	int[] modelE ={0,3,4,5,6,7,8,9,10};
	int[] modelF ={0,2,3,4,5,6,7,8,9,10};
	/**
	 * Each of the six group ids appears twice, giving the 12 groups that initPic lays out after
	 * unorder shuffles them.
	 */
	int[] arrRandom={1,2,3,4,5,6,1,2,3,4,5,6,};
	
	String sClock;
	String sCoin;
	String sBoom;
	String sLightning;
	String sShit;
	String sGameDj;
	String sStorm;
	String sHunluan;
	String sPanBox;
	
	Resources res;
	private GameActivity act;
	public int iGoldSum;
	/**
	 * The context is cast to GameActivity, so this view can only be built by that activity.
	 */
	public DonkeyCanvas(Context context)
	{
		super(context);
		this.act=(GameActivity)context;
		holder=getHolder();
		holder.addCallback(this);
		random=new Random();
		// res must be set before initSprite, because getJinbi reads item names from it.
		res=getResources();
		// initSprite runs before the item-name fields below are assigned, so getJinbi reads its
		// own copies of those strings instead of the fields.
		initSprite();
		
		Resources res=act.getResources();
        
        sGameDj=res.getString(R.string.gamedj_daoju);
		sClock=res.getString(R.string.gamedj_clock);
		sCoin=res.getString(R.string.gamedj_coin);
    	sBoom=res.getString(R.string.gamedj_boom);
    	sLightning=res.getString(R.string.gamedj_lightning);
    	
    	sShit=res.getString(R.string.gamedj_shit);
    	sStorm=res.getString(R.string.gamedj_storm);
    	sHunluan=res.getString(R.string.gamedj_hunluan);
    	sPanBox=res.getString(R.string.gamedj_hezi);

    
	}

	/**
	 * Creates fresh sprite lists, so calling it again discards the old scene. bInitFinished turns
	 * true only after the list is fully built.
	 */
	public void initSprite()
	{		
		subPicList = new CopyOnWriteArrayList<SubPicSprite>();
		wrongList = new CopyOnWriteArrayList<PressWrongSprite>();
		addTimeList = new CopyOnWriteArrayList<PressAddTimeSprite>();
		bg = new BgSprite(act.bmpBG,act);
		System.out.println("isGoldPoint="+act.isGoldPoint);
		// Gold stage: the same item layout is placed four times, 533 dp apart. That spans about
		// 2132 dp, the scene width used by the drag clamp.
		if(act.isGoldPoint){
			getJinbi(0);
			getJinbi(533.0F); 
			getJinbi(1066.0F);
			getJinbi(1599.0F);
		}else{
			initPic();
		}
		bInitFinished=true;
	
	}

	// Picks a random property that is not already asked, not the last answered one and not an item name
	private String getOneQuestion(CopyOnWriteArrayList<SubPicSprite> spriteList, int iQuestion)
	{
		// Loops until a candidate passes every filter. If no sprite has an acceptable property,
		// the loop never ends, and an empty list makes nextInt throw.
		while (true)
		{
			int iRandom = this.random.nextInt(spriteList.size());
			SubPicSprite sp1 = this.subPicList.get(iRandom);
			int i = this.random.nextInt(sp1.strPro.length);
			String s = sp1.strPro[i];
			// iQuestion names the slot being filled; the text in the other two slots is rejected
			// so the three questions stay distinct.
			switch (iQuestion)
			{
			case 1:
				String q2 = (String) this.act.tvQuestion2.getText();
				String q3 = (String) this.act.tvQuestion3.getText();
				if (s.equals(q2) || s.equals(q3))continue;
				break;
			case 2:
				String q1 = (String) this.act.tvQuestion1.getText();
				q3 = (String) this.act.tvQuestion3.getText();
				if (s.equals(q1) || s.equals(q3))continue;
				break;
			case 3:
				q2 = (String) this.act.tvQuestion2.getText();
				q1 = (String) this.act.tvQuestion1.getText();
				if (s.equals(q2) || s.equals(q1))continue;
				
				break;
			default:
				break;
			}

			// Rejects the last answered question, every item name and the empty string, so a
			// question always names an ordinary property.
			if (s.equals(this.sQuestionShowed) || s.equals(this.sGameDj)
					|| s.equals(this.sPanBox)
					|| s.equals(this.sBoom) || s.equals(this.sShit) || s
					.equals(this.sStorm)|| s.equals(this.sHunluan)||s.equals(this.sClock)||s.equals(this.sCoin)||s.equals(""))
			{
				continue;
			}
			return s;
		}
	}
	/**
	 * Returns how many sprites carry calPro, which genQuestion2 and genQuestion3 use as the upper
	 * bound for a question's count. When calPro came from getOneQuestion, the result is at least
	 * 1, so nextInt(iProSum) gets a positive bound.
	 */
	public int calProSum(String calPro)
	{
		int iSum = 0;
		for(int i=0;i<subPicList.size();i++)
		{
			SubPicSprite sprite= subPicList.get(i); 
			// Sorts the sprite's property array in place because binarySearch needs sorted input;
			// the arrays stay sorted afterwards.
			Arrays.sort(sprite.strPro);
			int iTemp = Arrays.binarySearch(sprite.strPro, calPro);
			if(iTemp>=0){
			
				iSum++;
		}}
		return iSum;
	}
	/**
	 * Splits touches in the play band into drags and taps: a drag scrolls the scene, and a release
	 * within 3 dp of the press point is handled as a tap on every sprite under the finger. Returns
	 * false after a wrong tap; otherwise it returns the superclass result.
	 */
	@SuppressLint("WrongCall")
	public boolean doOnTouchEvent(MotionEvent event)
	{
		
		float x=event.getX();
		float y=event.getY();
		float dist=0;
		// Touches count only between the 51 dp top bar and a 51 dp band at the bottom. Outside
		// that band, no MSG_REFRESH_GAME_TIME is sent either.
		if(y>51*Constant.DENSITY&&y<Constant.SCREEN_HEIGHT-51*Constant.DENSITY)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				fDownX=x;
				fX=Constant.CANVAS_MOVE_TOX;
				
			}else if(event.getAction()==MotionEvent.ACTION_MOVE)
			{
				// Offset follows the finger from where the drag began. For example, a press at
				// x=100 with offset -300, then a move to x=60, gives -340.
				Constant.CANVAS_MOVE_TOX=x-fDownX+fX;
				// Offset above 0 would pull the scene's left edge past the screen's left edge.
				if(Constant.CANVAS_MOVE_TOX>0)
				{
					Constant.CANVAS_MOVE_TOX=0;
					fX=Constant.CANVAS_MOVE_TOX;
				}
				// The scene is 2132 dp wide times density and fScalePic. With density 2, scale 1
				// and a 1080 px screen, the offset is held at or above 1080-4264 = -3184.
				if(Constant.CANVAS_MOVE_TOX+ 2132.0F*Constant.DENSITY*act.fScalePic<Constant.SCREEN_WIDTH)
				{
					Constant.CANVAS_MOVE_TOX=Constant.SCREEN_WIDTH-2132.0F*Constant.DENSITY*act.fScalePic;
					fX=Constant.CANVAS_MOVE_TOX;
				}

				for(Iterator<SubPicSprite> it =subPicList.iterator();it.hasNext();)
				{
					SubPicSprite sprite= it.next();
					// While dragging, idle sprites are moved to 30006; release returns them to
					// 30001.
					if(sprite.iState==30001){
						sprite.iState=30006;
					}
				}
				
			}else if(event.getAction()==MotionEvent.ACTION_UP)
			{
			
				// Only horizontal travel decides between a drag and a tap.
				dist=Math.abs(x-fDownX);
				for(Iterator<SubPicSprite> it =subPicList.iterator();it.hasNext();)
				{
					SubPicSprite sprite= it.next();
					// On release, every sprite that is not found (30002) or gone (30003, 30005) goes back to
					// idle (30001) and its move angle is reset. This means the answer checks below
					// see idle sprites.
					if(sprite.iState!=30002&&sprite.iState!=30003&&sprite.iState!=30005)
					{
						sprite.iState=30001;
						sprite.moveDegree=0;
					}
				}
				// A short movement counts as a tap on a sprite
				if(dist<3*Constant.DENSITY)
				{
					for(Iterator<SubPicSprite> it =subPicList.iterator();it.hasNext();)
					{
						SubPicSprite sprite= it.next();
						// The loop does not stop at the first hit, so every overlapping sprite
						// under the point is processed.
						if(sprite.rectf.contains(x, y))
						{
								for(String s:sprite.strPro)
								{   System.out.print(" "+s);	}
								System.out.println();
								// The item checks below run in a fixed order (shit, clock, storm,
								// hunluan, boom, coin, box), and only the first match takes
								// effect.
								Arrays.sort(sprite.strPro);
								int iIndex = Arrays.binarySearch(sprite.strPro, this.sShit);
								if (iIndex >= 0) {
									act.mSoundMgr.playSound(SoundManager.SND_DABIAN);
									act.shit();
									if(act.isGoldPoint){
										sprite.iState=30005;
									}else{
										sprite.iState=30003;
									}
								}
								else{
									iIndex = Arrays.binarySearch(sprite.strPro, this.sClock);
									if (iIndex >= 0) {
									    
										sprite.iState = 30002;
										act.mSoundMgr.playSound(SoundManager.SND_ADDTIME);
										// The clock adds 5 to the stored time. Endless mode uses
										// key 8 with the extra argument 2; any other mode uses the
										// current scene.
										if(act.bEndless){
											act.app.saveCurrentTime(act.app.getCurrentTime(8,2)+5,8);
										}else{
											act.app.saveCurrentTime(act.app.getCurrentTime(act.iScene,0)+5,act.iScene);
										}
										
										sprite.bClickClock = true;
										// Clears the add-time marker 1500 ms later.
										act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_ADDTIME_GONE, 1500);
									}
									else{
									iIndex = Arrays.binarySearch(sprite.strPro, this.sStorm);
									if (iIndex >= 0) {
										
										act.bugStorm();
										act.mSoundMgr.playSound(SoundManager.SND_SANDSTORM);
										sprite.iState = 30002;
									}
									else{
										iIndex = Arrays.binarySearch(sprite.strPro, this.sHunluan);
										if (iIndex >= 0) {
											act.mSoundMgr.playSound(SoundManager.SND_HUNLUAN);
											// No state is set for the tapped sprite here; hunluan
											// decides every sprite's state, this one included.
											hunluan();
										}
										else
										{
											iIndex = Arrays.binarySearch(sprite.strPro, this.sBoom);
											if (iIndex >= 0) {
												{act.boom();
												if(act.isGoldPoint){
													sprite.iState=30005;
												}else{
													sprite.iState=30003;
												}}
												
											}
											else{
												iIndex = Arrays.binarySearch(sprite.strPro, this.sCoin);
												if (iIndex >= 0) {
													{   if(act.isGoldPoint){
														iGoldSum=iGoldSum+4;
													}
														// Coin position in screen pixels (sprite position
														// scaled, plus scroll offset), set before
														// MSG_GET_JINBI is sent.
														Constant.JINBI_X=sprite.fX*act.fScalePic+Constant.CANVAS_MOVE_TOX;
														act.mSoundMgr.playSound(SoundManager.SND_TOUCH_GOLD);
														Constant.JINBI_Y=sprite.fY*act.fScalePic;
													
														act.mHandler.sendEmptyMessage(GameActivity.MSG_GET_JINBI);
														if(act.isGoldPoint){
															sprite.iState=30005;
														}else{
															sprite.iState=30003;
														}
														
														act.app.saveCurrentMoney(act.app.getCurrentMoney()+4);
														act.mHandler.sendEmptyMessage(GameActivity.MSG_REGRESH_MONEY);}
												}
												else{
													iIndex = Arrays.binarySearch(sprite.strPro, this.sPanBox);
													if (iIndex >= 0) {
														
														// The box position is stored here before openbox is
														// called.
														Constant.JINBI_X=sprite.fX+Constant.CANVAS_MOVE_TOX;
														Constant.JINBI_Y=sprite.fY;
													
														act.openbox();
														if(act.isGoldPoint){
															sprite.iState=30005;
														}else{
															sprite.iState=30003;
														}
														act.mHandler.sendEmptyMessage(GameActivity.MSG_REGRESH_MONEY);
													}else{
														// An empty question view yields -1, so cleared slots
														// never count as a match.
														iIndex = this.act.tvQuestion1.length() > 0 ? Arrays.binarySearch(sprite.strPro, this.act.tvQuestion1.getText()) : -1;
														int iIndex2 = this.act.tvQuestion2.length() > 0 ? Arrays.binarySearch(sprite.strPro, this.act.tvQuestion2.getText()) : -1;
														int iIndex3 = this.act.tvQuestion3.length() > 0 ? Arrays.binarySearch(sprite.strPro, this.act.tvQuestion3.getText()) : -1;
														// A tap is wrong only if the sprite matches none of
														// the three current questions (an empty one matches
														// nothing). In that case the method returns early
														// and skips MSG_REFRESH_GAME_TIME.
														if (iIndex < 0 && iIndex2 < 0 && iIndex3 < 0) {
															System.out.println("i am wronganswer");
															act.mSoundMgr.playSound(SoundManager.SND_TOUCH_WRONG);
															if(act.app.getRenwuSelect()==0){
																iDTWrongTime++;
																// When getRenwuSelect() is 0, the first three wrong
																// taps only mark the sprite, and the fourth and
																// later ones send MSG_WRONG_ANSWER; the counter is
																// never reset in this class.
																if(iDTWrongTime>3){
																	act.mHandler.sendEmptyMessage(GameActivity.MSG_WRONG_ANSWER);
																	sprite.bWrong = true;
																	sprite.bWrongOnly = true;
																}else{
																	sprite.bWrong = true;
																	sprite.bWrongOnly = false;
																}
															}else{
																act.mHandler.sendEmptyMessage(GameActivity.MSG_WRONG_ANSWER);
																sprite.bWrong = true;
																sprite.bWrongOnly = true;
															}
														
															// The streak is kept in iTempRight before the reset,
															// so the MSG_CONTINUE_REWARD handler can still read
															// it.
															iTempRight = iConRight;
															iConRight = 0;
															act.mHandler.sendEmptyMessage(GameActivity.MSG_CONTINUE_REWARD);
															act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_WRONG_GONE, 300);
															return false;
														}
													}
		
											}
												}	
						}}}}
							
								
								// Each answer block requires state 30001 and sets 30002, so one
								// tap satisfies at most one question, the first matching slot in
								// order 1, 2, 3. Item sprites already changed state above, so they
								// skip these checks.
								if (this.act.tvQuestion1.length() > 0 && Arrays.binarySearch(sprite.strPro, this.act.tvQuestion1.getText()) >= 0) {
									// The count view holds an integer whenever the question view
									// is non-empty, since the question generators write both
									// together.
									if( Integer.parseInt((String) this.act.tvQuestionTimes1.getText())>= 0&& sprite.iState==30001)
									{	
										sprite.bRightAddTime = true;
										act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_ADDTIME_GONE, 1500);
										iConRight++;
										this.sQuestionShowed = (String) this.act.tvQuestion1.getText();
										act.mSoundMgr.playSound(SoundManager.SND_TOUCH_RIGHT);
										// Reward time comes from the app and is added to the
										// stored time for the current scene.
										int iAddTime = act.app.getRewardTime();
										Log.v("qq", "iAddTime="+iAddTime + "------" );
										act.app.saveCurrentTime(act.app.getCurrentTime(act.iScene,0)+iAddTime,act.iScene);
										act.iEndlessScore++;
										sprite.iState=30002;
										if(!act.isGoldPoint){
										// Outside the gold stage, MSG_GAME_PASS follows 300 ms
										// after each correct tap.
										act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_GAME_PASS,300);
										}
										// The scaled sprite position is set here so it is in place
										// before boomStar is called.
										Constant.SPRITE_X=sprite.fX*act.fScalePic;
										Constant.SPRITE_Y=sprite.fY*act.fScalePic;
										act.boomStar();
										
										act.app.saveCurrentMoney(act.app.getCurrentMoney() + act.app.getRewardMoney());
										act.mHandler.sendEmptyMessage(GameActivity.MSG_REGRESH_MONEY);
										
										// A count of 1 clears both the question and the count,
										// which frees the slot; a larger count is decremented, for
										// example "3" to "2".
										if (Integer.parseInt((String) this.act.tvQuestionTimes1.getText()) == 1) {
											this.act.tvQuestion1.setText("");
											this.act.tvQuestionTimes1.setText("");
										}else
										{
											int iTime = Integer.parseInt((String) this.act.tvQuestionTimes1.getText());
											iTime--;
											this.act.tvQuestionTimes1.setText(String.valueOf(iTime));
										}
									}
								}
								
								// Same scoring path as question 1, applied to slot 2.
								if (this.act.tvQuestion2.length() > 0 && Arrays.binarySearch(sprite.strPro, this.act.tvQuestion2.getText()) >= 0) {
									if( Integer.parseInt((String) this.act.tvQuestionTimes2.getText())>= 0 &&sprite.iState==30001)
									{	sprite.bRightAddTime = true;
										act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_ADDTIME_GONE, 1500);
										iConRight++;
										act.mSoundMgr.playSound(SoundManager.SND_TOUCH_RIGHT);
										this.sQuestionShowed = (String) this.act.tvQuestion2.getText();
									    
									    int iAddTime = act.app.getRewardTime();
									    Log.v("qq", "iAddTime="+iAddTime + "------" );
									    act.app.saveCurrentTime(act.app.getCurrentTime(act.iScene,0)+iAddTime,act.iScene);
										act.iEndlessScore++;
										sprite.iState=30002;
										if(!act.isGoldPoint){
											act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_GAME_PASS,300);
										}
										Constant.SPRITE_X=sprite.fX*act.fScalePic;
										Constant.SPRITE_Y=sprite.fY*act.fScalePic;
										act.boomStar();
										
										act.app.saveCurrentMoney(act.app.getCurrentMoney() + act.app.getRewardMoney());
										act.mHandler.sendEmptyMessage(GameActivity.MSG_REGRESH_MONEY);
										
										if (Integer.parseInt((String) this.act.tvQuestionTimes2.getText()) == 1) {
											this.act.tvQuestion2.setText("");
											this.act.tvQuestionTimes2.setText("");
										}else
										{   
											int iTime = Integer.parseInt((String) this.act.tvQuestionTimes2.getText());
											iTime--;
											this.act.tvQuestionTimes2.setText(String.valueOf(iTime));
										}
									}
								}
								// Same scoring path as question 1, applied to slot 3.
								if (this.act.tvQuestion3.length() > 0 && Arrays.binarySearch(sprite.strPro, this.act.tvQuestion3.getText()) >= 0) {
									if( Integer.parseInt((String) this.act.tvQuestionTimes3.getText()) >= 0&&sprite.iState==30001)
									{	sprite.bRightAddTime = true;
										act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_ADDTIME_GONE, 1500);
										iConRight++;
									
										this.sQuestionShowed = (String) this.act.tvQuestion3.getText();
										act.mSoundMgr.playSound(SoundManager.SND_TOUCH_RIGHT);
										
										int iAddTime = act.app.getRewardTime();
									    Log.v("qq", "iAddTime="+iAddTime + "------" );
									    act.app.saveCurrentTime(act.app.getCurrentTime(act.iScene,0)+iAddTime,act.iScene);
										act.iEndlessScore++;
										sprite.iState=30002;
										if(!act.isGoldPoint){
											act.mHandler.sendEmptyMessageDelayed(GameActivity.MSG_GAME_PASS,300);
										}
										Constant.SPRITE_X=sprite.fX*act.fScalePic;
										Constant.SPRITE_Y=sprite.fY*act.fScalePic;
										act.boomStar();
		
										act.app.saveCurrentMoney(act.app.getCurrentMoney() + act.app.getRewardMoney());
										act.mHandler.sendEmptyMessage(GameActivity.MSG_REGRESH_MONEY);
										
									
										if (Integer.parseInt((String) this.act.tvQuestionTimes3.getText()) == 1) {
											this.act.tvQuestion3.setText("");
											this.act.tvQuestionTimes3.setText("");
										}else
										{   
											int iTime = Integer.parseInt((String) this.act.tvQuestionTimes3.getText());
											iTime--;
											this.act.tvQuestionTimes3.setText(String.valueOf(iTime));
										}
									}
								}
						}
					}
				}
			}
			// MSG_REFRESH_GAME_TIME is sent for every in-band event except a wrong tap.
			act.mHandler.sendEmptyMessage(GameActivity.MSG_REFRESH_GAME_TIME);
		}
		
		// The superclass result is returned for every path except a wrong tap.
		return super.onTouchEvent(event);
		
	}
	/**
	 * Fills one question slot with a random property and a count. The difficulty string
	 * "nandu_<scene>_data", picked by iPointTag, is split on commas: sNd[0] caps the count and
	 * sNd[1] sets iTotalLevel.
	 */
	public void genQuestion2(int iQuestion)
	{
		String s = getOneQuestion(subPicList, iQuestion);
		int iProSum;
	
		iProSum=calProSum(s);
		act.app.getPointIspressNum(act.iScene);
		switch(act.iScene){
		case 5:
			if(act.app.getEndlessModeLevel()>100){
			
			}
			break;	
		}
		int iRes=0;
		int iTimes = 0;
		iRes= EMUtil.getResIDByName(act, "nandu_"+act.iScene+"_data", act.iPointTag, "string");
		sNd = act.getString(iRes).split(",");
		act.iTotalLevel = Integer.parseInt(this.sNd[1]);
			if(iQuestion==1){
			
			 // Count is uniform over 1..iProSum, then capped. For example, with 5 matching sprites
			 // and sNd[0] = "3", a draw of 5 becomes 3.
			 iTimes=random.nextInt(iProSum)+1;
			if(iTimes>Integer.parseInt(sNd[0]))
			{
				iTimes=Integer.parseInt(sNd[0]);
			}
			
			// Once iChangeLevel reaches iTotalLevel, the slot is cleared instead of filled.
			if (act.iChangeLevel < act.iTotalLevel) {
				act.tvQuestion1.setText(s);
				act.tvQuestionTimes1.setText(String.valueOf(iTimes));
				
			}else{
				act.tvQuestion1.setText("");
				act.tvQuestionTimes1.setText("");
			}
				if (!act.isGoldPoint) {
					questionShow(1);
				}
			}
		
		if(iQuestion==2){  
			// Slot 2 is used only from scene 1 up; below that it is cleared and its count view
			// hidden.
			if(act.iScene>=1){
			iTimes=random.nextInt(iProSum)+1;
				if(iTimes>Integer.parseInt(sNd[0]))
			{
				iTimes=Integer.parseInt(sNd[0]);
			}
			
			if (act.iChangeLevel < act.iTotalLevel) {
				act.tvQuestion2.setText(s);
				act.tvQuestionTimes2.setText(String.valueOf(iTimes));
				
			}else{
				act.tvQuestion2.setText("");
				act.tvQuestionTimes2.setText("");
			}
			if (!act.isGoldPoint) {
				questionShow(2);
			}
			}else{
				act.tvQuestion2.setText("");
				act.tvQuestionTimes2.setText("");
				act.tvQuestionTimes2.setVisibility(View.GONE);
			}
			}
		if(iQuestion==3){
			
			// Slot 3 is used only from scene 2 up; below that it is cleared and its count view
			// hidden.
			if(act.iScene>=2){
			iTimes=random.nextInt(iProSum)+1;
			if(iTimes>Integer.parseInt(sNd[0]))
			{
				iTimes=Integer.parseInt(sNd[0]);
			}
			if (act.iChangeLevel < act.iTotalLevel) {
				act.tvQuestion3.setText(s);
				act.tvQuestionTimes3.setText(String.valueOf(iTimes));
				
			}else{
				act.tvQuestion3.setText("");
				act.tvQuestionTimes3.setText("");
			}  if (!act.isGoldPoint) {
				questionShow(3);
			}
			}else{
				act.tvQuestion3.setText("");
				act.tvQuestionTimes3.setText("");
				act.tvQuestionTimes3.setVisibility(View.GONE);
			}
			}
		
	}

	/**
	 * Endless-mode refill: advances iEndlessLevel, makes all six views visible, reads that level's
	 * row of "nandu_5_data", and refills only the slots whose count text passes the == "" test.
	 * Slots that fail it keep their question and count.
	 */
	public void genQuestion3()
	{
		act.iEndlessLevel++;
		act.tvQuestionTimes1.setVisibility(View.VISIBLE);
		act.tvQuestionTimes2.setVisibility(View.VISIBLE);
		act.tvQuestionTimes3.setVisibility(View.VISIBLE);
		act.tvQuestion1.setVisibility(View.VISIBLE);
		act.tvQuestion2.setVisibility(View.VISIBLE);
		act.tvQuestion3.setVisibility(View.VISIBLE);
		int iResED = EMUtil.getResIDByName(act, "nandu_5_data",
				act.iEndlessLevel, "string");
		// sNd[0] caps the count of each refilled slot, the same way as in genQuestion2.
		sNd = act.getString(iResED).split(",");
		String sQTED1=(String) act.tvQuestionTimes1.getText();
		String sQTED2=(String) act.tvQuestionTimes2.getText();
		String sQTED3=(String) act.tvQuestionTimes3.getText();
		int iProSum;
		int iTimes = 0;
		
		if(sQTED1==""){
			String s = getOneQuestion(this.subPicList, 1);
			iProSum=calProSum(s);
		
			 iTimes=this.random.nextInt(iProSum)+1;
			
			if(iTimes>Integer.parseInt(this.sNd[0]))
			{
				iTimes=Integer.parseInt(this.sNd[0]);
			}
			this.act.tvQuestion1.setText(s);
			this.act.tvQuestionTimes1.setText(String.valueOf(iTimes));
			questionShow(1);	
				
		}
		if(sQTED2==""){		
			String s2 = getOneQuestion(this.subPicList, 2);
			iProSum=calProSum(s2);
		
			iTimes=this.random.nextInt(iProSum)+1;
			if(iTimes>Integer.parseInt(this.sNd[0]))
				{
					iTimes=Integer.parseInt(this.sNd[0]);
				}
			this.act.tvQuestion2.setText(s2);
			this.act.tvQuestionTimes2.setText(String.valueOf(iTimes));
			questionShow(2);
		}
		if(sQTED3==""){
				String s3 = getOneQuestion(this.subPicList, 3);
				iProSum=calProSum(s3);
				iTimes=this.random.nextInt(iProSum)+1;
			
			if(iTimes>Integer.parseInt(this.sNd[0]))
			{
				iTimes=Integer.parseInt(this.sNd[0]);
			}
			this.act.tvQuestion3.setText(s3);
			this.act.tvQuestionTimes3.setText(String.valueOf(iTimes));
			questionShow(3);
		}
	

	}

	/**
	 * Sets the banner text to "question X count" for slots 1 to 3, or to the press-coin text for
	 * slot 4. It then starts the first scale animation if the level limit is not reached or if the
	 * mode is endless.
	 */
	public void questionShow(int iQuestionShow)
	{
		String sShow = "";
		switch (iQuestionShow)
		{
		case 1:
			sShow = this.act.tvQuestion1.getText() + "X"
					+ this.act.tvQuestionTimes1.getText();
			this.act.tvQuestionShow.setText(sShow);
			break;
		case 2:
			sShow = this.act.tvQuestion2.getText() + "X"
					+ this.act.tvQuestionTimes2.getText();
			this.act.tvQuestionShow.setText(sShow);
			break;
		case 3:
			sShow = this.act.tvQuestion3.getText() + "X"
					+ this.act.tvQuestionTimes3.getText();
			this.act.tvQuestionShow.setText(sShow);
			break;
		case 4:
			sShow = this.act.res.getString(R.string.press_coin);
			this.act.tvQuestionShowUp.setVisibility(View.GONE);
			this.act.tvQuestionShow.setText(sShow);
			break;
		default:
			break;
		}
		if (this.act.iChangeLevel < this.act.iTotalLevel)
		{
			this.act.anim_scale1 = AnimationUtils.loadAnimation(
					this.act, R.anim.questionscale1);
			this.act.anim_scale1.setAnimationListener(this.mAnim);
			this.act.rrQuestionShow.startAnimation(this.act.anim_scale1);
		}
		if (this.act.bEndless)
		{
			this.act.anim_scale1 = AnimationUtils.loadAnimation(
					this.act, R.anim.questionscale1);
			this.act.anim_scale1.setAnimationListener(this.mAnim);
			this.act.rrQuestionShow.startAnimation(this.act.anim_scale1);
		}
	}
	// Chains the question banner scale animations one after another
	Animation.AnimationListener mAnim = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationEnd(Animation animation)
		{
			// Steps are recognised by identity against the activity's stored animations, so each
			// new step must be stored in its field before it starts.
			if (animation.equals(DonkeyCanvas.this.act.anim_scale1))
			{
				DonkeyCanvas.this.act.anim_scale2 = AnimationUtils
						.loadAnimation(
								DonkeyCanvas.this.act,
								R.anim.questionscale2);
				DonkeyCanvas.this.act.anim_scale2
						.setAnimationListener(DonkeyCanvas.this.mAnim);
				DonkeyCanvas.this.act.rrQuestionShow
						.startAnimation(DonkeyCanvas.this.act.anim_scale2);
			}
			if (animation.equals(DonkeyCanvas.this.act.anim_scale2))
			{
				DonkeyCanvas.this.act.anim_scale3 = AnimationUtils
						.loadAnimation(
								DonkeyCanvas.this.act,
								R.anim.questionscale3);
				DonkeyCanvas.this.act.anim_scale3
						.setAnimationListener(DonkeyCanvas.this.mAnim);
				DonkeyCanvas.this.act.rrQuestionShow
						.startAnimation(DonkeyCanvas.this.act.anim_scale3);
			}
			if (animation.equals(DonkeyCanvas.this.act.anim_scale3))
			{
				DonkeyCanvas.this.act.anim_scale4 = AnimationUtils
						.loadAnimation(
								DonkeyCanvas.this.act,
								R.anim.questionscale4);
				DonkeyCanvas.this.act.anim_scale4
						.setAnimationListener(DonkeyCanvas.this.mAnim);
				DonkeyCanvas.this.act.rrQuestionShow
						.startAnimation(DonkeyCanvas.this.act.anim_scale4);
			}
			if (animation.equals(DonkeyCanvas.this.act.anim_scale4))
			{
				// The fifth step gets no listener, so the chain stops after it.
				DonkeyCanvas.this.act.anim_scale5 = AnimationUtils
						.loadAnimation(
								DonkeyCanvas.this.act,
								R.anim.questionscale5);
				DonkeyCanvas.this.act.rrQuestionShow
						.startAnimation(DonkeyCanvas.this.act.anim_scale5);
			}
			// Runs at the end of each of the first four steps, so one banner queues four
			// MSG_QUESTION_GONE messages 2500 ms apart from those ends.
			DonkeyCanvas.this.act.mHandler.sendEmptyMessageDelayed(
					GameActivity.MSG_QUESTION_GONE, 2500L);
		}
	};

	/**
	 * Returns a random permutation of arr. Each round picks one of the first r unused entries,
	 * copies it out, and moves the last unused entry into its slot. For {1,2,3}, picking index 0
	 * outputs 1 and leaves {3,2,...} to draw from. The input array itself is overwritten during
	 * the process.
	 */
	public int[] unorder(int[] arr)
	{
		int[] arr2 = new int[arr.length];
		int count = arr.length;
		int cbRandCount = 0;
		int k = 0;
		int i = 0;
		for (; i < count; i++)
		{
			Random rand = new Random();
			int r = count - cbRandCount;
			int cbPosition = rand.nextInt(r);
			arr2[(k++)] = arr[cbPosition];
			cbRandCount++;
			arr[cbPosition] = arr[(r - 1)];
		}
		return arr2;
	}

	/**
	 * Places the 12 shuffled groups from left to right, advancing fDis by each group's width: 133,
	 * 167 or 233 dp. Each width appears twice per pair of ids, so the total is 2×1066 = 2132 dp,
	 * the scene width used in the drag clamp.
	 */
	private void initPic() {
		int iRandom = 0;
		int[] array = unorder(this.arrRandom);
		for (int i = 0; i < 12; i++) {
			iRandom = array[i];
			switch (iRandom) {
			case 1:
				this.initSubPic(array[i], this.modelA);
				this.fDis += Constant.DENSITY * 133;
				break;
			case 2:
				this.initSubPic(array[i], this.modelB);
				this.fDis += Constant.DENSITY * 167;
				break;
			case 3:
				this.initSubPic(array[i], this.modelC);
				this.fDis += Constant.DENSITY * 233;
				break;
			case 4:
				this.initSubPic(array[i], this.modelD);
				this.fDis += Constant.DENSITY * 133;
				break;
			case 5:
				this.initSubPic(array[i], this.modelE);
				this.fDis += Constant.DENSITY * 167;
				break;
			case 6:
				this.initSubPic(array[i], this.modelF);
				this.fDis += Constant.DENSITY * 233;
				break;
			}
		}
	}
	/**
	 * mapX and mapY for a group id hold parallel lists of x and y arrays. List i uses model[i], so
	 * the model array must have at least as many entries as the group has lists. Every point
	 * becomes one sprite with the next iTag.
	 */
	private void initSubPic(int iRandom, int[] model) {
		SubPicSprite sp = null;
		ArrayList<int[]> listX = this.act.mapX.get(iRandom);
		ArrayList<int[]> listY = this.act.mapY.get(iRandom);
		for (int i = 0; i < listX.size(); i++) {
			int[] x = listX.get(i);
			int[] y = listY.get(i);
			for (int j = 0; j < x.length; j++) {
				sp = this.getSubPicSprite(x[j], y[j], model[i], this.iTag);
				this.subPicList.add(sp);
				this.iTag += 1;

			}
		}
	}
	
	/**
	 * The model picks a picture prefix, how many files to draw from (13, 36, 37, 45 or 29), the
	 * listProp index for properties, and the final boolean passed to the sprite. The file name
	 * without ".png" is the property key; for example, model 2 with index 7 gives "pic5_07". An
	 * unknown model returns null.
	 */
	private SubPicSprite getSubPicSprite(int x, int y, int model, int iTag) {
		String name = "";
		HashMap<String, String[]> map = null;
		SubPicSprite sp = null;
		Canvas canvas = new Canvas();
		Bitmap b = null;

		switch (model) {
		case 0:
			int index0 = this.random.nextInt(13);
			name = String.format("%s%02d%s", "pic6_", index0, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(5);
			String[] pro0 = map.get(name.substring(0, name.length() - 4));
			// y is shifted down 51 dp to clear the top bar, matching the touch band in
			// doOnTouchEvent.
			sp = new SubPicSprite(this.act, this, (this.fDis + x), (51.0F*Constant.DENSITY + y), b,
					model, pro0, iTag, true);
			break;
		case 1:
			int index1 = this.random.nextInt(13);
			name = String.format("%s%02d%s", "pic6_", index1, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(5);
			String[] pro1 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro1, iTag, false);
			break;
		case 2:
			int index2 = this.random.nextInt(36);
			name = String.format("%s%02d%s", "pic5_", index2, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(4);
			String[] pro2 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro2, iTag, false);
			break;
		case 3:
			int index3 = this.random.nextInt(36);
			name = String.format("%s%02d%s", "pic5_", index3, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(4);
			String[] pro3 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro3, iTag, true);
			break;
		case 4:
			int index4 = this.random.nextInt(37);
			name = String.format("%s%02d%s", "pic2_", index4, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(1);
			String[] pro4 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro4, iTag, false);
			break;
		case 5:
			int index5 = this.random.nextInt(37);
			name = String.format("%s%02d%s", "pic3_", index5, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(2);
			String[] pro5 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro5, iTag, false);
			break;
		case 6:
			int index6 = this.random.nextInt(37);
			name = String.format("%s%02d%s", "pic3_", index6, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(2);
			String[] pro6 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro6, iTag, true);
			break;
		case 7:
			int index7 = this.random.nextInt(45);
			name = String.format("%s%02d%s", "pic4_", index7, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(3);
			String[] pro7 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro7, iTag, true);
			break;
		case 8:
			int index8 = this.random.nextInt(45);
			name = String.format("%s%02d%s", "pic4_", index8, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(3);
			String[] pro8 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro8, iTag, false);
			break;
		case 9:
			int index9 = this.random.nextInt(29);
			name = String.format("%s%02d%s", "pic1_", index9, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(0);
			String[] pro9 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro9, iTag, true);
			break;
		case 10:
			int index10 = this.random.nextInt(29);
			name = String.format("%s%02d%s", "pic1_", index10, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, name);

			map = this.act.listProp.get(0);
			String[] pro10 = map.get(name.substring(0, name.length() - 4));
			sp = new SubPicSprite(this.act, this, (x + this.fDis), (y + 51.0F*Constant.DENSITY), b,
					model, pro10, iTag, false);
			break;
		}

		return sp;
	}
	
	// Places the coin, boom, shit and box items of the gold stage, shifted right by fTempDis
	private void getJinbi(float fTempDis){
		ArrayList<String[]> list1 = this.act.xylist1;
		ArrayList<String[]> list2 = this.act.xylist2;
		ArrayList<String[]> list3 = this.act.xylist3;
		ArrayList<String[]> list4 = this.act.xylist4;
		String sBox = res.getString(R.string.gamedj_hezi);
		String sCoin = res.getString(R.string.gamedj_coin);
		String sBoom = res.getString(R.string.gamedj_boom);
		String sShit = res.getString(R.string.gamedj_shit);
		String sGameDj = res.getString(R.string.gamedj_daoju);
		// Each item sprite's properties are the item name plus sGameDj, both rejected by
		// getOneQuestion, so gold-stage items never become questions. All sprites of one kind
		// share the same array object.
		String[] sArrayBox = new String[2];
		sArrayBox[0] = sBox;
		sArrayBox[1] = sGameDj;
		String[] sArrayCoin = new String[2];
		sArrayCoin[0] = sCoin;
		sArrayCoin[1] = sGameDj;
		String[] sArrayBoom  = new String[2];
		sArrayBoom[0] =sBoom;
		sArrayBoom[1] = sGameDj;
		String[] sArrayShit = new String[2];
		sArrayShit[0] = sShit;
		sArrayShit[1] = sGameDj;
		double random=0.0d;
		Canvas canvas=new Canvas();
		String[] strTemp=null;
		String[] strPA=null;
		String strRand = "";
		Bitmap b=null;
		
		
		SubPicSprite sp = null;
		for(int i=0;i<list1.size();i++){
			strTemp=list1.get(i);
			random=Math.random();
			if(random<0.6d){
				 strPA =sArrayCoin;
				 strRand = String.format("%s%02d%s", "pic3_", 24, ".png");
			}else if(random<0.8&&random>=0.6){
				strPA=sArrayBoom;
				strRand = String.format("%s%02d%s", "pic3_", 25, ".png");
			}else{
				strPA=sArrayShit;
				strRand = String.format("%s%02d%s", "pic3_", 28, ".png");
			}
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, strRand);
			// iTag here is the row index, which restarts at 0 for each list.
			sp = new SubPicSprite(this.act, this, Float.parseFloat(strTemp[0])*Constant.DENSITY+Constant.DENSITY*(fTempDis),
					Float.parseFloat(strTemp[1])*Constant.DENSITY+51*Constant.DENSITY, b, 5, strPA, i, false);
			this.subPicList.add(sp);
		}
		for(int i=0;i<list2.size();i++){
			strTemp=list2.get(i);
			random=Math.random();
			if(random<0.7d){
				 strPA =sArrayCoin;
				 strRand = String.format("%s%02d%s", "pic3_", 24, ".png");
			}else if(random<0.8&&random>=0.7){
				strPA=sArrayBoom;
				strRand = String.format("%s%02d%s", "pic3_", 25, ".png");
			}else{
				strPA=sArrayShit;
				strRand = String.format("%s%02d%s", "pic3_", 28, ".png");
			}
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, strRand);
			sp = new SubPicSprite(this.act, this,  Float.parseFloat(strTemp[0])*Constant.DENSITY+Constant.DENSITY*(fTempDis),
					Float.parseFloat(strTemp[1])*Constant.DENSITY+51*Constant.DENSITY,b, 6,
					strPA, i, true);
			this.subPicList.add(sp);
		}
		for(int i=0;i<list3.size();i++)
		{
			strTemp=list3.get(i);
			strRand = String.format("%s%02d%s", "pic4_", 43, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, strRand);
			sp = new SubPicSprite(this.act, this, Float.parseFloat(strTemp[0])*Constant.DENSITY+Constant.DENSITY*fTempDis, 
				 Float.parseFloat(strTemp[1])*Constant.DENSITY+51*Constant.DENSITY, b, 7, sArrayBox, i, true);
			this.subPicList.add(sp);
		}
		for(int i=0;i<list4.size();i++)
		{
			strTemp=list4.get(i);
			strRand = String.format("%s%02d%s", "pic4_", 43, ".png");
			b = this.act.getOtherBmp(canvas, this.act.mapSpritePos, strRand);
			sp = new SubPicSprite(this.act, this, Float.parseFloat(strTemp[0])*Constant.DENSITY+Constant.DENSITY*fTempDis, 
				 Float.parseFloat(strTemp[1])*Constant.DENSITY+51*Constant.DENSITY, b, 7, sArrayBox, i, false);
			this.subPicList.add(sp);
		}
	}
	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	
	}
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is started each time the surface is created; nothing here stops it in
		// surfaceDestroyed.
		this.mThread=new DonkeyThread(holder,this);
		this.mThread.start();
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
	
		super.onDraw(canvas);
		if (canvas != null) {
			// The background is drawn before the translate, so that translate does not move it.
			bg.onDraw(canvas);
			// The drag offset is divided by iHuaDong before the sprites are drawn.
			canvas.translate(Constant.CANVAS_MOVE_TOX/ this.act.iHuaDong, 0.0F);
			for(int i=0;i<subPicList.size();i++)
			{
				SubPicSprite sprite= subPicList.get(i);
				sprite.onDraw(canvas);
			}
			// Wrong and add-time markers are drawn after the sprites, so they appear on top.
			if(wrongList.size()>0)
			{
				for(int i=0;i<wrongList.size();i++)
				{
					PressWrongSprite sprite= wrongList.get(i);
					sprite.doDraw(canvas);
				}
			}
			if(addTimeList.size()>0)
			{
				for(int i=0;i<addTimeList.size();i++)
				{
					PressAddTimeSprite sprite= addTimeList.get(i);
					sprite.doDraw(canvas);
				}
			}
		}
	}

	// Sends away every sprite that matches none of the current questions
	public void hunluan(){
		String strQues1 = (String) this.act.tvQuestion1.getText();
		String strQues2 = (String) this.act.tvQuestion2.getText();
		String strQues3 = (String) this.act.tvQuestion3.getText();
		for (SubPicSprite sprite : this.subPicList)
		{
			// Sorting is required for the searches below. A slot left empty searches for "", which
			// matches only if a sprite carries an empty property.
			Arrays.sort(sprite.strPro);
			int iIndex = Arrays.binarySearch(sprite.strPro, strQues1);
			int iIndex2 = Arrays.binarySearch(sprite.strPro, strQues2);
			int iIndex3 = Arrays.binarySearch(sprite.strPro, strQues3);
			// Sets 30003 whatever the sprite's current state, so this can also remove sprites
			// already marked 30002.
			if (iIndex < 0 && iIndex2 < 0 && iIndex3 < 0) {
				sprite.iState = 30003;
			}

		}
	}

}
