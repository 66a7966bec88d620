/*
 * Shows a paged list of purchase requests for the app's current area, ten per page, with a call
 * button on each row and a tap that opens the purchase detail. On Android 6.0 and later the call
 * button saves the number in the phone field and requests CALL_PHONE, and allPermissionsAllow then
 * dials that saved number.
 */
package com.lanlavo.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.base.BaseRecyclerListFragment;
import com.dalvolor.base.baseadapter.BaseAdapterHelper;
import com.dalvolor.flux.stores.BaseRecyclerListStore;
import com.dalvolor.utils.ImageUtils;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.ListActionCreator;
import com.lanlavo.activity.PurchaseDetailActivity;
import com.lanlavo.entity.Purchase;
import com.lanlavo.retrofit.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;

public class PurchaseListFragment extends BaseRecyclerListFragment<Purchase,
        BaseRecyclerListStore<Purchase>, ListActionCreator<Purchase>> {
    @Override
    protected Observable observable(int page, int pageSize) {
        // Passes the constant 2, the app's area id and the current token, together with the page
        // and page size.
        return RetrofitUtil.getService().getPurchaseList(2, MyApplication.getInstance().areaId(),
                MyApplication.getInstance().accountService().token(), page, pageSize);
    }

    @Override
    protected int pageSize() {
        return 10;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.view_item_purchase;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final Purchase item) {
        // Size is shown in cm and count with the suffix 片 (pieces).
        helper.setText(R.id.view_item_purchase_tv_size, item.getSpec() + "cm");
        helper.setText(R.id.view_item_purchase_tv_address, item.getCity());
        helper.setText(R.id.view_item_purchase_tv_count, item.getNum() + "片");
        helper.setText(R.id.view_item_purchase_tv_name, item.getRec_name());
        helper.setText(R.id.view_item_purchase_tv_time, "发布时间: " + getTime(item.getPurchasedate()));
        ImageUtils.loadImage(item.getImg1_remark(), helper.getImageView(R.id.view_item_purchase_iv_header));
        helper.setOnClickListener(R.id.view_item_purchase_btn_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone number only shows a toast.
                if (TextUtils.isEmpty(item.getPhone())) {
                    showToast("手机号为空.");
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The number is kept in a field because the permission result arrives
                        // later in allPermissionsAllow, which has no access to the row. A later
                        // tap overwrites it.
                        phone = item.getPhone();
                        requestPermissions(0, new String[]{Manifest.permission.CALL_PHONE});
                    } else {
                        // Below API 23 the permission is granted at install, so the call intent
                        // starts directly.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + item.getPhone()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void allPermissionsAllow(int requestCode) {
        super.allPermissionsAllow(requestCode);
        // Dials the number saved by the most recent call-button tap.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private String phone;

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Opens the detail screen by the id of the purchase at the tapped position; the cast
        // requires a BaseActivity host.
        PurchaseDetailActivity.showPurchaseDetailActivity((BaseActivity) getActivity(),
                store().getItem(position).getId());
    }

    /**
     * Converts seconds to milliseconds and formats the date only, so 0 gives "1970-01-01" in UTC.
     */
    private String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(time * 1000));
    }
}
