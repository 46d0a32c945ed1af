/*
 * Full-screen pager that shows the images listed in the launching Intent, one ImageViewFragment
 * per non-empty URL, starting at a given index. onCreate reads the extras first, then builds the
 * fragments and the adapter. A title view shows "current/total", set once after setup and again on
 * each page selection.
 */
package com.norvarel.bridge.function.uploadimage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.bridge.R;
import com.norvarel.cydarex.ui.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 图片预览Activity
 */
public class QWebImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{

    private int mPosition;
    private HackyViewPager viewPager;
    private TextView titleView;
    /**
     * Filled by buildFragments and handed to the adapter, which reads this same list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ImagePagerAdapter adapter;
    /**
     * Stays null when the Intent has no image_urls extra, in which case no pages are built.
     */
    private String[] imageUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_activity_image_pages);
        // Must run before initView, because buildFragments and setCurrentItem read the values it
        // stores.
        readIntentExtras();
        initView();
    }

    /**
     * 初始化图片展示
     */
    private void initView() {
        viewPager = (HackyViewPager) findViewById(R.id.aip_viewpager);
        titleView = (TextView) findViewById(R.id.text_title);
        buildFragments();
        // Passes no titles, since the page counter is shown in titleView instead.
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(mPosition);
        viewPager.addOnPageChangeListener(this);
        // Reads the pager's current item rather than mPosition. Example: five URLs and position 2
        // give "3/5", since items are zero-based.
        titleView.setText(String.format(Locale.getDefault(), "%d/%d",viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount()));
    }

    /**
     * 读取intent extra信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        if (intent.hasExtra("image_urls")) {
            List<String> urls = intent.getStringArrayListExtra("image_urls");
            // Empty strings stay in this array and are dropped later in buildFragments, so the
            // page count can be smaller than the list size.
            imageUrls = urls.toArray(new String[urls.size()]);
        }

        if (intent.hasExtra("image_url_position")) {
            // The fallback 0 matches the field's default, so the first page opens when the value
            // is missing.
            mPosition = intent.getIntExtra("image_url_position", 0);
        }
    }

    /**
     * 构建图片Fragment
     */
    private void buildFragments() {

        // Returns with fragments left empty, so the pager gets no pages.
        if (imageUrls == null || imageUrls.length <= 0) {
            return;
        }

        // Clearing first keeps a repeated call from adding duplicate pages.
        fragments.clear();

        for (int i = 0; i < imageUrls.length; i++) {
            String imageUrl = imageUrls[i];
            if (!TextUtils.isEmpty(imageUrl)) {
                fragments.add(ImageViewFragment.newInstance(imageUrl));
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Page indexes are zero-based, so selecting index 0 shows "1/n".
        titleView.setText(String.format(Locale.getDefault(), "%d/%d",i + 1, viewPager.getAdapter().getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Public with a single View parameter, the signature of a click handler; it closes the
     * activity.
     */
    public void onBack(View view){
        finish();
    }

}
