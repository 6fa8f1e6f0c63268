/*
 * Hands out one shared manager, created on first use. Closing does nothing, so it may be called
 * before any sign-in, and any number of times, with no effect.
 */
package com.hyphenate.chatuidemo.db;

/**
 * The chat user's local database. The chat client keeps its conversations in the process, so there is no
 * database file to open; closing before a new chat user signs in leaves nothing open.
 */
public class DemoDBManager {

    private static DemoDBManager instance;

    public static synchronized DemoDBManager getInstance() {
        if (instance == null) instance = new DemoDBManager();
        return instance;
    }

    public synchronized void closeDB() {
    }
}
