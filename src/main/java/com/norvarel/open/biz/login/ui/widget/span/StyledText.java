package com.norvarel.open.biz.login.ui.widget.span;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 对 SpannableString 的封装
 * 简化与减少 span 代码的编写
 */
public class StyledText extends SpannableString {

    public StyledText(CharSequence source) {
        super(source);
    }

    /**
     * create it with specialized text,
     * this call is equal to
     *      StyledText text = new StyledText(source)
     *              .setAbsoluteSize(size)
     *              .setTextColor(color);
     * @param source text source
     * @param size absolute text size
     * @param color specialized color
     */
    public StyledText(CharSequence source, int size, int color) {
        // Both spans cover the whole source, as set when built; text added later is not covered.
        super(source);
        setAbsoluteSize(size);
        setTextColor(color);
    }

    public StyledText() {
        this("");
    }

    public StyledText setAbsoluteSize(int size) {
        setSpans(new AbsoluteSizeSpan(size, true));
        return this;
    }

    public StyledText setTextColor(int color) {
        setSpans(new ForegroundColorSpan(color));
        return this;
    }

    /**
     * Without LinkMovementMethod a ClickableSpan never receives clicks. A transparent highlight
     * hides the press colour. If view is null the span is still set, but the caller must set the
     * movement method.
     */
    public StyledText bindClickSpan(TextView view, ClickableSpan span) {
        if (view != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(Color.TRANSPARENT);
        }
        setSpans(span);
        return this;
    }

    /**
     * add spans for all of the text
     */
    public StyledText setSpans(Object... spans) {
        return setSpans(0, length(), spans);
    }

    /**
     * Calls with start greater than end, or no spans, change nothing. Null entries are skipped.
     * SPAN_EXCLUSIVE_EXCLUSIVE means text inserted exactly at start or end is not styled.
     */
    public StyledText setSpans(int start, int end, Object... spans) {
        if (start > end || spans == null || spans.length == 0) {
            return this;
        }
        for (Object span : spans) {
            if (span == null) continue;
            super.setSpan(span, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

}
