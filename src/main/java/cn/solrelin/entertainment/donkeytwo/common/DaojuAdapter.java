/*
 * Builds the item-shop rows for PauseActivity from a list of Shop entries, showing each item's
 * count, image and description. One of two backgrounds is chosen for all rows by the constructor
 * flag. A buy tap passes the row position, kept in the button's tag, to the activity's
 * genDjDialog.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.activity.PauseActivity;

import java.util.ArrayList;

/**
 * Adapter for the item rows. isListView1 picks the background.
 */
public class DaojuAdapter extends BaseAdapter {

    private PauseActivity context;
    private ArrayList<Shop> list;
    private boolean isListView1;

    DonkeyApp app;

    public DaojuAdapter(PauseActivity context, ArrayList<Shop> list , boolean isListView1) {
        this.context = context;
        this.list = list;
        this.isListView1 = isListView1;
        // Casts the activity's application context to DonkeyApp; if the application class is
        // anything else this throws ClassCastException.
        app = (DonkeyApp)context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0; rows are read from list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated when no recycled view is given, whatever isListView1 is.
            View view = null;
            if (convertView == null) {
                view = View.inflate(context, R.layout.listitem_daoju, null);
            }else {
                view = convertView;
            }
            RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_daoju);
            // The background depends on the adapter-wide flag, not on position, so every row of
            // one adapter looks the same.
            if (isListView1) {
                rl.setBackgroundResource(R.drawable.daoju_tiaokuang1);
            }else {
                rl.setBackgroundResource(R.drawable.daoju_tiaokuang2);
            }

            TextView tv_freq = (TextView)view.findViewById(R.id.daoju_freq);
            // The count shows the entry's stored string, so changing it needs setStrDaojuSum
            // followed by a redraw.
            tv_freq.setText(list.get(position).getStrDaojuSum());

            ImageView ivDaoju = (ImageView)view.findViewById(R.id.daoju_img);
            ivDaoju.setBackgroundResource(list.get(position).getImgDaoju());

            TextView tvDaojuMiaoshu = (TextView)view.findViewById(R.id.daoju_miaoshu);
            tvDaojuMiaoshu.setText(list.get(position).getStrDaojuDes());

            Button btn_buy = (Button)view.findViewById(R.id.daoju_buy_btn);
            // Tag and listener are reset on each bind so a recycled button reports its current
            // position.
            btn_buy.setTag(position);
            btn_buy.setOnClickListener(mClick);

            return view;
    }
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.out.println(((Integer) v.getTag()).intValue()+"-----------DaojuAdapter");
            context.genDjDialog((Integer) v.getTag());
        }
    };
}
