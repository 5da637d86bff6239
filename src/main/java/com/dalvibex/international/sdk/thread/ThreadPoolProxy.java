/*
 * Wraps a fixed-size ThreadPoolExecutor that is built lazily on the first execute.
 */
package com.dalvibex.international.sdk.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool made on the first execute. Idle threads end after a minute.
 */
public class ThreadPoolProxy {

    private ThreadPoolExecutor executor;
    private final int poolSize;

    ThreadPoolProxy(int poolSize) {
        this.poolSize = poolSize;
    }

    public void execute(Runnable task) {
        synchronized (this) {
            if (executor == null) {
                // Core and maximum size are both poolSize, and the queue is unbounded, so extra
                // tasks wait instead of adding threads; with 5 busy threads, a sixth task queues.
                executor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
                // Even core threads end after 60 idle seconds; the executor object stays, and
                // threads start again on the next task.
                executor.allowCoreThreadTimeOut(true);
            }
        }
        executor.execute(task);
    }
}
