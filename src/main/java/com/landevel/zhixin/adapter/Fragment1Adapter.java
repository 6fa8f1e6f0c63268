/*
 * Backs a pager of TestFragment pages created with arguments 1 and 2, each built on its first
 * request and then cached for reuse. Page titles come from the string array resource test.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.R;
import com.landevel.zhixin.fragment.TestFragment;

public class Fragment1Adapter extends FragmentPagerAdapter {

    private String[] TITLE;
    private TestFragment intrestTestFragment, proTestFragment;

    public Fragment1Adapter(Context context, FragmentManager fm) {
        super(fm);
        // Loaded once. The page count follows this array's length, but getItem builds pages only
        // for indices 0 and 1 and returns null for any other index.
        TITLE = context.getResources().getStringArray(R.array.test);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment f = null;
        switch (i) {
            case 0:
                if (intrestTestFragment == null) {
                    intrestTestFragment = TestFragment.newInstance(1);
                    f = intrestTestFragment;
                } else {
                    f = intrestTestFragment;
                }
                break;
            case 1:
                if (proTestFragment == null) {
                    proTestFragment = TestFragment.newInstance(2);
                    f = proTestFragment;
                } else {
                    f = proTestFragment;
                }
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps any position into range; with two titles, position 3 gives index 1.
        return TITLE[position % TITLE.length];
    }
}
