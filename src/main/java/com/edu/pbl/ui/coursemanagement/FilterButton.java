/*
 * A button that shows one of two looks for a boolean filter choice. setValue stores the flag and
 * restyles the background and text colour, and getValue returns the stored flag.
 */
package com.edu.pbl.ui.coursemanagement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.edu.pblstudent.R;

public class FilterButton extends AppCompatButton {

    /**
     * Kept separate from the View's own selected state; only setValue changes it.
     */
    private boolean selected;

    public boolean getValue()
    {
        return selected;
    }

    public void setValue(boolean value)
    {
        selected = value;

        if (selected)
        {
            // mutate() gives this button its own copy of the drawable's state, so the colour and
            // stroke set next do not spread to other users of the same resource.
            GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.edittextshape).mutate();
            drawable.setColor(Color.parseColor("#FFF3D9"));
            drawable.setStroke(1, Color.parseColor("#FFC950"));
            setBackground(drawable);
            setTextColor(Color.parseColor("#FFC950"));
        }
        else
        {
            GradientDrawable drawable = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.edittextshape);
            drawable.setColor(Color.parseColor("#EEEEEE"));
            drawable.setStroke(1, Color.parseColor("#EEEEEE"));
            setBackground(drawable);
            setTextColor(Color.parseColor("#333333"));
        }

    }

    protected FilterButton() {
        super(null, null);
    }

    public FilterButton(Context context) {
        super(context);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
