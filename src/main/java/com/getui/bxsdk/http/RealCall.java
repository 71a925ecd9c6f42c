/*
 * Represents one request bound to an HttpClient, which can run once, synchronously or
 * asynchronously. execute registers with the Dispatcher, performs the request on the calling
 * thread and deregisters in a finally block. enqueue wraps the callback in an AsyncCall, which the
 * Dispatcher runs on its pool. The executed flag, set under the object's lock, rejects a second
 * run of either kind.
 */
package com.getui.bxsdk.http;

import com.getui.bxsdk.util.Logger;

import java.io.IOException;

public final class RealCall implements HttpCall {
    HttpClient client;
    Request originalRequest;

    /**
     * 表示一个个体的request只能执行一次
     */
    private boolean executed;

    /**
     * This is checked only after the response arrives, so it does not interrupt a request in
     * flight; that result is then reported as a failure.
     */
    volatile boolean canceled;

    RealCall(HttpClient client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
    }

    @Override
    public final Request request() {
        return originalRequest;
    }

    /**
     * 同步执行
     *
     * @return 返回执行内容
     */
    @Override
    public final Response execute() {
        // The check and the set happen under the lock, so two threads racing to run the call
        // cannot both pass.
        synchronized (this) {
            if (executed)
                throw new IllegalStateException("Already Executed");
            executed = true;
        }
        try {
            // The call is registered before the request so that finished in the finally block
            // always finds it; an unregistered call would make finished throw AssertionError.
            client.dispatcher.executed(this);
            return HttpClient.getResponse(this);
        } catch (Exception e) {
            Logger.logTrace(e.toString());
            // After logging, the same exception propagates to the caller.
            throw e;
        } finally {
            client.dispatcher.finished(this);
        }
    }

    /**
     * 异步执行
     *
     * @param responseCallback 响应回调
     */
    @Override
    public final void enqueue(HttpCall.Callback responseCallback) {
        synchronized (this) {
            if (executed)
                throw new IllegalStateException("Already Executed");
            executed = true;
        }
        // Unlike execute, this reports no exception to the caller; results arrive on a dispatcher
        // thread through the callback.
        client.dispatcher.enqueue(new AsyncCall(responseCallback));
    }

    final class AsyncCall implements Runnable {

        private final HttpCall.Callback responseCallback;

        AsyncCall(Callback responseCallback) {
            this.responseCallback = responseCallback;
        }

        /**
         * Lets the Dispatcher reach the outer request so it can compare hosts.
         */
        RealCall realCall() {
            return RealCall.this;
        }

        @Override
        public final void run() {
            // Runs on a dispatcher thread. The finally block frees the slot on every outcome, so
            // queued calls can be promoted. An exception thrown by onResponse itself is only
            // logged, so a call reports either a response or a failure, never both.
            boolean responded = false;
            try {
                Response response = HttpClient.getResponse(RealCall.this);
                // A canceled call is reported as a failure even though its response was already
                // fetched.
                if (canceled) {
                    throw new IOException("Canceled");
                } else {
                    responded = true;
                    responseCallback.onResponse(RealCall.this, response);
                }
            } catch (Exception e) {
                Logger.logTrace(e.toString());
                if (!responded) {
                    responseCallback.onFailure(RealCall.this, e);
                }
            } finally {
                client.dispatcher.finished(this);
            }
        }
    }
}
