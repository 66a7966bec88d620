/*
 * Connects the feedback screen's Java fields to the views in its inflated layout and routes taps
 * on three of those views to one handler. bind() looks up each required view by resource id, casts
 * it to the field's declared type and stores it on the target. It then attaches click listeners
 * that all forward to target.onClick, so that method must tell the views apart by id. unbind()
 * clears the same fields afterwards.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

public class PurchaseFeedbackActivity$$ViewBinder<T extends PurchaseFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here rather than
   * leaving a null field for later code.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView17, "field 'tv_guige'");
    target.tv_guige = finder.castView(view, R.id.textView17, "field 'tv_guige'");
    view = finder.findRequiredView(source, R.id.textView18, "field 'tv_number'");
    target.tv_number = finder.castView(view, R.id.textView18, "field 'tv_number'");
    view = finder.findRequiredView(source, R.id.editText, "field 'et_brand'");
    target.et_brand = finder.castView(view, R.id.editText, "field 'et_brand'");
    view = finder.findRequiredView(source, R.id.editText2, "field 'et_model'");
    target.et_model = finder.castView(view, R.id.editText2, "field 'et_model'");
    view = finder.findRequiredView(source, R.id.editText3, "field 'et_remark'");
    target.et_remark = finder.castView(view, R.id.editText3, "field 'et_remark'");
    // The record button, the add-photo image and the submit button each get their own debouncing
    // listener but call the same onClick, which switches on the view id.
    view = finder.findRequiredView(source, R.id.button, "field 'btn' and method 'onClick'");
    target.btn = finder.castView(view, R.id.button, "field 'btn'");
    // DebouncingOnClickListener drops quick repeat clicks, so a double tap on submit or record
    // runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.act_feed_back__img1, "field 'iv_picture' and method 'onClick'");
    target.iv_picture = finder.castView(view, R.id.act_feed_back__img1, "field 'iv_picture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.editText4, "field 'et_price'");
    target.et_price = finder.castView(view, R.id.editText4, "field 'et_price'");
    view = finder.findRequiredView(source, R.id.button2, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.button2, "field 'btn_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.act_feed_back_flowlayout_image, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.act_feed_back_flowlayout_image, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.ll_audio, "field 'll_audio'");
    target.ll_audio = finder.castView(view, R.id.ll_audio, "field 'll_audio'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay on the views
    // themselves.
    target.tv_guige = null;
    target.tv_number = null;
    target.et_brand = null;
    target.et_model = null;
    target.et_remark = null;
    target.btn = null;
    target.iv_picture = null;
    target.et_price = null;
    target.btn_submit = null;
    target.flowLayout = null;
    target.ll_audio = null;
  }
}
