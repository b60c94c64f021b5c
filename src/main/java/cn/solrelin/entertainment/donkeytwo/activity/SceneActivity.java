/*
 * Builds a horizontally paged chooser of six scene cards inside a ScrollLayout, and adds an
 * animated character image a moment after creation through a Handler message. Every card is
 * inflated from the same scene_item layout in onCreate. The cards for scenes 0–4 share one touch
 * listener, mTouch: a press shows the card's shadow, and a release opens MapActivity with that
 * card's index as the "scene" extra, then finishes this activity. The selected page is read from
 * the application object at start and saved back on every page change. Background sound pauses in
 * onPause and resumes when the window regains focus.
 */
package cn.solrelin.entertainment.donkeytwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cn.solrelin.entertainment.donkeytwo.DonkeyApp;
import cn.solrelin.entertainment.donkeytwo.R;
import cn.solrelin.entertainment.donkeytwo.SoundManager;
import cn.solrelin.entertainment.donkeytwo.common.Constant;
import cn.solrelin.view.OnItemSelectedListener;
import cn.solrelin.view.ScrollLayout;

public class SceneActivity extends Activity {

	private DonkeyApp app;
	private Resources res;
	private SoundManager mSoundMgr;

	private ScrollLayout scroll;

	/**
	 * Each card root is kept in a field so mTouch can tell which card was touched, by comparing
	 * the touched view with each card's btnSceneFront.
	 */
	private RelativeLayout rlScene0;
	private RelativeLayout rlScene1;
	private RelativeLayout rlScene2;
	private RelativeLayout rlScene3;
	private RelativeLayout rlScene4;
	private RelativeLayout rlScene5;

	/**
	 * Root layout of the scene layout; both the ScrollLayout and the character image are added to
	 * it.
	 */
	private RelativeLayout rl_scene;

	private ImageView ivRenwu;

