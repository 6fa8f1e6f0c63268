/*
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (the SDK is not served by any registry).
 * Implemented by the app's wxapi.WXEntryActivity, which receives the answers to share and sign-in requests.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
