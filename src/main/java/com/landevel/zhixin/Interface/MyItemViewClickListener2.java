package com.landevel.zhixin.Interface;

public interface MyItemViewClickListener2 {
    /**
     * Reports a tap on a reply: the comment's position plus the reply's index under it.
     */
    void onItemViewClick(int position, int replyPosition);
}
