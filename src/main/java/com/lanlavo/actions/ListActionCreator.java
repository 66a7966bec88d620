/*
 * Generic list loader: it subscribes to a caller-supplied observable of Result<List<T>> and passes
 * the list, or an error message, to the base class's loadDataComplete or loadDataError.
 */
package com.lanlavo.actions;

import com.dalvolor.flux.actions.BaseRecyclerListActionCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.entity.Result;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ListActionCreator<T> extends BaseRecyclerListActionCreator<T> {

    protected ListActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void loadData(Observable observable, final boolean loadMore) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<T>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure forwards the exception's message, which may be null.
                loadDataError(e.getMessage());
            }

            @Override
            public void onNext(Result<List<T>> result) {
                if (result.getEvent() == 200){
                    loadDataComplete(result.getObj(),loadMore);
                }else{
                    loadDataError(result.getMsg());
                }
            }
        });
    }
}
