/*
 * Binds the feedback screen's two text fields, et_suggestion and et_contact, from source into
 * target by ID, and nulls them again in unbind. findRequiredView fails at bind time if either ID
 * is missing from the layout.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

public class SuggestionActivity$$ViewBinder<T extends SuggestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_suggestion, "field 'et_suggestion'");
        target.et_suggestion = finder.castView(view, R.id.et_suggestion, "field 'et_suggestion'");
        view = finder.findRequiredView(source, R.id.et_contact, "field 'et_contact'");
        target.et_contact = finder.castView(view, R.id.et_contact, "field 'et_contact'");
    }

    @Override
    public void unbind(T target) {
        target.et_suggestion = null;
        target.et_contact = null;
    }
}
