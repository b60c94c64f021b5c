/*
 * An ImageView that, after startCartoom, draws a translucent pie or ring over its image that
 * shrinks until the given time runs out. A Handler re-posts itself every 50 ms, turns elapsed
 * uptime into iProgress, and invalidates so onDraw redraws the unfinished part. A static counter
 * tracks how many views are cooling down at once. Constant.IS_GAME_DAOJU_CAN_PRESS goes false on
 * every start and returns to true only when stopCartoom brings that counter back to zero.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.solrelin.entertainment.donkeytwo.R;

/**
 * 道具按钮：显示道具图标，startCartoom后在图标上画一个随时间收起的圆形冷却阴影。
 * 有道具在冷却时 Constant.IS_GAME_DAOJU_CAN_PRESS 为false，最后一个冷却结束时恢复为true。
 */
@SuppressLint("HandlerLeak")
public class CircleProgress extends ImageView {
	private static final int MSG_CARTOOM = 1;
	private static final long FRAME_TIME = 50;
	/**
	 * Static, so every instance shares it; it changes only when bCartoom flips, so each view
	 * counts at most once however often it is restarted.
	 */
	private static int iCartoomNum = 0; // 正在冷却的道具个数

	private int iMax;            // 进度最大值
	private int iProgress;       // 当前进度，0..iMax
	private boolean bFill;       // true画扇形，false画圆环
	private int iInsideInterval; // 阴影与控件边缘的间距
	private Paint paint;
	private RectF oval = new RectF();
	private boolean bCartoom;
	private long lStartTime;
	private long lCartoomTime;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		iMax = ta.getInteger(R.styleable.CircleProgressBar_max, 100);
		bFill = ta.getBoolean(R.styleable.CircleProgressBar_fill, true);
		int iPaintWidth = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_Paint_Width, 10);
		int iPaintColor = ta.getColor(R.styleable.CircleProgressBar_Paint_Color, 0x99000000);
		iInsideInterval = ta.getDimensionPixelSize(R.styleable.CircleProgressBar_Inside_Interval, 0);
		ta.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(iPaintColor);
		paint.setStrokeWidth(iPaintWidth);
		paint.setStyle(bFill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	/* 开始冷却动画，lTime毫秒后结束 */
	public void startCartoom(long lTime) {
		if (!bCartoom) {
			bCartoom = true;
			iCartoomNum++;
		}
		Constant.IS_GAME_DAOJU_CAN_PRESS = false;
		lStartTime = SystemClock.uptimeMillis();
		lCartoomTime = lTime;
		iProgress = 0;
		// Dropping any queued frame first keeps a restart during a running cooldown from starting
		// a second timer chain, and the progress restarts from zero.
		mHandler.removeMessages(MSG_CARTOOM);
		mHandler.sendEmptyMessage(MSG_CARTOOM);
	}

	/* 结束冷却动画，清除阴影 */
	public void stopCartoom() {
		mHandler.removeMessages(MSG_CARTOOM);
		if (bCartoom) {
			bCartoom = false;
			iCartoomNum--;
		}
		if (iCartoomNum == 0)
			Constant.IS_GAME_DAOJU_CAN_PRESS = true;
		invalidate();
	}

	/**
	 * Handler() binds to the looper of the thread that builds the view, so each frame runs on that
	 * thread and may call invalidate directly.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long lPassed = SystemClock.uptimeMillis() - lStartTime;
			if (lPassed >= lCartoomTime) {
				stopCartoom();
				return;
			}
			// lPassed is a long, so the product is computed as a long; for example, iMax 100,
			// lTime 4000 and lPassed 1000 give 25.
			iProgress = (int) (iMax * lPassed / lCartoomTime);
			invalidate();
			sendEmptyMessageDelayed(MSG_CARTOOM, FRAME_TIME);
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!bCartoom)
			return;
		// 圆环时按画笔宽度的一半内缩，整条环都在控件内
		float fInset = iInsideInterval + (bFill ? 0 : paint.getStrokeWidth() / 2);
		oval.set(fInset, fInset, getWidth() - fInset, getHeight() - fInset);
		// 从12点方向起，未走完的部分盖着阴影
		float fDone = 360f * iProgress / iMax;
		// Angles start at 3 o'clock and grow clockwise. With iProgress 25 of 100, fDone is 90, so
		// the shade starts at 0 degrees and sweeps 270 degrees back to 12 o'clock, leaving the
		// first quarter clear. When bFill is true, the arc is also joined to the center as a
		// wedge.
		canvas.drawArc(oval, -90 + fDone, 360 - fDone, bFill, paint);
	}
}
