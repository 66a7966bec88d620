package com.dalvolor.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.lanlavo.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads pictures into ImageViews with Picasso.
 */
public class ImageUtils {

    /**
     * url is an http(s):// or file:// address or a plain file path. The placeholder shows until the
     * picture comes, and for an empty url, which also drops any load still pending for the view,
     * so a recycled row keeps no old picture.
     */
    public static void loadImage(String url, ImageView imageView) {
        Picasso picasso = Picasso.with(imageView.getContext());
        if (TextUtils.isEmpty(url)) {
            picasso.cancelRequest(imageView);
            imageView.setImageResource(R.drawable.img_placeholder);
        } else if (url.contains("://")) {
            picasso.load(url).placeholder(R.drawable.img_placeholder).into(imageView);
        } else {
            picasso.load(new File(url)).placeholder(R.drawable.img_placeholder).into(imageView);
        }
    }
}
