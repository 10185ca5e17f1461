/*
 * Serves the five debrief pages of a view pager from a fragment list that the caller passes in and
 * that this adapter then fills, creating a page the first time the pager asks for it. The page
 * kind follows the position modulo 5, and the team name and members reach only the discussion
 * page. getItemId and getItemPosition together make a new adapter over new fragments replace the
 * pager's old pages, and setPrimaryItem records the page on screen for getPrimaryFragment.
 */
package com.edu.pbl.ui.debrief.diagnosis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.edu.pbl.common.MedicalClassTeamMembers;

import java.util.List;

public class DebriefPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;
    private Fragment primaryFragment;
    private String teamName;
    private List<MedicalClassTeamMembers> members;

    public DebriefPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm, List<Fragment> fragments,
                               List<String> titles, String teamName, List<MedicalClassTeamMembers> members) {
        // Behavior 1 keeps only the current page's fragment resumed; the other pages stay started
        // but not resumed.
        super(fm, 1);
        this.fragments = fragments;
        this.titles = titles;
        this.teamName = teamName;
        this.members = members;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // A non-null fragment already in the list is returned as is, so each position gets one
        // instance per adapter.
        if (fragments.size() > i) {
            fragment = fragments.get(i);
            if (fragment != null) {
                return fragment;
            }
        }

        // pad the list so the fragment for this position can be created lazily
        while (i >= fragments.size()) {
            fragments.add(null);
        }

        // Example: with an empty list and i = 4, the loop adds five nulls, then 4 % 5 = 4 picks
        // the diagnosis page and stores it at index 4; positions 5 and up repeat the same five
        // kinds.
        switch (i % 5) {
            case 0:
                fragment = new DebriefSceneFragment();
                fragments.set(i, fragment);
                break;
            case 1:
                fragment = DiscussionFragment.newInstance(teamName, members);
                fragments.set(i, fragment);
                break;
            case 2:
                fragment = new VindicateFragment();
                fragments.set(i, fragment);
                break;
            case 3:
                fragment = new QuestionListFragment();
                fragments.set(i, fragment);
                break;
            case 4:
                fragment = new DiagnosisFragment();
                fragments.set(i, fragment);
                break;
        }
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter looks a page's fragment up by this id. A scene change sets a new
        // adapter with new fragments for the new room, so the id names the fragment: by position
        // the last scene's fragments (and its room) would be re-attached.
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged drops and re-adds all pages
        // instead of keeping any.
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
        // Counts padded null slots too, so a getItem call past the end raises the page count to
        // that position plus one.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the end of the title list get no title.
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
