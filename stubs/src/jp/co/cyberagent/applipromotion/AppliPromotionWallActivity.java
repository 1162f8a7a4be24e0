package jp.co.cyberagent.applipromotion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the AppliPromotion ad SDK's app wall: one plain screen that names what it stands in for.
 */
public class AppliPromotionWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("AppliPromotion app wall (stand-in)");
		setContentView(tv);
	}
}
