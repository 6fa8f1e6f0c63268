/*
 * Lets a pager adapter supply an icon resource ID for each page index.
 */
package com.landevel.zhixin.viewpager;

/**
 * Interface for a PagerAdapter to supply icons for each page.
 */
public interface IconPagerAdapter {

	int getCount();
	
    /**
     * Get icon representing the page at index
     */
    int getIconResId(int index);
}
