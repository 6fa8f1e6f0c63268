/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry). Push is not rebuilt: this keeps the
 * alias and the notification click handler, so a delivered payload reaches the app's handler.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private String alias;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The handler that a tapped notification goes to. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /**
     * Kept only in memory and the type is ignored, whereas Umeng's SDK registers the alias with
     * its push service.
     */
    public void setAlias(String alias, String type) {
        this.alias = alias;
    }

    public void deleteAlias(String alias, String type) throws Exception {
        if (alias != null && alias.equals(this.alias)) this.alias = null;
    }
}
