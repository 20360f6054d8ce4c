// Stand-in for the httpframework library (com.httpframework): the thread pool that runs requests.
package com.httpframework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DefaultThreadPool {

	private static DefaultThreadPool instance;

	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "httpframework");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
