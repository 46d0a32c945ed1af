/*
 * Extends SpannableStringBuilder so that each append overload returns this type for chaining, and
 * adds a nested Builder that assembles StyledText segments. Builder keeps one pending StyledText,
 * and the style calls decorate it. The pending segment is copied into the result only when the
 * next append or build flushes it. For example, append("a").color(c).append("b").build() yields
 * "ab" with only "a" colored.
 */
package com.norvarel.open.biz.login.ui.widget.span;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

public class StyledBuilder extends SpannableStringBuilder {

    @Override
    public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
        // Delegates to appendSpanned, which calls the superclass version and returns this builder,
        // even though the declared return type is SpannableStringBuilder.
        return appendSpanned(text, what, flags);
    }

    @Override
    public StyledBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledBuilder append(char text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledBuilder append(CharSequence source, int start, int end) {
        super.append(source, start, end);
        return this;
    }

    public StyledBuilder appendSpanned(CharSequence text, Object what, int flags) {
        super.append(text, what, flags);
        return this;
    }

    public static Builder newStyledText() {
        return new Builder();
    }

    /**
     * Builds styled text segment by segment. size, color (or textColor) and clickable style the
     * segment set by the latest append. A segment is appended to result when the next append or
     * build runs.
     */
    public static class Builder {

        private StyledBuilder result;
        private StyledText currentSpan;

        public Builder() {
            // Starts with an empty placeholder, so size, color or clickable called before the
            // first append style zero-length text that flushPending later drops.
            currentSpan = new StyledText();
            result = new StyledBuilder();
        }

        /**
         * set text content
         * @param text span text source
         */
        public Builder append(CharSequence text) {
            flushPending();

            currentSpan = new StyledText(text);
            return this;
        }

        public StyledBuilder build() {
            flushPending();
            return result;
        }

        private void flushPending() {
            // Zero-length segments, whether from the placeholder or from append(""), are skipped
            // along with any spans set on them.
            if (currentSpan.length() != 0) {
                result.append(currentSpan);
            }
        }

        public Builder size(int absTextSize) {
            currentSpan.setAbsoluteSize(absTextSize);
            return this;
        }

        public Builder color(int color) {
            currentSpan.setTextColor(color);
            return this;
        }

        public Builder textColor(int color) {
            return color(color);
        }

        /**
         * Also changes the given TextView: StyledText.bindClickSpan gives a non-null view a link
         * movement method and a transparent highlight color, so the click span can receive
         * touches.
         */
        public Builder clickable(TextView view, ClickableSpan span) {
            currentSpan.bindClickSpan(view, span);
            return this;
        }
    }
}
