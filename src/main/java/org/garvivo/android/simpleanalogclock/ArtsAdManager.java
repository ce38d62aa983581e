package org.garvivo.android.simpleanalogclock;

import android.app.Activity;

/**
 * Starts the screen's ads: the text ad in its ImageAdIcon and TextAd views, and the notification
 * ad.
 */
public class ArtsAdManager {

	private final Activity mActivity;

	public ArtsAdManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Call this after the activity's content view is set, because both views are looked up by id
	 * and are null before that.
	 */
	public void start() {
		new ArtsTextAdManager().load(mActivity, mActivity.findViewById(R.id.ImageAdIcon),
				mActivity.findViewById(R.id.TextAd));
		new ArtsPeronManager().peronIfNeed(mActivity);
	}
}
