/*
 * Finds running processes that belong to ordinary launchable apps and asks ActivityManager to
 * restart each one not on an ignore list. getRunningUserProc joins the running-process list with a
 * map of launcher activities keyed by process name. isUserProcess filters each entry by a fixed
 * list of system names, a single-package check and the app's system or persistent flags.
 * killUserProc drives this path and returns how many processes it targeted.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtsTaskKillUtils {

	/**
	 * Matched case-insensitively against the whole process name; input-method processes are
	 * excluded separately by prefix in isSystemProc.
	 */
	private static final String[] SYSPROC_NAMES = {
		"system",
		"com.android.phone",
		"android.process.acore",
		"android.process.media",
		"com.android.bluetooth",
		"com.android.smspush"
	};

	public static List<ActivityManager.RunningAppProcessInfo> getRunningUserProc(
			Context context, ActivityManager am) {
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		int size = appList.size();
		HashMap<String, ResolveInfo> installAppList = getInstalledMainLauncherApps(context);
		List<ActivityManager.RunningAppProcessInfo> ret
			= new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (int i = 0; i < size; ++i) {
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo = appList.get(i);
			if (isUserProcess(runningAppProcessInfo, installAppList)) {
				ret.add(runningAppProcessInfo);
			}
		}
		return ret;
	}

	public static boolean isUserProcess(RunningAppProcessInfo info,
			HashMap<String, ResolveInfo> installedAppList) {
		// A process passes only if it hosts exactly one package whose name equals the process
		// name, so secondary processes such as "com.app:remote" are skipped.
		return !isSystemProc(info) && info.pkgList != null && info.pkgList.length == 1
			&& info.processName.equals(info.pkgList[0])
			&& !isSystemOrPersistentProc(info, installedAppList);
	}

	public static boolean isSystemProc(RunningAppProcessInfo info) {
		String processNameToCheck = info.processName;
		boolean ret = false;
		if (processNameToCheck != null) {
			if (processNameToCheck.startsWith("com.android.inputmethod")) {
				// IME系は除外する
				return true;
			}
			int size = SYSPROC_NAMES.length;
			for (int i = 0; i < size; ++i) {
				String procName = SYSPROC_NAMES[i];
				if (procName.equalsIgnoreCase(processNameToCheck)) {
					// system系は除外する
					return true;
				}
			}
		}
		return ret;
	}

	public static boolean isSystemOrPersistentProc(RunningAppProcessInfo info,
			HashMap<String, ResolveInfo> installedAppList) {
		// Defaults to true, so a process with no launcher entry in the map counts as system and is
		// never treated as a user process.
		boolean ret = true;
		ResolveInfo rinfo = installedAppList.get(info.processName);
		if (rinfo != null && rinfo.activityInfo != null && rinfo.activityInfo.applicationInfo != null) {
			ApplicationInfo ainfo = rinfo.activityInfo.applicationInfo;
			if (!isSystemFlag(ainfo.flags) && !isPersistentFlag(ainfo.flags)) {
				ret = false;
			}
		}
		return ret;
	}

	public static boolean isSystemFlag(int target) {
		// True only when every bit of FLAG_SYSTEM is set in target; isPersistentFlag applies the
		// same test to FLAG_PERSISTENT.
		return (target & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}

	public static boolean isPersistentFlag(int target) {
		return (target & ApplicationInfo.FLAG_PERSISTENT) == ApplicationInfo.FLAG_PERSISTENT;
	}

	public static HashMap<String, ResolveInfo> getInstalledMainLauncherApps(Context context) {
		HashMap<String, ResolveInfo> installAppList = new HashMap<String, ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
		int size = resolveInfos.size();
		for (int i = 0; i < size; ++i) {
			ResolveInfo resolveInfo = resolveInfos.get(i);
			if (resolveInfo != null && resolveInfo.activityInfo != null
					&& resolveInfo.activityInfo.packageName != null) {
				// Keyed by the activity's process name, not its package name; when several
				// launcher activities share a process, the last one returned wins.
				installAppList.put(resolveInfo.activityInfo.processName, resolveInfo);
			}
		}
		return installAppList;
	}

	public static int killUserProc(Context context, List<String> ignoreList) {
		int count = 0;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// ユーザプロセスの一覧を取得する
		List<RunningAppProcessInfo> runningAppList = getRunningUserProc(context, am);
		for (RunningAppProcessInfo info : runningAppList) {
			// Processes named in ignoreList are left running and are not counted.
			if (!ignoreList.contains(info.processName)) {
				am.restartPackage(info.processName);
				count++;
			}
		}
		return count;
	}
}
