package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.fragment.ItemFragment;

import java.util.List;

/**
 * One article list page per category of the user; the tab title is the category's name.
 */
public class ArticleTabPageIndicatorAdapter extends FragmentPagerAdapter {

    private List<ArticleBean> articleBeans;
    private List<ItemFragment> fragments;

    public ArticleTabPageIndicatorAdapter(FragmentManager fm, List<ArticleBean> articleBeans, List<ItemFragment> fragments) {
        super(fm);
        this.articleBeans = articleBeans;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return articleBeans.get(position).getArticleCategoryName();
    }
}
