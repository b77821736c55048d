/*
 * Process-wide singleton that holds a main-thread Handler and a cached thread pool, and cancels
 * work grouped under a caller-supplied token. Runnables posted with a token and futures stored
 * under that token are both dropped by cancel(token). The token maps are weak-keyed, so an entry
 * disappears once nothing else refers to its token object.
 */
package com.valnofen.landscapevideocapture.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskScheduler {

	private static final String logTag = TaskScheduler.class.getSimpleName();

	private static TaskScheduler INSTANCE = new TaskScheduler();

	public static TaskScheduler getInstance() { return INSTANCE; }

	/**
	 * 缓存的线程池
	 */
	private final ExecutorService executor;

	/**
	 * 在用户主线程中执行
	 */
	private final Handler handler;

	/**
	 * 由token存储的异步任务
	 */
	private final Map<Object, List<Future>> futuresByToken = new WeakHashMap<Object, List<Future>>();

	/**
	 * 由token存储的主线程任务
	 */
	private final Map<Object, List<Runnable>> runnablesByToken = new WeakHashMap<Object, List<Runnable>>();

	private TaskScheduler() {
		handler = new Handler(Looper.getMainLooper());
		executor = Executors.newCachedThreadPool(new DefaultThreadFactory(logTag));
	}

	/**
	 * Removes queued main-thread callbacks tagged with the token; a null token removes every
	 * pending callback and message on the handler. It then asks each unfinished future to stop,
	 * without interrupting a thread that is already running it, and forgets the token's list.
	 */
	public void cancel(Object token) {

		getHandler().removeCallbacksAndMessages(token);

		if (token != null) {

			List<Future> futures = futuresByToken.get(token);
			if (futures != null) {
				for (int i = 0; i < futures.size(); i++) {
					Future future = futures.get(i);
					if (future != null && !future.isCancelled() && !future.isDone()) {
						future.cancel(false);
					}
				}
			}
			futuresByToken.remove(token);
		}
	}

	public void post(Runnable runnable) {
		getHandler().post(runnable);
	}

	/**
	 * Tags the runnable with the token so that cancel(token) can remove it while it is still
	 * queued.
	 */
	public void postAtTime(Runnable runnable, Object token) {
		getHandler().postAtTime(runnable, token, 0);
	}

	public Handler getHandler() {
		return handler;
	}
}
