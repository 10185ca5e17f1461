/*
 * Serves view pager pages straight from a fragment list the caller owns, with titles from a
 * parallel list, and records the page on screen for getPrimaryFragment. Unlike the debrief adapter
 * it creates no fragments: the context, team name and member arguments are accepted but not kept.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.edu.pbl.common.MedicalClassTeamMembers;

import java.util.List;

public class TitledFragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private Fragment primaryFragment;

    public TitledFragmentPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm, List<Fragment> fragments,
                                      List<String> titles, String teamName, List<MedicalClassTeamMembers> members) {
        // Behavior 1 keeps only the current page's fragment resumed.
        super(fm, 1);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // No bounds check here; getCount reports the list size, so the pager asks only for
        // positions inside it.
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged re-adds all pages.
        return POSITION_NONE;
    }

    public Fragment getPrimaryFragment() {

        // Null until the pager first calls setPrimaryItem.
        return this.primaryFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than pages; the rest get none.
        if (titles.size() > position) {
            return titles.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
