// Stand-in for the GDT ad SDK's AdError: an error code and message given to failure callbacks.
package com.qq.e.comm.util;

public class AdError {

    /** Code the stand-in gives to a load without a position id. */
    public static final int NO_POSITION_ID = 4001;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
