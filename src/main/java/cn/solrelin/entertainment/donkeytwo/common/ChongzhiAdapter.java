/*
 * Binds the recharge list shown in PauseActivity: each Shop row gets its image, description, price
 * text and buy label, and the row at position 4 gets its own background. A tap on the buy button
 * reads the row position from the button's tag. Positions 0 to 3 start a paid purchase through
 * EMSohuPayManager, using the four parallel arrays indexed by that position; any other position
 * opens MyRewardActivity. A successful payment is reported back by posting MSG_BUY_COIN to the
 * activity's handler with the position as arg1.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.activity.MyRewardActivity;
import cn.solrelin.entertainment.donkeytwo.activity.PauseActivity;

import java.util.ArrayList;

public class ChongzhiAdapter extends BaseAdapter {

    private PauseActivity context;
    private ArrayList<Shop> list;
    /**
     * The four arrays are parallel and indexed by the tapped row position, so positions 0 to 3
     * each map to one pay code, name, product id and amount; adding a paid row means extending all
     * four.
     */
    String[] arrPayCode = {"0001","0002","0003","0004",};
    String[] arrPayName={"0001","0002","0003","0004",};
    int[] arrID= {5,6,7,8};
    int[] arrPrice = {100,300,500,1000};  //充值面额
    public ChongzhiAdapter(PauseActivity context, ArrayList<Shop> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; rows are read from list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when one is given; every field is rewritten below, so
            // nothing from an earlier position survives.
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.listitem_chongzhi, null);
            }
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_cz_item);
		// The background is set in both branches so a recycled row that was once position 4 does
		// not keep its special bar.
		if (position==4) {
			rl.setBackgroundResource(R.drawable.cz_bar_free);
		}else {
			rl.setBackgroundResource(R.drawable.cz_bar_normal);
		}
            ImageView iv_coin = (ImageView)view.findViewById(R.id.cz_img_jinbi);
            iv_coin.setBackgroundResource(list.get(position).getImgCz());

            TextView tv_miaoshu = (TextView)view.findViewById(R.id.tv_cz_miaoshu);
            tv_miaoshu.setText(list.get(position).getStrCzDes());
            Paint ptCoin = tv_miaoshu.getPaint();
            // The typeface comes from the activity's app object, which must be ready before the
            // list is drawn.
            ptCoin.setTypeface(context.app.typeface);


            TextView tv_prize = (TextView)view.findViewById(R.id.tv_cz_prize);
            tv_prize.setText(list.get(position).getStrCzPrize());

            Button tv_buy = (Button)view.findViewById(R.id.tv_cz_buy);
            tv_buy.setText(list.get(position).getStrCzBuy());
            // onClick reads this position back to choose what the tap buys.
            tv_buy.setTag(position);
            tv_buy.setOnClickListener(mClick);
            
            
            Paint ptBuy = tv_buy.getPaint();
            ptBuy.setTypeface(context.app.typeface);
            return view;
    }
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int iTag = (Integer) v.getTag();
    		Log.v("qq", "i am mClick iTag="+iTag);
    		// Only tags 0 to 3 have entries in the pay arrays; tag 4 and above open the reward
    		// screen instead of paying.
    		if (iTag<4) {
        		totalPayDialog(iTag);
			}else{
				Intent mIntent = new Intent(context,MyRewardActivity.class);
				context.startActivity(mIntent);
			}
			
        }
    };

    private void totalPayDialog(final int iTag) {
    	System.out.println("this is totalPayDialog============");
    	// Checks for an active network first; with none, or one not available, a toast is shown
    	// and no payment starts.
    	ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
        	String sNetworkError = context.getResources().getString(R.string.networkerror_scene);
        	Toast.makeText(context, sNetworkError, Toast.LENGTH_LONG).show();
			System.out.println("network is shit");
		}else {
			System.out.println("i am in totalpay else");
			 EMSohuPayManager.pay(context, arrID[iTag],
			    		arrPrice[iTag], arrPayCode[iTag],
			    		true, arrPayName[iTag], new OnPayFinishListener() {
			    	        @Override
			    	        public void onPayFinish(int payResult) {
			    	        	// Only a result of 1 counts as success, and any other result posts
			    	        	// nothing. For example, paying on row 2 posts MSG_BUY_COIN with
			    	        	// arg1 = 2 to the PauseActivity handler.
			    	        	if (payResult == 1) {
			    	        		context.mHandler.obtainMessage(PauseActivity.MSG_BUY_COIN, iTag, 0).sendToTarget();
			    	        	}
			    	        }
			    	    });
		}
		

		}
}
