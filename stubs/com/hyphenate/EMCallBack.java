/*
 * Stand-in for the Hyphenate chat SDK's EMCallBack (the SDK is not served by any registry): the result of a
 * chat login or logout.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
