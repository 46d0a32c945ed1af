package com.norvarel.cydarex.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

/**
 * The image of the preview pages: a network image shown whole in the view.
 */
public class PhotoView extends NetworkImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
