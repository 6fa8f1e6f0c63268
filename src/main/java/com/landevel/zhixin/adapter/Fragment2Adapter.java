/*
 * Backs a pager with one DoctorFragment page per ExpertBean. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged makes the pager treat every page as changed and
 * rebuild its pages. instantiateItem then reuses any fragment the FragmentManager still holds and
 * refreshes it with the bean now at that position.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.landevel.zhixin.entity.ExpertBean;
import com.landevel.zhixin.fragment.DoctorFragment;

import java.util.List;

public class Fragment2Adapter extends FragmentPagerAdapter {

    private List<ExpertBean> expertBeans;
    private FragmentManager manager;

    public Fragment2Adapter(FragmentManager fm,List<ExpertBean> expertBeans) {
        super(fm);
        this.expertBeans = expertBeans;
        manager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        // Called only when the FragmentManager has no fragment for this position; reused fragments
        // are updated in instantiateItem instead.
        return DoctorFragment.newInstance(expertBeans.get(i));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DoctorFragment itemFragment =
                (DoctorFragment) super.instantiateItem(container, position);
        // Only a fragment that already carries an expert is refreshed with the bean at its
        // position in the current list.
        if (itemFragment.expertBean != null) {
            itemFragment.refresh(expertBeans.get(position));
        }
        return itemFragment;
    }

    @Override
    public int getCount() {
        return expertBeans.size();
    }

    public void setList(List<ExpertBean> list){
        // Swaps in the new list by reference; the POSITION_NONE result above makes the notify
        // rebuild every page.
        expertBeans = list;
        notifyDataSetChanged();
    };
}
