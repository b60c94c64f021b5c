/*
 * One level node on the map. The constructor fixes its screen rectangle from dp coordinates plus
 * the path image's offset, reads its saved flags through DonkeyApp, and registers for preference
 * changes so any later save re-reads them. onDraw picks an image from act.bmpMapPic according to
 * iTag, isBoss, isPress and the saved state, and dims it while iState is 102.
 */
package cn.solrelin.entertainment.donkeytwo.spritemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.activity.MapActivity;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

/**
 * 地图上的一个关卡点。isPress（已通过）、canPress（可进入，起点0总可进入）和画哪张图都跟着存档走：
 * 存档一变（如MapActivity.onResume打开下一批关卡）就重新读取。
 * 图取自act.bmpMapPic（map_picNN）：普通点 11锁住/12打开/13已通过，boss点 05/06/07，起点 00打开/01已通过；
 * boss点和起点用大尺寸。
 */
public class MapPointSprite {
	public int iTag;
	public String[] sPoint;   // 通过后打开的关卡
	public boolean isPress;
	public boolean canPress;
	public int iState = 101;  // 101 抬起，102 按下
	public RectF rectfPoint;  // 屏幕坐标

	private DonkeyApp app;
	private MapActivity act;
	private boolean isBoss;
	private int iPointState;  // 存档的状态：11 锁住，2或13 打开
	private Paint paint = new Paint();

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
	 * passed inline could be collected and stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			// Any key change triggers a full re-read, whichever key it was.
			refresh();
		}
	};

	public MapPointSprite(DonkeyApp app, MapActivity act, int x, int y, int iTag,
			String[] sPoint, boolean isBoss) {
		this.app = app;
		this.act = act;
		this.iTag = iTag;
		this.sPoint = sPoint;
		this.isBoss = isBoss;
		// 与宝石一样以路线图左边为x起点，单位dp；普通点23dp，boss点和起点35dp
		float fSize = (isBoss || iTag == 0 ? 35 : 23) * Constant.DENSITY;
		// Example: DENSITY 2, x 100, DIS_X -53.3 and scale 1.5 give a left edge of 200 - 80 = 120
		// and a 46-pixel square for a normal node. The Constant path values read here must already
		// be set, as CopyOfMapBgSprite's constructor does.
		float fLeft = x * Constant.DENSITY + Constant.MAP_PATH_DIS_X * Constant.MAP_PATH_SCALE_X;
		float fTop = y * Constant.DENSITY;
		rectfPoint = new RectF(fLeft, fTop, fLeft + fSize, fTop + fSize);
		// Reading before registering gives onDraw valid flags even if no preference ever changes.
		refresh();
		app.getSharedPreferences(DonkeyApp.PREFER_FILE, Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(mPrefListener);
	}

	private void refresh() {
		isPress = app.getPointIspress(act.iScene, iTag);
		canPress = iTag == 0 || app.getPointCanpress(act.iScene, iTag);
		iPointState = app.getPointState(act.iScene, iTag);
	}

	public void onDraw(Canvas canvas) {
		boolean bOpen = iTag == 0 || iPointState == 2 || iPointState == 13;
		int iPic;
		if (iTag == 0) {
			iPic = isPress ? 1 : 0;
		} else if (isBoss) {
			iPic = isPress ? 7 : (bOpen ? 6 : 5);
		} else {
			iPic = isPress ? 13 : (bOpen ? 12 : 11);
		}
		Bitmap bmp = act.bmpMapPic[iPic];
		// 按下时变暗
		paint.setAlpha(iState == 102 ? 160 : 255);
		canvas.drawBitmap(bmp, null, rectfPoint, paint);
	}
}
