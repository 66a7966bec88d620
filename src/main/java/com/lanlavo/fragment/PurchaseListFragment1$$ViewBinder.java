/*
 * Binds the fragment's ExpandableListView field to the view with id frag_main_product_listview,
 * failing if that view is missing, and sets the field back to null on unbind.
 */
package com.lanlavo.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanlavo.R;

public class PurchaseListFragment1$$ViewBinder<T extends PurchaseListFragment1> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.frag_main_product_listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.frag_main_product_listview, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
    }
}
