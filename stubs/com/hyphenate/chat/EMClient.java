/*
 * Stand-in for the Hyphenate chat SDK's EMClient (the SDK is not served by any registry): a small working
 * replacement that keeps the signed-in chat user and, through EMChatManager, the conversations in this process.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Signs the user in; there is no chat server, so any password is taken. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty()) {
            if (callback != null) callback.onError(101, "invalid user name");
            return;
        }
        synchronized (this) {
            currentUser = username;
        }
        // Here the callback runs at once on the caller's thread, whereas the Hyphenate SDK's login
        // is asynchronous and reports from its own thread.
        if (callback != null) callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) callback.onSuccess();
    }

    /** The signed-in chat user, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nickname) {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
