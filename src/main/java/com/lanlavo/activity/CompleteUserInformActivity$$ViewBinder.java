/*
 * Binds the activity's layout into its view fields and its click handling. bind looks up each
 * required view by id in source, casts it into the matching field of target, and gives the five
 * clickable views (iv_head, iv_front, iv_back, ll_address and ll_license) a
 * DebouncingOnClickListener that forwards to target.onClick. unbind later sets all eighteen bound
 * fields back to null. The target must have those fields and an onClick(View) method, and bind
 * must run after a layout containing every listed id has been set.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

/**
 * T is bounded to the activity so the binder can assign its package-visible fields and call its
 * onClick directly. The binder keeps no state between bind and unbind.
 */
public class CompleteUserInformActivity$$ViewBinder<T extends CompleteUserInformActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches, such as the activity or a root view. findRequiredView
   * fails with the given description when an id is missing, so binding stops at that view and the
   * fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached right after its
    // cast, while view still holds that id's view.
    View view;
    view = finder.findRequiredView(source, R.id.et_shop_name, "field 'et_shop_name'");
    target.et_shop_name = finder.castView(view, R.id.et_shop_name, "field 'et_shop_name'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'onClick'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap reaches onClick once. All clickable views share
    // target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_license, "field 'tv_license'");
    target.tv_license = finder.castView(view, R.id.tv_license, "field 'tv_license'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_nick, "field 'et_nick'");
    target.et_nick = finder.castView(view, R.id.et_nick, "field 'et_nick'");
    view = finder.findRequiredView(source, R.id.iv_front, "field 'iv_front' and method 'onClick'");
    target.iv_front = finder.castView(view, R.id.iv_front, "field 'iv_front'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_emergency_people, "field 'et_emergency_people'");
    target.et_emergency_people = finder.castView(view, R.id.et_emergency_people, "field 'et_emergency_people'");
    view = finder.findRequiredView(source, R.id.et_emergency_phone, "field 'et_emergency_phone'");
    target.et_emergency_phone = finder.castView(view, R.id.et_emergency_phone, "field 'et_emergency_phone'");
    view = finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
    target.et_bank = finder.castView(view, R.id.et_bank, "field 'et_bank'");
    view = finder.findRequiredView(source, R.id.et_bank_number, "field 'et_bank_number'");
    target.et_bank_number = finder.castView(view, R.id.et_bank_number, "field 'et_bank_number'");
    view = finder.findRequiredView(source, R.id.et_bank_name, "field 'et_bank_name'");
    target.et_bank_name = finder.castView(view, R.id.et_bank_name, "field 'et_bank_name'");
    view = finder.findRequiredView(source, R.id.ll_address, "field 'll_address' and method 'onClick'");
    target.ll_address = finder.castView(view, R.id.ll_address, "field 'll_address'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.et_detail_address, "field 'et_detail_address'");
    target.et_detail_address = finder.castView(view, R.id.et_detail_address, "field 'et_detail_address'");
    view = finder.findRequiredView(source, R.id.et_contacts, "field 'et_contacts'");
    target.et_contacts = finder.castView(view, R.id.et_contacts, "field 'et_contacts'");
    view = finder.findRequiredView(source, R.id.et_inviter_people, "field 'et_inviter_people'");
    target.et_inviter_people = finder.castView(view, R.id.et_inviter_people, "field 'et_inviter_people'");
    // ll_license is looked up only to attach its listener. The target has no field for it, so
    // unbind has nothing to clear for this id.
    view = finder.findRequiredView(source, R.id.ll_license, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling every bound field drops the target's references to the views. The listeners set in
   * bind stay on the views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.et_shop_name = null;
    target.iv_head = null;
    target.tv_license = null;
    target.et_name = null;
    target.et_nick = null;
    target.iv_front = null;
    target.iv_back = null;
    target.et_phone = null;
    target.et_emergency_people = null;
    target.et_emergency_phone = null;
    target.et_bank = null;
    target.et_bank_number = null;
    target.et_bank_name = null;
    target.ll_address = null;
    target.tv_address = null;
    target.et_detail_address = null;
    target.et_contacts = null;
    target.et_inviter_people = null;
  }
}
