/*
 * Pages through the five help pictures in order. iPage, starting at 0, is the only state. Each
 * button press changes it by one within the array's bounds and calls showPage, which redraws the
 * picture and hides a page button that has nowhere to go.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.solrelin.entertainment.donkeytwo.R;

/**
 * Help pages: help_pic1..5, paged with the previous / next buttons; the ok button closes it.
 */
public class HelpActivity extends Activity {
	private static final int[] HELP_PICS = {R.drawable.help_pic1, R.drawable.help_pic2,
			R.drawable.help_pic3, R.drawable.help_pic4, R.drawable.help_pic5};
	
	private ImageView ivHelpPic;
	private Button btnLeft;
	private Button btnRight;
	/**
	 * This is not saved across recreation, so a new instance starts again at the first page.
	 */
	private int iPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		ivHelpPic = (ImageView)findViewById(R.id.iv_help_pic);
		btnLeft = (Button)findViewById(R.id.button_left);
		btnRight = (Button)findViewById(R.id.button_right);
		btnLeft.setOnClickListener(mClick);
		btnRight.setOnClickListener(mClick);
		findViewById(R.id.button_ok).setOnClickListener(mClick);
		showPage();
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.button_left:
				// Keeps iPage within 0..4, the indexes of HELP_PICS.
				if(iPage > 0){
					iPage--;
					showPage();
				}
				break;
			case R.id.button_right:
				if(iPage < HELP_PICS.length - 1){
					iPage++;
					showPage();
				}
				break;
			case R.id.button_ok:
				finish();
				break;
			}
		}
	};
	
	// The first page has no previous button and the last no next button.
	private void showPage(){
		// This must run after every change of iPage, because the picture and both buttons depend
		// only on it.
		ivHelpPic.setImageResource(HELP_PICS[iPage]);
		btnLeft.setVisibility(iPage > 0 ? View.VISIBLE : View.INVISIBLE);
		btnRight.setVisibility(iPage < HELP_PICS.length - 1 ? View.VISIBLE : View.INVISIBLE);
	}
}
