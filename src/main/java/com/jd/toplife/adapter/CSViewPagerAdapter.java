/*
 * Supplies the two pages of the after-sale screen, each a new CSItemFragment whose mode is its
 * position plus one, so the first title gets mode 1 and the second mode 2.
 */
package com.jd.toplife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.toplife.fragment.CSItemFragment;

public class CSViewPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = new String[]{"我的申请", "我要申请"};

    public CSViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        CSItemFragment fragment = new CSItemFragment();
        fragment.setMode(position + 1);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count follows titles, so adding a title adds a page.
        return titles.length;
    }
}
