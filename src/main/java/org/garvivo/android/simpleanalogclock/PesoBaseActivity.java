/*
 * Base Activity that gives its subclasses a short 30 ms buzz through the system vibrator service.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class PesoBaseActivity extends Activity {

	private static final long VIBRATE_MILLIS = 30;

	protected void vibrate() {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
	}
}
