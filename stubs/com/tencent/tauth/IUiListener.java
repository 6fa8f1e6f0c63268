/*
 * Stand-in for the QQ open SDK's IUiListener (the SDK is not served by any registry): the answer to a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
