/*
 * A zero-size view placed inside a monitored view, passing its window events to a
 * ViewMonitorListener. On attach it posts message 1 to a main-looper WeakHandler, and onMessage
 * then reports onViewReady with the anchor view if the view is still attached. On detach it drops
 * pending messages, clears the flag and reports onViewDetached. Window focus changes are passed
 * straight through.
 */
package com.zennerix.sdk.ad.advance;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.melnonex.sdk.weakhandler.WeakHandler;

/**
 * 页面展示监听类
 */
public class BxmEmptyView extends View implements WeakHandler.MessageListener {
    private static final String TAG = "BxmEmptyView";
    private View anchorView;
    private ViewMonitorListener monitorListener;
    /**
     * Bound to the main looper with this view as its message listener, so onMessage runs on the
     * main thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * True from scheduleCheck until cancelCheck. It stops a second ready message within one
     * attachment and lets onMessage ignore a message handled after detach.
     */
    private boolean attached;

    public BxmEmptyView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        // Zero-by-zero layout params keep the view from taking space in its parent.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (monitorListener != null) {
            monitorListener.onFocusChanged(hasWindowFocus);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCheck();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCheck();
        notifyDetached();
    }

    private void notifyDetached() {
        if (monitorListener != null) {
            monitorListener.onViewDetached();
        }
    }

    private void scheduleCheck() {
        if (!attached) {
            attached = true;
            handler.sendEmptyMessage(1);
        }
    }

    private void cancelCheck() {
        if (attached) {
            handler.removeCallbacksAndMessages(null);
            attached = false;
        }
    }

    /**
     * Set this before the view is attached. A ready message handled while the listener is null is
     * dropped and is not sent again until the next attach.
     */
    public void setViewMonitorListener(ViewMonitorListener listener) {
        this.monitorListener = listener;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (attached && monitorListener != null) {
                    monitorListener.onViewReady(anchorView);
                }
                break;
        }
    }

    public interface ViewMonitorListener {
        /**
         * 窗口焦点改变
         * @param hasFocus 是否获得焦点
         */
        void onFocusChanged(boolean hasFocus);

        /**
         * view 已挂载到 window
         * @param anchorView 被监控的 view
         */
        void onViewReady(View anchorView);

        /**
         * view 已经从 window 移除消失
         */
        void onViewDetached();
    }

}
