/*
 * Shares one fixed pool of 40 threads across the program.
 */
package util;

import java.util.concurrent.Executors;

/**
 * 自定义固定线程数的线程池类
 * 
 */
public class ThreadPool {
	public static java.util.concurrent.ExecutorService threadPools = Executors.newFixedThreadPool(40);
}
