/*
 * Connects ProductActivity's view fields to the views of the layout being bound, and routes taps
 * on three of those views to the activity's onClick. bind walks the ids in a fixed sequence. For
 * each id it asks the Finder for the view inside source, casts it to the field's declared type and
 * stores it on the target. The two image views and the type row also get a debouncing click
 * listener. unbind sets each of the 25 fields that bind filled back to null, so the activity must
 * not read them after it runs.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

/**
 * T is bounded by ProductActivity, so bind and unbind can write the target's package-visible
 * fields directly. A private field there could not be reached from this class.
 */
public class ProductActivity$$ViewBinder<T extends ProductActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error quoting the description string when an id is missing from
   * the layout being bound, so each id below must exist there. castView reports a view whose type
   * does not match the field in the same way.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.act_feed_back_flowlayout_image, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.act_feed_back_flowlayout_image, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.act_feed_back__img1, "field 'addImg1' and method 'onClick'");
    target.addImg1 = finder.castView(view, R.id.act_feed_back__img1, "field 'addImg1'");
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one has been
    // handed on, so a quick double tap does not open two action sheets. doClick then passes the
    // clicked view to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The same onClick serves all three clickable views and tells them apart by the view's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_product_name, "field 'et_product_name'");
    target.et_product_name = finder.castView(view, R.id.et_product_name, "field 'et_product_name'");
    view = finder.findRequiredView(source, R.id.et_product_model, "field 'et_product_model'");
    target.et_product_model = finder.castView(view, R.id.et_product_model, "field 'et_product_model'");
    view = finder.findRequiredView(source, R.id.et_product_size1, "field 'et_product_size1'");
    target.et_product_size1 = finder.castView(view, R.id.et_product_size1, "field 'et_product_size1'");
    view = finder.findRequiredView(source, R.id.et_product_size2, "field 'et_product_size2'");
    target.et_product_size2 = finder.castView(view, R.id.et_product_size2, "field 'et_product_size2'");
    view = finder.findRequiredView(source, R.id.et_product_weight, "field 'et_product_weight'");
    target.et_product_weight = finder.castView(view, R.id.et_product_weight, "field 'et_product_weight'");
    view = finder.findRequiredView(source, R.id.act_feed_back__img2, "field 'addImg2' and method 'onClick'");
    target.addImg2 = finder.castView(view, R.id.act_feed_back__img2, "field 'addImg2'");
    // addImg2's tap reaches the same onClick, which opens the small-picture action sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rg_shangjia, "field 'rg_shangjia'");
    target.rg_shangjia = finder.castView(view, R.id.rg_shangjia, "field 'rg_shangjia'");
    view = finder.findRequiredView(source, R.id.rg_youhuo, "field 'rg_youhuo'");
    target.rg_youhuo = finder.castView(view, R.id.rg_youhuo, "field 'rg_youhuo'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
    view = finder.findRequiredView(source, R.id.ll_type, "field 'll_type' and method 'onClick'");
    target.ll_type = finder.castView(view, R.id.ll_type, "field 'll_type'");
    // ll_type's tap reaches onClick, which shows the category picker only once it has been built.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_shangjia, "field 'rb_shangjia'");
    target.rb_shangjia = finder.castView(view, R.id.rb_shangjia, "field 'rb_shangjia'");
    view = finder.findRequiredView(source, R.id.rb_xiajia, "field 'rb_xiajia'");
    target.rb_xiajia = finder.castView(view, R.id.rb_xiajia, "field 'rb_xiajia'");
    view = finder.findRequiredView(source, R.id.rb_has, "field 'rb_has'");
    target.rb_has = finder.castView(view, R.id.rb_has, "field 'rb_has'");
    view = finder.findRequiredView(source, R.id.rb_none, "field 'rb_none'");
    target.rb_none = finder.castView(view, R.id.rb_none, "field 'rb_none'");
    view = finder.findRequiredView(source, R.id.tv_danwei, "field 'tv_danwei'");
    target.tv_danwei = finder.castView(view, R.id.tv_danwei, "field 'tv_danwei'");
    view = finder.findRequiredView(source, R.id.et_ratio, "field 'et_ratio'");
    target.et_ratio = finder.castView(view, R.id.et_ratio, "field 'et_ratio'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'tv_1'");
    target.tv_1 = finder.castView(view, R.id.tv_1, "field 'tv_1'");
    view = finder.findRequiredView(source, R.id.et_2, "field 'et_2'");
    target.et_2 = finder.castView(view, R.id.et_2, "field 'et_2'");
    view = finder.findRequiredView(source, R.id.tv_3, "field 'tv_3'");
    target.tv_3 = finder.castView(view, R.id.tv_3, "field 'tv_3'");
    view = finder.findRequiredView(source, R.id.rb_normal, "field 'rb_normal'");
    target.rb_normal = finder.castView(view, R.id.rb_normal, "field 'rb_normal'");
    view = finder.findRequiredView(source, R.id.rb_new, "field 'rb_new'");
    target.rb_new = finder.castView(view, R.id.rb_new, "field 'rb_new'");
    view = finder.findRequiredView(source, R.id.rb_cheap, "field 'rb_cheap'");
    target.rb_cheap = finder.castView(view, R.id.rb_cheap, "field 'rb_cheap'");
    // The activity attaches its own checked-change listener to radioGroup in initView, which
    // relies on this field having been set.
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
  }

  /**
   * Clears the references in the same sequence bind set them. It only nulls fields; the listeners
   * installed in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.flowLayout = null;
    target.addImg1 = null;
    target.et_product_name = null;
    target.et_product_model = null;
    target.et_product_size1 = null;
    target.et_product_size2 = null;
    target.et_product_weight = null;
    target.addImg2 = null;
    target.rg_shangjia = null;
    target.rg_youhuo = null;
    target.tv_type = null;
    target.ll_type = null;
    target.rb_shangjia = null;
    target.rb_xiajia = null;
    target.rb_has = null;
    target.rb_none = null;
    target.tv_danwei = null;
    target.et_ratio = null;
    target.tv_1 = null;
    target.et_2 = null;
    target.tv_3 = null;
    target.rb_normal = null;
    target.rb_new = null;
    target.rb_cheap = null;
    target.radioGroup = null;
  }
}
