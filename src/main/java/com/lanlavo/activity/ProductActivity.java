/*
 * Lets the user create a product or edit a loaded one: brand, model, size, weight, category, shelf
 * and stock status, a kind that may need a special price, up to three big pictures and one small
 * picture. Pictures are taken or picked, cropped in ImageCropActivity and returned to
 * onActivityResult, or delivered by a GalleryFinal callback. Each picture goes into the first
 * empty slot, gets a deletable tile, and starts an upload whose listener stores the returned URL
 * in that slot's key field. Store change events reach updateView, which builds the category
 * picker, fills the form through bindView, or closes the screen after a save. The title bar's
 * right button checks the form in a fixed order, then sends either an update that keeps stored
 * image URLs for slots not re-uploaded, or a new-product submission.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalvolor.base.widget.FlowLayout;
import com.dalvolor.base.widget.cycleviewpager.CycleViewPager;
import com.dalvolor.flux.stores.Store;
import com.dalvolor.utils.ImageUtils;
import com.dalvolor.utils.PermissionsChecker;
import com.dalvolor.utils.Log;
import com.dalvolor.utils.ViewUtil;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.ProductActionCreator;
import com.lanlavo.entity.Product;
import com.lanlavo.imgcrop.Constants;
import com.lanlavo.imgcrop.CropBorderOption;
import com.lanlavo.imgcrop.CropBorderView;
import com.lanlavo.imgcrop.ImageCropActivity;
import com.lanlavo.stores.ProductStore;
import com.lanlavo.upload.FileUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed on ProductStore and ProductActionCreator. store() supplies the categories and product
 * detail read here, and actionsCreator() starts the loads and saves whose results come back
 * through updateView.
 */
public class ProductActivity extends TempletActivity<ProductStore, ProductActionCreator> {

    @Bind(R.id.act_feed_back_flowlayout_image)
    FlowLayout flowLayout;
    /**
     * addImg1 opens the big-picture action sheet; onClick refuses it with a toast once count
     * reaches 3.
     */
    @Bind(R.id.act_feed_back__img1)
    ImageView addImg1;
    @Bind(R.id.et_product_name)
    EditText et_product_name;
    @Bind(R.id.et_product_model)
    EditText et_product_model;
    @Bind(R.id.et_product_size1)
    EditText et_product_size1;
    @Bind(R.id.et_product_size2)
    EditText et_product_size2;
    @Bind(R.id.et_product_weight)
    EditText et_product_weight;
    /**
     * addImg2 is both the small-picture button and its preview. A chosen or loaded small image is
     * drawn into it, and a failed small upload clears it.
     */
    @Bind(R.id.act_feed_back__img2)
    ImageView addImg2;
    /**
     * rg_shangjia and rg_youhuo are read only on submit. A checked rb_shangjia sends status 1 and
     * anything else sends 0; a checked rb_has sends repertory 1 and anything else sends 0.
     */
    @Bind(R.id.rg_shangjia)
    RadioGroup rg_shangjia;
    @Bind(R.id.rg_youhuo)
    RadioGroup rg_youhuo;
    /**
     * tv_type shows the chosen category as "parent" or "parent|child". Submit requires it to be
     * non-empty and looks for 处理品 in it, and 外墙系列 in it decides the unit and whether the ratio can
     * be edited.
     */
    @Bind(R.id.tv_type)
    TextView tv_type;
    @Bind(R.id.ll_type)
    LinearLayout ll_type;
    @Bind(R.id.rb_shangjia)
    RadioButton rb_shangjia;
    @Bind(R.id.rb_xiajia)
    RadioButton rb_xiajia;
    @Bind(R.id.rb_has)
    RadioButton rb_has;
    @Bind(R.id.rb_none)
    RadioButton rb_none;
    /**
     * tv_danwei shows the unit and et_ratio the ratio, which is sent under the key radio. Both are
     * set together by the picker and by bindView.
     */
    @Bind(R.id.tv_danwei)
    TextView tv_danwei;
    @Bind(R.id.et_ratio)
    TextView et_ratio;
    /**
     * tv_1, et_2 and tv_3 form the special-price row, made visible only for kind 2; et_2's text is
     * sent as dprice.
     */
    @Bind(R.id.tv_1)
    TextView tv_1;
    @Bind(R.id.et_2)
    EditText et_2;
    @Bind(R.id.tv_3)
    TextView tv_3;
    @Bind(R.id.rb_normal)
    RadioButton rb_normal;
    @Bind(R.id.rb_new)
    RadioButton rb_new;
    @Bind(R.id.rb_cheap)
    RadioButton rb_cheap;
    /**
     * radioGroup holds rb_normal, rb_new and rb_cheap, which its listener in initView maps to kind
     * 0, 1 and 2.
     */
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;

    /**
     * The carousel fragment; refreshCycleViewPager looks it up again before each rebuild.
     */
    private CycleViewPager cycleViewPager;
    /**
     * count is how many big-image tiles are shown (0 to 3); a new one goes into the first slot
     * without a picture. Every add increments both counters and every delete decrements both. The
     * add button is hidden while count is 3.
     */
    private int count = 0, currentIndex = 0;
    private Dialog recordDialog = null;
    private boolean isLongClick = false, isUploadSuccess = true;
    /**
     * img1 to img3 are the three big-picture slots and img4 is the small one. Each holds either a
     * local file path for a new pick or a server URL set by bindView. key1 to key4 hold the URL an
     * upload returned for that slot and stay empty until it completes. Submit prefers a key when
     * one is present, and deleting a tile clears both fields of its slot.
     */
    private String recordPath, img1, img2, img3, img4, key1, key2, key3, key4;
    /**
     * True only when the isModify query parameter equals "modify". It picks the title and decides
     * whether submit updates or creates.
     */
    private boolean isModify;
    /**
     * typeId is the id of the picked category (the child when the parent has children) and stays 0
     * until the picker is used. kind is 0, 1 or 2, set from radioGroup or from the loaded product.
     */
    private int typeId, kind;
    private ProgressDialog progressDialog;
    /**
     * views holds the carousel pages and is rebuilt from paths on each refresh. paths lists the
     * big-picture sources shown; the upload listeners and bindView rebuild it in slot order, and a
     * delete removes its entry.
     */
    List<View> views = new ArrayList<>();
    List<String> paths = new ArrayList<>();
    /**
     * Null until the categories arrive, which is why onClick checks it before showing the picker.
     */
    OptionsPickerView pvOptions;

