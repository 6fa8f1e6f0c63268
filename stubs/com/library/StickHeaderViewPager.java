// Stand-in for the sticky-header view pager library (com.library): its XML children form a header
// that scrolls away with the lists, except the last one (the tab strip), which sticks; below them a
// support ViewPager of StickHeaderRecyclerViewFragment pages. Only the members the app calls.
package com.library;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StickHeaderViewPager extends CoordinatorLayout {
    private final AppBarLayout header;
    private final ViewPager viewPager;
    private final List<StickHeaderRecyclerViewFragment> fragments = new ArrayList<>();
    private int headerOffset;

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new AppBarLayout(context);
        viewPager = new ViewPager(context);
        viewPager.setId(ViewCompat.generateViewId());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        for (int i = 0; i < children.size(); i++) {
            View child = children.get(i);
            AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams((ViewGroup.MarginLayoutParams) child.getLayoutParams());
            lp.setScrollFlags(i < children.size() - 1 ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : 0);
            header.addView(child, lp);
        }
        header.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                headerOffset = verticalOffset;
            }
        });
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams pager = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        addView(viewPager, pager);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * A pull-to-refresh parent may only start when the header is fully shown and the shown page's
     * list is at its top.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0 && headerOffset != 0) {
            return true;
        }
        int i = viewPager.getCurrentItem();
        if (i < fragments.size() && fragments.get(i).getScrollView() != null) {
            return fragments.get(i).getScrollView().canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    public static class StickHeaderViewPagerBuilder {
        private final StickHeaderViewPager view;
        private FragmentManager fragmentManager;
        private final List<StickHeaderRecyclerViewFragment> fragments = new ArrayList<>();

        private StickHeaderViewPagerBuilder(StickHeaderViewPager view) {
            this.view = view;
        }

        public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager view) {
            return new StickHeaderViewPagerBuilder(view);
        }

        public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public StickHeaderViewPagerBuilder addScrollFragments(StickHeaderRecyclerViewFragment... scrollFragments) {
            for (StickHeaderRecyclerViewFragment f : scrollFragments) {
                fragments.add(f);
            }
            return this;
        }

        /**
         * Puts one page per added fragment into the pager; every page is kept alive, so each
         * list is bound (and can be refreshed) from the start.
         */
        public void notifyData() {
            view.fragments.clear();
            view.fragments.addAll(fragments);
            final List<StickHeaderRecyclerViewFragment> pages = new ArrayList<>(fragments);
            view.viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
            view.viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return pages.get(position);
                }

                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return pages.get(position).getTitle();
                }
            });
        }
    }
}
