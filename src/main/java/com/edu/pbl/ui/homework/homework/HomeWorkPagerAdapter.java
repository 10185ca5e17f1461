/*
 * Pages HomeWorkDetailFragment instances. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged drops and rebuilds every page. setFragments first removes the old fragments
 * from the FragmentManager synchronously, then swaps in the new list.
 */
package com.edu.pbl.ui.homework.homework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class HomeWorkPagerAdapter extends FragmentPagerAdapter {

    private List<HomeWorkDetailFragment> fragments;

    private FragmentManager fragmentManager;

    public HomeWorkPagerAdapter(FragmentManager fm, List<HomeWorkDetailFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo wraps the position; with 3 fragments, position 4 maps to index 1.
        return fragments.get(position % fragments.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the fragment object's hashCode, so a replaced fragment gets a new id, not
        // the id of the old one at the same position.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<HomeWorkDetailFragment> newFrag) {
        try {
            if (fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f :
                        this.fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                // Runs the removal now, so the old fragments are gone before notifyDataSetChanged;
                // exceptions are swallowed and the list is replaced anyway.
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception ex) {

        }
        this.fragments = newFrag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
