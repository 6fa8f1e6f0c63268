/*
 * Ties the chat client to the app's sign-in. A single helper, created on first use, loads the
 * stored conversations at start-up and maps the app's signed-in user to a chat user. It signs that
 * user in to the chat client when needed and signs out of the chat client.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Chat helper: starts the chat client with the app and signs the chat user out.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private String currentUserName;

    /**
     * Synchronized, so two threads asking at the same moment still get the same single instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) instance = new DemoHelper();
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    /** Remembers the chat user that is about to sign in. */
    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    /**
     * The chat user: the app's signed-in user by lower-cased login name (as the chat screens are opened with),
     * signed in to the chat client when it is not yet; null when nobody is signed in to the app.
     */
    public String getChatUser() {
        String userName = DemoApplication.getInstance().getUserName();
        if (userName == null || userName.isEmpty()) return null;
        String me = userName.toLowerCase();
        // Signs in only when the chat client's current user differs, so calling this often (for
        // example on every resume of the conversation list) doesn't sign in again.
        if (!me.equals(EMClient.getInstance().getCurrentUser())) {
            setCurrentUserName(me);
            EMClient.getInstance().login(me, "123456", null);
        }
        return me;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        currentUserName = null;
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
