/*
 * Callback through which RewardActivity hands over the day's list of RewardItem objects.
 */
package cn.solrelin.reward;

import java.util.ArrayList;

public interface OnGetRewardListener {
	void onGetReward(ArrayList<RewardItem> rewards);
}
