package org.garvivo.android.simpleanalogclock;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. sendEventLog is a stand-in for the analytics service, which is not
 * wired here: it writes the event to the log.
 */
public class ArtsApplication extends Application {

	private static ArtsApplication sInstance;

	/**
	 * This is null until onCreate has run, and ArtsConfig reads its preferences through it.
	 */
	public static ArtsApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public void sendEventLog(String action, String label) {
		Log.i("ArtsApplication", action + " " + label);
	}
}
