package com.gardenia.ulity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, in the order of the list given.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    /**
     * The one-argument super constructor keeps every page resumed, not only the current one:
     * the off-screen pages set up their views in onResume.
     */
    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Returns the very fragment given at that position, so callers can cast it and call it.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
