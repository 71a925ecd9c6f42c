/*
 * Schedules asynchronous HTTP calls with limits of 64 running overall and 5 per host, and queues
 * the excess in readyAsyncCalls. Synchronous calls are only recorded in runningSyncCalls while
 * they run on the caller's thread. Each call must report back through finished exactly once.
 * Finishing an async call frees a slot and promotes waiting calls. Every access to the deques
 * happens under the instance lock.
 */
package com.getui.bxsdk.http;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Dispatcher {
    private int maxRequests = 64;

    private int maxRequestsPerHost = 5;

    private ExecutorService executorService;

    private final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<RealCall.AsyncCall>();

    private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<RealCall.AsyncCall>();

    private final Deque<RealCall> runningSyncCalls = new ArrayDeque<RealCall>();

    private synchronized ExecutorService executorService() {
        if (executorService == null) {
            // The pool is created lazily, with no core threads and no thread cap. Its
            // SynchronousQueue hands each task straight to an idle or new thread, and idle threads
            // exit after 60 s. The deque limits, not the pool, bound how many calls run at once.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                        AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public final Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable);
                            // The counter gives each thread a distinct numbered name, starting at
                            // 0.
                            thread.setName("GtHttpClient dispatcher's thread" + counter.getAndIncrement());
                            return thread;
                        }
                    });
        }
        return executorService;
    }

    /**
     * 执行异步请求
     */
    final synchronized void enqueue(RealCall.AsyncCall call) {
        // For example, with 5 calls to the same host already running, a sixth waits in
        // readyAsyncCalls even though fewer than 64 calls run overall.
        if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningAsyncCalls.add(call);
            executorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests)
            return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty())
            return; // No ready calls to promote.
        // This walks the queue in insertion order but skips calls whose host is still full. A
        // later call to another host can therefore start ahead of them.
        for (Iterator<RealCall.AsyncCall> iterator = readyAsyncCalls.iterator(); iterator.hasNext(); ) {
            RealCall.AsyncCall call = iterator.next();
            if (runningCallsForHost(call) < maxRequestsPerHost) {
                iterator.remove();
                runningAsyncCalls.add(call);
                executorService().execute(call);
            }
            if (runningAsyncCalls.size() >= maxRequests)
                return; // Reached max capacity.
        }
    }

    /**
     * Hosts are compared by URL host only, so different ports or schemes on one host share the
     * limit of 5. Only running async calls are counted; synchronous calls are not.
     */
    private int runningCallsForHost(RealCall.AsyncCall call) {
        int result = 0;
        for (RealCall.AsyncCall c : runningAsyncCalls) {
            if (c.realCall().originalRequest.url.getHost().equals(call.realCall().originalRequest.url.getHost())) {
                result++;
            }
        }
        return result;
    }

    /**
     * 开始执行同步请求
     */
    final synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    /**
     * Used by {@code AsyncCall#run} to signal completion.
     */
    final void finished(RealCall.AsyncCall call) {
        finish(runningAsyncCalls, call, true);
    }

    /**
     * Used by {@code RealCall#execute} to signal completion.
     */
    final void finished(RealCall call) {
        // Sync calls hold no async slot, so their completion promotes nothing.
        finish(runningSyncCalls, call, false);
    }

    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        synchronized (this) {
            // A call that is finished twice, or was never registered, fails here with
            // AssertionError.
            if (!calls.remove(call))
                throw new AssertionError("Call wasn't in-flight!");
            if (promoteCalls)
                promoteCalls();
        }
    }
}
