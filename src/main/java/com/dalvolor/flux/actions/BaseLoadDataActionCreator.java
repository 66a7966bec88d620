/*
 * Runs one request on an io thread and delivers its outcome on the Android main thread as a single
 * "loadData" action, which a BaseLoadDataStore picks up. The action carries either the object
 * under "data" or a message under "error".
 */
package com.dalvolor.flux.actions;

import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.entity.Result;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads one object and dispatches it as "loadData".
 */
public class BaseLoadDataActionCreator<T> extends ActionsCreator {

    public BaseLoadDataActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void loadData(Observable<Result<T>> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<T>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request reaches here instead of onNext and sends a fixed
                        // message as the error.
                        dispatcher.dispatch("loadData", "error", "网络请求失败.");
                    }

                    @Override
                    public void onNext(Result<T> result) {
                        // Only event 200 counts as success; any other event sends the server's
                        // msg, so the store reports a failure.
                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("loadData", "data", result.getObj());
                        } else {
                            dispatcher.dispatch("loadData", "error", result.getMsg());
                        }
                    }
                });
    }
}
