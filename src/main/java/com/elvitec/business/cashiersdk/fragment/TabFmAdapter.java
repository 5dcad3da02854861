/*
 * Feeds a pager from two parallel lists, so page i shows fragments[i] with the title titles[i].
 * The count comes from fragments alone, so titles needs at least as many entries or getPageTitle
 * throws IndexOutOfBoundsException. Both lists are kept by reference.
 */
package com.elvitec.business.cashiersdk.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabFmAdapter extends FragmentPagerAdapter {
    private List<ZBaseLazyFragment> fragments;
    private List<String> titles;

    public TabFmAdapter(FragmentManager fm, List<ZBaseLazyFragment> fragments, List<String> titles) {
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
        return titles.get(position);
    }
}
