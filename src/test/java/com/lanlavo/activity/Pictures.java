package com.lanlavo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.imgcrop.Constants;
import com.lanlavo.imgcrop.ImageCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the profile tests do as a user: log in, take or pick a picture (camera app and gallery played here,
 * with JPEG files made for the run), confirm the crop and wait for the upload.
 */
class Pictures {
    static final String UPLOADED = "{\"key\":\"k1.jpg\",\"url\":\"http://img/k1.jpg\"}";

    /** The gallery's provider: every picked Uri is the file in {@link #picked}. */
    public static class Gallery extends ContentProvider {
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs user "t1" in with camera and storage allowed; returns the upload token reply for the server. */
    static String logIn(MockWebServer server) {
        UserInfo user = new UserInfo();
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        return "{\"event\":200,\"token\":\"t1\",\"obj\":{\"token\":\"up1\",\"uploadUrl\":\"" + server.url("/upload?c=upload") + "\"}}";
    }

    static void jpeg(String path, int width, int height) throws Exception {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a button of the open action sheet: "button0" 拍照, "button1" 从相册选择, "button2" 查看. */
    static void sheet(FragmentActivity screen, String button) {
        ActionSheet sheet = (ActionSheet) screen.getSupportFragmentManager().findFragmentByTag("actionSheet");
        sheet.getDialog().findViewById(android.R.id.content).findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app writes a width x height photo; the user confirms the crop. Returns the cropped file. */
    static File photo(Activity screen, int width, int height) throws Exception {
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(Constants.PHOTONAME, width, height);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        return crop(screen);
    }

    /** The gallery gives a content Uri of a width x height picture; the user confirms the crop. */
    static File picked(Activity screen, int width, int height) throws Exception {
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Gallery.picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.jpg").getPath();
        jpeg(Gallery.picked, width, height);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        return crop(screen);
    }

    /** The gallery gives a Uri that nothing can read; returns the crop screen's intent. */
    static Intent unreadable(Activity screen) {
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/5")));
        Intent crop = nextStarted();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /** The camera is not allowed yet and its request is interrupted: the system answers with no results. */
    static void interrupted(Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        sheet((FragmentActivity) screen, "button0");
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
    }

    /** Confirms the crop, hands its result back and waits for the upload's progress dialog to close. */
    static File crop(Activity screen) throws Exception {
        Intent intent = nextStarted();
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.crop_btn_ok).performClick();
        Intent result = shadowOf(crop).getResultIntent();
        shadowOf(screen).receiveResult(intent, shadowOf(crop).getResultCode(), result);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (long end = System.currentTimeMillis() + 5000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!progress.isShowing());
        return new File(result.getStringExtra("path"));
    }

    static int[] size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** A tap on a view bound by ButterKnife, whose click guard opens again on the main looper. */
    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void submit(Activity screen) {
        screen.findViewById(R.id.templet_btn_right_txt).performClick();
    }
}
