/*
 * Supplies the two store screens to a view pager, the map at position 0 and the list at position
 * 1, and tracks which of them currently exist. instantiateItem records each fragment by position
 * and destroyItem removes it, so getRegisteredFragments returns only live pages.
 */
package com.pelraro.cdcmember.main.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelraro.cdcmember.main.fragment.store.StoreListViewFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreMapViewFragment;
import com.pelraro.cdcmember.main.fragment.store.StoreViewPagerFragment;

public class StorePagerAdapter  extends FragmentStatePagerAdapter {
    public static final int STORE_MAP_VIEW_FRAGMENT_INDEX = 0;
    public static final int STORE_LIST_VIEW_FRAGMENT_INDEX = 1;

    /**
     * Filled in instantiateItem rather than getItem because the parent class reuses fragments
     * restored from saved state without calling getItem, and those must be recorded too.
     */
    private SparseArray<StoreViewPagerFragment> registeredFragments = new SparseArray<>();

    public StorePagerAdapter(FragmentManager fragmentManager){
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions beyond the two indexes give null; getCount keeps the pager from asking for
            // them.
            Fragment fragment;
            switch (position){
                case STORE_MAP_VIEW_FRAGMENT_INDEX:
                    fragment = StoreMapViewFragment.newInstance();
                    break;
                case STORE_LIST_VIEW_FRAGMENT_INDEX:
                    fragment = StoreListViewFragment.newInstance();
                    break;
                default:
                    fragment = null;
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This cast requires both page fragments to extend StoreViewPagerFragment.
            StoreViewPagerFragment fragment = (StoreViewPagerFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public SparseArray<StoreViewPagerFragment> getRegisteredFragments() {
            return registeredFragments;
        }

        @Override
        public int getCount() {
            return 2;
        }

}
