package com.valnofen.landscapevideocapture.schedulers;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes background threads named "<prefix>-<n>", run at background priority.
 */
public class DefaultThreadFactory implements ThreadFactory {

	private final String namePrefix;
	private final AtomicInteger count = new AtomicInteger(1);

	public DefaultThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				runnable.run();
			}
		}, namePrefix + "-" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}
