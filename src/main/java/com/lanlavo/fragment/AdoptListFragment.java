package com.lanlavo.fragment;

import android.os.Bundle;

import com.dalvolor.base.baseadapter.BaseAdapterHelper;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.Purchase;
import com.lanlavo.retrofit.RetrofitUtil;

import rx.Observable;

/**
 * Paged list of the purchase requests this wholesaler answered, ten per page, shown and opened as
 * in the purchase list. The "type" argument picks the unadopted (0) or adopted (1) answers.
 */
public class AdoptListFragment extends PurchaseListFragment {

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

    /**
     * Same row as the purchase list, without its call button: the detail screen offers the call.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, Purchase item) {
        super.convert(helper, item);
        helper.setVisible(R.id.view_item_purchase_btn_phone, false);
    }
}
