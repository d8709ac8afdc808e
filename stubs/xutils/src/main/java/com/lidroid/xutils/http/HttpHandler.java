// A small stand-in for xUtils 2 (which no registry serves): a running request; cancel() stops its callbacks.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

public class HttpHandler<T> {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	/**
	 * Sets a flag only; xUtils 2 also calls onCancelled.
	 */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void post(final Runnable r) {
		handler.post(() -> {
			if (!cancelled) {
				r.run();
			}
		});
	}
}
