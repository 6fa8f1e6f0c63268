/*
 * Stand-in for the Umeng push SDK's UmengNotificationClickHandler (not served by any registry): what a tapped
 * notification does. The app overrides dealWithCustomAction for its custom payloads.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /** A tapped notification with a custom payload. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
