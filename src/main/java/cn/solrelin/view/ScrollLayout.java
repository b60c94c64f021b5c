/*
 * A ViewGroup that lays its children out as equal pages in a row and moves between them by
 * scrolling its own content. onInterceptTouchEvent records where and when the touch went down and
 * takes over the gesture once horizontal travel passes the touch slop. onTouchEvent then drags
 * with scrollBy and, on release, picks a page from the average velocity or the nearest page.
 * snapToScreen clamps the page, starts the Scroller and notifies the listener, and computeScroll
 * advances the animation on each redraw.
 */
package cn.solrelin.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页容器：每页大小iWidth x iHeight，页与页相隔iGap，当前页居中，两边露出相邻页。
 * 横向拖动或快速滑动后停到上一页/下一页（拖动不足半页则回到原页），翻页时回调监听。
 * 未拖动的点击照常交给页里的按钮。
 */
public class ScrollLayout extends ViewGroup {
	private static final int SNAP_VELOCITY = 400; // 快速滑动的速度，dp/秒
	private Scroller mScroller;
	private OnItemSelectedListener mListener;
	private int iWidth;
	private int iHeight;
	private int iGap;
	private int iCurScreen;
	private int iTouchSlop;
	private float fDownX;
	private float fLastX;
	private long lDownTime;
	private boolean bDragging;

	public ScrollLayout(Context context, int iWidth, int iHeight, int iGap) {
		super(context);
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		this.iGap = iGap;
		mScroller = new Scroller(context);
		iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Jumps without animation and without calling the listener; for example, width 300 and gap 20
	 * put page 2 at scrollX 640.
	 */
	public void setCurScreen(int iScreen) {
		iCurScreen = iScreen;
		scrollTo(iCurScreen * (iWidth + iGap), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(iWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(iHeight, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 第0页居中，其余依次排在右边
		int iLeft = (r - l - iWidth) / 2;
		int iTop = (b - t - iHeight) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(iLeft, iTop, iLeft + iWidth, iTop + iHeight);
			iLeft += iWidth + iGap;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 上一次翻页还没滚完时直接停到目标页
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				// Jumping to the Scroller's final x keeps scrollX on a page boundary before the
				// new gesture begins.
				scrollTo(mScroller.getFinalX(), 0);
			}
			fDownX = fLastX = event.getX();
			lDownTime = event.getEventTime();
			bDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过一定距离才算拖动，此后的事件由本容器处理，按钮收到取消
			if (Math.abs(event.getX() - fDownX) > iTouchSlop) {
				bDragging = true;
			}
			break;
		}
		return bDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		// 按下的位置和时间已在onInterceptTouchEvent里记下
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A finger moving left makes fLastX - x positive, which scrolls the content toward
			// higher pages.
			scrollBy((int) (fLastX - x), 0);
			fLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Nearest page example: scrollX 470 with a 320-pixel page gives (470 + 160) / 320 = 1.
			int iPage = iWidth + iGap;
			// Averaged over the whole gesture: 150 px in 200 ms is 750 px/s, which is above the
			// 600 threshold at density 1.5, so a rightward flick goes back one page. max(1, ...)
			// avoids dividing by zero.
			float fVelocity = (x - fDownX) * 1000 / Math.max(1, event.getEventTime() - lDownTime);
			float fSnap = SNAP_VELOCITY * getResources().getDisplayMetrics().density;
			if (fVelocity > fSnap) {
				snapToScreen(iCurScreen - 1);
			} else if (fVelocity < -fSnap) {
				snapToScreen(iCurScreen + 1);
			} else {
				// 停到离得最近的一页
				snapToScreen((getScrollX() + iPage / 2) / iPage);
			}
			break;
		}
		return true;
	}

	private void snapToScreen(int iScreen) {
		// Clamping also covers flicks past either end; with no children the upper bound is -1 and
		// max turns it into 0.
		iScreen = Math.max(0, Math.min(iScreen, getChildCount() - 1));
		int iDelta = iScreen * (iWidth + iGap) - getScrollX();
		// The duration in ms equals the distance in pixels, so a 320 px move takes 320 ms.
		mScroller.startScroll(getScrollX(), 0, iDelta, 0, Math.abs(iDelta));
		invalidate();
		if (iScreen != iCurScreen) {
			iCurScreen = iScreen;
			if (mListener != null) {
				mListener.onItemSelected(this, iCurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
