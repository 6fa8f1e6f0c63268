/*
 * Holds one custom push-receive permission name as a string constant.
 */
package com.landevel.zhixin;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    }
}
