/*
 * Draws a level-select map on a SurfaceView and turns touches on its level points into saved
 * progress and a request for the loading screen. The constructor builds every sprite from data the
 * owning MapActivity holds, so listX, listY, tagList, pointList and bmpScenePic must be filled
 * first. Once the surface exists, a MapThread calls onDraw about every 50 ms from its own thread
 * while touch handling changes sprite states. The point list is a CopyOnWriteArrayList, so drawing
 * and touch handling can walk it at the same time.
 */
package cn.solrelin.entertainment.donkeytwo.canvas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.activity.LoadActivity;
import cn.solrelin.entertainment.donkeytwo.activity.MapActivity;
import cn.solrelin.entertainment.donkeytwo.spritemap.CopyOfMapBgSprite;
import cn.solrelin.entertainment.donkeytwo.spritemap.MapBgSprite;
import cn.solrelin.entertainment.donkeytwo.spritemap.MapOtherSprite;
import cn.solrelin.entertainment.donkeytwo.spritemap.MapPointSprite;
import cn.solrelin.util.EMUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("WrongCall")
public class MapCanvas extends SurfaceView implements SurfaceHolder.Callback {
	private MapActivity act;
	private SurfaceHolder holder;
	/**
	 * Created in surfaceCreated, so it stays null until the surface exists.
	 */
	public MapThread mThread;
	/**
	 * Holds the point sprites in the order of the activity's lists; the last one is built as the
	 * boss point.
	 */
	public CopyOnWriteArrayList<MapPointSprite> mpList;
	private MapBgSprite bg;
	private CopyOfMapBgSprite path;
	private MapOtherSprite bossPath;
	/**
	 * Built when a point is tapped in a scene other than 4, but it is not started in this class.
	 */
	public Intent intentOther;
	public int iPointTag;
	/**
	 * Counts scene-4 launches; once it reaches 1, later ACTION_UP events are ignored, so
	 * LoadActivity is not started twice.
	 */
	private int iTemp;
	public int iSubTag;
	/**
	 * Holds the tags of gold points, parsed from a comma-separated string resource; it is set only
	 * when iScene is below 4.
	 */
	String[] sGoldPos;

	public MapCanvas(Context context) {
		super(context);
		act = (MapActivity) context;
		holder = this.getHolder();
		holder.addCallback(this);
		initSprite();
	}

	public void initSprite() {
		bg = new MapBgSprite(act.bmpScenePic[1], act);
		path = new CopyOfMapBgSprite(act.bmpScenePic[0], act);
		bossPath = new MapOtherSprite(225f, 141f, act.bmpScenePic[0]
		                                                          );
		mpList = new CopyOnWriteArrayList<MapPointSprite>();
		initMapPic();
	}

