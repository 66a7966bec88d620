/*
 * Builds a purchase feedback form from a PurchaseDetail passed in as JSON in the launch URI, then
 * sends brand, model, price, remarks and media keys to the purchase action creator. Up to three
 * photos and one voice clip are uploaded as soon as they are picked or recorded, and only the keys
 * returned by those uploads go into the submission. The img, key and count fields hold the photo
 * slots, recordKey holds the clip, and the delete buttons and upload error callbacks both clear
 * them. A counter shared by all uploads keeps one blocking spinner on screen until the last upload
 * reports back. The store's change event then shows either the error message or success, and
 * success closes the screen.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.baoyz.actionsheet.ActionSheet;
import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.widget.FlowLayout;
import com.dalvolor.flux.stores.Store;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.ViewUtil;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.PurchaseActionCreator;
import com.lanlavo.entity.PurchaseDetail;
import com.lanlavo.stores.PurchaseStore;
import com.lanlavo.upload.FileUploadHelper;
import com.lanlavo.widget.VoicePlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The store holds the PurchaseDetail shown here, and submit reads the purchase id back from it.
 */
public class PurchaseFeedbackActivity extends TempletActivity<PurchaseStore, PurchaseActionCreator> {
    @Bind(R.id.textView17)
    TextView tv_guige;
    @Bind(R.id.textView18)
    TextView tv_number;
    @Bind(R.id.editText)
    EditText et_brand;
    @Bind(R.id.editText2)
    EditText et_model;
    @Bind(R.id.editText3)
    EditText et_remark;
    @Bind(R.id.button)//录音
    ImageView btn;
    @Bind(R.id.act_feed_back__img1)
    ImageView iv_picture;
    @Bind(R.id.editText4)
    EditText et_price;
    @Bind(R.id.button2)//提交
    Button btn_submit;

    @Override
    protected boolean flux() {
        return true;
    }

    /**
     * The detail is stored before bindView so that the store and the labels hold the same object,
     * and the layout is set first so the labels exist when bindView writes to them.
     */
    @Override
    public void initView() {
        super.initView();
        setTitle("采购反馈");
        setView(R.layout.activity_purchase_feedback);
        // The "obj" parameter carries the JSON that showPurchaseFeedbackActivity encoded into the
        // launch URI.
        PurchaseDetail purchaseDetail = JSON.parseObject(getQueryParameter("obj"), PurchaseDetail.class);
        store().setPurchaseDetail(purchaseDetail);
        bindView(purchaseDetail);
    }

