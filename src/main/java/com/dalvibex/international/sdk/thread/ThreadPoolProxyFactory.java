/*
 * Hands out one lazily built five-thread ThreadPoolProxy that all its callers share.
 */
package com.dalvibex.international.sdk.thread;

public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy normalThreadPoolProxy;

    /**
     * The shared pool for requests, image loads and asset reads.
     */
    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        // The lock is taken only while the proxy is still null, and the inner check keeps two
        // threads from each creating one.
        if (normalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (normalThreadPoolProxy == null) {
                    normalThreadPoolProxy = new ThreadPoolProxy(5);
                }
            }
        }
        return normalThreadPoolProxy;
    }
}
