/*
 * Robolectric tests of small helpers: which processes the task killer stops, ArtsWorker's
 * background-then-UI handoff and its cancellable delayed timer, Logger's caller tag, and where
 * MetapsHelper keeps points. Each test builds its fake system state through Robolectric shadows.
 */
package org.garvivo.android.simpleanalogclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Registers a running process together with a launcher activity of the same package and
	 * process name, carrying the given ApplicationInfo flags, so the killer can match the process
	 * to a launchable app.
	 */
	private void runningLauncherApp(List<RunningAppProcessInfo> running, String name, int flags) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(name, 0, new String[] {name});
		running.add(process);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = name;
		launcher.activityInfo.processName = name;
		launcher.activityInfo.applicationInfo = new ApplicationInfo();
		launcher.activityInfo.applicationInfo.flags = flags;
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(main, launcher);
	}

	@Test
	public void taskKillerKillsOnlyUserLauncherAppsNotIgnored() {
		List<RunningAppProcessInfo> running = new ArrayList<>();
		runningLauncherApp(running, "com.example.user", 0);
		runningLauncherApp(running, "com.example.ignored", 0);
		runningLauncherApp(running, "system", 0);
		runningLauncherApp(running, "com.android.inputmethod.latin", 0);
		runningLauncherApp(running, "com.example.system", ApplicationInfo.FLAG_SYSTEM);
		runningLauncherApp(running, "com.example.persistent", ApplicationInfo.FLAG_PERSISTENT);
		// A running process with no launcher entry, which must not be killed.
		running.add(new RunningAppProcessInfo("com.example.nolauncher", 0, new String[] {"com.example.nolauncher"}));
		ActivityManager am = mContext.getSystemService(ActivityManager.class);
		shadowOf(am).setProcesses(running);

		// Of seven processes only com.example.user is killed: the ignore-listed one, system, the
		// keyboard, the FLAG_SYSTEM and FLAG_PERSISTENT apps and the process without a launcher
		// are all skipped.
		assertEquals(1, ArtsTaskKillUtils.killUserProc(mContext, List.of("com.example.ignored")));
		assertEquals("com.example.user", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void workerRunsUiPartOnlyAfterSuccessAndDelayedUntilRemoved() throws Exception {
		List<String> ran = new ArrayList<>();
		// The false run reaches no UI step and the true run does, so only "ui true" is recorded.
		for (boolean success : new boolean[] {false, true}) {
			ArtsWorker.post(new ArtsWorker.ExecuteListener() {
				@Override
				public boolean onExecuteInBackground() {
					return success;
				}

				@Override
				public void onExecute() {
					ran.add("ui " + success);
				}
			});
		}
		AdsTest.drainWorker();
		assertEquals(List.of("ui true"), ran);

		ArtsWorker.postDelayed(() -> ran.add("timer"), 1000);
		// At 999 ms the 1000 ms timer has not fired; one more millisecond fires it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(1, ran.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("timer", ran.get(1));
		ArtsWorker.postDelayed(() -> ran.add("removed"), 1000);
		// remove drops the pending callback, so two seconds later the list still holds two
		// entries.
		ArtsWorker.remove();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, ran.size());
	}

	@Test
	public void loggerNamesTheCallersFileAndLine() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Read on the line just above the Logger calls, so they sit at line+1 and line+2;
		// inserting a line between breaks the test.
		int line = new Throwable().getStackTrace()[0].getLineNumber();
		Logger.log("hello");
		Logger.alert(activity, "hello");
		// log writes under tag SampleClock as "[File:line] message"; alert puts the same location,
		// without the message, in the dialog title.
		assertEquals("[HelpersTest.java:" + (line + 1) + "] hello", ShadowLog.getLogsForTag("SampleClock").get(0).msg);
		assertEquals("[HelpersTest.java:" + (line + 2) + "]",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void pointsAreKeptApartFromPrefKeyPoint() {
		MetapsHelper.setPoint(7);
		assertEquals(7, MetapsHelper.getPoint());
		// Points round-trip through MetapsHelper without being stored under PREF_KEY_POINT in the
		// default preferences.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).contains(Config.PREF_KEY_POINT));
	}
}
