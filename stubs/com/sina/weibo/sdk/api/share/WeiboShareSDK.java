/*
 * Stand-in for the Weibo SDK's WeiboShareSDK (the SDK is not served by any registry). Sharing is not rebuilt
 * and nothing leaves this machine. No Weibo app is installed here, so the web path is taken: when no token is
 * stored, the sign-in is answered with a locally made token (WeiboAuthListener.onComplete); the share is then
 * accepted and answered the way Weibo answers, by starting the sharing activity again (FLAG_ACTIVITY_SINGLE_TOP,
 * so it receives onNewIntent) with the answer in the Intent; handleWeiboResponse reads it back and hands it to
 * the activity's onResponse. A share without a message is answered with ERR_FAIL.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareSDK {

    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // Always false in this stub, so callers always take the web sign-in path; the real
                // SDK reports whether the Weibo app is installed on the device.
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || handler == null) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(resp);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                boolean complete = request instanceof SendMultiMessageToWeiboRequest
                        && ((SendMultiMessageToWeiboRequest) request).multiMessage != null;
                // The activity's own Intent, so that a new instance (if it is not on top) still has its extras.
                Intent answer = new Intent(activity.getIntent()).setClass(activity, activity.getClass());
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                answer.putExtra(EXTRA_ERR_CODE, complete ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL);
                answer.putExtra(EXTRA_TRANSACTION, request == null ? null : request.transaction);
                activity.startActivity(answer);
                return complete;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                                       WeiboAuthListener listener) {
                if ((token == null || token.isEmpty()) && listener != null) {
                    Bundle values = new Bundle();
                    // A random id takes the place of the token that the real web sign-in gets from
                    // Weibo's server.
                    values.putString("access_token", Utility.generateGUID());
                    values.putString("expires_in", String.valueOf(30L * 24 * 3600));
                    listener.onComplete(values);
                }
                return sendRequest(activity, request);
            }
        };
    }
}
