/*
 * Sizes a RecyclerView to fit its items when the parent's measure spec is not exact in both
 * directions, so the list can wrap its content. onMeasure measures children one at a time through
 * measureChild. It sums item sizes along the orientation, takes the cross-axis size from the first
 * item, and stops once a bounded limit is reached. measureChild writes into the shared
 * measuredSizes array, so an item that cannot be measured reuses the last size there, or the
 * fallback seeded by cacheInitialSizes. markLayoutParams flags each child's layout params through
 * reflection and turns itself off for every instance on the first reflection failure.
 */
package com.edu.pbl.organization.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager {




    //마지막으로 측정한 자식 뷰의 크기를 담는다.
    private final int[] measuredSizes = new int[2];
    //아직 측정된 값이 없을 때 measuredSizes 를 채우는 기본 크기이다.
    private int fallbackSize = 100;


    private final RecyclerView recyclerView = null;
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    /**
     * Only ever read, so while it is false each loop iteration measures its child.
     */
    private boolean skipLayout;
    /**
     * Reused buffer that calculateItemDecorationsForChild fills for whichever child is being
     * measured.
     */
    private final Rect decorRect = new Rect();


    /**
     * Static, so one reflection failure turns marking off for every instance of this manager.
     */
    private static boolean reflectionEnabled = true;

    private static void disableReflection() {
        reflectionEnabled = false;
    }


    public FullyLinearLayoutManager(Context context) {
        super(context);
    }


    /**
     * Seeds measuredSizes only when both entries are zero, that is on the first measure or after
     * an orientation change. A vertical list gets [width, 100], so the first item counts as 100 px
     * tall if it cannot be measured.
     */
    private void cacheInitialSizes(int width, int height, boolean isVertical) {
        if (measuredSizes[0] != 0 || measuredSizes[1] != 0) {
            return;
        }
        if (isVertical) {
            measuredSizes[0] = width;
            measuredSizes[1] = fallbackSize;
        } else {
            measuredSizes[0] = fallbackSize;
            measuredSizes[1] = height;
        }
    }


    //방향이 바뀌면 캐시된 크기를 초기화한다.
    @Override
    public void setOrientation(int orientation) {
        if (measuredSizes != null) {
            if (getOrientation() != orientation) {
                measuredSizes[0] = 0;
                measuredSizes[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }


    private void skipItem(int position) {
    }

    private void measureChild(final RecyclerView.Recycler recycler, final int position, final int parentWidth, final int parentHeight,
                              final int[] outSize) {
        final View view;
        try {
            // If this throws, outSize is left unchanged and the caller reuses the previous size.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            //해당 위치의 뷰를 얻을 수 없으면 측정하지 않는다.
            return;
        }
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = lp.leftMargin + lp.rightMargin;
        final int vMargin = lp.topMargin + lp.bottomMargin;

        // Marked before measuring so the decoration insets are recalculated for this child.
        markLayoutParams(lp);
        calculateItemDecorationsForChild(view, decorRect);
        final int hDecorations = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        final int vDecorations = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // Padding, margins and decorations are taken off the parent size, and the scrolling axis
        // gets the unspecified spec that onMeasure passes in.
        view.measure(RecyclerView.LayoutManager.getChildMeasureSpec(parentWidth, hPadding + hMargin + hDecorations, lp.width,
                        canScrollHorizontally()),
                RecyclerView.LayoutManager.getChildMeasureSpec(parentHeight, vPadding + vMargin + vDecorations, lp.height,
                        canScrollVertically()));

        // Margins are added back because the decorated size covers only the view plus its
        // decorations.
        outSize[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        outSize[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

        markLayoutParams(lp);

        // Handed back to the recycler so the measured view can be reused at layout.
        recycler.recycleView(view);
    }



    //UNSPECIFIED 모드의 측정 사양을 만든다.
    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static Field flagField;

    /**
     * Sets the private mInsetsDirty flag of RecyclerView.LayoutParams to true, looking the field
     * up once and caching it in flagField.
     */
    private static void markLayoutParams(RecyclerView.LayoutParams lp) {
        if (!reflectionEnabled) {
            return;
        }
        try {
            //오직 한번만 Field 를 얻는다.
            if (flagField == null) {
                flagField =  RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                flagField.setAccessible(true);
            }

            flagField.set(lp, true);
        } catch (NoSuchFieldException e) {
            // Either failure disables reflection instead of letting the exception escape from
            // measuring.
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }


    //자식 뷰를 측정해 RecyclerView 의 크기를 정한다.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;

        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;

        final int unspecified = unspecifiedMeasureSpec();

        //allow framework to measure the inner list for exact cases
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        // 1 is LinearLayoutManager.VERTICAL.
        final boolean vertical = (getOrientation() == 1);

        cacheInitialSizes(widthSize, heightSize, vertical);

        // Clears scrapped views before the children are fetched one by one.
        recycler.clear();

        // Positions at or past the state's item count are not measured, so they reuse the last
        // measured size.
        final int count = state.getItemCount();
        final int childCount = getItemCount();
        int w = 0;
        int h = 0;

        for (int i = 0; i < childCount; i++) {
            int widthUsed = 0;
            int heightUsed = 0;

            if (vertical) {
                if (!skipLayout) {
                    if (i < count) {
                        measureChild(recycler, i, widthSize, unspecified, measuredSizes);
                    } else {
                        skipItem(i);
                    }
                }
                // Example: vertical list, AT_MOST height 500, items 120 tall. h runs 120, 240,
                // 360, 480, 600, and the loop breaks at the fifth item.
                heightUsed = measuredSizes[1];
                if (i == 0) {
                    // Only the first item decides the cross-axis size, since widthUsed stays 0 in
                    // vertical mode.
                    w = measuredSizes[0];
                }
            } else {
                if (!skipLayout) {
                    if (i < count) {
                        measureChild(recycler, i, unspecified, heightSize, measuredSizes);
                    } else {
                        skipItem(i);
                    }
                }
                widthUsed = measuredSizes[0];
                if (i == 0) {
                    h = measuredSizes[1];
                }
            }

            h += heightUsed;

            w += widthUsed;
            if (vertical && hasHeightLimit && h >= heightSize) {
                break;
            } else if (!vertical && hasWidthLimit && w >= widthSize) {
                break;
            }
        }

        // Padding is added after the loop and the result is then clamped. In the example above h
        // becomes min(600 + padding, 500) = 500.
        if (!exactWidth) {
            w += (getPaddingLeft() + getPaddingRight());
            if (hasWidthLimit) {
                w = Math.min(w, widthSize);
            }
        } else {
            w = widthSize;
        }

        if (!exactHeight) {

            h += (getPaddingTop() + getPaddingBottom());
            if (hasHeightLimit) {
                h = Math.min(h, heightSize);
            }
        } else {
            h = heightSize;
        }

        setMeasuredDimension(w, h);

        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            if ((vertical && (!hasHeightLimit || h < heightSize))
                || (!vertical && (!hasWidthLimit || w < widthSize))) {
                ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_NEVER);
            } else {
                ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_ALWAYS);
            }
        }
    }


}
