package com.landevel.zhixin.Interface;

public interface MyPhotoClickListener {
    /**
     * Passes both the list position and the item's id.
     */
    void onPhotoClick(int position, int itemId);
}
