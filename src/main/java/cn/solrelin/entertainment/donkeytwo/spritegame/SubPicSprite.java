/*
 * One findable picture in the game scene, kept in unscaled scene coordinates and drawn through a
 * Matrix that mirrors it, scales it, sways it while marked, and places it. Touch tests go through
 * rectf, which rebuilds the on-screen rectangle from the current zoom, drag offset and iState on
 * every contains call. onDraw also turns the one-shot flags into marker objects in the
 * DonkeyCanvas lists, clearing each flag so each setting yields one marker.
 */
package cn.solrelin.entertainment.donkeytwo.spritegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.solrelin.entertainment.donkeytwo.activity.GameActivity;
import cn.solrelin.entertainment.donkeytwo.canvas.DonkeyCanvas;
import cn.solrelin.entertainment.donkeytwo.common.Constant;

/**
 * 场景里的一个小图。fX,fY是未缩放的场景坐标，画在 (fX,fY)*act.fScalePic，图也按fScalePic缩放；
 * 画布另外平移 Constant.CANVAS_MOVE_TOX / act.iHuaDong。
 * 状态：30001 静止，30002 已找到，30003 已消失，30004 放大镜标出，30005 金币关里已拿走，30006 画面拖动中。
 */
public class SubPicSprite {
	public int iState = 30001;
	public String[] strPro;       // 图的属性
	public float fX;
	public float fY;
	public int moveDegree;        // 被标出时左右摇摆的角度
	public boolean bClickClock;   // 点中了时钟道具，画 +5 秒
	public boolean bRightAddTime; // 答对，画奖励的秒数
	public boolean bWrong;        // 点错，画错号
	public boolean bWrongOnly;    // 点错并扣时间，错号上带扣除的秒数

	/**
	 * 屏幕坐标下的点击区域（触摸用原始x,y测试）。每次测试时按当前的缩放、拖动位置和状态算出：
	 * 已找到和已消失的图点不中。
	 */
	public RectF rectf = new RectF() {
		@Override
		public boolean contains(float x, float y) {
			setRect();
			return super.contains(x, y);
		}
	};

	private GameActivity act;
	private DonkeyCanvas view;
	private Bitmap bmp;
	private boolean bMirror; // 左右翻转
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();
	private int iDegreeStep = 3;

	public SubPicSprite(GameActivity act, DonkeyCanvas view, float fX, float fY, Bitmap bmp,
			int iModel, String[] strPro, int iTag, boolean bMirror) {
		this.act = act;
		this.view = view;
		this.fX = fX;
		this.fY = fY;
		this.bmp = bmp;
		this.strPro = strPro;
		this.bMirror = bMirror;
		setRect();
	}

	private void setRect() {
		if (iState == 30002 || iState == 30003 || iState == 30005) {
			// An empty rectangle makes contains return false for every point.
			rectf.set(0, 0, 0, 0);
			return;
		}
		float fScale = act.fScalePic;
		// Drawing happens on a canvas already shifted by the drag offset, but touches arrive in
		// screen coordinates, so the offset is added here. For example, fX 100, scale 1.5,
		// CANVAS_MOVE_TOX -60 and iHuaDong 2 give a left edge of 150 - 30 = 120.
		float fLeft = fX * fScale + Constant.CANVAS_MOVE_TOX / act.iHuaDong;
		float fTop = fY * fScale;
		rectf.set(fLeft, fTop, fLeft + bmp.getWidth() * fScale, fTop + bmp.getHeight() * fScale);
	}

	public void onDraw(Canvas canvas) {
		// 已消失的不画
		if (iState == 30003 || iState == 30005)
			return;
		float fScale = act.fScalePic;
		float fLeft = fX * fScale;
		float fTop = fY * fScale;
		float fW = bmp.getWidth() * fScale;
		float fH = bmp.getHeight() * fScale;
		matrix.reset();
		if (bMirror) {
			matrix.postScale(-1, 1);
			// Flipping about x = 0 moves the image to negative x; shifting it by its unscaled
			// width brings it back to 0..width before scaling.
			matrix.postTranslate(bmp.getWidth(), 0);
		}
		matrix.postScale(fScale, fScale);
		// 放大镜标出的图左右摇摆
		if (iState == 30004) {
			moveDegree += iDegreeStep;
			if (moveDegree >= 15 || moveDegree <= -15)
				iDegreeStep = -iDegreeStep;
			// With a step of 3 the angle runs 3, 6, up to 15, reverses down to -15, then reverses
			// again, moving one step per frame. Because translation comes afterwards, the pivot is
			// the center of the scaled picture.
			matrix.postRotate(moveDegree, fW / 2, fH / 2);
		}
		matrix.postTranslate(fLeft, fTop);
		// 已找到的图变淡
		paint.setAlpha(iState == 30002 ? 100 : 255);
		canvas.drawBitmap(bmp, matrix, paint);

		// 标记只加一次，由GameActivity稍后清空
		if (bWrong) {
			bWrong = false;
			view.wrongList.add(new PressWrongSprite(act, fLeft + fW / 2, fTop + fH / 2, bWrongOnly));
		}
		if (bRightAddTime) {
			bRightAddTime = false;
			view.addTimeList.add(new PressAddTimeSprite(act, fLeft + fW / 2, fTop, false));
		}
		if (bClickClock) {
			bClickClock = false;
			view.addTimeList.add(new PressAddTimeSprite(act, fLeft + fW / 2, fTop, true));
		}
	}
}
