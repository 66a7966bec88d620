/*
 * Lets the user fill in and submit a profile form made of text fields, four images and an area
 * chosen from a three-level picker. On start it opens a wait dialog and asks for the saved
 * profile; store events reach updateView, and code 3 fills the form through bindView. Each image
 * goes through an action sheet, a permission check, the camera or the gallery, and a crop in
 * onActivityResult. It then uploads with a progress dialog, and the upload listener stores the
 * returned url as that image's key. The right title button validates the fields, gets coordinates
 * if the store has none, and postEditData sends every field with the keys; code 0 then leaves for
 * the login route.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalvolor.flux.stores.Store;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.PermissionsChecker;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.CompleteUserInformActionCreator;
import com.lanlavo.entity.Area;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.imgcrop.Constants;
import com.lanlavo.imgcrop.CropBorderOption;
import com.lanlavo.imgcrop.CropBorderView;
import com.lanlavo.imgcrop.ImageCropActivity;
import com.lanlavo.stores.CompleteUserInformStore;
import com.lanlavo.upload.FileUploadHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteUserInformActivity extends TempletActivity<CompleteUserInformStore, CompleteUserInformActionCreator> {

    /**
     * Set by showProgressDialog and cleared by hideProgressDialog after it is dismissed;
     * changeProgress and hideProgressDialog act only while it is non-null and showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * These fields are filled by the generated binder from the layout set in initView and set back
     * to null by its unbind.
     */
    @Bind(R.id.iv_head)
    ImageView iv_head;
    @Bind(R.id.tv_license)
    TextView tv_license;
    @Bind(R.id.iv_front)
    ImageView iv_front;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.ll_address)
    LinearLayout ll_address;
    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.et_shop_name)
    EditText et_shop_name;
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_nick)
    EditText et_nick;
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_emergency_people)
    EditText et_emergency_people;
    @Bind(R.id.et_emergency_phone)
    EditText et_emergency_phone;
    @Bind(R.id.et_bank)
    EditText et_bank;
    @Bind(R.id.et_bank_number)
    EditText et_bank_number;
    @Bind(R.id.et_bank_name)
    EditText et_bank_name;
    @Bind(R.id.et_detail_address)
    EditText et_detail_address;
    @Bind(R.id.et_contacts)
    EditText et_contacts;
    @Bind(R.id.et_inviter_people)
    EditText et_inviter_people;


    /**
     * Source of each image: the local file path of a crop result, or the server value copied in
     * bindView; empty until one of these exists. The sheets' preview option reads these paths.
     */
    private String userImagePath = "";
    private String licenseImagePath = "";
    private String idFrontPath = "";
    private String idBackPath = "";

    /**
     * Values sent for the four image params in postEditData: the url from an upload's onComplete,
     * or the saved value from bindView. Only these keys are sent, never the local paths.
     */
    private String headKey = "";
    private String licenseKey = "";
    private String idFrontKey = "";
    private String idBackKey = "";
    /**
     * checkTask counts calls in finishedSize and posts the form when the count equals taskSize;
     * percentRun divides the summed progress by taskSize.
     */
    int taskSize = 0;
    int finishedSize = 0;

    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    /**
     * Asks before leaving. Only the positive button opens the login route and closes this screen;
     * the negative button just dismisses the dialog.
     */
    @Override
    protected void onTitleLeftBtnClick(View v) {
        new AlertDialog.Builder(this)
                .setMessage("是否放弃编辑")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity("house://login");
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the same confirmation, and super.onBackPressed
        // is not called, so back never closes the screen without it.
        new AlertDialog.Builder(this)
                .setMessage("是否放弃编辑")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity("house://login");
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected boolean flux() {
        return true;
    }

    /**
     * -1 is compared with the third-level area ids; unless one of them equals it, the selection
     * stays at 0,0,0. bindView rebuilds the picker once saved data arrives. updateView closes the
     * wait dialog opened here on code 3, on code 4 or on an error.
     */
    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_update_userinform);
        initSelectAreaView(-1);
        setTitle("完善资料");
        setRightBtnTxt("提交");
        showWaitDialog("正在获取用户信息.");
        // The answer comes back as a store change event that updateView handles.
        actionsCreator().getUserInformFirst();
    }


    /**
     * Reached through the binder's debounced listeners. Each image view opens its own action
     * sheet. pvOptions is assigned only when initSelectAreaView gets through without an
     * IOException.
     */
    @OnClick({R.id.iv_head, R.id.ll_license, R.id.iv_front, R.id.iv_back, R.id.ll_address})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                showActionSheetSelectUploadImage();
                break;
            case R.id.ll_license:
                showActionSheetSelectUploadImageLicense();
                break;
            case R.id.iv_front:
                showActionSheetSelectUploadImageFront();
                break;
            case R.id.iv_back:
                showActionSheetSelectUploadImageBack();
                break;
            case R.id.ll_address:
                pvOptions.show();
                break;
        }
    }

    /**
     * The other buttons map to index 0 camera, 1 gallery and 2 preview. The crop type and border
     * are set before the branch, so the later CROP_IMG result is routed to the ID-front upload
     * with the THREE2TWO border.
     */
    private void showActionSheetSelectUploadImageFront() {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择", "查看")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // currentCropType is one shared field, so the sheet used last decides
                        // where the next crop result goes.
                        currentCropType = CROPTYPE.IDFRONT;
                        // borderOption is static; it is set before the crop screen opens and
                        // applies to whichever crop runs next.
                        CropBorderView.borderOption = CropBorderOption.THREE2TWO;
                        if (index == 0) {
                            // Every request here uses id 1, so each call replaces the runnables
                            // stored under 1, and only the latest sheet's actions run when the
                            // permission answer arrives.
                            requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startTakePhoto(CompleteUserInformActivity.this);
                                        }
                                    }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有权限");
                                        }
                                    });
                        } else if (index == 1) {
                            // Denial runs an empty runnable, so nothing is shown. Because it is
                            // non-null it is still stored, and it replaces any camera-denial toast
                            // stored earlier under id 1.
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startPickPhoto(CompleteUserInformActivity.this);
                                        }
                                    }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                            } else {
                                ArrayList<String> arrayList = new ArrayList<>();
                                if(!TextUtils.isEmpty(idFrontPath)) {
                                    if(!idFrontPath.startsWith("http://")) {
                                        arrayList.add("file://" + idFrontPath);
                                    } else {
                                        arrayList.add(idFrontPath);
                                    }
                                }
                                PreViewPictureActivity.showPictures(CompleteUserInformActivity.this, arrayList, 0);
                            }
                        }
                }).show();
    }

    /**
     * Same flow as the front sheet, but routed to IDBACK with the THREE2TWO border; preview reads
     * idBackPath.
     */
    private void showActionSheetSelectUploadImageBack() {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择", "查看")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        currentCropType = CROPTYPE.IDBACK;
                        CropBorderView.borderOption = CropBorderOption.THREE2TWO;
                        if (index == 0) {
                            requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startTakePhoto(CompleteUserInformActivity.this);
                                        }
                                    }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("没有权限");
                                        }
                                    });
                        } else if (index == 1) {
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startPickPhoto(CompleteUserInformActivity.this);
                                        }
                                    }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                            } else {
                                ArrayList<String> arrayList = new ArrayList<>();
                                if(!TextUtils.isEmpty(idBackPath)) {
                                    if(!idBackPath.startsWith("http://")) {
                                        arrayList.add("file://" + idBackPath);
                                    } else {
                                        arrayList.add(idBackPath);
                                    }
                                }
                                PreViewPictureActivity.showPictures(CompleteUserInformActivity.this, arrayList, 0);
                            }
                        }
                    }).show();
            }

    /**
     * Same flow with SHOPIMG and the ONE2ONE border. The crop result is shown in iv_head and
     * uploaded through uploadListenerHead.
     */
    private void showActionSheetSelectUploadImage() {
        setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "从相册选择", "查看")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            currentCropType = CROPTYPE.SHOPIMG;
                            CropBorderView.borderOption = CropBorderOption.ONE2ONE;
                            if (index == 0) {
                                requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                            @Override
                                            public void run() {
                                                ImageCropActivity.startTakePhoto(CompleteUserInformActivity.this);
                                            }
                                        }
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("没有权限");
                                            }
                                        });
                            } else if (index == 1) {
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageCropActivity.startPickPhoto(CompleteUserInformActivity.this);
                                        }
                                    }
                                    , new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                            } else {
                                ArrayList<String> arrayList = new ArrayList<>();
                                if(!TextUtils.isEmpty(userImagePath)) {
                                    if(!userImagePath.startsWith("http://")) {
                                        arrayList.add("file://" + userImagePath);
                                    } else {
                                        arrayList.add(userImagePath);
                                    }
                                }
                                PreViewPictureActivity.showPictures(CompleteUserInformActivity.this, arrayList, 0);
                            }
                        }
                    }).show();
        }

    /**
     * Same flow with LICENSE and the TWO2THREE border. No thumbnail exists for this image, so
     * after a crop only the label text of tv_license changes.
     */
    private void showActionSheetSelectUploadImageLicense() {
        setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("拍照", "从相册选择", "查看")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                currentCropType = CROPTYPE.LICENSE;
                                CropBorderView.borderOption = CropBorderOption.TWO2THREE;
                                if (index == 0) {
                                    requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageCropActivity.startTakePhoto(CompleteUserInformActivity.this);
                                                }
                                            }
                                            , new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast("没有权限");
                                                }
                                            });
                                } else if (index == 1) {
                                    requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                                @Override
                                                public void run() {
                                                    ImageCropActivity.startPickPhoto(CompleteUserInformActivity.this);
                                                }
                                            }
                                            , new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                } else {
                                        ArrayList<String> arrayList = new ArrayList<>();
                                        if(!TextUtils.isEmpty(licenseImagePath)) {
                                            if(!licenseImagePath.startsWith("http://")) {
                                                arrayList.add("file://" + licenseImagePath);
                                            } else {
                                                arrayList.add(licenseImagePath);
                                            }
                                        }
                                        PreViewPictureActivity.showPictures(CompleteUserInformActivity.this, arrayList, 0);
                                    }
                            }
                    }).show();
            }

    /**
     * Reads only the first entry of resultList. It shows that photo in iv_front and records its
     * path without starting an upload, so idFrontKey is not changed by this callback.
     */
    GalleryFinal.OnHanlderResultCallback callbackFront = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            ImageUtils.loadImage("file://" + resultList.get(0).getPhotoPath(), iv_front);
            idFrontPath = resultList.get(0).getPhotoPath();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Same as callbackFront for the back image, writing iv_back and idBackPath only.
     */
    GalleryFinal.OnHanlderResultCallback callbackBack = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            ImageUtils.loadImage("file://" + resultList.get(0).getPhotoPath(), iv_back);
            idBackPath = resultList.get(0).getPhotoPath();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Unlike the other gallery callbacks, this one starts the head upload at once, without opening
     * the progress dialog first.
     */
    GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            ImageUtils.loadImage("file://" + resultList.get(0).getPhotoPath(), iv_head);
            userImagePath = resultList.get(0).getPhotoPath();
            if(!TextUtils.isEmpty(userImagePath)){
                FileUploadHelper.uploadFile(new File(userImagePath), uploadListenerHead);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Marks the license label and records the path; it shows no image and starts no upload.
     */
    GalleryFinal.OnHanlderResultCallback callbackLicense = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            tv_license.setText("已选择");
            licenseImagePath = resultList.get(0).getPhotoPath();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Each holds the last value its upload listener's onProgress reported.
     */
    double percentHead , percentLicense , percentFront , percentBack ;
    /**
     * Updates the dialog once a second with the summed progress divided by taskSize. For example,
     * taskSize 2 with percentHead 0.5, percentLicense 1.0 and the rest 0 gives (1.5 / 2) * 100 = 75. It
     * reposts itself until checkTask removes it.
     */
    Runnable percentRun = new Runnable() {
        @Override
        public void run() {
            changeProgress((int) (((percentHead+ percentLicense + percentFront + percentBack)/taskSize)*100));
            myHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Created while the activity is constructed, which happens on the main thread, so percentRun
     * runs on the main thread.
     */
    Handler myHandler = new Handler();
    /**
     * Synchronized on the activity, so two calls cannot both see the same count. With taskSize 2,
     * the first call leaves finishedSize at 1, and the second stops the ticker, closes the dialog
     * and posts the form.
     */
    public synchronized void checkTask() {
        finishedSize++;
        if (finishedSize == taskSize) {
            myHandler.removeCallbacks(percentRun);
            hideProgressDialog();
            postEditData();
        }
    }
    /**
     * Builds the update request from the current field text and the four image keys. An image
     * therefore counts only once its upload has completed or bindView has supplied its key.
     * Latitude and longitude are read from the store at send time.
     */
    private void postEditData() {

        String shopName = et_shop_name.getText().toString();
        String name = et_name.getText().toString();
        String nick = et_nick.getText().toString();
        String contacts = et_contacts.getText().toString();
        String phone = et_phone.getText().toString();
        String emergencyPeople = et_emergency_people.getText().toString();
        String emergencyPhone = et_emergency_phone.getText().toString();
        String bank = et_bank.getText().toString();
        String bankNumber = et_bank_number.getText().toString();
        String bankName = et_bank_name.getText().toString();
        String detailAddress = et_detail_address.getText().toString();
        String inviterphone = et_inviter_people.getText().toString();

        int areaid;
        // The tag holds the chosen third-level area id, set by the picker or by bindView. With no
        // tag, 0 is sent, and the cast unboxes the Integer stored there.
        if (tv_address.getTag() == null)
            areaid = 0;
        else {
            areaid = (int) tv_address.getTag();
        }
        // The keys are the server's field names and must stay as written. group is always sent as
        // 2, and the token is read from the account service at send time.
        HashMap<String,String> params=new HashMap<>();
        params.put("latitude",store().getLatitude()+"");
        params.put("longitude",store().getLongitude()+"");
        params.put("name",shopName);
        params.put("headimg",headKey);
        params.put("licenseimg",licenseKey);
        params.put("identitycard",idFrontKey);
        params.put("identitycardabck",idBackKey);
        params.put("contacts",contacts);
        params.put("legalname",name);
        params.put("outtername",nick);
        params.put("emer_person",emergencyPeople);
        params.put("phone",phone);
        params.put("emer_phone",emergencyPhone);
        params.put("address",detailAddress);
        params.put("areaid",areaid+"");
        params.put("bank",bank);
        params.put("account",bankNumber);
        params.put("account_holder",bankName);
        params.put("group","2");
        params.put("inviterphone",inviterphone);
        params.put("token",MyApplication.getInstance().accountService().token());
        // Completion arrives in updateView as code 0, or as an error event that shows its message.
        actionsCreator().updateUserInfo(params);
    }
    /**
     * Each upload listener writes only its own percent and key. onComplete and onError both close
     * the dialog opened in onActivityResult; on error headKey keeps its earlier value, and that
     * value is what gets sent.
     */
    FileUploadHelper.UploadListener uploadListenerHead=new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
            percentHead=percent;
        }

        @Override
        public void onComplete(int uploadId, String url) {
            headKey=url;
            hideProgressDialog();
        }

        @Override
        public void onError(int uploadId, String message) {
            showToast("上传失败.");
            hideProgressDialog();
        }
    };
    /**
     * Same pattern for the license image, feeding licenseKey.
     */
    FileUploadHelper.UploadListener uploadListenerLicense=new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
            percentLicense=percent;
        }

        @Override
        public void onComplete(int uploadId, String url) {
            licenseKey=url;
            hideProgressDialog();
        }

        @Override
        public void onError(int uploadId, String message) {
            showToast("上传失败.");
            hideProgressDialog();
        }
    };
    /**
     * Same pattern for the ID front image, feeding idFrontKey.
     */
    FileUploadHelper.UploadListener uploadListenerFront=new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
            percentFront=percent;
        }

        @Override
        public void onComplete(int uploadId, String url) {
            idFrontKey=url;
            hideProgressDialog();
        }

        @Override
        public void onError(int uploadId, String message) {
            showToast("上传失败.");
            hideProgressDialog();
        }

    };
    /**
     * Same pattern for the ID back image, feeding idBackKey.
     */
    FileUploadHelper.UploadListener uploadListenerBack=new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
            percentBack=percent;
        }

        @Override
        public void onComplete(int uploadId, String url) {
            idBackKey=url;
            hideProgressDialog();
        }

        @Override
        public void onError(int uploadId, String message) {
            showToast("上传失败.");
            hideProgressDialog();
        }
    };

    /**
     * Assigned by initSelectAreaView and null until its first run succeeds.
     */
    OptionsPickerView pvOptions;
    /**
     * Parallel nested lists: options2Items.get(i) holds the children of options1Items.get(i), and
     * options3Items.get(i).get(j) holds the children of options2Items.get(i).get(j). The picker
     * and the select listener index all three with the same positions.
     */
    private ArrayList<Area> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Area>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Area>>> options3Items = new ArrayList<>();

    /**
     * Builds the three-level tree by filtering one flat list again and again: ids below 100 are
     * the top level, and children are matched by parentid. An area whose parent is not in the
     * level above is never placed. areaid picks the third-level item to preselect.
     */
    private void initSelectAreaView(int areaid) {
        try {
            List<Area> areaList = Area.parseArea(this);
            // bindView builds the picker a second time: start from empty lists.
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            //一级
            for (Area area : areaList) {
                // Example: an area with id 44 goes to the top level, and one with parentid 44
                // becomes its child in the next pass.
                if (area.getAreaid() < 100) {
                    options1Items.add(area);
                }
            }
            //去除一级
            areaList.removeAll(options1Items);
            //二级
            for (Area area : options1Items) {
                //一级下二级
                ArrayList<Area> options2Items_01 = new ArrayList<>();
                for (Area area1 : areaList) {
                    if (area1.getParentid() == area.getAreaid()) {
                        options2Items_01.add(area1);
                    }
                }
                options2Items.add(options2Items_01);
                //去除一级下二级
                areaList.removeAll(options2Items_01);
            }
            //三级
            for (List<Area> options2Items_02 : options2Items) {
                //二级下三级
                ArrayList<ArrayList<Area>> options3Items_01 = new ArrayList<>();
                for (Area area : options2Items_02) {
                    ArrayList<Area> options3Items_01_01 = new ArrayList<>();
                    for (Area area1 : areaList) {
                        if (area1.getParentid() == area.getAreaid()) {
                            options3Items_01_01.add(area1);
                        }
                    }
                    //去除二级下三级
                    areaList.removeAll(options3Items_01_01);
                    options3Items_01.add(options3Items_01_01);
                }
                options3Items.add(options3Items_01);
            }
            pvOptions = new OptionsPickerView(this);
            //三级联动效果
            pvOptions.setPicker(options1Items, options2Items, options3Items, true);
            pvOptions.setTitle("选择区域");
            pvOptions.setCyclic(false, false, false);
            //设置默认选中的三级项目
            pvOptions.setSelectOptions(0, 0, 0);
            for (int i = 0; i < options1Items.size(); i++) {
                for (int i1 = 0; i1 < options2Items.get(i).size(); i1++) {
                    for (int i2 = 0; i2 < options3Items.get(i).get(i1).size(); i2++) {
                        if (areaid == options3Items.get(i).get(i1).get(i2).getAreaid()) {
                            pvOptions.setSelectOptions(i, i1, i2);
                        }
                    }
                }
            }
            //监听确定选择按钮
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                // Shows the three names joined by three spaces and keeps only the third-level id
                // as the tag. onTitleRightBtnClick strips the spaces from this text before using
                // it as an address.
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    //返回的分别是三个级别的选中位置
                    String tx = options1Items.get(options1).getName()
                            + "   " + options2Items.get(options1).get(options2).getName()
                            + "   " + options3Items.get(options1).get(options2).get(options3).getName();
                    tv_address.setText(tx);
                    tv_address.setTag(options3Items.get(options1).get(options2).get(options3).getAreaid());
                }
            });

        } catch (IOException e) {
            // If parsing throws, nothing is changed: the lists and pvOptions keep their earlier
            // contents, so on the first call pvOptions stays null.
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first missing one. The
     * inviter field and the image keys are not checked. When every check passes, it posts at once
     * if the store already has coordinates; otherwise it asks for them by address, and the code 2
     * event in updateView then posts.
     */
    @Override
    protected void onTitleRightBtnClick(View v) {
        String shopName = et_shop_name.getText().toString();
        String name = et_name.getText().toString();
        String nick = et_nick.getText().toString();
        String contacts = et_contacts.getText().toString();
        String phone = et_phone.getText().toString();
        String emergencyPeople = et_emergency_people.getText().toString();
        String emergencyPhone = et_emergency_phone.getText().toString();
        String bank = et_bank.getText().toString();
        String bankNumber = et_bank_number.getText().toString();
        String bankName = et_bank_name.getText().toString();
        // Removing spaces turns picker text such as "A   B   C" into "ABC" for the coordinate
        // lookup.
        String address = tv_address.getText().toString().replace(" ", "");
        String detailAddress = et_detail_address.getText().toString();
        int areaid;
        if (tv_address.getTag() == null)
            areaid = 0;
        else {
            areaid = (int) tv_address.getTag();
        }

        if (areaid == 0) {
            showToast("请选择地区.");
        } else if (TextUtils.isEmpty(contacts)) {
            showToast("请填写联系人.");
        } else if (TextUtils.isEmpty(shopName)) {
            showToast("请填写您的店名.");
        } else if (TextUtils.isEmpty(contacts)) {
            showToast("请填写联系人.");
        } else if (TextUtils.isEmpty(name)) {
            showToast("请填写您的姓名.");
        } else if (TextUtils.isEmpty(nick)) {
            showToast("请填写您的对外称谓.");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请填写您的对联系方式.");
        } else if (TextUtils.isEmpty(emergencyPeople)) {
            showToast("请填写您的紧急联系人.");
        } else if (TextUtils.isEmpty(emergencyPhone)) {
            showToast("请填写您的紧急联系人方式.");
        } else if (TextUtils.isEmpty(bank)) {
            showToast("请填写您的开户行.");
        } else if (TextUtils.isEmpty(bankNumber)) {
            showToast("请填写您的开户行帐号.");
        } else if (TextUtils.isEmpty(bankName)) {
            showToast("请填写您的开户人.");
        } else if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写您的详细地址.");
        } else {
            // Both values exactly zero means the store has no coordinates yet.
            if(store().getLatitude()==0&&store().getLongitude()==0)
                actionsCreator().getLngLat(address);
            else
                postEditData();
        }
    }


    /**
     * Returns true if any argument is null or empty; no arguments, or a null array, give false.
     */
    private boolean isEmpty(String... texts) {
        if (texts != null && texts.length > 0) {
            for (String text : texts) {
                if (TextUtils.isEmpty(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled, so it stays until hideProgressDialog runs from an upload
     * listener, from an error event or from code 0.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在上传图片...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Clearing the field after dismissing makes a second call, such as code 0 after an upload
     * listener already closed the dialog, do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Ignored when no dialog is showing, so the progress ticker has no effect after the dialog
     * closes.
     */
    private void changeProgress(int percent) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(percent);
        }
    }

    /**
     * Any error closes both dialogs and shows the message, so a failed load or submit leaves the
     * form open for editing.
     */
    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        if (!event.error) {
            if (event.code == 2) {
                // coordinates resolved from the address
                postEditData();
            } else if (event.code == 0) {
                // user info submitted
                hideProgressDialog();
                showToast("上传成功.");
                startActivity("house://login");
                finish();
            } else if (event.code == 3) {
                // user info loaded
                hideWaitDialog();
                bindView(store().getUserInfo());
            } else if (event.code == 4) {
                // no saved profile yet: the form stays empty
                hideWaitDialog();
            }
        } else {
            showToast(event.message);
            hideWaitDialog();
            hideProgressDialog();
        }
    }

    /**
     * Copies the saved profile into the fields and sets both the path and the key of each image,
     * then rebuilds the picker at the saved area. Float.parseFloat and Integer.parseInt throw on
     * null or non-numeric text, so latitude, longitude and areaid must arrive as numbers.
     */
    private void bindView(UserInfo userInfo) {
        store().setLatitude(Float.parseFloat(userInfo.getLatitude()));
        store().setLongitude(Float.parseFloat(userInfo.getLongitude()));
        et_shop_name.setText(userInfo.getName());
        if(!TextUtils.isEmpty(userInfo.getLicenseimg())) {
            licenseImagePath = userInfo.getLicenseimg();
        }
        et_name.setText(userInfo.getLegalname());
        et_nick.setText(userInfo.getOuttername());
        if(!TextUtils.isEmpty(userInfo.getIdentitycard())) {
            idFrontPath = userInfo.getIdentitycard();
        }
        if(!TextUtils.isEmpty(userInfo.getIdentitycardback())) {
            idBackPath = userInfo.getIdentitycardback();
        }
        et_contacts.setText(userInfo.getContacts());
        et_phone.setText(userInfo.getPhone());
        et_emergency_people.setText(userInfo.getEmer_person());
        et_emergency_phone.setText(userInfo.getEmer_phone());
        et_bank.setText(userInfo.getBank());
        et_bank_number.setText(userInfo.getAccount());
        et_bank_name.setText(userInfo.getAccount_holder());
        et_detail_address.setText(userInfo.getAddress());
        et_inviter_people.setText(userInfo.getInviter());
        tv_address.setTag(Integer.parseInt(userInfo.getAreaid()));
        // joinname is split on '|'. With exactly three parts, the first two get 省 and 市 appended,
        // and all parts are joined without separators, so "A|B|C" shows as "A省B市C".
        String[] area = userInfo.getJoinname().split("\\|");
        if(area.length == 3) {
            area[0] = area[0] + "省";
            area[1] = area[1] + "市";
        }
        String areaString = "";
        for (String anArea : area) {
            areaString += anArea;
        }
        tv_address.setText(areaString);
        // Keys are copied even when empty, so an empty saved value is sent back empty.
        headKey=userInfo.getHeadimg();
        licenseKey=userInfo.getLicenseimg();
        idFrontKey=userInfo.getIdentitycard();
        idBackKey=userInfo.getIdentitycardback();
        if(!TextUtils.isEmpty(userInfo.getHeadimg())) {
            userImagePath = userInfo.getHeadimg();
            ImageUtils.loadImage(userInfo.getHeadimg(), iv_head);
        }
        if(!TextUtils.isEmpty(userInfo.getIdentitycard())) {
            idFrontPath = userInfo.getIdentitycard();
            ImageUtils.loadImage(userInfo.getIdentitycard(), iv_front);
        }
        if(!TextUtils.isEmpty(userInfo.getIdentitycardback())) {
            idBackPath = userInfo.getIdentitycardback();
            ImageUtils.loadImage(userInfo.getIdentitycardback(), iv_back);
        }
        if(!TextUtils.isEmpty(userInfo.getLicenseimg())) {
            licenseImagePath = userInfo.getLicenseimg();
            tv_license.setText("已选择");
        }
        // Rebuilding with the saved id makes the picker open at the saved area.
        initSelectAreaView(Integer.parseInt(userInfo.getAreaid()));
    }

    /**
     * Keyed by request id. A new request with the same id replaces the stored runnables, and
     * entries are never removed here.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();

    /**
     * Runs allowableRunnable at once when the permission is already held or the device is below
     * Android M, where runtime permission requests do not exist. Otherwise the system dialog opens
     * and its answer comes back in onRequestPermissionsResult under the same id. A null
     * disallowableRunnable keeps any older one stored under that id.
     */
    public void requestPermission(int id, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(id, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, id);
            } else {
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    /**
     * Runs the runnable that requestPermission stored for requestCode: the allow one when every
     * result is granted, otherwise the deny one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission; an interrupted request has no result and counts as
        // denied.
        if(PermissionsChecker.allGranted(grantResults)) {
            Runnable allowRun = allowablePermissionRunnables.get(requestCode);
            allowRun.run();
        } else {
            Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
            disallowRun.run();
        }
    }

    /**
     * Tells onActivityResult which image the next crop result belongs to.
     */
    enum CROPTYPE {
        SHOPIMG,
        LICENSE,
        IDFRONT,
        IDBACK
    }

    CROPTYPE currentCropType;

    /**
     * Chains the steps: a camera or gallery result opens the crop screen, and the crop result,
     * read from the path extra, is shown, stored and uploaded according to currentCropType.
     * Results other than RESULT_OK, such as a cancelled picker, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case Constants.TAKE_PHOTO:
                    // The camera wrote to the fixed Constants.PHOTONAME file, which is handed
                    // straight to the crop screen.
                    ImageCropActivity.startCropAct(this, Constants.PHOTONAME);
                    break;
                // photo picked from the gallery
                case Constants.PICK_PHOTO:
                    // Asks the content resolver for the MediaStore DATA column, the file path of
                    // the picked image.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Null when the pick cannot be read (no cursor, row or path); the crop screen then says so.
                    String picturePath = ImageUtils.picturePath(cursor, filePathColumn[0]);
                    ImageCropActivity.startCropAct(this, picturePath);
                    break;
                // cropped image
                case Constants.CROP_IMG:
                    // Each branch replaces the stored path and starts an upload with its own
                    // listener. The key changes only when that upload completes, so submitting
                    // earlier sends the previous key.
                    switch (currentCropType){
                        case SHOPIMG:
                            userImagePath = data.getStringExtra("path");
                            ImageUtils.loadImage("file://" + userImagePath, iv_head);
                            if(!TextUtils.isEmpty(userImagePath)){
                                // The upload listener's onComplete or onError closes the dialog
                                // opened here.
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(userImagePath), uploadListenerHead);
                            }
                            break;
                        case LICENSE:
                            licenseImagePath = data.getStringExtra("path");
                            tv_license.setText("已选择");
                            if(!TextUtils.isEmpty(licenseImagePath)){
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(licenseImagePath), uploadListenerLicense);
                            }
                            break;
                        case IDFRONT:
                            idFrontPath = data.getStringExtra("path");
                            ImageUtils.loadImage("file://" + idFrontPath, iv_front);
                            if(!TextUtils.isEmpty(idFrontPath)){
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(idFrontPath), uploadListenerFront);
                            }
                            break;
                        case IDBACK:
                            idBackPath = data.getStringExtra("path");
                            ImageUtils.loadImage("file://" + idBackPath, iv_back);
                            if(!TextUtils.isEmpty(idBackPath)){
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(idBackPath), uploadListenerBack);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }
}
