package com.lanlavo.fragment;

import android.os.Bundle;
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

/**
 * Paged list of the purchase requests this wholesaler answered, ten per page. The "type" argument
 * picks the unadopted (0) or adopted (1) answers.
 */
public class AdoptListFragment extends BaseRecyclerListFragment<Purchase,
        BaseRecyclerListStore<Purchase>, ListActionCreator<Purchase>> {

    public static AdoptListFragment instance(int type) {
        AdoptListFragment fragment = new AdoptListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Observable observable(int page, int pageSize) {
        return RetrofitUtil.getService().getAdoptList(getArguments().getInt("type"), page, pageSize, 2,
                MyApplication.getInstance().accountService().token());
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected int getListItemLayoutId() {
        return R.layout.view_item_purchase;
    }

    /**
     * Same row as the purchase list, without its call button: the detail screen offers the call.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, Purchase item) {
        helper.setText(R.id.view_item_purchase_tv_size, item.getSpec() + "cm");
        helper.setText(R.id.view_item_purchase_tv_address, item.getCity());
        helper.setText(R.id.view_item_purchase_tv_count, item.getNum() + "片");
        helper.setText(R.id.view_item_purchase_tv_name, item.getRec_name());
        helper.setText(R.id.view_item_purchase_tv_time, "发布时间: " + getTime(item.getPurchasedate()));
        ImageUtils.loadImage(item.getImg1_remark(), helper.getImageView(R.id.view_item_purchase_iv_header));
        helper.setVisible(R.id.view_item_purchase_btn_phone, false);
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        PurchaseDetailActivity.showPurchaseDetailActivity((BaseActivity) getActivity(),
                store().getItem(position).getId());
    }

    private String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
    }
}
