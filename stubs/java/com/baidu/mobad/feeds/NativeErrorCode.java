// Stand-in for the Baidu ad SDK's native error codes (callers only print them).
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
