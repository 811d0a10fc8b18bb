/*
 * Supplies view-pager pages from two parallel lists filled by addingFragment. Index n holds the
 * nth added fragment and its tab title, so getItem and getPageTitle agree for every position.
 */
package com.milerel.btswallpaper.bts.livewallpaper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class bts_pager_adapter extends FragmentPagerAdapter {

    private final List<Fragment> bts_fragments = new ArrayList<>();
    private final List<String> bts_titles = new ArrayList<>();

    public bts_pager_adapter(Context c, FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The same fragment instance that was added is returned. The position must be below
        // getCount or the list throws.
        return bts_fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return bts_titles.get(position);
    }

    @Override
    public int getCount() {
        return bts_fragments.size();
    }

    /**
     * Both lists grow together, so their sizes stay equal and every page has a title; the tab
     * screen adds all three pages before it attaches the adapter.
     */
    public void addingFragment(Fragment fragment, String title) {
        bts_fragments.add(fragment);
        bts_titles.add(title);
    }
}
