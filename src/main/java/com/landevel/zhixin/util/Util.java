/*
 * Static helpers shared by screens: login check, reading HttpUtil answers, network state, hiding
 * the keyboard and external storage. The two hasResult methods go together: the one-argument form
 * classifies an answer, and the Context form shows a toast for the two failure cases.
 */
package com.landevel.zhixin.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoApplication;

/**
 * Small helpers that every screen shares.
 */
public class Util {

    /** A user is logged in when a user name is stored. */
    public static boolean hasLogin() {
        return !TextUtils.isEmpty(DemoApplication.getInstance().getUserName());
    }

    /**
     * Reads what {@link HttpUtil#getResult} answered: "0" when the server did not answer in time,
     * "1" when it failed, else the body itself, to be parsed.
     */
    public static String hasResult(String result) {
        // A null or empty answer is treated like a timeout; a body that is exactly "0" or "1"
        // cannot be told apart from a failure.
        if (result == null || result.isEmpty() || result.equals(HttpUtil.TIMEOUT)) {
            return "0";
        }
        if (result.equals(HttpUtil.ERROR)) {
            return "1";
        }
        return result;
    }

    /** True when the body can be parsed; else tells the user why not. */
    public static boolean hasResult(String result, Context context) {
        String s = hasResult(result);
        // Each failure shows its own short toast and returns false, so a caller parses the body
        // only after a true answer.
        if (s.equals("0")) {
            Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (s.equals("1")) {
            Toast.makeText(context, "服务异常", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both answer false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        // The window token comes from the focused view; with nothing focused the keyboard is left
        // as it is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
