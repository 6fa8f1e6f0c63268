/*
 * Stand-in for the Weibo SDK's TextObject (the SDK is not served by any registry): a message's text.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
