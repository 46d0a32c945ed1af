/*
 * Shows one image in a PhotoView with a loading overlay and a failure overlay. The URL travels in
 * the fragment arguments and is read back in onAttach. onViewCreated looks up the three views and
 * posts a load to the PhotoView's queue. loadImage then toggles the overlays as the image listener
 * reports success or failure.
 */
package com.norvarel.bridge.function.uploadimage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.image.ImageLoadListener;

import com.norvarel.bridge.R;
import com.norvarel.cydarex.ui.photoview.PhotoView;

/**
 * 图片预览Fragment
 */
public class ImageViewFragment extends Fragment {

    private String imageUrl;
    private PhotoView photoView;
    private View rootView;
    private LinearLayout failLayout;
    private LinearLayout loadingLayout;
    private static final String ARG_IMAGE_URL = "image_url";

    public static ImageViewFragment newInstance(String url) {
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        // Also sets the field directly, but onAttach overwrites it from the arguments whenever
        // they are present.
        imageViewFragment.imageUrl = url;
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, url);
        imageViewFragment.setArguments(args);
        return imageViewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are kept by the fragment manager when the fragment is recreated, unlike the
        // field set in newInstance, so the URL is restored from them here.
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.q_fragment_photo_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = (PhotoView) rootView.findViewById(R.id.photoIm);
        failLayout = (LinearLayout) rootView.findViewById(R.id.ll_download_fail);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        // Posting defers loadImage to a later turn of the main thread's message queue, after
        // photoView, failLayout and loadingLayout above have been assigned.
        photoView.post(ImageLoadRunnable.create(this));
    }


    final void loadImage(){
        // Shows the loading overlay and hides any earlier failure overlay, so each call starts
        // from the loading state.
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        ImageLoadListener loadListener = new ImageLoadListener() {
            @Override
            public void onSuccess() {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(String exception) {
                loadingLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        };

        // The listener is set in the same chain before setImage, so the result of this load
        // reaches the overlay toggling above.
        photoView.setImageLoadListener(loadListener).setImage(imageUrl);
    }
}
