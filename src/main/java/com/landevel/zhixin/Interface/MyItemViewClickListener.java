package com.landevel.zhixin.Interface;

public interface MyItemViewClickListener {
    /**
     * Reports a click as a page index plus item position.
     */
    void onItemViewClick(int whichPager, int position);
}
