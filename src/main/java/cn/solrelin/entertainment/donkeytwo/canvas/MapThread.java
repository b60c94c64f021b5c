package cn.solrelin.entertainment.donkeytwo.canvas;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

@SuppressLint("WrongCall")
public class MapThread extends Thread{
	private MapCanvas aboutCanvas;//与之对应的SurfaceView的引用
	private SurfaceHolder mHolder;//用于控制SurfaceView
	private volatile boolean bThreadFlag; //循环标志位	
	public MapThread(SurfaceHolder holder, MapCanvas canvas){
		this.mHolder = holder;
		this.aboutCanvas = canvas;
		bThreadFlag = true;
	}
	
	@Override
	public void run(){
		Canvas canvas = null;
		// The loop runs until setFlag(false) is called from another thread; the field is
		// volatile, so that thread's write is seen here.
		while(bThreadFlag){
			try{
				canvas = mHolder.lockCanvas(null);  //锁定整个SurfaceView，获得Canvas
                long lBeforeDraw = System.currentTimeMillis();
                aboutCanvas.onDraw(canvas);         //自定义重绘方法
                long iDuration = System.currentTimeMillis() - lBeforeDraw;
                // This paces frames to at least 50 ms each: a 12 ms draw sleeps 38 ms, and a draw
                // of 50 ms or more does not sleep at all.
                if(iDuration < 50) sleep(50 - iDuration);
			} catch(InterruptedException e){
				e.printStackTrace();
			} finally {
				// lockCanvas can return null while the surface is not ready, so unlocking happens
				// only for a canvas that was really locked.
				if(canvas != null)
					mHolder.unlockCanvasAndPost(canvas);//结束锁定，显示该Canvas
			}
		}
	}
	
	public void setFlag(boolean bFlag){
		this.bThreadFlag = bFlag;
	}
	
}
