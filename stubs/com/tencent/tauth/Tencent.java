/*
 * Stand-in for the QQ open SDK's Tencent entry point (the SDK is not served by any registry). Sharing is not
 * rebuilt and nothing leaves this machine: a share to QQ or Qzone that names a target link is accepted and
 * answered at once on the main thread with onComplete and a JSONObject, as QQ answers; one without a link is
 * refused through onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QzoneShare;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    private void share(Activity activity, final Bundle params, final IUiListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String url = params == null ? null : params.getString(QzoneShare.SHARE_TO_QQ_TARGET_URL);
                if (url == null || url.isEmpty()) {
                    listener.onError(new UiError(-6, "targetUrl is empty"));
                    return;
                }
                // This stub answers at once with ret 0 and shares nothing, whereas the real SDK
                // opens QQ or Qzone and answers after the user acts.
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                } catch (JSONException e) {
                    // cannot happen with a plain int
                }
                listener.onComplete(answer);
            }
        });
    }
}
