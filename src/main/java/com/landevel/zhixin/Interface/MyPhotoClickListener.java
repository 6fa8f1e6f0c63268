package com.landevel.zhixin.Interface;

public interface MyPhotoClickListener {
    /**
     * Passes the row's position and the index of the tapped photo in it.
     */
    void onPhotoClick(int position, int photoIndex);
}
