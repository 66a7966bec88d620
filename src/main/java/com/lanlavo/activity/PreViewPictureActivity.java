/*
 * Shows a swipeable set of pictures: showPictures packs the list and start index into the intent,
 * and onCreate reads them back to build a pager whose pages are ImageViews loaded through
 * ImageUtils.
 */
package com.lanlavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.utils.ImageUtils;
import com.lanlavo.R;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of image URLs (http:// or file://), opened at a given index. A tap
 * on an image closes the screen.
 */
public class PreViewPictureActivity extends BaseActivity {

    public static void showPictures(Activity activity, ArrayList<String> urls, int index) {
        Intent intent = new Intent(activity, PreViewPictureActivity.class);
        // The keys "urls" and "index" must match the ones onCreate reads back.
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which it must precede.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_picture);
        // Final so the adapter below can read it; the list's size is the page count.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager viewPager = (ViewPager) findViewById(R.id.preview_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so the pager matches pages by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PreViewPictureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // An empty or null entry shows the placeholder instead of loading.
                ImageUtils.loadImage(urls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page is added to the container here and returned as its key, and destroyItem
                // removes that same view.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Without an index extra the pager opens on the first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
