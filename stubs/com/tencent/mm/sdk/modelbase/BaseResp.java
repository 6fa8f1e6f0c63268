/*
 * Stand-in for the WeChat open SDK's BaseResp (the SDK is not served by any registry): WeChat's answer to a
 * request; getType() tells a share answer (2) from a sign-in answer (1).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();
}
