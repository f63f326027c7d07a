// Stand-in for the ad SDK (an ad service that can't be had here): see README.md.
package com.vivo.ad.model;

/** Why the SDK served no ad: a code and a message. */
public class AdError {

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

    @Override
    public String toString() {
        return "AdError{code=" + errorCode + ", msg='" + errorMsg + "'}";
    }
}