    /**
     * Upload result for slot 1. On success key1 takes the returned URL and paths is rebuilt from
     * the non-empty img1 to img3, so the carousel shows the pictures present at that moment in
     * slot order. Progress reports are ignored.
     */
    FileUploadHelper.UploadListener uploadListener1 = new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String url) {
            // One progress dialog is shared by all uploads, and each listener hides it on
            // completion or failure.
            hideProgressDialog();
            key1 = url;
            views.clear();
            paths.clear();
            // Example: img1 and img3 set, with img2 cleared by a delete, gives paths [img1, img3]
            // and a carousel of two pictures.
            if (!TextUtils.isEmpty(img1)) {
                paths.add(img1);
            }
            if (!TextUtils.isEmpty(img2)) {
                paths.add(img2);
            }
            if (!TextUtils.isEmpty(img3)) {
                paths.add(img3);
            }
            refreshCycleViewPager();
        }

        @Override
        public void onError(int uploadId, String message) {
            // The dialog is hidden and a failure toast shown first. The tile is then found with
            // findViewWithTag because its delete button was tagged with the same path string as
            // img1, and tags are compared with equals.
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The picture that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag(img1).performClick();
        }
    };

    /**
     * Same as uploadListener1 for slot 2. Success fills key2; on failure the tile whose delete
     * button carries img2 is removed.
     */
    FileUploadHelper.UploadListener uploadListener2 = new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String url) {
            hideProgressDialog();
            key2 = url;
            views.clear();
            paths.clear();
            if (!TextUtils.isEmpty(img1)) {
                paths.add(img1);
            }
            if (!TextUtils.isEmpty(img2)) {
                paths.add(img2);
            }
            if (!TextUtils.isEmpty(img3)) {
                paths.add(img3);
            }
            refreshCycleViewPager();
        }

        @Override
        public void onError(int uploadId, String message) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The picture that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag(img2).performClick();
        }
    };

    /**
     * Same pattern for slot 3, using key3 and the tile tagged with img3.
     */
    FileUploadHelper.UploadListener uploadListener3 = new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String url) {
            hideProgressDialog();
            key3 = url;
            views.clear();
            paths.clear();
            if (!TextUtils.isEmpty(img1)) {
                paths.add(img1);
            }
            if (!TextUtils.isEmpty(img2)) {
                paths.add(img2);
            }
            if (!TextUtils.isEmpty(img3)) {
                paths.add(img3);
            }
            refreshCycleViewPager();
        }

        @Override
        public void onError(int uploadId, String message) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            // The picture that was not uploaded is taken off again, as its delete button does.
            flowLayout.findViewWithTag(img3).performClick();
        }
    };

    /**
     * Small-picture upload. Success only stores key4, because the small picture is not part of the
     * carousel and paths is left alone.
     */
    FileUploadHelper.UploadListener uploadListener4 = new FileUploadHelper.UploadListener() {
        @Override
        public void onProgress(int uploadId, double percent) {
        }

        @Override
        public void onComplete(int uploadId, String url) {
            hideProgressDialog();
            key4 = url;
        }

        @Override
        public void onError(int uploadId, String message) {
            hideProgressDialog();
            showToast("上传失败.");
            isUploadSuccess = false;
            img4 = null; // not uploaded: the small image is to be chosen again
            addImg2.setImageDrawable(null);
        }
    };

    /**
     * Handles a GalleryFinal multi-pick for big pictures. The batch is accepted only when it fits
     * in the free slots. count is raised for the whole batch before any tile is built. Each photo
     * then goes through the same steps as a cropped picture in onActivityResult: fill the first
     * empty slot, add a tile and start its upload.
     */
    GalleryFinal.OnHanlderResultCallback callback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Example: count 2 with two photos picked gives 4, over the limit, so nothing is added
            // and no message is shown. count 1 with two photos gives 3, so both are added and
            // addImg1 is hidden.
            if (count + resultList.size() <= 3) {
                count = count + resultList.size();
                if (count == 3) {
                    addImg1.setVisibility(View.GONE);
                }
                for (int i = 0; i < resultList.size(); i++) {
                    // The tile is inflated without a parent, so its 100dp square size and 8dp
                    // right margin are set here before it is added.
                    final View view = LayoutInflater.from(ProductActivity.this).inflate(R.layout.item_img, null);
                    int margin = ViewUtil.dp2px(ProductActivity.this, 8);
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewUtil.dp2px(ProductActivity.this, 100), ViewUtil.dp2px(ProductActivity.this, 100));
                    params.setMargins(0, 0, margin, 0);
                    view.setLayoutParams(params);

                    // Each picked photo takes the first slot without a picture: that slot's img
                    // field, its upload listener and its position in flowLayout.
                    if (TextUtils.isEmpty(img1)) {
                        currentIndex++;
                        img1 = resultList.get(i).getPhotoPath();
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                        ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                        // The delete button carries the path as its tag. Its own listener uses the
                        // tag to remove that entry from paths, and uploadListener1's onError uses
                        // it to find this button.
                        imageButton.setTag(img1);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getTag returns Object, so this calls List.remove(Object), which
                                // removes the first equal path rather than removing by index.
                                paths.remove(v.getTag());
                                refreshCycleViewPager();
                                img1 = null;
                                key1 = null;
                                flowLayout.removeView(view);
                                count--;
                                currentIndex--;
                                if (count < 3) {
                                    addImg1.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // The tile's position in flowLayout matches its slot number: 0 here, 1 and
                        // 2 for the next slots.
                        flowLayout.addView(view, 0);
                        // The upload starts only for a non-empty path. Its listener later fills
                        // key1, or on failure removes this tile again.
                        if (!TextUtils.isEmpty(img1)) {
                            showProgressDialog();
                            FileUploadHelper.uploadFile(new File(img1), uploadListener1);
                        }
                    } else if (TextUtils.isEmpty(img2)) {
                        // Slot 2 is used when slot 1 is filled. Its tile goes at position 1, and
                        // uploadListener2 handles the result.
                        currentIndex++;
                        img2 = resultList.get(i).getPhotoPath();
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                        ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                        imageButton.setTag(img2);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                paths.remove(v.getTag());
                                refreshCycleViewPager();
                                img2 = null;
                                key2 = null;
                                flowLayout.removeView(view);
                                count--;
                                currentIndex--;
                                if (count < 3) {
                                    addImg1.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        flowLayout.addView(view, 1);
                        if (!TextUtils.isEmpty(img2)) {
                            showProgressDialog();
                            FileUploadHelper.uploadFile(new File(img2), uploadListener2);
                        }
                    } else if (TextUtils.isEmpty(img3)) {
                        // Slot 3 is used when slots 1 and 2 are filled. Its tile goes at position
                        // 2, and uploadListener3 handles the result.
                        currentIndex++;
                        img3 = resultList.get(i).getPhotoPath();
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                        ImageUtils.loadImage("file://" + resultList.get(i).getPhotoPath(), imageView);
                        ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                        imageButton.setTag(img3);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                paths.remove(v.getTag());
                                refreshCycleViewPager();
                                img3 = null;
                                key3 = null;
                                flowLayout.removeView(view);
                                count--;
                                currentIndex--;
                                if (count < 3) {
                                    addImg1.setVisibility(View.VISIBLE);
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
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * Small-picture pick. Only the first photo is used, so resultList must hold at least one
     * entry; img4 is replaced, previewed in addImg2 and uploaded.
     */
    GalleryFinal.OnHanlderResultCallback callbackSmall = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            img4 = resultList.get(0).getPhotoPath();
            ImageUtils.loadImage("file://" + img4, addImg2);
            if (!TextUtils.isEmpty(img4)) {
                showProgressDialog();
                FileUploadHelper.uploadFile(new File(img4), uploadListener4);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * Set when an action-sheet button is pressed and read when the crop result reaches
     * onActivityResult. The big-picture sheet leaves it unchanged if none of img1 to img3 is
     * empty.
     */
    CROPTYPE currentCropType;

    /**
     * Runnables to run after a permission dialog, keyed by the id passed to requestPermission.
     * Both action sheets pass id 1 and non-null runnables, so each request replaces the earlier
     * entries, and onRequestPermissionsResult runs the ones stored last.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();

    @Override
    protected boolean flux() {
        return true;
    }

    /**
     * Sets up the screen, then starts the category load and, when a productId is given, the detail
     * load. Their results arrive separately through updateView.
     */
    @Override
    public void initView() {
        super.initView();
        // The screen is in edit mode only when the parameter is exactly "modify"; any other value
        // means a new product.
        if (getQueryParameter("isModify").equals("modify")) {
            isModify = true;
        } else {
            isModify = false;
        }
        if (isModify) {
            setTitle("编辑商品");
        } else {
            setTitle("添加商品");
        }
        // The right title button submits the form; its handler is onTitleRightBtnClick.
        setRightBtnTxt("提交");
        setView(R.layout.activity_product);

        // The carousel fragment belongs to this layout, so it is looked up only after setView.
        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.frag_main_index_cycleViewPager);
        View v = cycleViewPager.getView();
        if (v != null) {
            // The height is 16:9 of the screen width, computed with integer division. Example: a
            // 1080 px wide screen gives 1080 / 16 = 67, and 67 * 9 = 603 px.
            v.getLayoutParams().height = ViewUtil.getScreenWidthPixels(this) / 16 * 9;
        } else {
            // With no fragment view yet, its container is hidden; refreshCycleViewPager makes it
            // visible again once there are pictures.
            findViewById(R.id.frag_main_index_cycleViewPager).setVisibility(View.GONE);
        }

        if (getQueryParameter("productId") != null) {
            // parseInt throws on a non-numeric id. The loaded detail later arrives as event code 0
            // and goes to bindView.
            actionsCreator().getProduct(Integer.parseInt(getQueryParameter("productId")));
        }
        // Only rb_cheap (kind 2) shows the special-price row, and only then does submit require
        // et_2 to be filled.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_normal) {
                    kind = 0;
                    tv_1.setVisibility(View.GONE);
                    et_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_new) {
                    kind = 1;
                    tv_1.setVisibility(View.GONE);
                    et_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_cheap) {
                    kind = 2;
                    tv_1.setVisibility(View.VISIBLE);
                    et_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                }
            }
        });
        // The categories arrive as event code 3, which builds pvOptions. Until then, tapping
        // ll_type does nothing.
        actionsCreator().getCategoryAll();
    }

    private void refreshCycleViewPager() {
        Log.d("123", "paths.size:" + paths.size());
        if (paths != null && paths.size() != 0) {
            views.clear();
            ImageView firstImg = new ImageView(this);
            firstImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (paths.get(paths.size() - 1).startsWith("http://")) {
                ImageUtils.loadImage(paths.get(paths.size() - 1), firstImg);
            } else {
                ImageUtils.loadImage("file://" + paths.get(paths.size() - 1), firstImg);
            }
            views.add(firstImg);
            for (int i = 0; i < paths.size(); i++) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (paths.get(i).startsWith("http://")) {
                    ImageUtils.loadImage(paths.get(i), img);
                } else {
                    ImageUtils.loadImage("file://" + paths.get(i), img);
                }
                views.add(img);
            }
            ImageView lastImg = new ImageView(this);
            lastImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (paths.get(0).startsWith("http://")) {
                ImageUtils.loadImage(paths.get(0), lastImg);
            } else {
                ImageUtils.loadImage("file://" + paths.get(0), lastImg);
            }
            views.add(lastImg);
            // The fragment is fetched again from the fragment manager before it is given the new
            // pages.
            cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.frag_main_index_cycleViewPager);
            cycleViewPager.setCycle(true);
            if (views.size() > 0) {
                cycleViewPager.setWheel(true);
                cycleViewPager.setData(views);
                cycleViewPager.setIndicatorCenter();
                View v = cycleViewPager.getView();
                if (v != null) {
                    // Same 16:9 height as in initView.
                    v.getLayoutParams().height = ViewUtil.getScreenWidthPixels(this) / 16 * 9;
                }
                findViewById(R.id.frag_main_index_cycleViewPager).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.frag_main_index_cycleViewPager).setVisibility(View.GONE);
            }
        } else {
            // With no pictures left the carousel is emptied; its container's visibility is not
            // changed here.
            cycleViewPager.clear();
        }
    }

    /**
     * Builds the two-level category picker from the store's parents and their child lists (there
     * is no third level), and preselects the loaded product's category if there is one. The type
     * is split on a literal | (escaped because split takes a regex). One part matches a parent by
     * the whole type string; two parts match the parent and then the child. Example: type "A|b",
     * parents [X, A] and children of A [a, b] give x = 1, y = 1. With no match, both stay 0.
     */
    private void initSelectCategoryView() {

        pvOptions = new OptionsPickerView<>(this);
        pvOptions.setPicker(store().getCategories(), store().getChildCategories(), null, true);
        pvOptions.setTitle("");
        pvOptions.setCyclic(false, false, false);

        // When the store holds no product detail, the picker starts at its first entries.
        if (store().getProductDetail() != null) {
            String[] categories = store().getProductDetail().getType().split("\\|");
            int x = 0, y = 0;
            if (categories.length == 1) {
                for (int i = 0; i < store().getCategories().size(); i++) {
                    if (store().getProductDetail().getType().equals(store().getCategories().get(i).getType())) {
                        x = i;
                        break;
                    }
                }
                pvOptions.setSelectOptions(x, 0, 0);
            } else {
                // x is the index of the matching parent. y is the index of the child name within
                // a matching parent's child list.
                for (int i = 0; i < store().getCategories().size(); i++) {
                    if (categories[0].equals(store().getCategories().get(i).getType())) {
                        x = i;
                    }
                    for (int j = 0; j < store().getChildCategories().get(i).size(); j++) {
                        if (categories[0].equals(store().getCategories().get(i).getType()) && categories[1].equals(store().getChildCategories().get(i).get(j).getType())) {
                            y = j;
                            break;
                        }
                    }
                }
                pvOptions.setSelectOptions(x, y, 0);
            }
        } else {
            pvOptions.setSelectOptions(0, 0, 0);
        }

        // On confirm, the label is "parent" or "parent|child" depending on whether the parent has
        // children, and typeId takes the id of the matching level. Example: parent B with children
        // [c, d] and option2 1 gives "B|d" and d's id.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                System.out.println(options1 + " " + option2);
                String tx = store().getCategories().get(options1).getType();
                if (store().getChildCategories().get(options1).size() != 0) {
                    tx += "|" + store().getChildCategories().get(options1).get(option2).getType();
                }
                tv_type.setText(tx);
                // Types in the 外墙系列 series are counted per box: the ratio field is enabled and
                // reset to 1, with unit 片/箱. All other types use 片 and lock the ratio field at 1.
                // bindView follows the same rule.
                et_ratio.setText("1");
                if (tx.contains("外墙系列")) {
                    et_ratio.setEnabled(true);
                    tv_danwei.setText("片/箱");
                } else {
                    et_ratio.setEnabled(false);
                    tv_danwei.setText("片");
                }
                if (store().getChildCategories().get(options1).size() != 0) {
                    typeId = store().getChildCategories().get(options1).get(option2).getId();
                } else {
                    typeId = store().getCategories().get(options1).getId();
                }
            }
        });
    }

    /**
     * Checks in a fixed order and stops at the first problem with a toast: brand, model, size
     * (fails only when both halves are empty), weight, type, slot 1 picture, small picture, then
     * the special price when kind is 2. Only img1 is checked for big pictures, so a picture in
     * slot 2 or 3 does not stand in for slot 1.
     */
    @Override
    protected void onTitleRightBtnClick(View v) {
        super.onTitleRightBtnClick(v);

        if (TextUtils.isEmpty(et_product_name.getText().toString())) {
            showToast("请填写品牌.");
        } else if (TextUtils.isEmpty(et_product_model.getText().toString())) {
            showToast("请填写型号.");
        } else if (TextUtils.isEmpty(et_product_size1.getText().toString()) && TextUtils.isEmpty(et_product_size2.getText().toString())) {
            showToast("请填写规格.");
        } else if (TextUtils.isEmpty(et_product_weight.getText().toString())) {
            showToast("请填写重量.");
        } else if (TextUtils.isEmpty(tv_type.getText().toString())) {
            showToast("请选择类型.");
        } else if (TextUtils.isEmpty(img1)) {
            showToast("请上传至少一张大图.");
        } else if (TextUtils.isEmpty(img4)) {
            showToast("请上传一张小图.");
        } else if (kind == 2 && TextUtils.isEmpty(et_2.getText().toString())) {
            showToast("请填写处理品价格.");
        } else {
            // Edit mode sends the product id and falls back to the stored values for the type id
            // and for any image not re-uploaded here.
            if (isModify) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + store().getProductDetail().getId());
                params.put("brand", et_product_name.getText().toString());
                params.put("model", et_product_model.getText().toString());
                // The size halves are joined as "w*h"; bindView splits this back into the two
                // fields.
                params.put("spec", et_product_size1.getText().toString() + "*" + et_product_size2.getText().toString());
                params.put("weight", et_product_weight.getText().toString());
                params.put("radio", et_ratio.getText().toString());
                // dprice is added here when the type text contains 处理品, and again below when kind
                // is 2. The map keeps a single entry with the same value, so either condition is
                // enough to send it.
                if (tv_type.getText().toString().contains("处理品")) {
                    params.put("dprice", et_2.getText().toString());
                }
                // typeId 0 means the picker was not used on this screen, so the product's stored
                // typeid is kept.
                if (typeId != 0) {
                    params.put("typeid", "" + typeId);
                } else {
                    params.put("typeid", "" + store().getProductDetail().getTypeid());
                }

                // An empty key means this slot was not re-uploaded on this screen, so the
                // product's existing image URL is sent instead, or "" when its picture was deleted.
                if (TextUtils.isEmpty(key1)) {
                    params.put("bigimg1", TextUtils.isEmpty(img1) ? "" : store().getProductDetail().getBigimg1());
                } else {
                    params.put("bigimg1", key1);
                }
                if (TextUtils.isEmpty(key2)) {
                    params.put("bigimg2", TextUtils.isEmpty(img2) ? "" : store().getProductDetail().getBigimg2());
                } else {
                    params.put("bigimg2", key2);
                }
                if (TextUtils.isEmpty(key3)) {
                    params.put("bigimg3", TextUtils.isEmpty(img3) ? "" : store().getProductDetail().getBigimg3());
                } else {
                    params.put("bigimg3", key3);
                }
                if (rg_youhuo.getCheckedRadioButtonId() == R.id.rb_has) {
                    params.put("repertory", "1");
                } else {
                    params.put("repertory", "0");
                }
                if (rg_shangjia.getCheckedRadioButtonId() == R.id.rb_shangjia) {
                    params.put("status", "1");
                } else {
                    params.put("status", "0");
                }
                // Without a new small upload, the product's stored small image URL is sent.
                if (TextUtils.isEmpty(key4)) {
                    params.put("smallimg", store().getProductDetail().getSmallimg());
                } else {
                    params.put("smallimg", key4);
                }
                // group and the account token are sent with both an update and a creation.
                params.put("group", "2");
                String token = MyApplication.getInstance().accountService().token();
                params.put("token", token);
                params.put("kind", "" + kind);
                if (kind == 2) {
                    params.put("dprice", et_2.getText().toString());
                }
                // Success comes back as event code 2, which shows a toast and closes the screen.
                actionsCreator().updateProduct(params);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("brand", et_product_name.getText().toString());
                params.put("model", et_product_model.getText().toString());
                params.put("spec", et_product_size1.getText().toString() + "*" + et_product_size2.getText().toString());
                params.put("weight", et_product_weight.getText().toString());
                // typeId is sent as it stands, which is 0 if the picker was not used on this
                // screen.
                params.put("typeid", "" + typeId);
                params.put("radio", et_ratio.getText().toString());
                if (tv_type.getText().toString().contains("处理品")) {
                    params.put("dprice", et_2.getText().toString());
                }

                // A new product has no stored URLs, so a slot without a finished upload is sent as
                // an empty string.
                if (TextUtils.isEmpty(key1)) {
                    params.put("bigimg1", "");
                } else {
                    params.put("bigimg1", key1);
                }
                if (TextUtils.isEmpty(key2)) {
                    params.put("bigimg2", "");
                } else {
                    params.put("bigimg2", key2);
                }
                if (TextUtils.isEmpty(key3)) {
                    params.put("bigimg3", "");
                } else {
                    params.put("bigimg3", key3);
                }
                if (TextUtils.isEmpty(key4)) {
                    params.put("smallimg", "");
                } else {
                    params.put("smallimg", key4);
                }
                if (rg_youhuo.getCheckedRadioButtonId() == R.id.rb_has) {
                    params.put("repertory", "1");
                } else {
                    params.put("repertory", "0");
                }
                if (rg_shangjia.getCheckedRadioButtonId() == R.id.rb_shangjia) {
                    params.put("status", "1");
                } else {
                    params.put("status", "0");
                }
                params.put("group", "2");
                String token = MyApplication.getInstance().accountService().token();
                params.put("token", token);
                params.put("kind", "" + kind);
                if (kind == 2) {
                    params.put("dprice", et_2.getText().toString());
                }
                // Success comes back as event code 1, which shows a toast and closes the screen.
                actionsCreator().submitProduct(params);
            }
        }
    }

    /**
     * Reached through the listeners set in ProductActivity$$ViewBinder after the base class has
     * seen the click. The view id picks the action.
     */
    @Override
    @OnClick({R.id.act_feed_back__img1, R.id.act_feed_back__img2, R.id.ll_type})
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.act_feed_back__img1:
                // A fourth big picture is refused with a toast before the sheet opens.
                if (count >= 3) {
                    showToast("图片不能超过三张.");
                } else {
                    showActionSheetSelectUploadImage();
                }
                break;
            case R.id.act_feed_back__img2:
                showActionSheetSelectUploadImageSmall();
                break;
            case R.id.ll_type:
                // pvOptions is created in initSelectCategoryView once the categories have loaded.
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
        }
    }

    @Override
    protected void onTitleLeftBtnClick(View v) {
        // Leaving needs confirmation: the negative button only closes the dialog, and the positive
        // one finishes the activity.
        new AlertDialog.Builder(this)
                .setMessage("未保存,是否不保存就退出编辑")
                .setNegativeButton("取消", null)
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProductActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back finishes the screen only through this
        // dialog's positive button.
        new AlertDialog.Builder(this)
                .setMessage("未保存,是否不保存就退出编辑")
                .setNegativeButton("取消", null)
                .setPositiveButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProductActivity.this.finish();
                    }
                }).show();
    }

    /**
     * The dialog is built on first use and cannot be cancelled by the user. hideProgressDialog
     * drops it, so the next upload builds a fresh one.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgressDialog() {
        // Only a dialog that is showing is dismissed; a later call finds null and does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Offers the camera or the gallery for a big picture. The theme is set to ActionSheetStyleiOS7
     * first so the sheet takes that style. The index of the pressed button decides which
     * permission is requested before ImageCropActivity starts.
     */
    private void showActionSheetSelectUploadImage() {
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
                    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
                        Log.d("123", "currentIndex:" + currentIndex);
                        // currentCropType records which slot the crop result in onActivityResult
                        // will fill: the first one without a picture (one may have been deleted).
                        // It is taken now because the result arrives after this listener has returned.
                        if (TextUtils.isEmpty(img1)) {
                            currentCropType = CROPTYPE.BIG1;
                        } else if (TextUtils.isEmpty(img2)) {
                            currentCropType = CROPTYPE.BIG2;
                        } else if (TextUtils.isEmpty(img3)) {
                            currentCropType = CROPTYPE.BIG3;
                        }
                        // Big pictures are cropped to 16:9, the same ratio as the carousel height;
                        // the small picture uses 1:1.
                        CropBorderView.borderOption = CropBorderOption.SIXTEEN2NINE;
                        // Index 0 is the first other-button title (the camera) and index 1 is the
                        // gallery.
                        if (index == 0) {
                            // The camera needs the CAMERA permission; if it is refused, the second
                            // runnable shows a toast.
                            requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startTakePhoto(ProductActivity.this);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有权限");
                                }
                            });

                        } else if (index == 1) {
                            // Gallery access needs READ_EXTERNAL_STORAGE. A refusal here runs an
                            // empty runnable, unlike the camera branch's toast.
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startPickPhoto(ProductActivity.this);

                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                }).show();
    }

    /**
     * Same sheet for the small picture, but it has no limit check and uses a square crop.
     */
    private void showActionSheetSelectUploadImageSmall() {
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
                    public void onOtherButtonClick(ActionSheet actionSheet, final int index) {
                        // SMALL is chosen whether or not a small picture exists, so a new crop
                        // replaces the current one.
                        currentCropType = CROPTYPE.SMALL;
                        CropBorderView.borderOption = CropBorderOption.ONE2ONE;
                        if (index == 0) {
                            requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startTakePhoto(ProductActivity.this);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    showToast("没有权限");
                                }
                            });

                        } else if (index == 1) {
                            requestPermission(1, Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                                @Override
                                public void run() {
                                    ImageCropActivity.startPickPhoto(ProductActivity.this);

                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                }).show();
    }

    @Override
    protected void allPermissionsAllow(int requestCode) {
        super.allPermissionsAllow(requestCode);
    }

    /**
     * Adds a toast asking the user to enable the permission by hand, after the base class's
     * handling.
     */
    @Override
    protected void permissionDeny(int requestCode) {
        super.permissionDeny(requestCode);
        showToast("权限被拒绝,请手动打开权限");
    }

    /**
     * Fills the form from a loaded product. The img fields take the product's URLs, which lets
     * submit tell kept slots from deleted ones. Tiles are built for the big pictures with the same
     * delete behaviour as new picks, but no upload starts. The kind switch sets the radio button
     * and the special-price row; a kind other than 0, 1 or 2 leaves the row hidden and the kind
     * field unchanged.
     */
    private void bindView(Product product) {

        if (!TextUtils.isEmpty(product.getBigimg1())) {
            img1 = product.getBigimg1();
        }
        if (!TextUtils.isEmpty(product.getBigimg2())) {
            img2 = product.getBigimg2();
        }
        if (!TextUtils.isEmpty(product.getBigimg3())) {
            img3 = product.getBigimg3();
        }
        if (!TextUtils.isEmpty(product.getSmallimg())) {
            img4 = product.getSmallimg();
        }
        tv_1.setVisibility(View.GONE);
        et_2.setVisibility(View.GONE);
        tv_3.setVisibility(View.GONE);
        switch (product.getKind()) {
            case 0:
                kind = 0;
                rb_normal.setChecked(true);
                tv_1.setVisibility(View.GONE);
                et_2.setVisibility(View.GONE);
                tv_3.setVisibility(View.GONE);
                break;
            case 1:
                kind = 1;
                rb_new.setChecked(true);
                tv_1.setVisibility(View.GONE);
                et_2.setVisibility(View.GONE);
                tv_3.setVisibility(View.GONE);
                break;
            case 2:
                kind = 2;
                rb_cheap.setChecked(true);
                tv_1.setVisibility(View.VISIBLE);
                et_2.setVisibility(View.VISIBLE);
                tv_3.setVisibility(View.VISIBLE);
                et_2.setText("" + product.getDprice());
                break;
        }

        //大图
        paths.clear();
        // paths and views are cleared so the carousel shows only this product's pictures, added in
        // slot order below.
        views.clear();
        if (!TextUtils.isEmpty(product.getBigimg1())) {
            img1 = product.getBigimg1();
            paths.add(product.getBigimg1());
            final View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
            int margin = ViewUtil.dp2px(this, 8);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
            params.setMargins(0, 0, margin, 0);
            view.setLayoutParams(params);
            // A tile is built only when currentIndex equals the slot number, so the three checks
            // form a chain starting from 0. Each tile built raises both currentIndex and count.
            if (currentIndex == 0) {
                currentIndex++;
                count++;
                ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_picture);
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                // Tagged with the URL so the listener removes exactly that entry from paths.
                imageButton.setTag(product.getBigimg1());
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paths.remove(v.getTag());
                        refreshCycleViewPager();
                        img1 = null;
                        key1 = null;
                        flowLayout.removeView(view);
                        count--;
                        currentIndex--;
                        if (count < 3) {
                            addImg1.setVisibility(View.VISIBLE);
                        } else {
                            addImg1.setVisibility(View.GONE);
                        }
                    }
                });
                ImageUtils.loadImage(product.getBigimg1(), imageView1);
                flowLayout.addView(view, 0);
            }
        }
        // Slot 2 gets a tile only after slot 1's tile has raised currentIndex to 1.
        if (!TextUtils.isEmpty(product.getBigimg2())) {
            img2 = product.getBigimg2();
            paths.add(product.getBigimg2());
            final View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
            int margin = ViewUtil.dp2px(this, 8);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
            params.setMargins(0, 0, margin, 0);
            view.setLayoutParams(params);
            if (currentIndex == 1) {
                currentIndex++;
                count++;
                ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_picture);
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                imageButton.setTag(product.getBigimg2());
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paths.remove(v.getTag());
                        refreshCycleViewPager();
                        img2 = null;
                        key2 = null;
                        flowLayout.removeView(view);
                        count--;
                        currentIndex--;
                        if (count < 3) {
                            addImg1.setVisibility(View.VISIBLE);
                        } else {
                            addImg1.setVisibility(View.GONE);
                        }
                    }
                });
                ImageUtils.loadImage(product.getBigimg2(), imageView1);
                flowLayout.addView(view, 1);
            }
        }
        // Slot 3 gets a tile only when currentIndex has reached 2.
        if (!TextUtils.isEmpty(product.getBigimg3())) {
            img3 = product.getBigimg3();
            paths.add(product.getBigimg3());
            final View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
            int margin = ViewUtil.dp2px(this, 8);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
            params.setMargins(0, 0, margin, 0);
            view.setLayoutParams(params);
            if (currentIndex == 2) {
                currentIndex++;
                count++;
                // With all three tiles present, the add button is hidden.
                if (count == 3) {
                    addImg1.setVisibility(View.GONE);
                }
                ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_picture);
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                imageButton.setTag(product.getBigimg3());
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paths.remove(v.getTag());
                        refreshCycleViewPager();
                        img3 = null;
                        key3 = null;
                        flowLayout.removeView(view);
                        count--;
                        currentIndex--;
                        if (count < 3) {
                            addImg1.setVisibility(View.VISIBLE);
                        } else {
                            addImg1.setVisibility(View.GONE);
                        }
                    }
                });
                ImageUtils.loadImage(product.getBigimg3(), imageView1);
                flowLayout.addView(view, 2);
            }
        }
        refreshCycleViewPager();

        //小图
        if (!TextUtils.isEmpty(product.getSmallimg())) {
            // The small picture is drawn into addImg2 from its URL.
            ImageUtils.loadImage(product.getSmallimg(), addImg2);
        }
        et_product_name.setText(product.getBrand());
        et_product_model.setText(product.getModel());
        // The star is escaped because split takes a regex. The limit -1 keeps an empty side, so a
        // spec saved with one size filled ("30*") still gives two parts.
        String[] size = product.getSpec().split("\\*", -1);
        et_product_size1.setText(size[0]);
        et_product_size2.setText(size[1]);
        et_product_weight.setText(product.getWeight());
        // Same unit rule as the picker, except that for 外墙系列 types the stored ratio is kept
        // instead of being reset to 1.
        if (product.getType().contains("外墙系列")) {
            tv_danwei.setText("片/箱");
            et_ratio.setEnabled(true);
            et_ratio.setText("" + product.getRatio());
        } else {
            tv_danwei.setText("片");
            et_ratio.setEnabled(false);
            et_ratio.setText("1");
        }
        // tv_type gets the stored text, so submit's type check passes without the picker; typeId
        // stays 0 and the stored typeid is sent.
        tv_type.setText(product.getType());
        // status 0 checks rb_xiajia and any other value checks rb_shangjia; repertory 1 checks
        // rb_has and any other value checks rb_none.
        if (product.getStatus() == 0) {
            rb_xiajia.setChecked(true);
        } else {
            rb_shangjia.setChecked(true);
        }
        if (product.getRepertory() == 1) {
            rb_has.setChecked(true);
        } else {
            rb_none.setChecked(true);
        }

        //请求小图
        if (!TextUtils.isEmpty(product.getSmallimg())) {
            ImageUtils.loadImage(product.getSmallimg(), addImg2);
        }
    }

    /**
     * Stores the runnables under id before checking, so a later onRequestPermissionsResult with
     * that code can find them. A null disallowableRunnable is not stored, which leaves any earlier
     * one for the same id in place. When the permission is already granted, or on older platforms,
     * allowableRunnable runs at once during this call.
     */
    public void requestPermission(int id, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // allowableRunnable should not be null
        if (allowableRunnable == null)
            throw new IllegalArgumentException("allowableRunnable == null");

        allowablePermissionRunnables.put(id, allowableRunnable);

        if (disallowableRunnable != null)
            disallowablePermissionRunnables.put(id, disallowableRunnable);

        // >= 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back in onRequestPermissionsResult with id as the request code.
                ActivityCompat.requestPermissions(this, new String[]{permission}, id);
            } else {
                allowableRunnable.run();

            }
        } else
            // < 6.0
            allowableRunnable.run();
    }

    /**
     * requestPermission asks for one permission at a time; an interrupted request has no result and
     * counts as denied. The runnables are looked up by the id passed to requestPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionsChecker.allGranted(grantResults)) {
            // Runs the entry requestPermission stored for this code, which starts the camera or
            // the gallery screen.
            Runnable allowRun = allowablePermissionRunnables.get(requestCode);
            allowRun.run();

        } else {
            Runnable disallowRun = disallowablePermissionRunnables.get(requestCode);
            disallowRun.run();

        }
    }

    /**
     * Chains the picture flow: a camera or gallery result goes on to the crop screen, and the crop
     * result fills the slot named by currentCropType and starts its upload. Results other than
     * RESULT_OK are ignored, so a cancelled step leaves the slots unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.TAKE_PHOTO:
                    // The crop screen is given Constants.PHOTONAME; nothing is read from data
                    // here.
                    ImageCropActivity.startCropAct(ProductActivity.this, Constants.PHOTONAME);
                    break;
                case Constants.PICK_PHOTO:
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column holds the picked image's file path, and the query
                    // below reads only that column for the returned Uri.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // Null when the pick cannot be read (no cursor, row or path); the crop screen then says so.
                    String picturePath = ImageUtils.picturePath(cursor, filePathColumn[0]);
                    ImageCropActivity.startCropAct(ProductActivity.this, picturePath);
                    break;
                case Constants.CROP_IMG:
                    // currentCropType was set when the sheet button was pressed, before the camera
                    // or gallery screen opened.
                    switch (currentCropType) {
                        case BIG1:
                            Log.d("123", "OnActivityResult:BIG1");
                            // The crop screen returns the cropped file's path in the "path" extra.
                            img1 = data.getStringExtra("path");
                            // count rises by one picture at a time here, unlike the batch check in
                            // the gallery callback; onClick opens the big-picture sheet only while
                            // count is below 3.
                            count++;
                            if (count == 3) {
                                addImg1.setVisibility(View.GONE);
                            }
                            final View view = LayoutInflater.from(this).inflate(R.layout.item_img, null);
                            int margin = ViewUtil.dp2px(this, 8);
                            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
                            params.setMargins(0, 0, margin, 0);
                            view.setLayoutParams(params);
                            // Counted with the tiles, the same as in the gallery callback.
                            currentIndex++;
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
                            ImageUtils.loadImage("file://" + img1, imageView);
                            ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_delete);
                            imageButton.setTag(img1);
                            imageButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paths.remove(v.getTag());
                                    refreshCycleViewPager();
                                    img1 = null;
                                    key1 = null;
                                    flowLayout.removeView(view);
                                    count--;
                                    currentIndex--;
                                    if (count < 3) {
                                        addImg1.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // Slot 1's tile goes first in flowLayout. paths is not changed here:
                            // uploadListener1 rebuilds it when the upload completes, so the
                            // carousel shows the new picture only then.
                            flowLayout.addView(view, 0);
                            if (!TextUtils.isEmpty(img1)) {
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(img1), uploadListener1);
                            }
                            break;
                        case BIG2:
                            Log.d("123", "OnActivityResult:BIG2");
                            // Same steps as BIG1 for slot 2, with the tile at position 1 and
                            // uploadListener2.
                            img2 = data.getStringExtra("path");
                            count++;
                            if (count == 3) {
                                addImg1.setVisibility(View.GONE);
                            }
                            final View view1 = LayoutInflater.from(this).inflate(R.layout.item_img, null);
                            int margin1 = ViewUtil.dp2px(this, 8);
                            FlowLayout.LayoutParams params1 = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
                            params1.setMargins(0, 0, margin1, 0);
                            view1.setLayoutParams(params1);
                            currentIndex++;
                            ImageView imageView1 = (ImageView) view1.findViewById(R.id.iv_picture);
                            ImageUtils.loadImage("file://" + img2, imageView1);
                            ImageButton imageButton1 = (ImageButton) view1.findViewById(R.id.ib_delete);
                            imageButton1.setTag(img2);
                            imageButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paths.remove(v.getTag());
                                    refreshCycleViewPager();
                                    img2 = null;
                                    key2 = null;
                                    flowLayout.removeView(view1);
                                    count--;
                                    currentIndex--;
                                    if (count < 3) {
                                        addImg1.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            flowLayout.addView(view1, 1);
                            if (!TextUtils.isEmpty(img2)) {
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(img2), uploadListener2);
                            }
                            break;
                        case BIG3:
                            Log.d("123", "OnActivityResult:BIG3");
                            // Same steps for slot 3, with the tile at position 2 and
                            // uploadListener3.
                            img3 = data.getStringExtra("path");
                            count++;
                            if (count == 3) {
                                addImg1.setVisibility(View.GONE);
                            }
                            final View view2 = LayoutInflater.from(this).inflate(R.layout.item_img, null);
                            int margin2 = ViewUtil.dp2px(this, 8);
                            FlowLayout.LayoutParams params2 = new FlowLayout.LayoutParams(ViewUtil.dp2px(this, 100), ViewUtil.dp2px(this, 100));
                            params2.setMargins(0, 0, margin2, 0);
                            view2.setLayoutParams(params2);
                            currentIndex++;
                            ImageView imageView2 = (ImageView) view2.findViewById(R.id.iv_picture);
                            ImageUtils.loadImage("file://" + img3, imageView2);
                            ImageButton imageButton2 = (ImageButton) view2.findViewById(R.id.ib_delete);
                            imageButton2.setTag(img3);
                            imageButton2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    paths.remove(v.getTag());
                                    refreshCycleViewPager();
                                    img3 = null;
                                    key3 = null;
                                    flowLayout.removeView(view2);
                                    count--;
                                    currentIndex--;
                                    if (count < 3) {
                                        addImg1.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            flowLayout.addView(view2, 2);
                            if (!TextUtils.isEmpty(img3)) {
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(img3), uploadListener3);
                            }
                            break;
                        case SMALL:
                            // The small picture only replaces img4 and the addImg2 preview; no
                            // tile or counter changes.
                            img4 = data.getStringExtra("path");
                            ImageUtils.loadImage("file://" + img4, addImg2);
                            if (!TextUtils.isEmpty(img4)) {
                                showProgressDialog();
                                FileUploadHelper.uploadFile(new File(img4), uploadListener4);
                            }
                            break;
                    }
                    break;

            }
        }
    }

    /**
     * An error event shows its message. Otherwise code 3 builds the category picker, 0 binds the
     * loaded product, and 2 and 1 report a successful update or creation and close the screen. Any
     * other code does nothing here.
     */
    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);

        if (event.error) {
            showToast(event.message);
        } else {
            if (event.code == 3) {
                initSelectCategoryView();
            } else if (event.code == 0) {
                bindView(store().getProductDetail());
            } else if (event.code == 2) {
                showToast("修改成功.");
                finish();
            } else if (event.code == 1) {
                showToast("提交成功.");
                finish();
            }
        }
    }

    /**
     * Names the slot a pending crop will fill: BIG1 to BIG3 are img1 to img3, and SMALL is img4.
     */
    enum CROPTYPE {
        BIG1, BIG2, BIG3, SMALL;
    }
}
