/*
 * Looks up the old, new and repeated password fields of ModifyPasswordActivity by id, stores them
 * in its fields, and nulls them on unbind.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks an id, binding fails with the quoted field name
    // in the message.
    view = finder.findRequiredView(source, R.id.et_pass_old, "field 'et_pass_old'");
    target.et_pass_old = finder.castView(view, R.id.et_pass_old, "field 'et_pass_old'");
    view = finder.findRequiredView(source, R.id.et_pass_new, "field 'et_pass_new'");
    target.et_pass_new = finder.castView(view, R.id.et_pass_new, "field 'et_pass_new'");
    view = finder.findRequiredView(source, R.id.et_pass_new_again, "field 'et_pass_new_again'");
    target.et_pass_new_again = finder.castView(view, R.id.et_pass_new_again, "field 'et_pass_new_again'");
  }

  /**
   * Clearing all three fields drops the view references once the activity's views are unbound.
   */
  @Override public void unbind(T target) {
    target.et_pass_old = null;
    target.et_pass_new = null;
    target.et_pass_new_again = null;
  }
}
