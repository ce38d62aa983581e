package org.garvivo.android.simpleanalogclock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class ArtsUtils {

	/**
	 * Only the language is compared, so ja and ja_JP both count and the country is ignored.
	 */
	public static boolean isJapan() {
		return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	/**
	 * Opens the URL in a viewer from any Context, so it starts a new task.
	 */
	public static void startActivity(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a Context that is not an Activity needs this flag, or Android
		// throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startViewer(context, intent);
	}

	/**
	 * Opens the URL in a viewer on top of the given Activity.
	 */
	public static void startActivity2(Activity activity, String url) {
		startViewer(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void startViewer(Context context, Intent intent) {
		// If no app can handle the URL, the call does nothing.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	public static boolean checkInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The last part of the package name, as the app names itself in Config's links.
	 */
	public static String getAppname(Context context) {
		String pkg = context.getPackageName();
		// With no dot, lastIndexOf gives -1 and the whole name comes back. For example,
		// org.garvivo.android.simpleanalogclock gives simpleanalogclock.
		return pkg.substring(pkg.lastIndexOf(".") + 1);
	}
}
