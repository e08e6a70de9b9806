/*
 * Backs a ViewPager with a fixed list of TitleFragment pages, taking each tab title from its
 * fragment.
 */
package com.prinelin.pengpeng.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.prinelin.pengpeng.fragment.team.TitleFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    FragmentManager fragmentManager;

    private List<TitleFragment> pages;

    public MainPagerAdapter(FragmentManager fm, List<TitleFragment> pages) {
        super(fm);
        this.fragmentManager = fm;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance from the list; FragmentPagerAdapter calls this only when no
        // fragment for the position is already in the manager.
        return pages.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every page count as removed on notifyDataSetChanged, so the pager rebuilds all
        // pages and titles.
        return PagerAdapter.POSITION_NONE;
    }
}
