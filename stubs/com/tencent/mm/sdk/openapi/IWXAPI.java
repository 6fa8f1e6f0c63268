/*
 * Stand-in for the WeChat open SDK's IWXAPI (the SDK is not served by any registry). Sharing and sign-in
 * are not rebuilt; see WXAPIFactory for what this stand-in does with a request.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
