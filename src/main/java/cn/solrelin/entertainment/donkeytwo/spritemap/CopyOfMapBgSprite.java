/*
 * In its constructor, computes a uniform scale that fits the path image's height to the screen and
 * an offset that centers it horizontally. It publishes both through Constant for the map sprites
 * to use and builds them into matrix.
 */
package cn.solrelin.entertainment.donkeytwo.spritemap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import cn.solrelin.entertainment.donkeytwo.activity.MapActivity;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

/**
 * 地图上的路线图：按屏幕高度等比缩放，水平居中。
 * 缩放倍数和路线图左边到屏幕左边的距离（按路线图未缩放的像素计）存进Constant，
 * 地图上的宝石和关卡点以路线图左边为x起点（x = dp*DENSITY + MAP_PATH_DIS_X*MAP_PATH_SCALE_X）。
 */
public class CopyOfMapBgSprite {
	public Matrix matrix = new Matrix();
	private Bitmap bmp;

	public CopyOfMapBgSprite(Bitmap bmp, MapActivity act) {
		this.bmp = bmp;
		// Example: a 1280x720 screen and a 960x480 image give scale 1.5. DIS_X is then (1280/1.5 -
		// 960)/2, about -53.3 image pixels. It is negative because the scaled image is wider than
		// the screen, so the image overhangs both sides equally, and the translation is -80 screen
		// pixels.
		float fScale = (float) Constant.SCREEN_HEIGHT / bmp.getHeight();
		Constant.MAP_PATH_SCALE_X = fScale;
		Constant.MAP_PATH_SCALE_Y = fScale;
		Constant.MAP_PATH_DIS_X = (Constant.SCREEN_WIDTH / fScale - bmp.getWidth()) / 2;
		Constant.MAP_PATH_DIS_Y = 0;
		matrix.setScale(fScale, fScale);
		matrix.postTranslate(Constant.MAP_PATH_DIS_X * fScale, 0);
	}

	public Bitmap getSprite() {
		return bmp;
	}
}
