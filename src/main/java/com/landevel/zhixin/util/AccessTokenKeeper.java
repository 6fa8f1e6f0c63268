/*
 * Saves one Weibo access token and its expiry time in a private preferences file and reads them
 * back, answering null when nothing usable is stored. Writing and reading use the same file and
 * keys, so a token written once is found on later starts until it expires.
 */
package com.landevel.zhixin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in SharedPreferences, so that sharing to Weibo signs in only once.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /** Stores the token; a null token (a sign-in answer without one) leaves the stored one. */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a read right after already sees the new values.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
                .apply();
    }

    /** The stored token, or null when none is stored or it has expired. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = pref.getString(KEY_ACCESS_TOKEN, "");
        long expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
        // An empty token or an expiry already past both count as no token; the expiry is compared
        // with the clock in milliseconds.
        if (token.isEmpty() || expiresTime < System.currentTimeMillis()) {
            return null;
        }
        return new Oauth2AccessToken(token, expiresTime);
    }
}
