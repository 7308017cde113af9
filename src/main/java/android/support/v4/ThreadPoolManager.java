/*
 * Shared pools for immediate tasks (execute) and delayed tasks (getScheduledExecutor), both
 * created lazily on first use. Both build daemon threads from one factory.
 */
package android.support.v4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建和管理使用的线程池
 */
public class ThreadPoolManager {
	// 线程池管理类的共享实例
	public static final ThreadPoolManager instance = new ThreadPoolManager();
	
	// 系统cpu数量
	public int cpuCount = Runtime.getRuntime().availableProcessors();
	
	// 用于调度执行任务
	public ExecutorService executor;
	
	// 用于延迟调度执行
	public ScheduledExecutorService scheduledExecutor;
	
	// 线程工厂类
	public ThreadFactory threadFactory;
	
	
	// 构造方法，创建默认的线程工厂类
	public ThreadPoolManager() {
		// Fields start null, so this branch always runs and sets the default factory.
		if(threadFactory == null) {
			threadFactory = new ThreadFactory() { // 默认创建守护线程
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r);
					thread.setDaemon(true);
					return thread;
				}
			};
		} 
	}
	
	
	/**
	 * 获取线程工厂类
	 * @return 返回线程工厂类
	 */
	public ThreadFactory getThreadFactory() {
		return threadFactory;
	}

	
	/**
	 * 执行任务, 首次调用时创建最大线程数为cpu个数 * 16的线程池
	 * @param runnable 要执行的任务
	 */
	public synchronized void execute(Runnable runnable) {
		if(executor == null) {
			// With zero core threads and a SynchronousQueue, each task takes an idle thread or
			// starts a new one, up to cpuCount * 16 threads (64 on 4 cores). Past that limit,
			// execute throws RejectedExecutionException. Idle threads exit after 60 seconds.
			executor = new ThreadPoolExecutor(
					0, cpuCount * 16,
					60L, TimeUnit.SECONDS,
					new SynchronousQueue<Runnable>(),
					threadFactory
					); 
		}
		
		executor.execute(runnable);
	}
	
	
	/**
	 * 获取一个可用的延迟调度线程池，对外扩展接口
	 * @return scheduledExecutor
	 */
	public ScheduledExecutorService getScheduledExecutor() {
		if(scheduledExecutor == null) {
			scheduledExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
		}
		return scheduledExecutor;
	}
}
