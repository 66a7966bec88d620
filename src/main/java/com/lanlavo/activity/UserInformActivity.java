/*
 * Shows the signed-in account's profile, opens an edit screen for single fields, replaces the
 * avatar, and logs out. onResume asks the action creator for the profile, and updateView fills the
 * views when the store changes. A tap on the head row opens an action sheet; the camera or gallery
 * choice goes through requestPermission, and onActivityResult then chains the photo into cropping
 * and the crop into an upload. The upload listener drives the progress dialog and sends the new
 * url to updateHead. Permission callbacks wait in maps keyed by request id until
 * onRequestPermissionsResult runs them.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.dalvolor.base.BaseActivity;
import com.dalvolor.flux.stores.Store;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.PermissionsChecker;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.LoginActionCreator;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.imgcrop.Constants;
import com.lanlavo.imgcrop.CropBorderOption;
import com.lanlavo.imgcrop.CropBorderView;
import com.lanlavo.imgcrop.ImageCropActivity;
import com.lanlavo.stores.LoginStore;
import com.lanlavo.upload.FileUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 个人信息
 */
public class UserInformActivity extends TempletActivity<LoginStore, LoginActionCreator> {
    @Bind(R.id.ll_head)
    LinearLayout ll_head;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_nick)
    TextView tv_nick;
    @Bind(R.id.tv_contacts)
    TextView tv_contacts;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_emergency_people)
    TextView tv_emergency_people;
    @Bind(R.id.tv_emergency_phone)
    TextView tv_emergency_phone;
    @Bind(R.id.tv_bank)
    TextView tv_bank;
    @Bind(R.id.tv_bank_number)
    TextView tv_bank_number;
    @Bind(R.id.tv_bank_name)
    TextView tv_bank_name;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;
    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.btn_exit)
    Button btn_exit;
    @Bind(R.id.iv_head)
    ImageView iv_head;
    /**
     * Local path of the last cropped or gallery image; it is set after cropping or in the gallery
     * callback and read when building the preview list.
     */
    private String userImagePath;
    /**
     * Holds a value only between showProgressDialog and hideProgressDialog; changeProgress and
     * hideProgressDialog both check it before use.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_userinform);
        setTitle("个人信息");
    }

    @Override
    protected boolean flux() {
        return true;
    }

    /**
     * Fetches the profile again on every resume, so after returning from ModifyActivity the edited
     * value shows; the resulting store change is handled in updateView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        actionsCreator().getUserInfo(MyApplication.getInstance().accountService().profile().getToken(), "userinform");
    }

    /**
     * Field names differ from view names: legalname goes to tv_name, outtername to tv_nick, name
     * to tv_shop_name, account to tv_bank_number and account_holder to tv_bank_name. Check this
     * mapping when adding a field.
     */
    private void setUI(UserInfo userInfo) {
        ImageUtils.loadImage(userInfo.getHeadimg(), iv_head);
        tv_name.setText(userInfo.getLegalname());
        tv_nick.setText(userInfo.getOuttername());
        tv_phone.setText(userInfo.getPhone());
        tv_emergency_people.setText(userInfo.getEmer_person());
        tv_emergency_phone.setText(userInfo.getEmer_phone());
        tv_bank.setText(userInfo.getBank());
        tv_bank_number.setText(userInfo.getAccount());
        tv_bank_name.setText(userInfo.getAccount_holder());
        tv_shop_name.setText(userInfo.getName());
        tv_address.setText(userInfo.getAddress());
        tv_contacts.setText(userInfo.getContacts());
    }


    @OnClick({R.id.ll_leagle_name,R.id.ll_address, R.id.ll_head, R.id.ll_out_name, R.id.ll_contacts, R.id.ll_phone, R.id.ll_emergency_people, R.id.ll_emergency_phone, R.id.ll_bank, R.id.ll_bank_number, R.id.ll_shop_name, R.id.btn_exit, R.id.ll_bank_name})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_address:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "address", store().getUserInfo().getAddress(), "店铺地址");
                break;
            case R.id.ll_head:
                showActionSheetSelectUploadImage();
                break;
            case R.id.ll_out_name:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "outtername", store().getUserInfo().getOuttername(), "对外昵称");
                break;
            case R.id.ll_contacts:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "contacts", store().getUserInfo().getContacts(), "联系人");
                break;
            case R.id.ll_phone:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "phone", store().getUserInfo().getPhone(), "固定电话");
                break;
            case R.id.ll_emergency_people:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "emer_person", store().getUserInfo().getEmer_person(), "紧急联系人");
                break;
            case R.id.ll_emergency_phone:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "emer_phone", store().getUserInfo().getEmer_phone(), "紧急联系电话");
                break;
            case R.id.ll_shop_name:
                ModifyActivity.showModifyActivity(UserInformActivity.this, "用户信息修改", "name", store().getUserInfo().getName(), "店铺名称");
                break;
            case R.id.btn_exit:
                // Logs out first, then opens the login deep link with NEW_TASK and CLEAR_TASK so
                // the existing task, this screen included, is removed and Back cannot return to
                // it.
                MyApplication.getInstance().accountService().logout();
                Intent intent = new Intent();
                intent.setData(Uri.parse("house://login"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    private void showActionSheetSelectUploadImage() {
        // The theme is set before the builder runs so the sheet takes its iOS7 style from it;
        // button index 0 is the camera and index 1 is the album.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(UserInformActivity.this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // borderOption is a static field read by the crop screen, so setting it
                        // here forces a square crop for both the camera and the gallery path.
                        CropBorderView.borderOption = CropBorderOption.ONE2ONE;
                        if (index == 0) {
                            // Both branches use request id 1, so each call replaces the runnables
                            // stored by the previous one.
                            requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startTakePhoto(UserInformActivity.this);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有权限");
                                }
                            });

                        } else if (index == 1) {

                            // The denial runnable does nothing but is not null, so
                            // onRequestPermissionsResult still finds an entry for id 1.
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startPickPhoto(UserInformActivity.this);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        } else {
                            ArrayList<String> arrayList = new ArrayList<>();
                            if (!TextUtils.isEmpty(userImagePath)) {
                                if (!userImagePath.startsWith("http://")) {
                                    arrayList.add("file://" + userImagePath);
                                } else {
                                    arrayList.add(userImagePath);
                                }
                            }
                            PreViewPictureActivity.showPictures(UserInformActivity.this, arrayList, 0);
                        }

                    }
                }).show();
    }

    /**
     * Builds a new horizontal dialog on each call. It cannot be cancelled, so it stays up until
     * the upload listener calls onError or onComplete.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在上传图片...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Clearing the field after dismiss makes later changeProgress calls do nothing.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * percent is on the dialog's 0–100 scale; the upload listener converts from a fraction.
     */
    private void changeProgress(int percent) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(percent);
        }
    }

    public static void showUserInformActivity(BaseActivity activity) {
        activity.startActivity("house://userinform");
    }

    /**
     * Runnables wait here under their request id until onRequestPermissionsResult runs them.
     * Entries are never removed; a later request with the same id replaces them.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();

    /**
     * Stores the runnables first, because the system answer arrives later in
     * onRequestPermissionsResult under the same id. If the permission is already held, or the
     * device is below API 23, allowableRunnable runs at once. A null allowableRunnable throws
     * before anything is stored.
     */
    public void requestPermission(int id, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        if (allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }
        allowablePermissionRunnables.put(id, allowableRunnable);
        if (disallowableRunnable != null) {
            disallowablePermissionRunnables.put(id, disallowableRunnable);
        }
        //如果系统版本号小于6.0，则不需要进行运行时权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(UserInformActivity.this, new String[]{permission}, id);
                //后续步骤查看运行结果
            } else {//已有权限
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }

    /**
     * Only requestCode chooses the runnable; the permissions array itself is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionsChecker.allGranted(grantResults)) {//已获取权限
            Runnable allowRun = allowablePermissionRunnables.get(requestCode);
            allowRun.run();
        } else {
            Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
            disallowRun.run();
        }

    }

    /**
     * Errors are shown first and stop there. Code 0 fills every view from the store's profile, and
     * code 1 is treated as a successful edit, which shows a toast and reloads only the avatar.
     */
    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);
        if (event.error) {
            showToast(event.message);
        } else if (event.code == 0) {

            setUI(store().getUserInfo());
        } else if (event.code == 1) {
            showToast("修改成功.");
            ImageUtils.loadImage(store().getUserInfo().getHeadimg(), iv_head);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.TAKE_PHOTO:
                    // The camera writes to the fixed file Constants.PHOTONAME, so that name is
                    // what gets cropped.
                    ImageCropActivity.startCropAct(this, Constants.PHOTONAME);
                    break;
                case Constants.PICK_PHOTO:
                    // The gallery returns a content Uri; its MediaStore DATA column is queried to
                    // turn it into a file path that the crop screen can open.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Null when the pick cannot be read (no cursor, row or path); the crop screen then says so.
                    String picturePath = ImageUtils.picturePath(cursor, filePathColumn[0]);
                    ImageCropActivity.startCropAct(this, picturePath);
                    break;
                case Constants.CROP_IMG:
                    // The avatar is shown from the local file at once, before the upload finishes;
                    // the upload is skipped when no path came back.
                    userImagePath = data.getStringExtra("path");
                    ImageUtils.loadImage("file://" + userImagePath, iv_head);
                    if (!TextUtils.isEmpty(userImagePath)) {
                        showProgressDialog();
                        FileUploadHelper.uploadFile(new File(userImagePath), uploadListener);
                    }
                    break;
            }

        }
    }

    /**
     * onProgress gets a fraction that is scaled and cut down to a whole number, e.g. 0.375 → 37.5
     * → 37. onComplete hands the url to updateHead, and the store change then reloads the avatar
     * in updateView.
     */
    FileUploadHelper.UploadListener uploadListener = new FileUploadHelper.UploadListener() {

        @Override
        public void onError(int uploadId, String message) {
            showToast("上传失败.");
            hideProgressDialog();
        }

        @Override
        public void onComplete(int uploadId, String url) {
            actionsCreator().updateHead(url);
            hideProgressDialog();
        }

        @Override
        public void onProgress(int uploadId, double percent) {
            changeProgress((int) (percent * 100));
        }
    };
    /**
     * Uses only the first photo in resultList, then displays and uploads it the same way as a crop
     * result.
     */
    GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            ImageUtils.loadImage("file://" + resultList.get(0).getPhotoPath(), iv_head);
            userImagePath = resultList.get(0).getPhotoPath();
            showProgressDialog();
            FileUploadHelper.uploadFile(new File(userImagePath), uploadListener);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
}
