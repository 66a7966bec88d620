// Stand-in for the outside library GalleryFinal (cn.finalteam.galleryfinal), written from the app's calls.
// Like the library, it is set up once with the application (init) and brings its own screen, declared in
// the app's manifest as the library's would be merged in: openCamera starts it, and it asks the device's
// camera app for a photo into the public Pictures folder. The gallery returns at once the newest images
// (newest first, up to maxSize) from the public Pictures and DCIM folders and their sub-folders (e.g.
// DCIM/Camera), hidden ones skipped.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    private static int cameraRequestCode;
    private static OnHanlderResultCallback cameraCallback;

    public static void init(Context context) {
        GalleryFinal.context = context.getApplicationContext();
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        cameraRequestCode = requestCode;
        cameraCallback = callback;
        context.startActivity(new Intent(context, CameraActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Takes one photo with the device's camera app and hands it to the callback of openCamera.
     */
    public static class CameraActivity extends Activity {
        private File photo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            if (intent.resolveActivity(getPackageManager()) == null) {
                cameraCallback.onHanlderFailure(cameraRequestCode, "相机不可用");
                finish();
            } else {
                startActivityForResult(intent, 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK && photo.exists()) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(photo.getAbsolutePath());
                List<PhotoInfo> result = new ArrayList<>();
                result.add(info);
                cameraCallback.onHanlderSuccess(cameraRequestCode, result);
            } else {
                cameraCallback.onHanlderFailure(cameraRequestCode, "取消拍照");
            }
            finish();
        }
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images, true);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images, true);
        if (images.isEmpty()) {
            callback.onHanlderFailure(requestCode, "没有图片");
            return;
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<PhotoInfo> result = new ArrayList<>();
        for (File file : images.subList(0, Math.min(maxSize, images.size()))) {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(file.getAbsolutePath());
            result.add(info);
        }
        callback.onHanlderSuccess(requestCode, result);
    }

    private static void collect(File dir, List<File> images, boolean subFolders) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                if (subFolders) {
                    collect(file, images, false);
                }
            } else if (file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(file);
            }
        }
    }
}
