/*
 * Connects the views of a UserInformActivity layout to its fields and sends taps on its rows to
 * its onClick. bind looks up each view by id in source through the finder and casts it into the
 * matching field. For clickable views it also attaches a listener that passes the tapped view to
 * target.onClick, which then picks the action by the view's id. unbind clears the same fields, so
 * bind must run before the fields are read and unbind once the layout is gone.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

/**
 * T may be UserInformActivity or a subclass; the anonymous listeners below capture target, which
 * is why it is declared final.
 */
public class UserInformActivity$$ViewBinder<T extends UserInformActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The text passed with each lookup names the field or method the view is for, so the finder's
   * error for an id missing from source says which binding failed instead of returning null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable serves every lookup, so each setOnClickListener must come right after
    // its own lookup, before view is reassigned.
    View view;
    // ll_head is both stored and clickable, so a single lookup feeds the field and the listener.
    view = finder.findRequiredView(source, R.id.ll_head, "field 'll_head' and method 'onClick'");
    target.ll_head = finder.castView(view, R.id.ll_head, "field 'll_head'");
    // DebouncingOnClickListener drops a second tap that arrives before the first one's frame has
    // finished, so a quick double tap opens only one screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tv_nick'");
    target.tv_nick = finder.castView(view, R.id.tv_nick, "field 'tv_nick'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_emergency_people, "field 'tv_emergency_people'");
    target.tv_emergency_people = finder.castView(view, R.id.tv_emergency_people, "field 'tv_emergency_people'");
    view = finder.findRequiredView(source, R.id.tv_emergency_phone, "field 'tv_emergency_phone'");
    target.tv_emergency_phone = finder.castView(view, R.id.tv_emergency_phone, "field 'tv_emergency_phone'");
    view = finder.findRequiredView(source, R.id.tv_bank, "field 'tv_bank'");
    target.tv_bank = finder.castView(view, R.id.tv_bank, "field 'tv_bank'");
    view = finder.findRequiredView(source, R.id.tv_bank_number, "field 'tv_bank_number'");
    target.tv_bank_number = finder.castView(view, R.id.tv_bank_number, "field 'tv_bank_number'");
    view = finder.findRequiredView(source, R.id.tv_bank_name, "field 'tv_bank_name'");
    target.tv_bank_name = finder.castView(view, R.id.tv_bank_name, "field 'tv_bank_name'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    // Like ll_head, btn_exit is kept as a field and also forwards its taps to onClick.
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit' and method 'onClick'");
    target.btn_exit = finder.castView(view, R.id.btn_exit, "field 'btn_exit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.tv_contacts, "field 'tv_contacts'");
    target.tv_contacts = finder.castView(view, R.id.tv_contacts, "field 'tv_contacts'");
    // From here on, the rows are only clickable: no field is stored, and every listener forwards
    // to the same target.onClick.
    view = finder.findRequiredView(source, R.id.ll_leagle_name, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_out_name, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_contacts, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_emergency_people, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_emergency_phone, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bank, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bank_number, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_bank_name, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_shop_name, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_address, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fourteen fields that bind assigned; the click listeners stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.ll_head = null;
    target.tv_name = null;
    target.tv_nick = null;
    target.tv_phone = null;
    target.tv_emergency_people = null;
    target.tv_emergency_phone = null;
    target.tv_bank = null;
    target.tv_bank_number = null;
    target.tv_bank_name = null;
    target.tv_shop_name = null;
    target.tv_address = null;
    target.btn_exit = null;
    target.iv_head = null;
    target.tv_contacts = null;
  }
}