	/**
	 * Shadow view made visible on ACTION_DOWN, kept here so a later up, cancel or outside event
	 * can hide it and clear the reference.
	 */
	View selectView = null;
	/**
	 * Returns false, so the button's own touch handling still runs; later events of a gesture
	 * reach this listener only if that handling consumes the down.
	 */
	OnTouchListener mTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			System.out.println("i am onTouchListener ----SceneActivity");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The shadow is looked up through the touched button's parent, because it sits
				// beside the button inside the same inflated card.
				View zhao = ((View) v.getParent())
						.findViewById(R.id.iv_item_shadow);
				if (zhao != null) {
					selectView = zhao;
					zhao.setVisibility(View.VISIBLE);
				}
			} else if (MotionEvent.ACTION_CANCEL == event.getAction()
					|| MotionEvent.ACTION_OUTSIDE == event.getAction()) {
				if (selectView != null) {
					selectView.setVisibility(View.GONE);
					selectView = null;
				}
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				if (selectView != null) {
					selectView.setVisibility(View.GONE);
					selectView = null;
				}
				// Matches by object identity against each card's button; the index put in the
				// extra is the card's position in the scroll. Card 5 never gets this listener, and
				// locked cards have disabled buttons, which the framework does not pass to a touch
				// listener, so neither reaches these branches.
				if (v == rlScene0.findViewById(R.id.btnSceneFront)) {
					Intent intGoScene = new Intent(SceneActivity.this,
							MapActivity.class);
					intGoScene.putExtra("scene", 0);
					startActivity(intGoScene);
					finish();
				} else if (v == rlScene1.findViewById(R.id.btnSceneFront)) {
					Intent intentGS = new Intent(SceneActivity.this,
							MapActivity.class);
					intentGS.putExtra("scene", 1);
					startActivity(intentGS);
					finish();
				} else if (v == rlScene2.findViewById(R.id.btnSceneFront)) {
					Intent intentGS = new Intent(SceneActivity.this,
							MapActivity.class);
					intentGS.putExtra("scene", 2);
					startActivity(intentGS);
					finish();
				} else if (v == rlScene3.findViewById(R.id.btnSceneFront)) {
					Intent intentGS = new Intent(SceneActivity.this,
							MapActivity.class);
					intentGS.putExtra("scene", 3);
					startActivity(intentGS);
					finish();
				} else if (v == rlScene4.findViewById(R.id.btnSceneFront)) {
					Intent intentGS = new Intent(SceneActivity.this,
							MapActivity.class);
					intentGS.putExtra("scene", 4);
					startActivity(intentGS);
					finish();
				}
			}
			return false;
		}
	};

	/**
	 * Code of the single message that mHandler acts on; any other what value is ignored.
	 */
	private static final int MSG_START_ANIMDRAWABLE = 500001;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The resource name is "lvbigrenwu" followed by the selection plus one, so selection 2
			// gives "lvbigrenwu3". The resource must be an AnimationDrawable or the cast below
			// fails.
			if (msg.what == MSG_START_ANIMDRAWABLE) {
				res = getResources();
				String sImgBigId = String
						.format("%s%d", "lvbigrenwu",
								(app.getRenwuSelect() + 1));
				int iImgBigRes = res.getIdentifier(sImgBigId, "drawable",
						getPackageName());
				int iRenwuWidth = 0;
				// Per-character width in dp scaled by DENSITY, used only for horizontal centering;
				// a selection outside 0–4 leaves the width at 0, so the image starts at
				// mid-screen.
				switch (app.getRenwuSelect()) {
				case 0:
					iRenwuWidth = (int) (171f * Constant.DENSITY);
					break;
				case 1:
					iRenwuWidth = (int) (155f * Constant.DENSITY);
					break;
				case 2:
					iRenwuWidth = (int) (184f * Constant.DENSITY);
					break;
				case 3:
					iRenwuWidth = (int) (201f * Constant.DENSITY);
					break;
				case 4:
					iRenwuWidth = (int) (170f * Constant.DENSITY);
					break;
				}
				AnimationDrawable ad = (AnimationDrawable) getResources()
						.getDrawable(iImgBigRes);
				ivRenwu.setBackgroundDrawable(ad);
				LayoutParams relParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The negative margin lets the image extend 18 dp below the bottom edge of the
				// parent.
				relParams.bottomMargin = (int) (-18f * Constant.DENSITY);
				// Centers the image horizontally: with SCREEN_WIDTH 480, DENSITY 1.5 and selection
				// 0, the width is (int) 256.5 = 256, so leftMargin = (480 − 256) / 2 = 112.
				relParams.leftMargin = (Constant.SCREEN_WIDTH - iRenwuWidth) / 2;
				// onCreate sends this message once, so ivRenwu is added once; adding the same view
				// again would throw, because it would already have a parent.
				rl_scene.addView(ivRenwu, relParams);
				// Started only after the image is attached, so the frames run on a view that is in
				// the layout.
				ad.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DonkeyApp) getApplicationContext();
		// Registers this activity in the application's shared activity list.
		app.actList.add(this);
		res = getResources();

		mSoundMgr = SoundManager.getInstance();

		// The three pixel values are given in dp and scaled by DENSITY, the same way as every
		// other size in this class.
		scroll = new ScrollLayout(getApplicationContext(),
				(int) (293f * Constant.DENSITY), (int) (240f * Constant.DENSITY),
				(int) (70f * Constant.DENSITY));

		setContentView(R.layout.scene);

		// Restores the page last saved by mItemSelected, so returning to this screen shows the
		// same card.
		scroll.setCurScreen(app.getCurSceneScreen());

		rl_scene = (RelativeLayout) findViewById(R.id.scene_rl);
		rl_scene.addView(scroll,
				new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

		ivRenwu = new ImageView(this);
		ivRenwu.bringToFront();
		// The character is attached 100 ms later through mHandler rather than here.
		mHandler.sendEmptyMessageDelayed(MSG_START_ANIMDRAWABLE, 100);

		// Cards are added to the scroll in loop order, so page i matches scene index i in the
		// extras sent by mTouch.
		for (int i = 0; i <= 5; i++) {
			switch (i) {
			case 0:
				rlScene0 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				String sSN0 = res.getString(R.string.scene_name0);
				String sSW0 = res.getString(R.string.scene_said0);
				rlScene0.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scene_select_1);
				((TextView) rlScene0.findViewById(R.id.scene_name))
						.setText(sSN0);
				((TextView) rlScene0.findViewById(R.id.scene_name_mb))
						.setText(sSN0);
				// Card 0 registers its touch listener without a lock check, so scene 0 is always
				// selectable.
				rlScene0.findViewById(R.id.btnSceneFront).setOnTouchListener(
						mTouch);
				LayoutParams params0 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Each card places its caption text at its own offset and size; the numbers are dp
				// values scaled by DENSITY.
				params0.leftMargin = (int) (42f * Constant.DENSITY);
				params0.topMargin = (int) (82f * Constant.DENSITY);
				rlScene0.findViewById(R.id.scene_words).setLayoutParams(params0);
				((TextView) rlScene0.findViewById(R.id.scene_words))
						.setText(sSW0);
				((TextView) rlScene0.findViewById(R.id.scene_words))
						.setTextSize(13f);
				Paint paint_tw0 = ((TextView) rlScene0
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw0.setTypeface(app.typeface);// 设置字体
				Paint paint_mb0 = ((TextView) rlScene0
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb0.setTypeface(app.typeface);// 设置字体
				// The _mb copy of the name is drawn as a 1-pixel stroke in the same typeface,
				// giving an outline around the filled name.
				paint_mb0.setStrokeWidth(1f);
				paint_mb0.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene0);
				break;
			case 1:
				rlScene1 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				String sSN1 = res.getString(R.string.scene_name1);
				String sSW1 = res.getString(R.string.scene_said1);
				rlScene1.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scenebtn1);
				((TextView) rlScene1.findViewById(R.id.scene_name))
						.setText(sSN1);
				((TextView) rlScene1.findViewById(R.id.scene_name_mb))
						.setText(sSN1);
				rlScene1.findViewById(R.id.btnSceneFront).setOnTouchListener(
						mTouch);
				LayoutParams params1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params1.leftMargin = (int) (153f * Constant.DENSITY);
				params1.topMargin = (int) (120f * Constant.DENSITY);
				rlScene1.findViewById(R.id.scene_words).setLayoutParams(params1);
				((TextView) rlScene1.findViewById(R.id.scene_words))
						.setText(sSW1);
				((TextView) rlScene1.findViewById(R.id.scene_words))
						.setTextSize(16f);
				// Lock state is looked up by the loop index; a locked card's button is disabled
				// and the lock picture shown, which also keeps mTouch from firing for it.
				if (app.getLockScene(i)) {
					rlScene1.findViewById(R.id.btnSceneFront).setEnabled(false);
					rlScene1.findViewById(R.id.btnSceneFront)
							.setClickable(false);
					rlScene1.findViewById(R.id.lock_pic).setVisibility(
							View.VISIBLE);
				}
				Paint paint_tw1 = ((TextView) rlScene1
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw1.setTypeface(app.typeface);// 设置字体
				Paint paint_mb1 = ((TextView) rlScene1
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb1.setTypeface(app.typeface);// 设置字体
				paint_mb1.setStrokeWidth(1f);
				paint_mb1.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene1);
				break;
			case 2:
				rlScene2 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				String sSN2 = res.getString(R.string.scene_name2);
				String sSW2 = res.getString(R.string.scene_said2);
				rlScene2.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scenebtn2);
				((TextView) rlScene2.findViewById(R.id.scene_name))
						.setText(sSN2);
				((TextView) rlScene2.findViewById(R.id.scene_name_mb))
						.setText(sSN2);
				rlScene2.findViewById(R.id.btnSceneFront).setOnTouchListener(
						mTouch);
				LayoutParams params2 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params2.leftMargin = (int) (44f * Constant.DENSITY);
				params2.topMargin = (int) (123f * Constant.DENSITY);
				rlScene2.findViewById(R.id.scene_words).setLayoutParams(params2);
				((TextView) rlScene2.findViewById(R.id.scene_words))
						.setText(sSW2);
				((TextView) rlScene2.findViewById(R.id.scene_words))
						.setTextSize(11f);
				if (app.getLockScene(i)) {
					rlScene2.findViewById(R.id.btnSceneFront).setEnabled(false);
					rlScene2.findViewById(R.id.btnSceneFront)
							.setClickable(false);
					rlScene2.findViewById(R.id.lock_pic).setVisibility(
							View.VISIBLE);
				}
				Paint paint_tw2 = ((TextView) rlScene2
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw2.setTypeface(app.typeface);// 设置字体
				Paint paint_mb2 = ((TextView) rlScene2
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb2.setTypeface(app.typeface);// 设置字体
				paint_mb2.setStrokeWidth(1f);
				paint_mb2.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene2);
				break;
			case 3:
				rlScene3 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				String sSN3 = res.getString(R.string.scene_name3);
				String sSW3 = res.getString(R.string.scene_said3);
				rlScene3.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scenebtn3);
				((TextView) rlScene3.findViewById(R.id.scene_name))
						.setText(sSN3);
				((TextView) rlScene3.findViewById(R.id.scene_name_mb))
						.setText(sSN3);
				rlScene3.findViewById(R.id.btnSceneFront).setOnTouchListener(
						mTouch);
				LayoutParams params3 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params3.leftMargin = (int) (50f * Constant.DENSITY);
				params3.topMargin = (int) (44f * Constant.DENSITY);
				rlScene3.findViewById(R.id.scene_words).setLayoutParams(params3);
				((TextView) rlScene3.findViewById(R.id.scene_words))
						.setText(sSW3);
				((TextView) rlScene3.findViewById(R.id.scene_words))
						.setTextSize(21f);
				if (app.getLockScene(i)) {
					rlScene3.findViewById(R.id.btnSceneFront).setEnabled(false);
					rlScene3.findViewById(R.id.btnSceneFront)
							.setClickable(false);
					rlScene3.findViewById(R.id.lock_pic).setVisibility(
							View.VISIBLE);
				}
				Paint paint_tw3 = ((TextView) rlScene3
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw3.setTypeface(app.typeface);// 设置字体
				Paint paint_mb3 = ((TextView) rlScene3
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb3.setTypeface(app.typeface);// 设置字体
				paint_mb3.setStrokeWidth(1f);
				paint_mb3.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene3);
				break;
			case 4:
				rlScene4 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				String sSN4 = res.getString(R.string.scene_name4);
				String sSW4 = res.getString(R.string.scene_said4);
				rlScene4.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scenebtn4);
				((TextView) rlScene4.findViewById(R.id.scene_name))
						.setText(sSN4);
				((TextView) rlScene4.findViewById(R.id.scene_name_mb))
						.setText(sSN4);
				rlScene4.findViewById(R.id.btnSceneFront).setOnTouchListener(
						mTouch);
				LayoutParams params4 = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params4.leftMargin = (int) (0f * Constant.DENSITY);
				params4.topMargin = (int) (20f * Constant.DENSITY);
				rlScene4.findViewById(R.id.scene_words).setLayoutParams(params4);
				((TextView) rlScene4.findViewById(R.id.scene_words))
						.setText(sSW4);
				((TextView) rlScene4.findViewById(R.id.scene_words))
						.setTextSize(20f);
				if (app.getLockScene(i)) {
					rlScene4.findViewById(R.id.btnSceneFront).setEnabled(false);
					rlScene4.findViewById(R.id.btnSceneFront)
							.setClickable(false);
					rlScene4.findViewById(R.id.lock_pic).setVisibility(
							View.VISIBLE);
				}
				Paint paint_tw4 = ((TextView) rlScene4
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw4.setTypeface(app.typeface);// 设置字体
				Paint paint_mb4 = ((TextView) rlScene4
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb4.setTypeface(app.typeface);// 设置字体
				paint_mb4.setStrokeWidth(1f);
				paint_mb4.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene4);
				break;
			case 5:
				// The last card gets only its background picture and typefaces: no name text,
				// caption, lock check or touch listener, so it cannot start a scene.
				rlScene5 = (RelativeLayout) LayoutInflater.from(this).inflate(
						R.layout.scene_item, null);
				rlScene5.findViewById(R.id.iv_item).setBackgroundResource(
						R.drawable.scenebtn5);
				Paint paint_tw5 = ((TextView) rlScene5
						.findViewById(R.id.scene_name)).getPaint();
				paint_tw5.setTypeface(app.typeface);// 设置字体
				Paint paint_mb5 = ((TextView) rlScene5
						.findViewById(R.id.scene_name_mb)).getPaint();
				paint_mb5.setTypeface(app.typeface);// 设置字体
				paint_mb5.setStrokeWidth(1f);
				paint_mb5.setStyle(Paint.Style.STROKE);
				scroll.addView(rlScene5);
				break;
			default:
				break;
			}
		}

		// Registered after all pages are added, so every page change is saved through the
		// application.
		scroll.setOnItemSelectedListener(mItemSelected);
	}

	@Override
	protected void onPause() {
		// Background music stops whenever the activity leaves the foreground.
		mSoundMgr.scenebgPause();
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Music restarts on window focus gain rather than in onResume.
		if (hasFocus) {
			mSoundMgr.scenebgPlay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the page index on each selection, so the next creation of this activity restores it.
	 */
	OnItemSelectedListener mItemSelected = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(ScrollLayout scrollLayout,
				int iCurScreen) {
			app.saveCurSceneScreen(iCurScreen);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back returns to MainActivity, pausing the music and finishing this activity; any other
		// key returns false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SceneActivity.this,
					MainActivity.class);
			startActivity(intent);
			mSoundMgr.scenebgPause();
			finish();
			bRet = true;
		}
		return bRet;
	}
}
