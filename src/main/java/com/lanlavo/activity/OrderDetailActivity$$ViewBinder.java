/*
 * Looks up each view that OrderDetailActivity declares with @Bind and stores it in the matching
 * field, then clears those fields again on unbind. bind has to run after the activity's layout is
 * in place, because every lookup is by id inside source. unbind sets the same twelve fields back
 * to null, so the activity holds no view references afterwards.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

/**
 * The type parameter lets the binder assign the package-private fields of OrderDetailActivity, or
 * of any subclass, directly without reflection.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every lookup. Each pair of calls first finds the view by id,
    // then casts it to the field's declared type.
    View view;
    // findRequiredView fails with an error quoting the description string, such as field
    // 'tvStatus', when the id is absent from source. A layout lacking any of these ids therefore
    // stops binding at that field.
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.act_order_detail_tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shop_name, "field 'tvShopName'");
    target.tvShopName = finder.castView(view, R.id.act_order_detail_tv_shop_name, "field 'tvShopName'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shipping_name, "field 'tvShippingNameAndPhone'");
    target.tvShippingNameAndPhone = finder.castView(view, R.id.act_order_detail_tv_shipping_name, "field 'tvShippingNameAndPhone'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shipping_address, "field 'tvShippingAddress'");
    target.tvShippingAddress = finder.castView(view, R.id.act_order_detail_tv_shipping_address, "field 'tvShippingAddress'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shipping_wuliu, "field 'tvShippingWuliu'");
    target.tvShippingWuliu = finder.castView(view, R.id.act_order_detail_tv_shipping_wuliu, "field 'tvShippingWuliu'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shipping_price, "field 'tvShippingPrice'");
    target.tvShippingPrice = finder.castView(view, R.id.act_order_detail_tv_shipping_price, "field 'tvShippingPrice'");
    view = finder.findRequiredView(source, R.id.act_order_detail_tv_shipping_time_and_num, "field 'tvShippingTimeAndNum'");
    target.tvShippingTimeAndNum = finder.castView(view, R.id.act_order_detail_tv_shipping_time_and_num, "field 'tvShippingTimeAndNum'");
    view = finder.findRequiredView(source, R.id.act_order_detail_linearlayout_shop_list, "field 'linDetail'");
    target.linDetail = finder.castView(view, R.id.act_order_detail_linearlayout_shop_list, "field 'linDetail'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.btn_cancel, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
    target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.ll_button, "field 'll_button'");
    target.ll_button = finder.castView(view, R.id.ll_button, "field 'll_button'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field set in bind, in the same order. A field added to bind must be added here
    // too, or it will keep its view after unbind.
    target.tvStatus = null;
    target.tvShopName = null;
    target.tvShippingNameAndPhone = null;
    target.tvShippingAddress = null;
    target.tvShippingWuliu = null;
    target.tvShippingPrice = null;
    target.tvShippingTimeAndNum = null;
    target.linDetail = null;
    target.btn_cancel = null;
    target.btn_ok = null;
    target.tv_phone = null;
    target.ll_button = null;
  }
}
