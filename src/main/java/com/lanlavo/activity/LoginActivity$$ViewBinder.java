/*
 * Connects LoginActivity to its layout. The username and password inputs go into its fields. The
 * login, register and forgot-password buttons all forward taps to the single onClick, which tells
 * them apart by view id.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.act_login_input_usrname, "field 'inputUserName'");
    target.inputUserName = finder.castView(view, R.id.act_login_input_usrname, "field 'inputUserName'");
    view = finder.findRequiredView(source, R.id.act_login_input_psd, "field 'inputPsd'");
    target.inputPsd = finder.castView(view, R.id.act_login_input_psd, "field 'inputPsd'");
    // The buttons are looked up only to attach listeners. No field holds them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.act_login_btn_login, "method 'onClick'");
    // Each of the three listeners is debounced and calls the same target.onClick with the tapped
    // view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.act_login_btn_registe, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.act_login_btn_forget_psd, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the two bound input fields are cleared.
   */
  @Override public void unbind(T target) {
    target.inputUserName = null;
    target.inputPsd = null;
  }
}
