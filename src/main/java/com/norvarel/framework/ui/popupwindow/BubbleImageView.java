package com.norvarel.framework.ui.popupwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.imageloader.ImageRequests;

/**
 * A SimpleBubbleImageView that can also take its image from a URL, through the app's image loader.
 */
public class BubbleImageView extends SimpleBubbleImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at url; an empty url leaves the current image. */
    public void setImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequests.requestFor(getContext()).newRequest().load(url).into(this);
        }
    }
}
