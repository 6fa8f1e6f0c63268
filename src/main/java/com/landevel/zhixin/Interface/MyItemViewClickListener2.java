package com.landevel.zhixin.Interface;

public interface MyItemViewClickListener2 {
    /**
     * Same signature as MyItemViewClickListener, but a separate, unrelated type.
     */
    void onItemViewClick(int whichPager, int position);
}
