/*
 * Holds a fixed list of tab fragments and their titles for the main screen pager; the page count
 * comes from the fragment list alone.
 */
package com.miletix.filesgo.ui.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's tab pages with their titles.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final String[] titles;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        // The titles array may be shorter than the fragment list: with 3 fragments and 2 titles,
        // position 2 gets a null title instead of an out-of-range error.
        return position < titles.length ? titles[position] : null;
    }
}
