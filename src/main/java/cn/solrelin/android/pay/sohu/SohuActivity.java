package cn.solrelin.android.pay.sohu;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens that pay through the Sohu channel: starts its billing on create.
 */
public class SohuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass overriding onCreate must call super, or the billing is never started.
		EMSohuPayManager.init(this);
	}

	/**
	 * 退出游戏
	 */
	public void exitGame() {
		finish();
	}
}
