/*
 * Opens the image preview with a list of URLs and a start position, then waits for the image
 * loading to finish on each page. One URL is served as a 30×30 blue PNG and one is served with
 * null content; the test checks the loading, fail and image views of each page and the
 * "page/count" title as the pager moves. Glide is torn down after the test so its state does not
 * carry into the next one.
 */
package com.norvarel.bridge.function.uploadimage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.bridge.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.imageloader.ImageLoadTest;

/** The preview pages through the given images; a broken one shows the fail layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QWebImageActivityTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down stops cached images and threads
        // from leaking into later tests.
        Glide.tearDown();
    }

    @Test
    public void pagesThroughImagesAndShowsFailLayoutForBrokenOne() throws Exception {
        ImageLoadTest.serveImages();
        String good = ImageLoadTest.serve("good.png", ImageLoadTest.png(30, 30, Color.BLUE, Color.BLUE));
        // Served with null content, so loading this page fails.
        String broken = ImageLoadTest.serve("broken.png", null);
        Intent intent = new Intent().putStringArrayListExtra("image_urls",
                new ArrayList<>(Arrays.asList(good, "", broken))).putExtra("image_url_position", 1);
        QWebImageActivity activity = Robolectric.buildActivity(QWebImageActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.text_title);
        ViewPager pager = activity.findViewById(R.id.aip_viewpager);
        assertEquals("2/2", title.getText().toString());

        View first = ((ImagePagerAdapter) pager.getAdapter()).getItem(0).getView();
        View second = ((ImagePagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Loading runs off the main thread, so this waits until the broken page shows its fail
        // layout and the good page has hidden its loading view.
        ImageLoadTest.await(() -> second.findViewById(R.id.ll_download_fail).getVisibility() == View.VISIBLE
                && first.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_download_fail).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ll_download_fail).getVisibility());
        BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) first.findViewById(R.id.photoIm)).getDrawable();
        // The centre pixel, (15, 15) of the 30×30 image, must be the served blue.
        assertEquals(Color.BLUE, shown.getBitmap().getPixel(15, 15));

        pager.setCurrentItem(0);
        assertEquals("1/2", title.getText().toString());
    }
}
