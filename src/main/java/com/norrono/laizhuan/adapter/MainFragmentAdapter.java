/*
 * Feeds the main screen's pager one fragment per position from a list supplied after construction.
 * getCount reports 0 until setListFragment is called, so the pager asks getItem for nothing before
 * then.
 */
package com.norrono.laizhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pages: one fragment per bottom tab, set with setListFragment.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> listFragment;

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setListFragment(List<Fragment> listFragment) {
        this.listFragment = listFragment;
        // Makes the pager re-read getCount after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getCount() {
        return listFragment != null ? listFragment.size() : 0;
    }
}
