/*
 * Contract for one HTTP request: run it synchronously with execute, or asynchronously with
 * enqueue, whose Callback receives a failure or a response.
 */
package com.getui.bxsdk.http;

public interface HttpCall {

    void enqueue(Callback responseCallback);

    // 同步阻塞方法
    Response execute();

    Request request();

    interface Callback {

        void onFailure(HttpCall call, Exception e);

        void onResponse(HttpCall call, Response response);
    }
}
