/*
 * An edit box for chat text that supports @-mentions and wraps onto at most three lines.
 * insertMention puts a name at the cursor and tags that text with a MentionSpan holding the user's
 * name and id. getUserIdString and getUserNameString later walk those spans. They keep only spans
 * whose covered text still equals the stored name, so a mention the user has edited is left out of
 * both comma-separated results.
 */
package com.edu.pbl.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

public class MessageAtEditText extends AppCompatEditText {

    private StringBuilder mentionBuilder;
    private LinearLayout llRemind;

    public MessageAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontallyScrolling(false);
        setMaxLines(3);
    }

    private void applySpan(Spannable sb, SpanRange range, String userId) {
        sb.setSpan(new MentionSpan(range.text, userId), range.start, range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * lastWord is optional text placed before the name; a trailing space is always added after the
     * name.
     */
    public void insertMention(String lastWord, String name, String userId) {
        mentionBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(lastWord)) {
            mentionBuilder.append(lastWord).append(name).
                    append(" ");
        } else {
            mentionBuilder.append(name).
                    append(" ");
        }
        // The cursor sits where the text is inserted, so afterwards getSelectionEnd is the end of
        // the inserted text.
        getText().insert(getSelectionStart(), mentionBuilder.toString());
        SpannableString sb = new SpannableString(getText());
        // With lastWord empty, the span also takes in the one character before the inserted text.
        // For example, with "hi @" and the cursor at 4, inserting "Ann " moves the cursor to 8,
        // giving start 8-4-1=3 and end 8.
        int start = getSelectionEnd() - mentionBuilder.toString().length() - (TextUtils.isEmpty(lastWord) ? 1 : 0);
        int end = getSelectionEnd();

        SpanRange range = new SpanRange(start, end, mentionBuilder.toString());
        applySpan(sb, range, userId);
        // setText resets the cursor, so setSelection puts it back right after the mention.
        setText(sb);
        setSelection(end);
    }


    public LinearLayout getLlRemind() {
        return llRemind;
    }

    public void setLlRemind(LinearLayout llRemind) {
        this.llRemind = llRemind;
    }

    public String getUserIdString() {
        MentionSpan[] spans = getText().getSpans(0, getText().length(), MentionSpan.class);
        StringBuilder sb = new StringBuilder();


        for (MentionSpan span : spans) {
            String it = getText().toString();
            // Reads the characters the span currently covers; if edits inside the mention have
            // changed them, they no longer equal the stored name and the span is skipped.
            String m = it.substring(getText().getSpanStart(span), getText().getSpanEnd(span));
            if (!m.equals(span.getUserName())) {
                continue;
            }
            sb.append(span.getUserId());
            sb.append(",");
        }
        // Drops the trailing comma, so ids 7 and 9 give "7,9"; with no matching spans the result
        // is an empty string.
        if (!TextUtils.isEmpty(sb.toString()))
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public String getUserNameString() {
        MentionSpan[] spans = getText().getSpans(0, getText().length(), MentionSpan.class);
        StringBuilder sb = new StringBuilder();


        for (MentionSpan span : spans) {
            String it = getText().toString();
            String m = it.substring(getText().getSpanStart(span), getText().getSpanEnd(span));
            if (!m.equals(span.getUserName())) {
                continue;
            }
            sb.append(span.getUserName());
            sb.append(",");
        }
        if (!TextUtils.isEmpty(sb.toString()))
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (lengthBefore == 1 && lengthAfter == 0) {
            Editable sb = getText();
            MentionSpan[] spans = sb.getSpans(0, getText().length(), MentionSpan.class);
            for (MentionSpan span : spans) {
            }
        }
    }


    /**
     * Both paint overrides leave the TextPaint unchanged, so the span alters nothing visually and
     * serves only as a marker carrying the name and id.
     */
    public class MentionSpan extends MetricAffectingSpan {
        private String userName;
        private String userId;

        public MentionSpan(String userName, String userId) {
            this.userName = userName;
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public void updateDrawState(TextPaint tp) {

        }

        @Override
        public void updateMeasureState(TextPaint p) {

        }
    }


    /**
     * Holds the span's start offset, its exclusive end offset and the name text stored in the
     * span.
     */
    private class SpanRange {
        int start;
        int end;
        String text;

        SpanRange(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
