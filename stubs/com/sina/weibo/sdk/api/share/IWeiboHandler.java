/*
 * Stand-in for the Weibo SDK's IWeiboHandler (the SDK is not served by any registry): the screens that share
 * implement Response to receive the answer.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse resp);
    }
}
