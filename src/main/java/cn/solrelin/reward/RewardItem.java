/*
 * Immutable pair of a reward type and a count; RewardActivity builds one with type 1 and count
 * 100.
 */
package cn.solrelin.reward;

/**
 * 一项奖励：类型(1为金币)和数量。
 */
public class RewardItem {
	private int iType;
	private int iCount;
	
	public RewardItem(int iType, int iCount) {
		this.iType = iType;
		this.iCount = iCount;
	}
	
	public int getType() {
		return iType;
	}
	
	public int getCount() {
		return iCount;
	}
}
