package com.dalvolor.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads pictures into ImageViews with Picasso.
 */
public class ImageUtils {

    /**
     * url is an http(s):// or file:// address or a plain file path. An empty url clears the
     * view and drops any load still pending for it, so a recycled row keeps no old picture.
     */
    public static void loadImage(String url, ImageView imageView) {
        Picasso picasso = Picasso.with(imageView.getContext());
        if (TextUtils.isEmpty(url)) {
            picasso.cancelRequest(imageView);
            imageView.setImageDrawable(null);
        } else if (url.contains("://")) {
            picasso.load(url).into(imageView);
        } else {
            picasso.load(new File(url)).into(imageView);
        }
    }
}
