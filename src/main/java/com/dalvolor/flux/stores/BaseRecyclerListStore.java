/*
 * Builds the shown rows from "list" actions and reports each result under LIST_CHANGED.
 */
package com.dalvolor.flux.stores;

import com.dalvolor.flux.actions.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages that BaseRecyclerListActionCreator loaded; a later page is appended.
 */
public class BaseRecyclerListStore<T> extends Store {
    public static final int LIST_CHANGED = 1;
    private final List<T> list = new ArrayList<>();

    public List<T> list() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public void onAction(Action action) {
        if (!"list".equals(action.getType()) || emitIfError(action, LIST_CHANGED)) {
            return;
        }
        // A missing or false loadMore means a fresh first page, so the old rows go; with loadMore
        // true the page is added after them.
        if (!Boolean.TRUE.equals(action.get("loadMore"))) {
            list.clear();
        }
        List<T> page = action.get("data");
        // A null page still clears on refresh and emits a change, leaving an empty list.
        if (page != null) {
            list.addAll(page);
        }
        emitStoreChange(new StoreChangeEvent(LIST_CHANGED));
    }
}
