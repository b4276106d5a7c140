/*
 * Supplies the pages of a view pager. getCount reports the tab count given to the constructor, and
 * getItem builds a new fragment for each position it is asked for.
 */
package com.app.filmywood.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.PreviousFilmsFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private int mNumTabs;

    public PagerAdapter(FragmentManager fm, int NumTabs) {
        super(fm);
        this.mNumTabs = NumTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 and 1 produce a fragment, so the tab count given to the constructor is
        // expected to be at most two.
        switch (position) {
            case 0:
                // The listener passed in does nothing when makeProfile is called.
                return new PreviousFilmsFragment(new PreviousFilmsFragment.PreviousMakeProfileListener() {
                    @Override
                    public void makeProfile() {

                    }
                });
            case 1:
                return new NowRunningFilmsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumTabs;
    }
}
