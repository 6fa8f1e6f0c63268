/*
 * Stand-in for the Weibo SDK's BaseResponse (the SDK is not served by any registry): Weibo's answer to a share,
 * errCode one of WBConstants.ErrorCode.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String transaction;
}
