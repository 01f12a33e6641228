// Stand-in: the common task runner; work runs on a new thread, the result comes back on the main one.
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {

	public abstract static class Task<P, R> {
		private final P mParam;

		public Task(P param) {
			mParam = param;
		}

		protected abstract R onDoInBackground(P param);

		protected abstract void onPostExecuteForeground(R result);
	}

	public static <P, R> void execute(final Task<P, R> task) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final R result = task.onDoInBackground(task.mParam);
				main.post(new Runnable() {
					@Override
					public void run() {
						task.onPostExecuteForeground(result);
					}
				});
			}
		}).start();
	}
}
