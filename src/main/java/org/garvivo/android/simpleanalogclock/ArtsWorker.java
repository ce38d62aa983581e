/*
 * Runs work on one shared background HandlerThread, started once when the class loads, and hands
 * results to the main thread. post runs onExecuteInBackground on the worker, and only if that
 * returns true does it run onExecute on the main thread. Tasks on the worker run one at a time, in
 * posting order.
 */
package org.garvivo.android.simpleanalogclock;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ArtsWorker {

	private static final HandlerThread sThread;
	private static final Handler sHandler;
	static final Handler sUIHandler;

	static {
		sThread = new HandlerThread("PesoWorkerThread");
		sThread.start();
		sHandler = new Handler(sThread.getLooper());
		sUIHandler = new Handler(Looper.getMainLooper());
	}

	public interface ExecuteListener {
		public boolean onExecuteInBackground();
		public void onExecute();
	}

	public interface OnTimerListener {
		public void onTime();
	}

	public static void post(final ExecuteListener listener) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener.onExecuteInBackground()) {
					sUIHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onExecute();
						}
					});
				}
			}
		});
	}

	/**
	 * The listener runs on the main thread after delayMillis.
	 */
	public static void postDelayed(final OnTimerListener listener, long delayMillis) {
		sUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onTime();
			}
		}, delayMillis);
	}

	public static void remove() {
		// Removes pending main-thread messages whose what code is 0.
		sUIHandler.removeMessages(0);
	}

	public static void postUIThread(Runnable run) {
		sUIHandler.post(run);
	}
}
