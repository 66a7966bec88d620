/*
 * Gets an image from the camera or the gallery and crops it to the frame ratio that CropBorderView
 * shows. The two start methods hand off to system apps, and startCropAct opens this screen on a
 * file path. Here the file is decoded at a reduced size and shown under the frame; on confirm the
 * centred region is cut out and written as a JPEG whose path goes back to the caller.
 */
package com.lanlavo.imgcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dalvolor.base.BaseActivity;
import com.lanlavo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes or picks a photo and crops it. The caller's onActivityResult gets request 1 (photo in
 * Constants.PHOTONAME), 2 (gallery Uri in the data) and 3 (cropped JPEG, its file path in the
 * "path" extra).
 */
public class ImageCropActivity extends BaseActivity {
    private Bitmap bitmap;

    public static void startTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full photo to this file, so the caller reads it from there
        // rather than from the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTONAME)));
        activity.startActivityForResult(intent, Constants.TAKE_PHOTO);
    }

    public static void startPickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, Constants.PICK_PHOTO);
    }

    /**
     * Crops the image file at path with CropBorderView.borderOption's ratio.
     */
    public static void startCropAct(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, Constants.CROP_IMG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_crop);
        bitmap = decode(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            showToast("图片读取失败.");
            // Finishing without setResult gives the caller RESULT_CANCELED, so no path comes back.
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        ((CropBorderView) findViewById(R.id.crop_border)).setImageSize(bitmap.getWidth(), bitmap.getHeight());
        findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
        findViewById(R.id.crop_btn_ok).setOnClickListener(this);
    }

    /**
     * Scales large photos down by powers of two to at most 1600 px on the long side.
     */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass that fills outWidth and outHeight without allocating pixels; for an
        // unreadable file they are -1, the loop does not run and the second decode returns null,
        // which onCreate handles.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 4000x3000 photo, 4000/1 and 4000/2 exceed 1600 but 4000/4 = 1000 does not, so
        // inSampleSize is 4 and the bitmap is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1600) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.crop_btn_cancel:
                finish();
                break;
            case R.id.crop_btn_ok:
                crop();
                break;
        }
    }

    /**
     * Keeps the centred part that the frame shows and saves it as a JPEG under Constants.DIRPATH.
     */
    private void crop() {
        float ratio = CropBorderView.ratio();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Same fit as CropBorderView.onDraw, full width first and full height otherwise: a
        // 1000x750 bitmap at 1:1 gives height 1000 > 750, so 750x750 from x 125; at 16:9 it gives
        // 1000x563 from y 93.
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        File dir = new File(Constants.DIRPATH);
        // If the folder cannot be made, opening the stream throws an IOException and the failure
        // toast shows.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closes the stream even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            showToast("图片保存失败.");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }
}
