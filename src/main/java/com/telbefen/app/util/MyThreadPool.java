/*
 * Keeps one executor with three fixed threads and an unbounded queue, so extra tasks wait instead
 * of being rejected.
 */
package com.telbefen.app.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 全应用共用的一个线程池 */
public class MyThreadPool {
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(3, 3, 0L,
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * Every call returns the same pool, so shutting it down affects every caller.
	 */
	public static ThreadPoolExecutor createThreadPool() {
		return POOL;
	}
}
