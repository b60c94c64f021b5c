/*
 * Binds the character-shop rows in PauseActivity: image, trait, description, price and name come
 * from each Shop entry, while whether a character is already bought comes from the app object by
 * position. Bought rows show the selected-state image and hide the price and buy button; unbought
 * rows do the reverse. A buy tap passes the row position to genRwDialog.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.activity.PauseActivity;

import java.util.ArrayList;

public class RenwuAdapter extends BaseAdapter {

    private PauseActivity context;
    private ArrayList<Shop> list;
    /**
     * These view fields are reassigned on each getView call, so they point at the views of the row
     * bound last, not at a given row.
     */
    TextView btnBuy;
    int iPrice;
    TextView tv_price;
    ImageView iv_state;

    public RenwuAdapter(PauseActivity context, ArrayList<Shop> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (convertView == null) {
                view = View.inflate(context, R.layout.listitem_renwu, null);
            }

            ImageView ivRenwu = (ImageView)view.findViewById(R.id.renwu_img);
            ivRenwu.setBackgroundResource(list.get(position).getImgRenwu());

            TextView tvTedian = (TextView)view.findViewById(R.id.rw_tedian);
            tvTedian.setText(list.get(position).getStrRenwuTedian());

            TextView tvDes = (TextView)view.findViewById(R.id.rw_miaoshu);
            tvDes.setText(list.get(position).getStrDescribe());

            tv_price = (TextView)view.findViewById(R.id.rw_price);
            // The leading spaces shift the price text; the value itself is the entry's price
            // string.
            tv_price.setText("    "+list.get(position).getStrPrice());

            TextView tv_name = (TextView)view.findViewById(R.id.rw_name);
            tv_name.setText(list.get(position).getStrRenwuName());

            iv_state = (ImageView)view.findViewById(R.id.rw_state_selected);
            iv_state.setBackgroundResource(list.get(position).getImgRenwuState());

            btnBuy = (TextView)view.findViewById(R.id.rw_buy_btn);
            btnBuy.setTag(position);
            btnBuy.setOnClickListener(mClick);
		boolean isBuy = context.app.getBuyRenwu(position);
		// Visibility is set in both branches because a recycled row from a bought character would
		// otherwise keep its price and button hidden.
		if (isBuy) {
			iv_state.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
            System.out.println("isbuy true rwAdapter position="+position);
		} else {
			iv_state.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);
            btnBuy.setVisibility(View.VISIBLE);
            System.out.println("isbuy false rwAdapter position="+position);
		}
		return view;
    }
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView.
            context.genRwDialog((Integer)v.getTag());

        }
    };
}