    /**
     * Only one clip is allowed: the record button is hidden while a clip view is shown. The clip's
     * delete button restores the record button and clears recordKey, so a deleted clip is sent as
     * an empty record_remark.
     */
    private void addVoice(String uri) {
        btn.setVisibility(View.GONE);
        final View view = inflateView(R.layout.view_edit_proposal_item_voice);
        VoicePlayer voicePlayer = (VoicePlayer) view.findViewById(R.id.edit_proposal_item_voice);
        voicePlayer.setDataPath(uri);
        ImageButton btn_delete = (ImageButton) view.findViewById(R.id.edit_proposal_item_btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_audio.removeView(view);
                btn.setVisibility(View.VISIBLE);
                recordKey = null;
            }
        });
        ll_audio.addView(view);
    }

    /**
     * count is the number of photos on screen, 0 to 3. The next photo fills the first img/key slot
     * without one.
     */
    private int count = 0;
    @Bind(R.id.act_feed_back_flowlayout_image)
    FlowLayout flowLayout;
    @Bind(R.id.ll_audio)
    LinearLayout ll_audio;

    /**
     * Handles the three views wired in the ViewBinder; the base class handler runs first.
     */
    @Override
    @OnClick({R.id.button2, R.id.act_feed_back__img1, R.id.button})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button2:
                // Brand, model and price are checked in that order, and the first empty one takes
                // focus and stops the submission; the remark may be empty.
                if (TextUtils.isEmpty(et_brand.getText().toString())) {
                    et_brand.requestFocus();
                    showToast("品牌不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_model.getText().toString())) {
                    et_model.requestFocus();
                    showToast("型号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(et_price.getText().toString())) {
                    et_price.requestFocus();
                    showToast("价格不能为空");
                    return;
                }

                // Any media slot without an upload key is sent as an empty string rather than left
                // out, so the request always carries all four media fields.
                HashMap<String,String> params = new HashMap<>();
                params.put("id",store().getPurchaseDetail().getId());
                params.put("brand",et_brand.getText().toString());
                params.put("model",et_model.getText().toString());
                params.put("price",et_price.getText().toString());
                params.put("text_remark",et_remark.getText().toString());
                if (!TextUtils.isEmpty(recordKey)) {
                    params.put("record_remark",recordKey);
                } else {
                    params.put("record_remark","");
                }
                if (!TextUtils.isEmpty(key1)) {
                    params.put("img1_remark",key1);
                } else {
                    params.put("img1_remark","");
                }
                if (!TextUtils.isEmpty(key2)) {
                    params.put("img2_remark",key2);
                } else {
                    params.put("img2_remark","");
                }
                if (!TextUtils.isEmpty(key3)) {
                    params.put("img3_remark",key3);
                } else {
                    params.put("img3_remark","");
                }

                params.put("group","2");
                // The session token from the application's account service goes in with the form
                // fields.
                String token = MyApplication.getInstance().accountService().token();
                params.put("token",token);
                // The result comes back through the store and is handled in updateView.
                actionsCreator().takePurchase(params);
                break;
            case R.id.act_feed_back__img1:
                // count includes photos whose uploads are still running, so a fourth photo is
                // refused even before the earlier ones finish.
                if (count >= 3) {
                    showToast("图片不能超过三张.");
                    return;
                }
                showActionSheetSelectUploadImage();
                break;
            case R.id.button:
                // From Android M on, microphone and storage access are asked for at runtime, and
                // the dialog opens only from allPermissionsAllow; older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(0, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    showRecordDialog();
                }
                break;
        }
    }

    /**
     * One spinner is shared by all four uploads. It stays until every running upload has reported
     * its completion or error.
     */
    private ProgressDialog progressDialog;//上传的时候进度显示
    private int uploading;

    /**
     * Each upload adds one to uploading and is matched by one hideProgressDialog call from its
     * listener. For example, two photos picked together raise it to 2; the first completion drops
     * it to 1 and the spinner stays, and the second drops it to 0 and dismisses it.
     */
    private void showProgressDialog() {
        uploading++;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the form cannot be submitted while an upload is running and its
            // key is still missing.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Uploads still running keep it. Dropping the reference makes the next show build a fresh
        // dialog.
        if (--uploading > 0) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showActionSheetSelectUploadImage() {
        // The sheet's style comes from the activity theme, so the theme is switched before the
        // sheet is built.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first of the other buttons, the camera. The gallery
                        // allows up to three picks, and the callback then rejects any selection
                        // that would go over the limit.
                        if (index == 0) {
                            //拍照
                            GalleryFinal.openCamera(100, callback);
                        } else {
                            //相册
                            //选择图片
                            GalleryFinal.openGalleryMuti(101, 3, callback);
                        }
                    }
                }).show();
    }

    /**
     * img1 to img3 are local photo paths. key1 to key3 are the keys their uploads returned, and
     * recordKey is the voice note's key.
     */
    private String img1;
    private String img2;
    private String img3;
    private String key1;
    private String key2;
    private String key3;
    private String recordKey;

    private Dialog recordDialog = null;
    private boolean isLongClick = false;
    private boolean isUploadSuccess = true;

    /**
     * The three photo listeners differ only in the slot they write, so each upload result lands in
     * the key that matches its photo.
     */
    FileUploadHelper.UploadListener uploadListener1 = new FileUploadHelper.UploadListener() {

        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String key) {
            hideProgressDialog();
            key1 = key;
        }

        @Override
        public void onError(int uploadId, String errorMsg) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The photo that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag("img1").performClick();
        }
    };
    FileUploadHelper.UploadListener uploadListener2 = new FileUploadHelper.UploadListener() {

        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String key) {
            hideProgressDialog();
            key2 = key;
        }

        @Override
        public void onError(int uploadId, String errorMsg) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The photo that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag("img2").performClick();
        }
    };
    FileUploadHelper.UploadListener uploadListener3 = new FileUploadHelper.UploadListener() {

        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String key) {
            hideProgressDialog();
            key3 = key;
        }

        @Override
        public void onError(int uploadId, String errorMsg) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The photo that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag("img3").performClick();
        }
    };
    /**
     * On failure the clip's delete button is clicked, which removes the clip view, shows the
     * record button again and clears recordKey.
     */
    FileUploadHelper.UploadListener recordUploadListener = new FileUploadHelper.UploadListener() {

        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String key) {
            hideProgressDialog();
            recordKey = key;
        }

        @Override
        public void onError(int uploadId, String errorMsg) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The clip that was not uploaded is taken off again, as its delete button does.
            ll_audio.findViewById(R.id.edit_proposal_item_btn_delete).performClick();
        }
    };

    /**
     * Handles both camera and gallery results the same way and ignores the request code.
     */
    GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // The whole selection is dropped if it does not fit. For example, with two photos on
            // screen, picking two more gives 4 > 3 and nothing is added, while with one on screen,
            // picking two brings count to 3.
            if (count + resultList.size() > 3) {
                return;
            }
            count = count + resultList.size();
            // At three photos the add-photo view is hidden; each delete handler shows it again
            // once count drops below 3.
            if (count == 3) {
                iv_picture.setVisibility(View.GONE);
            }
            for (int i = 0; i < resultList.size(); i++) {
                // Each thumbnail is 80 by 80 dp with an 8 dp right margin, converted to pixels for
                // the current screen.
                final View view = LayoutInflater.from(PurchaseFeedbackActivity.this).inflate(R.layout.item_img, null);
                int margin = ViewUtil.dp2px(PurchaseFeedbackActivity.this, 8);
                FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewUtil.dp2px(PurchaseFeedbackActivity.this, 80), ViewUtil.dp2px(PurchaseFeedbackActivity.this, 80));
                lp.setMargins(0, 0, margin, 0);
                view.setLayoutParams(lp);
                // Each photo fills the first free slot (one may have been deleted). Each branch
                // inserts its view at its slot position, so thumbnails keep slot order.
                if (TextUtils.isEmpty(img1)) {
                    img1 = resultList.get(i).getPhotoPath();
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                    ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
                    // The tag lets uploadListener1 find this delete button and remove the photo
                    // when its upload fails.
                    ib_delete.setTag("img1");
                    ib_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img1 = null;
                            key1 = null;
                            flowLayout.removeView(view);
                            count--;
                            if (count < 3) {
                                iv_picture.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                    flowLayout.addView(view, 0);

                    // The upload starts right after the thumbnail is shown, and the spinner is
                    // raised first so its counter includes this upload.
                    if (!TextUtils.isEmpty(img1)) {
                        showProgressDialog();
                        FileUploadHelper.uploadFile(new File(img1), uploadListener1);
                    }
                } else if (TextUtils.isEmpty(img2)) {
                    img2 = resultList.get(i).getPhotoPath();
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                    ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
                    ib_delete.setTag("img2");
                    ib_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img2 = null;
                            key2 = null;
                            flowLayout.removeView(view);
                            count--;
                            if (count < 3) {
                                iv_picture.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                    flowLayout.addView(view, 1);

                    if (!TextUtils.isEmpty(img2)) {
                        showProgressDialog();
                        FileUploadHelper.uploadFile(new File(img2), uploadListener2);
                    }
                } else if (TextUtils.isEmpty(img3)) {
                    img3 = resultList.get(i).getPhotoPath();
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                    ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
                    ib_delete.setTag("img3");
                    ib_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            img3 = null;
                            key3 = null;
                            flowLayout.removeView(view);
                            count--;
                            if (count < 3) {
                                iv_picture.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                    flowLayout.addView(view, 2);
                    if (!TextUtils.isEmpty(img3)) {
                        showProgressDialog();
                        FileUploadHelper.uploadFile(new File(img3), uploadListener3);
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * The dialog and its listeners are built once and reused on later opens. Recording runs from a
     * long press on its button until the finger lifts.
     */
    private void showRecordDialog() {
        if (recordDialog == null) {
            recordDialog = new Dialog(PurchaseFeedbackActivity.this);
            recordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(PurchaseFeedbackActivity.this).inflate(R.layout.dialog_record, null);
            Button btn = (Button) view.findViewById(R.id.btn_record);
            btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // isLongClick tells the touch listener that a recording is under way;
                    // startRecord clears it again if the recorder fails to start.
                    isLongClick = true;
                    showToast("开始录音");
                    startRecord();
                    return true;
                }
            });
            btn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Until a long press has started a recording, touches are passed on untouched,
                    // returning false, so the button can still detect the long press.
                    if (!isLongClick)
                        return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            showToast("停止录音");
                            stopRecord();
                            isLongClick = false;
                            recordDialog.dismiss();
                            // The clip view is added before the upload starts, so an upload error
                            // can find its delete button in ll_audio.
                            addVoice(Uri.fromFile(new File(recordPath)).toString());
                            if (!TextUtils.isEmpty(recordPath)) {
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(recordPath), recordUploadListener);
                            }
                            break;
                    }
                    return false;
                }
            });
            recordDialog.setContentView(view);
            Window window = recordDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getWindowManager().getDefaultDisplay().getWidth();
        }
        recordDialog.show();
    }

    /**
     * The only runtime permission request on this screen is the one for recording, so any grant
     * opens the record dialog.
     */
    @Override
    protected void allPermissionsAllow(int permissionRequestCode) {
        super.allPermissionsAllow(permissionRequestCode);
        showRecordDialog();
    }

    /**
     * One recorder serves the whole screen. stopRecord resets it so startRecord can configure it
     * again for the next clip; onDestroy releases it.
     */
    MediaRecorder mediaRecorder = new MediaRecorder();
    private String recordPath;

    /**
     * Each call writes to a new file named from the elapsed realtime clock. MediaRecorder needs
     * this order: audio source, then output format, then encoder and output file, then prepare and
     * start.
     */
    private void startRecord() {
        recordPath = Environment.getExternalStorageDirectory().getPath() + "/" + "warehouse" + SystemClock.elapsedRealtime() + ".mp3";
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频输入源
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);//设置输出格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置音频编码
        //保存录音的文件位置
        mediaRecorder.setOutputFile(recordPath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // Nothing records: the release then neither stops the recorder nor keeps a clip.
            e.printStackTrace();
            mediaRecorder.reset();
            isLongClick = false;
            showToast("录音失败.");
        }
    }

    /**
     * reset puts the recorder back to its initial state so startRecord can set its source and
     * format again.
     */
    private void stopRecord() {
        mediaRecorder.stop();
        mediaRecorder.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaRecorder.release();
    }

    /**
     * The user is told to turn the permissions on by hand, and the record dialog is not opened.
     */
    @Override
    protected void permissionDeny(int permissionRequestCode) {
        super.permissionDeny(permissionRequestCode);
        showToast("权限被拒绝,请手动打开权限");
    }

    /**
     * The quantity is shown with a unit character appended to the number.
     */
    private void bindView(PurchaseDetail purchaseDetail) {
        tv_guige.setText(purchaseDetail.getSpec());
        tv_number.setText(purchaseDetail.getNum() + "片");
    }

    /**
     * The detail is serialized to JSON and URI-encoded, so characters such as & or = inside it
     * cannot break the query string; initView reads it back from the "obj" parameter.
     */
    public static void showPurchaseFeedbackActivity(BaseActivity activity, PurchaseDetail purchaseDetail) {
        activity.startActivity("house://purchase_feedback?obj=" + Uri.encode(JSON.toJSONString(purchaseDetail)));
    }

    /**
     * Any event without the error flag is treated as a successful submission and closes the
     * screen; an error shows the store's message and keeps the form open for another try.
     */
    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);

        if (event.error) {
            showToast(event.message);
        } else {
            showToast("提交成功.");
            finish();
        }
    }
}
