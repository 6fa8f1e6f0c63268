/*
 * Stand-in for the Weibo SDK's BaseRequest (the SDK is not served by any registry): a request to Weibo.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
