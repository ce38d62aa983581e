/*
 * Keeps the app's settings in its default SharedPreferences behind one shared instance, with int,
 * long and String read and write overloads keyed by name. Each call fetches the preferences
 * through the Application stored by ArtsApplication.onCreate, so callers need that to have run
 * first.
 */
package org.garvivo.android.simpleanalogclock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences.
 */
public class ArtsConfig {

	private static final ArtsConfig sInstance = new ArtsConfig();

	public static ArtsConfig getInstance() {
		return sInstance;
	}

	/**
	 * Fetched anew on every call, so nothing is held by this object between reads and writes.
	 */
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(ArtsApplication.getInstance());
	}

	public int read(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public long read(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}

	public String read(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	/**
	 * apply updates the in-memory copy at once and writes to disk in the background, so a read
	 * right after sees the value.
	 */
	public void write(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public void write(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public void write(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}
}
