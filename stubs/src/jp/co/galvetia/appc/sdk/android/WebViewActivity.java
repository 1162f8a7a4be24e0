package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the appC ad SDK's web page screen: one plain screen naming the requested page type.
 */
public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("appC web view (stand-in): " + getIntent().getStringExtra("type"));
		setContentView(tv);
	}
}
