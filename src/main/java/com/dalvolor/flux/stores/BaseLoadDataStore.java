/*
 * Keeps the latest object from a "loadData" action and reports change code 0; an error action is
 * reported and leaves the previous object in place.
 */
package com.dalvolor.flux.stores;

import com.dalvolor.flux.actions.Action;

/**
 * Holds the object that BaseLoadDataActionCreator loaded.
 */
public class BaseLoadDataStore<T> extends Store {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public void onAction(Action action) {
        if (!"loadData".equals(action.getType()) || emitIfError(action, 0)) {
            return;
        }
        data = action.get("data");
        emitStoreChange(new StoreChangeEvent(0));
    }
}
