/*
 * Marker for a wrong tap: the cross bitmap centered on the point, optionally topped by a minus
 * sign and the deducted-seconds image, all taken from GameActivity's bitmaps at draw time.
 */
package cn.solrelin.entertainment.donkeytwo.spritegame;

import android.graphics.Canvas;

import cn.solrelin.entertainment.donkeytwo.activity.GameActivity;

/**
 * 点错的标记：以(fX,fY)为中心画错号；bReduceTime时在上方再画扣除的秒数（"-" 加 sec_N）。
 * 坐标与精灵一样是画布平移前的坐标。
 */
public class PressWrongSprite {
	private GameActivity act;
	private float fX;
	private float fY;
	private boolean bReduceTime;

	public PressWrongSprite(GameActivity act, float fX, float fY, boolean bReduceTime) {
		this.act = act;
		this.fX = fX;
		this.fY = fY;
		this.bReduceTime = bReduceTime;
	}

	public void doDraw(Canvas canvas) {
		canvas.drawBitmap(act.bmpWrong, fX - act.bmpWrong.getWidth() / 2, fY - act.bmpWrong.getHeight() / 2, null);
		if (bReduceTime) {
			// The minus and seconds images end at the cross's top edge; for example, a cross 40
			// high at fY 200 with seconds 30 high gives fTop 200 - 20 - 30 = 150.
			float fTop = fY - act.bmpWrong.getHeight() / 2 - act.bmpSec.getHeight();
			canvas.drawBitmap(act.bmpJian, fX - act.bmpJian.getWidth(), fTop, null);
			canvas.drawBitmap(act.bmpSec, fX, fTop, null);
		}
	}
}
