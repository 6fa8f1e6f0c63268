// Stand-in for the sticky-header view pager library (com.library): a page fragment whose view is
// a RecyclerView; the subclass fills it in bindData(), called once the view exists.
package com.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class StickHeaderRecyclerViewFragment extends Fragment {
    private RecyclerView scrollView;
    private String title;

    public abstract void bindData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean first = scrollView == null;
        if (first) {
            scrollView = new RecyclerView(inflater.getContext());
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (scrollView.getParent() != null) {
            ((ViewGroup) scrollView.getParent()).removeView(scrollView);
        }
        if (first) {
            bindData();
        }
        return scrollView;
    }

    public RecyclerView getScrollView() {
        return scrollView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
