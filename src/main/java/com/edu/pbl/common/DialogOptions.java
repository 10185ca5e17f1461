/*
 * Adds no state or behaviour. Both constructors pass their arguments unchanged to the matching
 * DialogConfig constructors, so a DialogOptions can be used wherever a DialogConfig is expected.
 */
package com.edu.pbl.common;

import android.content.Context;

/**
 * DialogConfig under the name some screens use.
 */
public class DialogOptions extends DialogConfig {
    public DialogOptions(Context context, String title, String content, String buttonText, String hint, int textSize, int textColor) {
        super(context, title, content, buttonText, hint, textSize, textColor);
    }

    public DialogOptions(Context context, String title, String content, String buttonText) {
        super(context, title, content, buttonText);
    }
}
