package net.bravozo.android.cliphweather.refresh;

import android.app.Activity;

/**
 * 受信ダミーActivity
 */
public class RefreshReceiverDummy extends Activity {

}
