/*
 * Adds fades to opening and closing groups. Expanding marks the group in the adapter's
 * animatingGroups set before calling expandGroup, so getChildView fades in each child as it is
 * bound and clears the mark at the last child. Collapsing fades out the group's child rows that
 * are on screen and calls collapseGroup only after the 300 ms fade, through postDelayed. When no
 * adapter is set or the first child is not on screen, the group collapses at once.
 */
package com.edu.pbl.ui.livendegree.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose groups open and close with a short fade of their children. The adapter
 * must extend AnimatedExpandableListAdapter and supply its children through getRealChildView and
 * getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int ANIMATION_DURATION = 300;

    /**
     * Set only through the typed setAdapter below; if that is never called, this stays null and
     * both methods fall back to plain expand and collapse.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AnimatedExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            adapter.animatingGroups.add(groupPos);
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(final int groupPos) {
        int flatPosition = getFlatListPosition(getPackedPositionForGroup(groupPos));
        // Turns the group's flat position into an index among the attached child views. Example: a
        // group at flat position 5 with first visible position 3 has its first child at view index
        // 3.
        int firstChild = flatPosition + 1 - getFirstVisiblePosition();
        if (adapter == null || firstChild < 0 || firstChild >= getChildCount()) {
            return collapseGroup(groupPos);
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(ANIMATION_DURATION);
        int childCount = adapter.getRealChildrenCount(groupPos);
        // Also stops at the last attached view, so children scrolled off screen are not animated.
        for (int i = firstChild; i < firstChild + childCount && i < getChildCount(); i++) {
            getChildAt(i).startAnimation(fadeOut);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        // Returns true at once, before the delayed collapse has run.
        return true;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final Set<Integer> animatingGroups = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /**
         * Final so subclasses supply rows only through getRealChildView, and every bound child
         * passes through the fade check.
         */
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (animatingGroups.contains(groupPosition)) {
                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(ANIMATION_DURATION);
                view.startAnimation(fadeIn);
                // The mark is removed only when the last child is bound; until then every child
                // bound for this group fades in.
                if (isLastChild) {
                    animatingGroups.remove(groupPosition);
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
