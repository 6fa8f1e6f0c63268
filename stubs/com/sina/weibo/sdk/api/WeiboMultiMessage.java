/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage (the SDK is not served by any registry): a shared message.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
