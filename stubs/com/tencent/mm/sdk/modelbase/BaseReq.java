/*
 * Stand-in for the WeChat open SDK's BaseReq (the SDK is not served by any registry): a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
