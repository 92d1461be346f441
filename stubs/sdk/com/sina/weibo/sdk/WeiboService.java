/*
 * Stand-in for the Sina Weibo SDK, which no registry serves: the service side that the SDK's
 * sign-in and API calls would reach over the network. Here it answers in the process: the account
 * that signs in to an app is derived from the app key, its access token from its uid, and its
 * profile from its uid.
 */
package com.sina.weibo.sdk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Accounts and tokens as the Weibo service issues them.
 */
public final class WeiboService {

    /** Lifetime of a sign-in, in seconds. */
    public static final long EXPIRES_IN = 157679999L;

    private WeiboService() {
    }

    /**
     * The uid of the user who signs in to the app of this key: ten digits.
     */
    public static String uidFor(String appKey) {
        BigInteger n = new BigInteger(1, md5("uid:" + appKey));
        return String.valueOf(1000000000L + n.mod(BigInteger.valueOf(9000000000L)).longValue());
    }

    /**
     * The access token issued to the user of this uid.
     */
    public static String accessTokenFor(String uid) {
        return "2.00" + String.format("%032x", new BigInteger(1, md5("access_token:" + uid)));
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
