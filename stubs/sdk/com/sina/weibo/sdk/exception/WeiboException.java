/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the error of a sign-in or an API
 * call.
 */
package com.sina.weibo.sdk.exception;

/**
 * An error of the Weibo service; the message holds the service's answer.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
