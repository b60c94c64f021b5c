/*
 * Two static helpers decode a drawable resource into a Bitmap: getBigPic keeps the file's own
 * pixel size so pixel offsets measured inside it stay valid, while createImageThumbnail lets the
 * platform scale it for the screen density.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapTool {

	/**
	 * 按图片本身的像素大小解码，不随屏幕密度缩放：大图里各小图的位置是按像素记的
	 */
	public static Bitmap getBigPic(Resources res, int iResId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		return BitmapFactory.decodeResource(res, iResId, opts);
	}

	// 普通解码，按屏幕密度缩放
	public static Bitmap createImageThumbnail(Resources res, int iResId) {
		return BitmapFactory.decodeResource(res, iResId);
	}
}
