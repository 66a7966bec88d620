/*
 * Looks up the two new-password EditText views of ForgetModifyPasswordActivity by resource id,
 * stores them in its fields, and clears those fields again on unbind.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

public class ForgetModifyPasswordActivity$$ViewBinder<T extends ForgetModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted description
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.et_new_pass, "field 'et_new_pass'");
    target.et_new_pass = finder.castView(view, R.id.et_new_pass, "field 'et_new_pass'");
    view = finder.findRequiredView(source, R.id.et_new_pass_confirm, "field 'et_new_pass_confirm'");
    target.et_new_pass_confirm = finder.castView(view, R.id.et_new_pass_confirm, "field 'et_new_pass_confirm'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once they are unbound.
    target.et_new_pass = null;
    target.et_new_pass_confirm = null;
  }
}
