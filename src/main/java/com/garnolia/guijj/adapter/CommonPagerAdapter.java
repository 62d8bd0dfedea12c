/*
 * Supplies fragments and tab titles to a pager from two parallel sources, an array of titles and a
 * list of fragments, matched by index.
 */
package com.garnolia.guijj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 带标题的通用 FragmentPagerAdapter
 */
public class CommonPagerAdapter extends FragmentPagerAdapter {

    private String[] title;
    private ArrayList<Fragment> fragmentsList;

    /**
     * This constructor leaves the title array and the fragment list null, so getCount and getItem
     * throw on any instance built with it.
     */
    public CommonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public CommonPagerAdapter(FragmentManager fm,String[] title, ArrayList<Fragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
        this.title = title;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list needs at least as many
        // entries. For example, 3 titles with 2 fragments fails when page 2 is requested.
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
