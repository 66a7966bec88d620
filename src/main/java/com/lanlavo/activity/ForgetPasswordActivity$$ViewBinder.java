/*
 * Looks up the phone, SMS-code and send-button views of ForgetPasswordActivity and stores them in
 * its fields. Taps on the send button are routed to the activity's onClick.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.et_sms, "field 'et_sms'");
    target.et_sms = finder.castView(view, R.id.et_sms, "field 'et_sms'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
    // The debouncing listener filters out rapid repeat taps before it forwards a tap to onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.et_phone = null;
    target.et_sms = null;
    // Only the fields are cleared here; the click listener stays attached to the view.
    target.btn_send = null;
  }
}
