/*
 * Draws one scene's level map. onCreate reads the "scene" extra, sets the map and path images,
 * loads each point's tag and position from string resources into parallel lists, and then adds one
 * Button per point whose image shows the lock state stored in DonkeyApp. refreshPoints reads the
 * lists that getMapData fills, so it must run after it; onResume runs it again. Clicking an
 * unlocked point opens LoadActivity for that level and closes the map, and Back returns to
 * SceneActivity.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.util.EMUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity2 extends Activity {
	private DonkeyApp app;
	/**
	 * Scene index from the launching intent, 0 when the extra is absent; it picks the resources,
	 * the point count and the boss tag.
	 */
	private int iScene;
	private Intent intentOther;
	private RelativeLayout rl_main;
	private ImageView iv_path;
	private Resources res;
	/**
	 * listX, listY and tagList are parallel: entry k of each comes from the scene's k-th point
	 * string.
	 */
	private ArrayList<Integer> listX = new ArrayList<Integer>();
	private ArrayList<Integer> listY = new ArrayList<Integer>();
	private ArrayList<String[]> pointList = new ArrayList<String[]>();
	//存放地图点的tag
	private ArrayList<Integer> tagList = new ArrayList<Integer>();
	//存放map上button的hashmap
	private HashMap<Integer, Button> btnMap = new HashMap<Integer, Button>();
	
	/**
	 * Tags of the gold points, read only for scenes 0 to 3; it stays null for scene 4, so no point
	 * there is ever a gold point.
	 */
	private String[] sGoldPos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapact2);
		app = (DonkeyApp) getApplicationContext();
		res = getResources();
		iScene = getIntent().getIntExtra("scene", 0);
		init();
		getMapData(iScene);
		refreshPoints(iScene);
	}

	private void init(){
		rl_main = (RelativeLayout) findViewById(R.id.rl_mapact2);
		iv_path = (ImageView) findViewById(R.id.iv_path);
		// Both images use the same base name; index 1 selects the main background and index 0 the
		// path overlay.
		int iResMainbg = EMUtil.getResIDByName(this, "scene_"+iScene+"_map_pic"+0, 1, "drawable");
		int iResPath = EMUtil.getResIDByName(this, "scene_"+iScene+"_map_pic"+0, 0, "drawable");
		rl_main.setBackgroundResource(iResMainbg);
		iv_path.setBackgroundResource(iResPath);
		if(iScene<4){
			int iRes = EMUtil.getResIDByName(this, "gold_pos", iScene, "string");
			sGoldPos = getString(iRes).split(",");
		}
	}
	/**
	 * Each point string has three parts split on "!": the tag, then "x,y" in map dp, then a comma
	 * list. A malformed entry throws NumberFormatException out of onCreate. Scene 0, for example,
	 * reads 27 strings, tags 0 to 26.
	 */
	private void getMapData(int iScene){
		String[] sData;
		int iId, iIndex=0;
		switch(iScene){
			// Point counts per scene; any other scene leaves 0 and loads no points.
			case 0: iIndex=27;break;
			case 1: iIndex=28;break;
			case 2: iIndex=30;break;
			case 3: iIndex=32;break;
			case 4: iIndex=4;break;
		}
		for(int i=0;i<iIndex;i++){
			iId = EMUtil.getResIDByName(this, "scene_"+iScene+"_point", i, "string");
			sData = res.getString(iId).split("!");
			//设定每点的唯一标示
			tagList.add(Integer.parseInt(sData[0]));
			
			
			String[] mapXY = sData[1].split(",");
			listX.add(Integer.parseInt(mapXY[0]));
			listY.add(Integer.parseInt(mapXY[1]));
			String[] pointStr = sData[2].split(",");
			pointList.add(pointStr);

		}
	}
	/**
	 * The tag itself indexes listX and listY, so the tags must equal their load order 0, 1, 2 and
	 * so on; a tag past the list size throws IndexOutOfBoundsException.
	 */
	private void refreshPoints(int iScene){
		for(int i : tagList){
				int[] iBG = pointbg(iScene, i);
				genOnePoint(iBG, listX.get(i), listY.get(i), i);
		}
	}
	/**
	 * Returns the drawable id in slot 0 and a size code in slot 1 for point i; reading the state
	 * may also unlock the start point as a side effect.
	 */
	private int[] pointbg(int iScene, int i){
		int[] iArray = new int[2];
		// Tag 0 is the start point and is unlocked (state 1; 11 is locked, as DonkeyApp and
		// MapCanvas store it) the first time it is drawn, so every scene has one reachable point.
		if(i==0){
			iArray[0]=R.drawable.map_btn_startpoint;
			iArray[1]=0;
			if(app.getPointState(iScene, 0)==11){
				app.savePointState(iScene, i, 1);
			}
		}else {
			int iState = app.getPointState(iScene, i);

			// Result slot 1 picks the size in genOnePoint: 1 means large (boss or start), 2 means
			// small. The boss tag is the last point of each scene (26, 27, 29, 31), so it must
			// change along with the counts in getMapData. State 11 draws the locked image, 1 draws
			// green and any other state (2 or 13, opened by MapCanvas) the boss red or blue image.
			switch(iScene){
				case 0:if(iState==11){if(i==26){iArray[0] = R.drawable.map_pic05;iArray[1]=1;}else{iArray[0] = R.drawable.map_pic11;iArray[1]=2;}}else if(iState==1){if(i==26){iArray[0] = R.drawable.map_btn_bossgreen;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_greenpoint;iArray[1]=2;}}
				else {if(i==26){iArray[0] = R.drawable.map_btn_bossred;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_bluepoint;iArray[1]=2;}}break;
				case 1:if(iState==11){if(i==27){iArray[0] = R.drawable.map_pic05;iArray[1]=1;}else{iArray[0] = R.drawable.map_pic11;iArray[1]=2;}}else if(iState==1){if(i==27){iArray[0] = R.drawable.map_btn_bossgreen;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_greenpoint;iArray[1]=2;}}
				else {if(i==27){iArray[0] = R.drawable.map_btn_bossred;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_bluepoint;iArray[1]=2;}}break;
				case 2:if(iState==11){if(i==29){iArray[0] = R.drawable.map_pic05;iArray[1]=1;}else{iArray[0] = R.drawable.map_pic11;iArray[1]=2;}}else if(iState==1){if(i==29){iArray[0] = R.drawable.map_btn_bossgreen;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_greenpoint;iArray[1]=2;}}
				else {if(i==29){iArray[0] = R.drawable.map_btn_bossred;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_bluepoint;iArray[1]=2;}}break;
				case 3:if(iState==11){if(i==31){iArray[0] = R.drawable.map_pic05;iArray[1]=1;}else{iArray[0] = R.drawable.map_pic11;iArray[1]=2;}}else if(iState==1){if(i==31){iArray[0] = R.drawable.map_btn_bossgreen;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_greenpoint;iArray[1]=2;}}
				else {if(i==31){iArray[0] = R.drawable.map_btn_bossred;iArray[1]=1;}else{iArray[0] = R.drawable.map_btn_bluepoint;iArray[1]=2;}}break;
				// Scene 4 has no small points: every tag other than the start (1 to 3) is drawn
				// large with a boss image.
				case 4:if(iState==11){{iArray[0] = R.drawable.map_pic05;iArray[1]=1;}}else if(iState==1){{iArray[0] = R.drawable.map_btn_bossgreen;iArray[1]=1;}}
				else {iArray[0] = R.drawable.map_btn_bossred;iArray[1]=1;}break;
				default:iArray = null;break;
			}
		}
		return iArray;
	}
	private void genOnePoint(int[] iBG, int iX, int iY, int iTag){
		Button btn = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The point is in map dp, so both axes are scaled by the screen density.
			params.leftMargin = (int) (iX*Constant.DENSITY);
			params.topMargin = (int) (iY*Constant.DENSITY);
		//普通点用小尺寸，起点和boss点用大尺寸
		if(iBG[1]==2){
			// Size code 2 gives a 23 dp button and any other code 35 dp; at a density of 1.5 that
			// is 34 px (34.5 cut down by the cast) or 52 px. Margins scale the same way, so a
			// point at x 100 sits 150 px from the left.
			params.width = (int) (23*Constant.DENSITY);
			params.height = (int) (23*Constant.DENSITY);
		}else{
			params.width = (int) (35*Constant.DENSITY);
			params.height = (int) (35*Constant.DENSITY);
		}
		btn.setBackgroundResource(iBG[0]);
		rl_main.addView(btn, params);
		// The tag is boxed to an Integer here and unboxed by mClick to look up the point's state.
		btn.setTag(iTag);
		btn.setOnClickListener(mClick);
		btnMap.put(iTag, btn);
	}

	/**
	 * Locked points (state 11) ignore clicks; only unlocked points start a level.
	 */
	View.OnClickListener mClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int iTag = (Integer)v.getTag();
			if(app.getPointState(iScene, iTag)!=11){
				intentToNextAct(iTag);
				refreshPoints(iScene);
			}
		}
	};
	/**
	 * A point counts as a gold point only on its first click: the played flag is saved before
	 * LoadActivity starts, so a later click on the same tag sends false. With gold_pos listing 3
	 * and 10, the first click on tag 10 sends true and later clicks send false.
	 */
	private void intentToNextAct(int iTag){
		boolean isGoldPoint = false;
		if(sGoldPos!=null){
			for (String s:sGoldPos){
				if(Integer.parseInt(s)==iTag){
					boolean bPlayed = app.getIsGoldCKPlayed(iScene, iTag);
					if(!bPlayed){
						app.saveIsGoldCKPlayed(iScene, iTag, true);
						isGoldPoint = true;
					}
				}
			}
		}
		intentOther = new Intent(this, LoadActivity.class);
		intentOther.putExtra("scene", iScene);
		intentOther.putExtra("bgoldpoint", isGoldPoint);
		intentOther.putExtra("pointtag", iTag);
		//如果是boss点，给出bosscheckpoint true
		switch(iScene){
			case 0:if(iTag==26){intentOther.putExtra("bossck", true);}else{intentOther.putExtra("bossck", false);}break;
			case 1:if(iTag==27){intentOther.putExtra("bossck", true);}else{intentOther.putExtra("bossck", false);}break;
			case 2:if(iTag==29){intentOther.putExtra("bossck", true);}else{intentOther.putExtra("bossck", false);}break;
			case 3:if(iTag==31){intentOther.putExtra("bossck", true);}else{intentOther.putExtra("bossck", false);}break;
		}
		startActivity(intentOther);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back is consumed and leads to SceneActivity; every other key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, SceneActivity.class);
			startActivity(intent);
			finish();
		} else {
			ret = false;
		}
		return ret;
	}
	
	
	public void openNextPoint() {
		refreshPoints(iScene);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the points are redrawn from the saved states each
		// time the activity resumes.
		openNextPoint();
	}
}
