/*
 * Holds the map background bitmap and a matrix that stretches it to exactly SCREEN_WIDTH by
 * SCREEN_HEIGHT; the two axes scale separately, so the aspect ratio is not kept.
 */
package cn.solrelin.entertainment.donkeytwo.spritemap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.solrelin.entertainment.donkeytwo.activity.MapActivity;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

/* 地图背景：matrix把图拉伸铺满屏幕 */
public class MapBgSprite {
	public Matrix matrix = new Matrix();
	private Bitmap bmp;

	public MapBgSprite(Bitmap bmp, MapActivity act) {
		this.bmp = bmp;
		matrix.setScale((float) Constant.SCREEN_WIDTH / bmp.getWidth(),
				(float) Constant.SCREEN_HEIGHT / bmp.getHeight());
	}

	public Bitmap getSprite() {
		return bmp;
	}
}
