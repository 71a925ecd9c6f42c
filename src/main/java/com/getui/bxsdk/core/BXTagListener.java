/*
 * A single callback that receives a result code and a message.
 */
package com.getui.bxsdk.core;

public interface BXTagListener {
    void onResult(int code, String message);
}
