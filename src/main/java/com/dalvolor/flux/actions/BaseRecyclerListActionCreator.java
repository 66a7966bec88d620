package com.dalvolor.flux.actions;

import com.dalvolor.flux.dispatcher.Dispatcher;

import java.util.List;

import rx.Observable;

/**
 * Loads one page of a list and dispatches it as "list".
 */
public abstract class BaseRecyclerListActionCreator<T> extends ActionsCreator {

    protected BaseRecyclerListActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Runs the page request; each subclass reads its own reply and ends in loadDataComplete or
     * loadDataError.
     */
    public abstract void loadData(Observable observable, boolean loadMore);

    protected void loadDataComplete(List<T> list, boolean loadMore) {
        dispatcher.dispatch("list", "data", list, "loadMore", loadMore);
    }

    protected void loadDataError(String message) {
        dispatcher.dispatch("list", "error", message);
    }
}
