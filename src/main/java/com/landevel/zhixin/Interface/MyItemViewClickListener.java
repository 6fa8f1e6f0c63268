package com.landevel.zhixin.Interface;

public interface MyItemViewClickListener {
    /**
     * Reports a click as the row's position plus a code for the part of the row that was clicked.
     */
    void onItemViewClick(int position, int action);
}
