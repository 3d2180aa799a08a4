/*
 * Runs HttpTasks on a ThreadPoolExecutor sized from the CPU count, with named threads and an
 * unbounded FIFO queue. execute logs and drops a task the executor refuses instead of throwing.
 */
package com.meizu.comm.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络层线程池
 */
public final class NetworkThreadPool {

    // At least 2 and at most 4 threads in the core pool, preferring 1 less than the CPU count
    private static final int                 CPU_COUNT         = Runtime.getRuntime().availableProcessors();
    /**
     * With 1 CPU this gives 2, with 4 CPUs 3, and with 8 or more 4. The maximum is 2 × CPU + 1.
     */
    private static final int                 CORE_POOL_SIZE    = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int                 MAX_POOL_SIZE     = CPU_COUNT * 2 + 1;

    /**
     * Static, so every instance's executor shares this one queue. Because it never fills, tasks
     * wait here rather than starting threads beyond the core size.
     */
    private static final BlockingQueue<Runnable> workQueue         = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory       threadFactory     = new ThreadFactory() {
                                                                   // Counter shared by all instances, producing names
                                                                   // like "Acme-NetworkTask #1" and "Acme-NetworkTask
                                                                   // #2".
                                                                   private final AtomicInteger threadNumber = new AtomicInteger(1);

                                                                   public Thread newThread(Runnable r) {
                                                                       return new Thread(r, "Acme-NetworkTask" + " #"
                                                                               + threadNumber.getAndIncrement());
                                                                   }
                                                               };
    private ExecutorService executor;

    public void execute(HttpTask task) {
        try {
            executor.execute(task);
        } catch (Throwable ex) {
            // Catches any Throwable, such as a rejection. The task is dropped, and the message
            // appears only when AdLogger is enabled.
            AdLogger.error("Core network thread pool exception: " + ex.getLocalizedMessage());
        }
    }

    public NetworkThreadPool() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 60, TimeUnit.SECONDS, workQueue,
                threadFactory);
    }


}
