/*
 * Backs a two-tab pager in which each page is an EnergyFragment, and supplies its tab titles to
 * EasySlidingTabs. Pages 0 and 1 are created on their first getItem call with arguments 1 and 2,
 * then cached in fields so later calls return the same instance. Each new fragment is also
 * appended to a list exposed by getFragments, so that list's order follows the order in which
 * pages were first requested.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.text.TextUtils;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.fragment.EnergyFragment;

import java.util.ArrayList;
import java.util.List;

public class EnergyItemAdapter extends FragmentPagerAdapter implements EasySlidingTabs.TabsTitleInterface{

    private EnergyFragment fragment0,fragment1;
    private List<EnergyFragment> fragments;
    private String[] titles;
    /**
     * The titles array may be shorter than the two pages; a missing title becomes an empty string.
     */
    public EnergyItemAdapter(FragmentManager fm,String[] tiles) {
        super(fm);
        this.titles = tiles;
        fragments = new ArrayList<EnergyFragment>();
    }

    @Override
    public SpannableString getTabTitle(int position) {
        CharSequence temp = this.getPageTitle(position);
        // A null or empty title gives an empty SpannableString instead of wrapping nothing.
        if (TextUtils.isEmpty(temp)) {
            return new SpannableString("");
        }
        return new SpannableString(temp);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position<titles.length?titles[position]:"";
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // Any position other than 0 or 1 returns null, but getCount reports 2, so the pager asks
        // only for those two.
        switch (position) {
            case 0:
                if (fragment0 == null) {
                    fragment0 = EnergyFragment.newInstance(1);
                    // A fragment is appended only when it is first created, so the list never
                    // holds more than two entries or any duplicate.
                    fragments.add(fragment0);
                    f = fragment0;
                } else {
                    f = fragment0;
                }
                break;
            case 1:
                if (fragment1 == null) {
                    fragment1 = EnergyFragment.newInstance(2);
                    fragments.add(fragment1);
                    f = fragment1;
                } else {
                    f = fragment1;
                }
                break;
        }
        return f;
    }
    @Override
    public int getTabDrawableLeft(int position) {
        return 0;
    }

    @Override
    public int getTabDrawableTop(int position) {
        return 0;
    }

    @Override
    public int getTabDrawableRight(int position) {
        return 0;
    }

    @Override
    public int getTabDrawableBottom(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, whatever the length of the titles array.
        return 2;
    }

    public List<EnergyFragment> getFragments(){
        return fragments;
    }
}
