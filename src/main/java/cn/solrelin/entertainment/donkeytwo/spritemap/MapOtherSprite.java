/*
 * Draws one bitmap at a fixed dp position converted to pixels by Constant.DENSITY, at the bitmap's
 * own size and without the path-image offset that MapPointSprite adds.
 */
package cn.solrelin.entertainment.donkeytwo.spritemap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.solrelin.entertainment.donkeytwo.common.Constant;

/* 地图上放在固定位置(x,y)（dp）的图 */
public class MapOtherSprite {
	private float x;
	private float y;
	private Bitmap bmp;

	public MapOtherSprite(float x, float y, Bitmap bmp) {
		this.x = x;
		this.y = y;
		this.bmp = bmp;
	}

	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bmp, x * Constant.DENSITY, y * Constant.DENSITY, null);
	}
}
