/*
 * Keeps one process-wide pool of four threads for submitted Runnables. A fifth task waits in the
 * pool's queue until a thread is free.
 */
package com.elranor.phone.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：界面发出的网络请求在这里的线程上执行
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager instance = new ThreadPoolManager();

	/**
	 * Fixed size: threads are not added under load, so long downloads can delay other queued work.
	 */
	private final ExecutorService service = Executors.newFixedThreadPool(4);

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
