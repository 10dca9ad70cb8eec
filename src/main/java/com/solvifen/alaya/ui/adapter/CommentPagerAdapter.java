/*
 * Serves fragments from the caller's list to a ViewPager by position, and takes the page count
 * from the list's size. The list is held, not copied, so the adapter reflects later changes the
 * caller makes to it.
 */
package com.solvifen.alaya.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment each, in list order.
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public CommentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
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
}
