/*
 * Looks up ModifyActivity's label TextView and content EditText by id, stores them in its fields,
 * and releases both on unbind.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

public class ModifyActivity$$ViewBinder<T extends ModifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes binding fail here, before initView writes to the views.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
  }

  @Override public void unbind(T target) {
    target.tv_title = null;
    target.et_content = null;
  }
}
