/*
 * Abstract base for fragment-state pager adapters: each subclass must supply the page-change
 * listener to use with its ViewPager.
 */
package com.nhn.android.me2day.post.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public BaseFragmentStatePagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    protected abstract ViewPager.OnPageChangeListener getChangeListener();
}
