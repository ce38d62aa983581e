/*
 * Writes debug text tagged with the caller's file name and line number, either to the verbose log
 * or in a dialog.
 */
package org.garvivo.android.simpleanalogclock;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

class Logger {
	
	public static void log(String aMsg){
		// Index 0 of a fresh stack trace is this method, so index 1 is the caller, and the tag
		// names the call site rather than Logger itself.
		StackTraceElement ste = (new Throwable()).getStackTrace()[1];
		String msg = "";
		msg += "[";
		msg += ste.getFileName();
		msg +=  ":";
		msg += ste.getLineNumber();
		msg +=  "] ";
		msg += aMsg;
		Log.v("SampleClock", msg);
	}
	
	public static void alert(Context context, String aMsg){
		StackTraceElement ste = (new Throwable()).getStackTrace()[1];
		String title = "";
		title += "[";
		title += ste.getFileName();
		title +=  ":";
		title += ste.getLineNumber();
		title +=  "]";

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(aMsg);
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);

		// With a null listener, pressing OK only dismisses the dialog.
		alertDialogBuilder.setPositiveButton("OK", null);
		alertDialogBuilder.show();
	}
}
