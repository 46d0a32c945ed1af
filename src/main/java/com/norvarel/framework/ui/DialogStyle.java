/*
 * Read-only holder of dialog styling: background, title, subtitle, message, text, button, button
 * text and divider colors, plus a GradientDrawable background and a bubble drawable. The class
 * declares only getters and never assigns a field itself. As shown, the colors read 0 and the
 * drawables null unless assigned by code outside the class.
 */
package com.norvarel.framework.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DialogStyle {
    private int backgroundColor;
    private int titleColor;
    private int messageColor;
    private int buttonColor;
    private int buttonTextColor;
    private int dividerColor;
    private GradientDrawable background;
    private int subtitleColor;
    private int textColor;
    private Drawable bubbleDrawable;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public GradientDrawable getBackground() {
        return background;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getBubbleDrawable() {
        return bubbleDrawable;
    }
}
