// Stand-in for the host platform: real executors with daemon threads; awaitIdle lets a caller wait for queued work.
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /** 所有池中已提交未完成的任务数。 */
    private static final AtomicInteger PENDING = new AtomicInteger();

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize, String appId) {
        AtomicInteger seq = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, Math.max(coreSize, maxSize), 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, name + "-" + seq.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
        return new ThreadPool(executor, PENDING);
    }

    /** 等到所有池的任务都已完成（或超时），返回是否已空闲。 */
    public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (PENDING) {
            while (PENDING.get() > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                PENDING.wait(left);
            }
        }
        return true;
    }
}
