/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served by any registry): what a tapped
 * notification does. The app overrides dealWithCustomAction for its custom payloads.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A notification was tapped: a message with a custom payload goes to dealWithCustomAction. */
    public void handleMessage(Context context, UMessage msg) {
        if (msg.custom != null) dealWithCustomAction(context, msg);
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
