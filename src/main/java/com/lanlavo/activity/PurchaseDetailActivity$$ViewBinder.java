/*
 * Binds a purchase-detail screen's views into the target activity's fields and sends the clicks of
 * three buttons to its one onClick handler. bind looks up each view by resource id under the given
 * source, casts it to the field's declared type and stores it on the target. unbind later clears
 * those same fields. Every lookup is required, so bind succeeds only once a layout holding all
 * these ids is in place. The description strings passed with each lookup appear only in the error
 * raised when a view is missing or has the wrong type.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

/**
 * T is bounded to the activity, so the binder can assign its package-visible fields and call its
 * onClick directly.
 */
public class PurchaseDetailActivity$$ViewBinder<T extends PurchaseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View local is reused throughout: each findRequiredView replaces it, and each
    // setOnClickListener below attaches to the view found just before it.
    View view;
    // findRequiredView throws instead of returning null when the id is absent under source, so a
    // layout lacking any of these ids fails here at bind time rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.act_purchase_detail_tv_size, "field 'tvSize'");
    // castView casts to the field's type; a view of an incompatible class raises an error that
    // names the field from the description.
    target.tvSize = finder.castView(view, R.id.act_purchase_detail_tv_size, "field 'tvSize'");
    view = finder.findRequiredView(source, R.id.act_purchase_detail_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.act_purchase_detail_tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.act_purchase_detail_tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.act_purchase_detail_tv_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.act_order_detail_img1, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.act_order_detail_img1, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.act_order_detail_img2, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.act_order_detail_img2, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.act_order_detail_img3, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.act_order_detail_img3, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.view_item_order_detail_voice_player, "field 'voicePlayer'");
    target.voicePlayer = finder.castView(view, R.id.view_item_order_detail_voice_player, "field 'voicePlayer'");
    view = finder.findRequiredView(source, R.id.view_item_order_detail_tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.view_item_order_detail_tv_remark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.my_feed_back_tv_info, "field 'tvFeedBackInfo'");
    target.tvFeedBackInfo = finder.castView(view, R.id.my_feed_back_tv_info, "field 'tvFeedBackInfo'");
    view = finder.findRequiredView(source, R.id.my_feed_back_tv_remark_text, "field 'tvFeedBackRemark'");
    target.tvFeedBackRemark = finder.castView(view, R.id.my_feed_back_tv_remark_text, "field 'tvFeedBackRemark'");
    view = finder.findRequiredView(source, R.id.my_feed_back_tv_price, "field 'tvFeedBackPrice'");
    target.tvFeedBackPrice = finder.castView(view, R.id.my_feed_back_tv_price, "field 'tvFeedBackPrice'");
    view = finder.findRequiredView(source, R.id.act_pruchase_detail_voice_player, "field 'voicePlayerFeedback'");
    target.voicePlayerFeedback = finder.castView(view, R.id.act_pruchase_detail_voice_player, "field 'voicePlayerFeedback'");
    view = finder.findRequiredView(source, R.id.my_feed_back_flowlayout_image, "field 'flowLayoutFeedBackImage'");
    target.flowLayoutFeedBackImage = finder.castView(view, R.id.my_feed_back_flowlayout_image, "field 'flowLayoutFeedBackImage'");
    view = finder.findRequiredView(source, R.id.my_feed_back_linearlayout_remark_text, "field 'linFeedbackRemarkText'");
    target.linFeedbackRemarkText = finder.castView(view, R.id.my_feed_back_linearlayout_remark_text, "field 'linFeedbackRemarkText'");
    view = finder.findRequiredView(source, R.id.my_feed_back_linearlayout_remark_voice, "field 'linFeedbackRemarkVoice'");
    target.linFeedbackRemarkVoice = finder.castView(view, R.id.my_feed_back_linearlayout_remark_voice, "field 'linFeedbackRemarkVoice'");
    view = finder.findRequiredView(source, R.id.my_feed_back__img1, "field 'ivFeedback1'");
    target.ivFeedback1 = finder.castView(view, R.id.my_feed_back__img1, "field 'ivFeedback1'");
    view = finder.findRequiredView(source, R.id.my_feed_back__img2, "field 'ivFeedback2'");
    target.ivFeedback2 = finder.castView(view, R.id.my_feed_back__img2, "field 'ivFeedback2'");
    view = finder.findRequiredView(source, R.id.my_feed_back__img3, "field 'ivFeedback3'");
    target.ivFeedback3 = finder.castView(view, R.id.my_feed_back__img3, "field 'ivFeedback3'");
    // This view is both stored in btnSubmit and given a listener, so its description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.act_pruchase_detail_btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.act_pruchase_detail_btn_submit, "field 'btnSubmit'");
    // DebouncingOnClickListener drops taps that arrive before its debounce resets, so a quick
    // double tap reaches onClick once; target is captured because it is final.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back and phone buttons get listeners only; no field holds them, which is why unbind has
    // no lines for them.
    view = finder.findRequiredView(source, R.id.act_pruchase_detail_btn_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.act_pruchase_detail_btn_phone, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that bind assigned, so the activity stops referencing those views; the
   * listeners set in bind are not removed and still refer to the target.
   */
  @Override
  public void unbind(T target) {
    target.tvSize = null;
    target.tvTime = null;
    target.tvInfo = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.voicePlayer = null;
    target.tvRemark = null;
    target.tvFeedBackInfo = null;
    target.tvFeedBackRemark = null;
    target.tvFeedBackPrice = null;
    target.voicePlayerFeedback = null;
    target.flowLayoutFeedBackImage = null;
    target.linFeedbackRemarkText = null;
    target.linFeedbackRemarkVoice = null;
    target.ivFeedback1 = null;
    target.ivFeedback2 = null;
    target.ivFeedback3 = null;
    target.btnSubmit = null;
  }
}
