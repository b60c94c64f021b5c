/*
 * Extends the reward screen so that every reward item of type 1 adds its count to the money saved
 * in DonkeyApp; items of other types are ignored.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.os.Bundle;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.reward.OnGetRewardListener;
import cn.solrelin.reward.RewardActivity;
import cn.solrelin.reward.RewardItem;

import java.util.ArrayList;

public class MyRewardActivity extends RewardActivity {
	private DonkeyApp app;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setOnGetRewardListener(mReward);
		app = (DonkeyApp) getApplication();
	}
	
	private OnGetRewardListener mReward = new OnGetRewardListener() {
		
		@Override
		public void onGetReward(ArrayList<RewardItem> rewards) {
			// Money is saved after each item, so a balance of 100 with type 1 items of 20 and 30
			// ends at 150.
			for (RewardItem item : rewards) {
				if(item.getType()==1){
					int iReward = item.getCount();
					app.saveCurrentMoney(app.getCurrentMoney()+iReward);
				}
			}
		}
	};

}
