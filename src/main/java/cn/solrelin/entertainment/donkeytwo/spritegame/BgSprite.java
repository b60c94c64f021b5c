/*
 * Draws one background bitmap stretched over the whole canvas on every frame.
 */
package cn.solrelin.entertainment.donkeytwo.spritegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.solrelin.entertainment.donkeytwo.activity.GameActivity;

/* 游戏场景的背景图：拉伸铺满整个画面，不随画面拖动 */
public class BgSprite {
	private Bitmap bmp;
	private Rect rectDst = new Rect();

	public BgSprite(Bitmap bmp, GameActivity act) {
		this.bmp = bmp;
	}

	public void onDraw(Canvas canvas) {
		rectDst.set(0, 0, canvas.getWidth(), canvas.getHeight());
		// A null source rect takes the whole bitmap, and width and height are scaled separately to
		// the destination, so the aspect ratio follows the canvas.
		canvas.drawBitmap(bmp, null, rectDst, null);
	}
}
