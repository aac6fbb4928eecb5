/*
 * Supplies fragments to a ViewPager in the order they were added, with no page titles.
 * FragmentStatePagerAdapter asks for each fragment by position and saves the state of pages out of
 * view.
 */
package com.fenvovan.movetosdcard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Does not notify the pager, so fragments should be added before the adapter is attached, or
     * notifyDataSetChanged called afterwards.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Always null, so tabs linked to this pager show no titles.
        return null;
    }
}
