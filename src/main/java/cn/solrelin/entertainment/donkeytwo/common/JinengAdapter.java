/*
 * Renders the skill rows in PauseActivity: each row shows the skill image, a five-star level bar,
 * a description filled with the current level's upgrade value and the next upgrade price. Star
 * counts and levels come from the activity's app object by position; images, texts and price
 * tables come from the Shop entry. A buy tap either shows the max-level dialog or hands the
 * position to jnClick.
 */
package cn.solrelin.entertainment.donkeytwo.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.activity.PauseActivity;

import java.util.ArrayList;

public class JinengAdapter extends BaseAdapter {

    private PauseActivity context;
    private ArrayList<Shop> list;
    /**
     * iJnLevel and sStarMoney are overwritten on every getView call, so they hold only the values
     * of the row bound last.
     */
    private int iJnLevel;
    private String[] sStarMoney;


    public JinengAdapter(PauseActivity context, ArrayList<Shop> list) {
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
                view = View.inflate(context, R.layout.listitem_jineng, null);
            }
            ImageView ivJineng = (ImageView)view.findViewById(R.id.jineng_img);
            ivJineng.setBackgroundResource(list.get(position).getImgJineng());
            
            // 已获得的星级显示为亮星
            for (int i = 0; i < context.app.getJnStarNums(position); i++) {
            	// Stars are numbered 1 to 5; iTemp<6 keeps the lit loop from looking up a sixth
            	// star view when the star count is above five.
            	int iTemp = i+1;
            	if(iTemp<6){
					// Star view ids and drawables are resolved by name at run time, so the layout
					// must hold views jineng_star1 to jineng_star5, and the drawable jineng_star1
					// marks a lit star.
					String sId = String.format("%s%d", "jineng_star",iTemp);
					int idRes = context.getResources().getIdentifier(sId,"id", context.getPackageName());
					ImageView imgView = (ImageView)view.findViewById(idRes);
					String sImgId = String.format("%s%d", "jineng_star",1);
					int iImgRes = context.getResources().getIdentifier(sImgId,"drawable", context.getPackageName());
					imgView.setBackgroundResource(iImgRes);
				}
			}
            // 其余星级显示为暗星
            for (int i = context.app.getJnStarNums(position); i <5 ; i++) {		
				String sId = String.format("%s%d", "jineng_star",i+1);
				int idRes = context.getResources().getIdentifier(sId,"id", context.getPackageName());
				ImageView imgView = (ImageView)view.findViewById(idRes);
				// jineng_star2 marks an unlit star. Between them the two loops rewrite all five
				// stars, so a recycled row keeps none of an earlier row's stars; with 3 stars,
				// views 1 to 3 get jineng_star1 and views 4 and 5 get jineng_star2.
				String sImgId = String.format("%s%d", "jineng_star",2);
				int iImgRes = context.getResources().getIdentifier(sImgId,"drawable", context.getPackageName());
				imgView.setBackgroundResource(iImgRes);
			}
            
            
            iJnLevel = context.app.getJnLevel(position);

            
            TextView tvPrice = (TextView)view.findViewById(R.id.jn_price);
            sStarMoney = list.get(position).getsJinengPrice();

            TextView tvMiaoshu = (TextView)view.findViewById(R.id.jineng_miaoshu);

            String sShengji[] = list.get(position).getsJinengShengji();
            String sDes = "";
            String sMiaoshu = list.get(position).getStrJinengDes();
            // The upgrade value index is clamped to the last entry: with six values, level 2 uses
            // sShengji[2] while level 5 or higher uses sShengji[5]. The description must contain a
            // format specifier for this value.
            if (iJnLevel < sShengji.length-1) {
            	 sDes = String.format(sMiaoshu, sShengji[iJnLevel]);
			}else {
				
				sDes = String.format(sMiaoshu, sShengji[sShengji.length-1]);
			}
            tvMiaoshu.setText(sDes);
            // Levels above 4 count as maxed and show "--"; levels 0 to 4 index sStarMoney, so the
            // price table needs at least five entries.
            if (iJnLevel > 4) {
                tvPrice.setText("--");    //满级了
            }else {
                tvPrice.setText("   "+sStarMoney[iJnLevel]);
            }

            Button btnBuy = (Button)view.findViewById(R.id.jn_buy_btn);
            btnBuy.setTag(position);
            btnBuy.setOnClickListener(mClick);

            return view;
    }
    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iTag = (Integer) v.getTag();

            // At max level the max-level dialog is shown and the list redrawn; otherwise the
            // purchase goes to jnClick with the row position.
            if(context.app.getJnLevel(iTag) > 4){
                context.genEnoughJnDialog();
                notifyDataSetChanged();
            }else {
                context.jnClick(iTag);
            }
        }
    };


}
