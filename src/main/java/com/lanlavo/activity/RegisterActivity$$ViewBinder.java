/*
 * Binds the register screen's views to the activity's fields and clears them again. bind looks up
 * each view by ID in source, casts it into the matching field of target, and sends clicks on the
 * send button and the agreement row to target.onClick. unbind nulls the same six fields, so the
 * two methods must list the same fields.
 */
package com.lanlavo.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanlavo.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks the ID, so a
        // renamed or removed view in activity_register shows up here at bind time.
        view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
        target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
        view = finder.findRequiredView(source, R.id.et_psd, "field 'et_psd'");
        target.et_psd = finder.castView(view, R.id.et_psd, "field 'et_psd'");
        view = finder.findRequiredView(source, R.id.et_sms, "field 'et_sms'");
        target.et_sms = finder.castView(view, R.id.et_sms, "field 'et_sms'");
        view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
        target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'");
        // The debouncing listener suppresses a rapid repeat click, so a quick double tap on the
        // send button does not reach onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.cb_agree, "field 'cb_agree'");
        target.cb_agree = finder.castView(view, R.id.cb_agree, "field 'cb_agree'");
        // The view ID is ll_aggremment while the field is ll_aggrement; each must match its own
        // declaration as spelled.
        view = finder.findRequiredView(source, R.id.ll_aggremment, "field 'll_aggrement' and method 'onClick'");
        target.ll_aggrement = finder.castView(view, R.id.ll_aggremment, "field 'll_aggrement'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.et_phone = null;
        target.et_psd = null;
        target.et_sms = null;
        target.btn_send = null;
        target.cb_agree = null;
        target.ll_aggrement = null;
    }
}
