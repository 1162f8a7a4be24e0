package net.bravozo.android.cliphweather.launcher;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Process-wide cache of app icons keyed by name, shared by the icon-loading tasks and the UI thread.
 */
public class IconCache {
	private static final HashMap<String, Drawable> cache = new HashMap<String, Drawable>();

	public static synchronized Drawable getImage(String key) {
		return cache.get(key);
	}

	public static synchronized void setImage(String key, Drawable image) {
		cache.put(key, image);
	}

	public static synchronized void clearCache() {
		cache.clear();
	}
}
