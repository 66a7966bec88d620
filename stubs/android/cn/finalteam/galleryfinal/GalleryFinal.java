// Stand-in for the outside library GalleryFinal (cn.finalteam.galleryfinal), written from the app's calls.
// The callers never give it a Context, and a screen of its own would need a manifest entry, so it works
// without an Activity: the gallery returns at once the newest images (newest first, up to maxSize) from
// the public Pictures and DCIM folders and their sub-folders (e.g. DCIM/Camera), hidden ones skipped;
// the camera cannot be started without an Activity, so openCamera reports 相机不可用.
// Results are delivered on the calling thread.
package cn.finalteam.galleryfinal;

import android.os.Environment;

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

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        callback.onHanlderFailure(requestCode, "相机不可用");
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
