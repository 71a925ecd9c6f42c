// Stand-in for the Baidu ad SDK's INativeVideoListener (video feed view events).
package com.baidu.mobads.component;

public interface INativeVideoListener {
    void onCompletion();

    void onError();

    void onRenderingStart();
}
