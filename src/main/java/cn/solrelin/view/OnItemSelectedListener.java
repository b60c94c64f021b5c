/*
 * Callback that ScrollLayout calls from snapToScreen whenever the settled page index changes.
 */
package cn.solrelin.view;

/* ScrollLayout翻到新的一页时回调，iCurScreen为当前页序号 */
public interface OnItemSelectedListener {
	void onItemSelected(ScrollLayout scrollLayout, int iCurScreen);
}
