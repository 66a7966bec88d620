/*
 * Holds one row's views: getView looks up a child by id the first time and caches it in a
 * SparseArray for this holder, and the setters go through that cache and return the helper so
 * calls can be chained, as in setText(...).setVisible(...). A holder is reused for other rows, so
 * each bind has to set every field it uses.
 */
package com.dalvolor.base.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder of one list row: finds the row's views by id once and sets them up.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, so each later call searches again and the setters throw
        // NullPointerException on it.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public TextView getTextView(int viewId) {
        // An id whose view is not a TextView throws ClassCastException.
        return (TextView) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        getTextView(viewId).setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        getTextView(viewId).setTextColor(color);
        return this;
    }

    /**
     * false hides the view with GONE, so it takes no room in the row.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
