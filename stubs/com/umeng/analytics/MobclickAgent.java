/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry). Analytics is not rebuilt:
 * sign-in and sign-off are taken and nothing is sent.
 */
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * Empty in this stub, so nothing is recorded; the real agent records the signed-in account for
     * its analytics reports.
     */
    public static void onProfileSignIn(String provider, String uid) {
    }

    public static void onProfileSignOff() {
    }
}
