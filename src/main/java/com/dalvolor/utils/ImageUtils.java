package com.dalvolor.utils;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanlavo.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads pictures into ImageViews with Picasso, and reads a picked picture's path.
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

    /**
     * The column's value in the cursor's first row: a picked picture's file path. Null when there
     * is no cursor, row or such column. The cursor is closed.
     */
    public static String picturePath(Cursor cursor, String column) {
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(column);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }
}