	private void initMapPic(){
		ArrayList<Integer> actListX = act.listX;
		ArrayList<Integer> actListY = act.listY;
		ArrayList<String[]> actPointList = act.pointList;
		ArrayList<Integer> actTagList = act.tagList;
		MapPointSprite mps;
		boolean isBoss=false;
		// The lists are read at the same index, so listY, tagList and pointList need at least as
		// many entries as listX. With five entries, only index 4 gets isBoss set to true.
		for (int i = 0; i < actListX.size(); i++) {
			if(i==actListX.size()-1)
				isBoss=true;
			mps = new MapPointSprite(act.app, act,
					actListX.get(i),
					actListY.get(i), 
					actTagList.get(i), 
					actPointList.get(i), isBoss);
			mpList.add(mps);
		}
		if(act.iScene<4){
			// Looks up a string resource whose name EMUtil builds from gold_pos and the scene
			// number.
			int iRes=EMUtil.getResIDByName(act, "gold_pos", act.iScene, "string");
			sGoldPos=act.getString(iRes).split(",");
			
		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mThread = new MapThread(holder,this);
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	@SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (canvas != null) {
			canvas.drawBitmap(bg.getSprite(), bg.matrix, null);
			// Scene 4 draws the boss path sprite at its fixed position instead of the path bitmap.
			if(act.iScene!=4){
				canvas.drawBitmap(path.getSprite(), path.matrix, null);
			}else{
				bossPath.onDraw(canvas);
			}

			for (int i = 0; i < mpList.size(); i++) {
				MapPointSprite sprite = mpList.get(i);
				sprite.onDraw(canvas);
			}
		} else
			return;
	}

	/**
	 * Counts pressed points for tags 0 through the scene's last tag inclusive and saves the count.
	 * For scene 2 this checks tags 0 to 29, which is 30 lookups. An unknown scene leaves iIndex at
	 * 0, so only tag 0 is checked.
	 */
	private void isPressedPointNum(){
		int iNum=0;
		int iIndex=0;
		switch (act.iScene) {
		case 0:
			iIndex=26;
			break;
		case 1:
			iIndex=27;
			break;
		case 2:
			iIndex=29;
			break;
		case 3:
			iIndex=31;
			break;
		case 4:
			iIndex=4;
			break;
		default:
			break;
		}
		for(int i=0;i<=iIndex;i++){
			if(act.app.getPointIspress(act.iScene, i))
				iNum++;			
		}
		act.app.savePointIspressNum(act.iScene, iNum);

	}
	/**打开某个关卡锁住的所有关卡*/
	public void openNextPoint() {
		
		boolean bOpen=true;
		if(!bOpen)
			return;
		// Each pressed point's sPoint entries name the tags it unlocks, and every entry must parse
		// as an int. A matching sprite is saved as pressable with state 2, or state 13 in scene 4.
		for (MapPointSprite spr:mpList) {
			if(act.app.getPointIspress(act.iScene, spr.iTag)){
				String[] sPoint=spr.sPoint;
				for (String s : sPoint) {
				   int iPoint=Integer.parseInt(s);
				   System.out.println("iPoint="+iPoint+"-------MapCanvas");
				   for(MapPointSprite mp:mpList){
					   if(mp.iTag==iPoint){
						   System.out.println("i am in the openNextpoint() && iTag="+mp.iTag);
						   if(act.iScene<4){
							   act.app.savePointCanpress(act.iScene, iPoint, true);
							   act.app.savePointState(act.iScene, iPoint, 2);
						   }else{
							   act.app.savePointCanpress(act.iScene, iPoint, true);
							   act.app.savePointState(act.iScene, iPoint, 13);
						   }
						   
					   }
				   }
				}
			}
			
		}
	}

	public void closePreviousPoint() {
		boolean bClose=false;
		if(bClose){
			ArrayList<Integer> intList = new ArrayList<Integer>();
			int iIndex=0;
			switch (act.iScene) {
			case 0:
				iIndex=26;
				break;
			case 1:
				iIndex=27;
				break;
			case 2:
				iIndex=29;
				break;
			case 3:
				iIndex=31;
				break;
			default:
				break;
			}
			for (int i = 0; i < iIndex; i++) {
				if (act.app.getPointIspress(act.iScene, i)) {
					intList.add(i);
				}
				act.app.savePointCanpress(act.iScene, i, false);
				act.app.savePointIspress(act.iScene, i, false);
				act.app.savePointState(act.iScene, i, 11);
			}
			for (int j = 0; j < intList.size(); j++) {
				act.app.savePointIspress(act.iScene, intList.get(j), true);
			}
			if (intList.size() < iIndex) {
				switch (intList.size() % 3) {
				case 1:
					act.app.savePointIspress(act.iScene,intList.get(intList.size() - 1), false);
					break;
				case 2:
					act.app.savePointIspress(act.iScene,intList.get(intList.size() - 1), false);
					act.app.savePointIspress(act.iScene,intList.get(intList.size() - 2), false);
					break;
				default:
					break;
				}
			}
		}

		// The method ends by calling openNextPoint, so points opened by points that are already
		// pressed get marked as pressable.
		openNextPoint();
	}

	public boolean doTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Runs on every touch event, before the bClick check, so the saved pressed count is
		// refreshed even when touches are ignored.
		isPressedPointNum();
		if (act.bClick) {
			if (event.getAction() == MotionEvent.ACTION_UP&&iTemp<1) {
				for (MapPointSprite spr : mpList) {
					// In scene 4 a hit starts LoadActivity at once and finishes this activity;
					// continue skips the handling below.
					if(act.iScene==4){
						if(spr.rectfPoint.contains(x, y)&&spr.canPress){
							spr.iState=101;
							iTemp++;
							Intent intent=new Intent(act,LoadActivity.class);
							intent.putExtra("scene", act.iScene);
							intent.putExtra("pointtag", spr.iTag);
							act.startActivity(intent);
							act.finish();
						}
						continue;
					}
					if (spr.rectfPoint.contains(x, y)&&spr.canPress) {
						spr.iState = 101;
						boolean bPlayed;
						boolean isGoldPoint=false;
						// A point counts as a gold point only if its tag is listed in sGoldPos and
						// its gold check has not been played yet.
						for(String s:sGoldPos){
							if(Integer.parseInt(s)==spr.iTag){
								bPlayed=act.app.getIsGoldCKPlayed(act.iScene, spr.iTag);
								if(!bPlayed){
									System.out.println("gold check is coming-------MapCanvas");
									isGoldPoint=true;
								}

							}
						}
						iPointTag=spr.iTag;
						System.out.println("spr.iTag="+spr.iTag);
						intentOther=new Intent(act,LoadActivity.class);
						intentOther.putExtra("scene", act.iScene);
						intentOther.putExtra("bgoldpoint", isGoldPoint);

						intentOther.putExtra("pointtag", spr.iTag);
						// The boss tag for each scene (26, 27, 29 or 31) is the last tag that
						// isPressedPointNum counts. Every other point is passed to
						// saveClosePointFirst.
						switch (act.iScene) {
						case 0:
							if(iPointTag==26){
								intentOther.putExtra("bossck", true);
							}else{
								intentOther.putExtra("bossck", false);
								act.app.saveClosePointFirst(iPointTag, act.iScene);
							}
							break;
						case 1:
							if(iPointTag==27){
								intentOther.putExtra("bossck", true);
							}else{
								intentOther.putExtra("bossck", false);
								act.app.saveClosePointFirst(iPointTag, act.iScene);
							}
							break;
						case 2:
							if(iPointTag==29){
								intentOther.putExtra("bossck", true);
							}else{
								intentOther.putExtra("bossck", false);
								act.app.saveClosePointFirst(iPointTag, act.iScene);
							}
							break;
						case 3:
							if(iPointTag==31){
								intentOther.putExtra("bossck", true);
							}else{
								intentOther.putExtra("bossck", false);
								act.app.saveClosePointFirst(iPointTag, act.iScene);
							}
							break;

						default:
							break;
						}
					
						// Shows the chat for the point and saves which point it belongs to; break
						// keeps only the first sprite that was hit.
						act.tempChatList = act.tempChatList2;
						act.bPointClick = true;
						act.autoShowChat(act.tempChatList);
						act.iClickChat = 0;
						act.app.saveChatPoint(spr.iTag);
						break;
					}
				}
			}
			// Moving off a point puts it back into state 101, the same state set on ACTION_UP.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				for (MapPointSprite mpMove : mpList) {
					if (!mpMove.rectfPoint.contains(x, y)) {
						mpMove.iState = 101;
					}
				}
			}
			// Only the first pressable sprite under the finger plays the button sound, takes state
			// 102 and has its tag kept in iSubTag.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				for (MapPointSprite mps : mpList) {
					if (mps.rectfPoint.contains(x, y)&&mps.canPress) {
						act.mSoundMgr.playSound(SoundManager.SND_BTN);
						mps.iState = 102;
						iSubTag = mps.iTag;
						break;
					}
				}
			}		
		}
		
		// The result comes from SurfaceView's own onTouchEvent, not from whether a point was hit.
		return super.onTouchEvent(event);
	}
}
