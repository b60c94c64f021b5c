/*
 * Looks up a resource id by building its name from a prefix and a number, returning 0 when the
 * package has no such resource.
 */
package cn.solrelin.util;

import android.content.Context;

public class EMUtil {

	/**
	 * 按"前缀+序号"取本应用的资源id，如 ("sec_", 5, "drawable") 得到 R.drawable.sec_5；没有该资源时为0
	 */
	public static int getResIDByName(Context context, String sPrefix, int iIndex, String sType) {
		return context.getResources().getIdentifier(sPrefix + iIndex, sType, context.getPackageName());
	}
}
