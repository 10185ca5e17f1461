/*
 * Holds the text and styling for a dialog: context, error code, title, content, button text, hint,
 * text size and text color. Four constructors fill different subsets, and whatever a constructor
 * omits keeps its field default. getMessage, getConfirmText and getColorRes are aliases for
 * getContent, getButtonText and getTextColor.
 */
package com.edu.pbl.common;

import android.content.Context;

import com.edu.pblstudent.R;

public class DialogConfig {
    /**
     * Default kept by the two constructors that take no error code.
     */
    private String errorCode = "Error0001";
    private Context context;
    private String content;
    private String title;
    private String buttonText;
    private String hint = "";
    /**
     * Default used by the two short constructors, along with the empty hint and warmGrey.
     */
    private int textSize = 14;
    /**
     * A color resource id, not a resolved color value.
     */
    private int textColor = R.color.warmGrey;
    public DialogConfig(Context context, String errorCode, String title, String content, String buttonText,String hint,int textSize,int textColor) {
        this.context = context;
        this.errorCode = errorCode;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.hint = hint;
        this.textSize = textSize;
        this.textColor = textColor;
    }
    /**
     * Same as the full constructor but leaves errorCode at its default.
     */
    public DialogConfig(Context context, String title, String content, String buttonText,String hint,int textSize,int textColor) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.hint = hint;
        this.textSize = textSize;
        this.textColor = textColor;
    }
    public int getTextColor() {
        return textColor;
    }

    public Context getContext() {

        return context;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() { return getContent(); }

    public String getConfirmText() { return getButtonText(); }

    public int getColorRes() { return getTextColor(); }

    public String getErrorCode() {
        return errorCode;
    }

    public String getHint() {
        return hint;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public DialogConfig(Context context, String errorCode, String title, String content, String buttonText) {
        this.context = context;
        this.errorCode = errorCode;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
    }
    /**
     * Sets only the four given fields; errorCode, hint, textSize and textColor keep their
     * defaults.
     */
    public DialogConfig(Context context, String title, String content, String buttonText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
    }
}
