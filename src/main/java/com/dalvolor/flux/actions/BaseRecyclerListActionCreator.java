package com.dalvolor.flux.actions;

import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.entity.Result;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one page of a list and dispatches it as "list".
 */
public class BaseRecyclerListActionCreator<T> extends ActionsCreator {

    protected BaseRecyclerListActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void loadData(Observable observable, final boolean loadMore) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<T>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataError(e.getMessage());
                    }

                    @Override
                    public void onNext(Result<List<T>> result) {
                        if (result.getEvent() == 200) {
                            loadDataComplete(result.getObj(), loadMore);
                        } else {
                            loadDataError(result.getMsg());
                        }
                    }
                });
    }

    protected void loadDataComplete(List<T> list, boolean loadMore) {
        dispatcher.dispatch("list", "data", list, "loadMore", loadMore);
    }

    protected void loadDataError(String message) {
        dispatcher.dispatch("list", "error", message);
    }
}
