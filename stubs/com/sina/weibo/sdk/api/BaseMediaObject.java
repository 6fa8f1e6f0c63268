/*
 * Stand-in for the Weibo SDK's BaseMediaObject (the SDK is not served by any registry): what a Weibo message
 * carries besides its text.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
