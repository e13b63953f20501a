/* Stand-in for Huawei's HMS push SDK (com.huawei.hms.push), which no registry serves: an upstream send failed. */
package com.huawei.hms.push;

public class SendException extends Exception {
    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
