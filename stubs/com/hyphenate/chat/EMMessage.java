/*
 * Stand-in for the Hyphenate chat SDK's EMMessage (not served by any registry): a text message between two users.
 */
package com.hyphenate.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;
    private final long time;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.time = System.currentTimeMillis();
    }

    /** A text message from the signed-in user to that user. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The text of the message (the SDK keeps it in a text body). */
    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return time;
    }
}
