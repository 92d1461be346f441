/*
 * Stand-in for the QQ (Tencent open platform) SDK, which no registry serves: the error a sign-in or
 * a share ends with.
 */
package com.tencent.tauth;

/**
 * An error of the QQ service: code, message and detail.
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
