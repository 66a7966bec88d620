package com.lanlavo.activity;

import android.os.Bundle;

import com.dalvolor.flux.actions.BaseLoadDataActionCreator;
import com.dalvolor.flux.stores.BaseLoadDataStore;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.entity.Result;

import rx.Observable;

/**
 * Screen that loads one object when it opens and draws it in bindView. The request comes from
 * createRequest; subclasses reload with actionsCreator().loadData(transformer()).
 */
public abstract class BaseLoadDataActivity<T, S extends BaseLoadDataStore<T>, A extends BaseLoadDataActionCreator<T>>
        extends TempletActivity<S, A> {

    @Override
    protected boolean flux() {
        return true;
    }

    /**
     * The view is in place once TempletActivity.onCreate has run initView, so the load starts here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWaitDialog("正在加载...");
        actionsCreator().loadData(transformer());
    }

    protected abstract Observable<Result<T>> createRequest();

    /**
     * The request that loadData runs.
     */
    protected Observable<Result<T>> transformer() {
        return createRequest();
    }

    protected abstract void bindView(T data);

    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);
        hideWaitDialog();
        if (event.error) {
            showToast(event.message);
        } else {
            bindView(store().getData());
        }
    }
}
