/*
 * Holds the app's shared constants: preference keys, an intent action and extra name, store and
 * web link strings, the content URI and the table of widget layout resources. The detail links are
 * built by joining the detail query base with the package prefix and an app name. Changing
 * PKG_BASE or THIS_APP therefore changes all of those links at once, along with the URI.
 */
package org.garvivo.android.simpleanalogclock;

import android.net.Uri;

public class Config {
	public static final String ACTION_PREF_CHANGED = "action_pref_changed";
	
	public static final String PREF_KEY_POINT = "pref_key_point";
	public static final String PREF_KEY_VIBRATION = "pref_key_vibration";
	public static final String PREF_KEY_BACK_COUNT = "pref_key_back_count";
	public static final String PREF_KEY_WALLPAPER = "pref_key_wallpaper";
	public static final String PREF_KEY_CLOCK_TYPE = "pref_key_clock_type";
	public static final String PREF_KEY_LAST_SING_TIME = "pref_key_last_sing_time";

	public static final String EXTRA_POINT = "extra_point";
	
	/**
	 * THIS_APP feeds the query strings, the URI scheme and the content authority, so renaming it
	 * changes all three together.
	 */
	private static final String THIS_APP = "simpleanalogclock";
	private static final String PKG_BASE = "org.garvivo.android.";
	private static final String BASE_PUB = "http://market.example/lite/market.php?from=" + THIS_APP + "&type=pub&val="; 
	private static final String BASE_PESOBLOG = "http://market.example/lite/market.php?from=" + THIS_APP + "&type=pesoblog";
	private static final String BASE_DETAIL = "http://market.example/lite/market.php?from=" + THIS_APP + "&type=detail&val=";
	public static final String LINK_THIS_APP = BASE_DETAIL + PKG_BASE + THIS_APP;
	public static final String LINK_URUMADELVI = BASE_PUB + "Sample Artists";
	public static final String LINK_BAROKWARKS = BASE_PUB + "samplestudio";
	public static final String LINK_PESO_BLOG = BASE_PESOBLOG;
	/**
	 * Same target as LINK_THIS_APP except that "full" is appended to the package name.
	 */
	public static final String LINK_FULL_VERSION = BASE_DETAIL + PKG_BASE + THIS_APP + "full";
	public static final String LINK_PESO_CLOCK = BASE_DETAIL + PKG_BASE + "pesoclocklite";
	public static final String LINK_PESO_ACLOCK = BASE_DETAIL + PKG_BASE + "pesoanalogclock";
	public static final String LINK_OMOSHIRO_BATTERY = BASE_DETAIL + PKG_BASE + "omoshirobattery";
	public static final String LINK_PESO_MEMO = BASE_DETAIL + PKG_BASE + "pesomemo";
	public static final String LINK_OREPAN_MEMO = BASE_DETAIL + PKG_BASE + "orepanmemo";
	public static final String LINK_SAMURAI_MEMO = BASE_DETAIL + PKG_BASE + "samuraimemo";
	public static final String LINK_PESO_MAWASHI = BASE_DETAIL + PKG_BASE + "pesomawashi";
	public static final String LINK_FACEBOOK = "http://www.facebook.com/pages/SampleMaker/000000000000000";
	public static final String LINK_DECO = "http://deco.example/201201/item03.html?ct=f";
	public static final String LINK_GARVIVO = BASE_PUB + "peso.apps.pub.arts";
	
	public static final String URI_SCHEME = THIS_APP;
	/**
	 * The authority is PKG_BASE followed by THIS_APP, which equals the package name declared
	 * above.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+PKG_BASE+THIS_APP);
	
	/**
	 * Twelve widget layouts in a fixed order, so indices 0 through 11 are valid; reordering the
	 * entries changes which layout a given index selects.
	 */
	public static final int[] sLayoutIds = {
		R.layout.widget01, R.layout.widget02, R.layout.widget03,
	R.layout.widget04, R.layout.widget05, R.layout.widget06,
	R.layout.widget07, R.layout.widget08, R.layout.widget09,
	R.layout.widget10, R.layout.widget11, R.layout.widget12
	};
}
