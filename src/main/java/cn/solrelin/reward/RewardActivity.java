/*
 * Shows the daily reward dialog. onCreate binds the views, and onPostCreate calls getReward, which
 * compares a year-and-day number for today with the one stored in the activity's preferences. On a
 * new day it stores today, passes a single 100-coin RewardItem to the listener if one is set, and
 * shows the amount. On the same day it hides the image and shows the come-back message.
 */
package cn.solrelin.reward;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 每日免费奖励：每天第一次进来把当天的奖励交给监听者并显示出来，
 * 同一天再进来只显示Come_back_tomorrow。领奖的日子存在本activity自己的SharedPreferences里。
 */
public class RewardActivity extends Activity {
	private static final String KEY_REWARD_DAY = "rewardday";
	/* 每日奖励：类型1(金币) */
	private static final int REWARD_TYPE_COIN = 1;
	private static final int REWARD_COIN = 100;
	
	private OnGetRewardListener listener;
	private ImageView iv_reward;
	private TextView tv_reward;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedialog);
		iv_reward = (ImageView) findViewById(R.id.img);
		tv_reward = (TextView) findViewById(R.id.message);
		Button btn_ok = (Button) findViewById(R.id.btn_yes);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 子类在onCreate里设置监听者，所以到这里才发奖
		getReward();
	}
	
	public void setOnGetRewardListener(OnGetRewardListener listener) {
		this.listener = listener;
	}
	
	private void getReward() {
		Calendar c = Calendar.getInstance();
		// 例如2024年第32天为2024032
		int iToday = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
		// getPreferences names the file after the running activity's class, so a subclass keeps
		// its own reward day.
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		// The default 0 never equals a real year*1000+day value, so the first visit always
		// rewards.
		if (settings.getInt(KEY_REWARD_DAY, 0) == iToday) {
			iv_reward.setVisibility(View.GONE);
			tv_reward.setText(R.string.Come_back_tomorrow);
			return;
		}
		// commit writes synchronously, so the day is recorded before the listener runs; with no
		// listener set, the day is still used up.
		settings.edit().putInt(KEY_REWARD_DAY, iToday).commit();
		ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
		rewards.add(new RewardItem(REWARD_TYPE_COIN, REWARD_COIN));
		if (listener != null) {
			listener.onGetReward(rewards);
		}
		iv_reward.setVisibility(View.VISIBLE);
		tv_reward.setText("+" + REWARD_COIN);
	}
}
