/*
 * Static registry of request threads and the time each was registered. Callers register a thread
 * when they start it and unregister it when it ends. cleanup interrupts and drops threads older
 * than THREAD_TIMEOUT, and clear interrupts and drops all of them.
 */
package cn.mellerex.edu.weixin.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ThreadManager {
	/** 保存所有请求线程 */
	private static ArrayList<Thread> threads = new ArrayList<Thread>();
	/** 保存所有线程的建立时间 */
	private static HashMap<Long, Long> threadsTimestamp = new HashMap<Long, Long>();
	/**
	 * Milliseconds: a thread registered at time t is interrupted by the first cleanup call after t
	 * + 30 s.
	 */
	private static final long THREAD_TIMEOUT = 30 * 1000;

	private static String TAG = "ThreadManager";

	/**
	 * 注册一个网络请求线程
	 * 
	 * @param t
	 */
	public static void register(Thread t) {
		threads.add(t);
		threadsTimestamp.put(t.getId(), System.currentTimeMillis());
	}

	/**
	 * 当线程终止时，从内存中删除之
	 * 
	 * @param t
	 */
	public static void unregister(Thread t) {
		threads.remove(t);
		threadsTimestamp.remove(t.getId());
	}

	public static boolean isRunning(Thread t) {

		return true;
	}

	/**
	 * 清理所有超时线程
	 */
	public static void cleanup() {
		Iterator<Thread> it = threads.iterator();
		while (it.hasNext()) {
			Thread t = it.next();
			long timestamp = threadsTimestamp.get(t.getId());
			if (System.currentTimeMillis() - timestamp > THREAD_TIMEOUT) {
				threadsTimestamp.remove(t.getId());
				// Interrupt only sets a flag; the thread stops only if its code checks for
				// interruption.
				t.interrupt();
				it.remove();
			}
		}
	}

	public static void clear() {
		for (Thread t : threads) {
			if (t != null) {
				t.interrupt();
			}
		}
		threadsTimestamp.clear();
		threads.clear();
	}

}
