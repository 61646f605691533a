/*
 * Gives a tabbed pager its fragments: position 0 is a new CategoryFragmentOne and position 1 a new
 * BuyCategoryFragmentOne. The page count is whatever the constructor received.
 */
package oi.agricultural.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import oi.agricultural.fragments.BuyCategoryFragmentOne;
import oi.agricultural.fragments.CategoryFragmentOne;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                CategoryFragmentOne categoryFragmentOne = new CategoryFragmentOne();
                return categoryFragmentOne;
            case 1:
                BuyCategoryFragmentOne lastMonthFragment = new BuyCategoryFragmentOne();
                return lastMonthFragment;
            // Only positions 0 and 1 have a fragment; any other position returns null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
