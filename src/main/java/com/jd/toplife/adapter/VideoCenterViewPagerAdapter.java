/*
 * A two-tab pager: the page count and tab titles come from titles, and each page is a new
 * VideoCenterItemFragment whose mode is its position plus one.
 */
package com.jd.toplife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.toplife.fragment.VideoCenterItemFragment;

/**
 * viewpager适配器
 */
public class VideoCenterViewPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"视频", "直播"};

    public VideoCenterViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        VideoCenterItemFragment fragment = new VideoCenterItemFragment();
        // Positions 0 and 1 map to modes 1 and 2. FragmentPagerAdapter calls getItem only when the
        // FragmentManager holds no fragment for that position, so a new instance is created here
        // each time.
        fragment.setMode(position+1);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
