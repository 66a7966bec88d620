/*
 * Holds request codes for taking a photo, picking one from the gallery and cropping, plus paths on
 * external storage for the photo to crop and an image directory. The paths are computed once, when
 * the class loads.
 */
package com.lanlavo.imgcrop;

import android.os.Environment;

public class Constants {

    /** 拍照 */
    public static final int      TAKE_PHOTO     = 1;
    /** 相册选择 */
    public static final int      PICK_PHOTO     = 2;
    /** 裁剪 */
    public static final int      CROP_IMG       = 3;

    public static final String   EXTERNAL_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    public static final String   PHOTONAME      = EXTERNAL_STORAGE_DIRECTORY + "/needCrop.jpg";
    public static final String   DIRPATH        =
        EXTERNAL_STORAGE_DIRECTORY + "/tileRetailImg";

}
