/*
 * Marker for added time: a plus sign and a seconds image whose bottoms rest on fY, with the plus
 * ending at fX and the seconds starting there.
 */
package cn.solrelin.entertainment.donkeytwo.spritegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.solrelin.entertainment.donkeytwo.activity.GameActivity;

/**
 * 加时间的标记：在(fX,fY)上方画 "+" 和秒数。点中时钟道具为 +5 秒（bmpAddSuc），
 * 答对为奖励的秒数（bmpYanshiSuc）。
 */
public class PressAddTimeSprite {
	private GameActivity act;
	private float fX;
	private float fY;
	private boolean bClock;

	public PressAddTimeSprite(GameActivity act, float fX, float fY, boolean bClock) {
		this.act = act;
		this.fX = fX;
		this.fY = fY;
		this.bClock = bClock;
	}

	public void doDraw(Canvas canvas) {
		Bitmap bmpSec = bClock ? act.bmpAddSuc : act.bmpYanshiSuc;
		// SubPicSprite passes the picture's top edge as fY and its horizontal middle as fX, so the
		// marker sits just above the picture it belongs to.
		float fTop = fY - bmpSec.getHeight();
		canvas.drawBitmap(act.bmpJia, fX - act.bmpJia.getWidth(), fTop, null);
		canvas.drawBitmap(bmpSec, fX, fTop, null);
	}
}
