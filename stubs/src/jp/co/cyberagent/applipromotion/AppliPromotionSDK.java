package jp.co.cyberagent.applipromotion;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppliPromotion ad SDK's entry point: it sends nothing anywhere.
 */
public class AppliPromotionSDK {
	public static void sendUUID(Context context) {
		Log.d("AppliPromotionSDK", "sendUUID (stand-in, nothing sent)");
	}
}
