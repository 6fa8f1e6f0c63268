/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager (not served by any registry). The app has no group chats,
 * so there are no groups to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
