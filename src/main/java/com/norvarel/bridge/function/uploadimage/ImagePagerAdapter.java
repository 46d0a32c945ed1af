/*
 * Feeds a ViewPager from two parallel lists supplied by the caller: the fragment list gives each
 * page and the page count, and the titles list gives each page's title by the same index.
 */
package com.norvarel.bridge.function.uploadimage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds the caller's list reference rather than a copy, so the caller's later changes to that
     * list change what the adapter serves.
     */
    List<Fragment> fragments = null;
    List<CharSequence> titles = null;

    public ImagePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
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
        // Indexes titles directly, so titles must be non-null and cover every position whenever
        // the pager asks for a page title.
        return titles.get(position);
    }

    /**
     * Removes the fragment from the FragmentManager and saves its state when the page leaves the
     * window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
