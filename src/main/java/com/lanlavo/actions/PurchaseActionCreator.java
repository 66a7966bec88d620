/*
 * Sends a purchase request built entirely by the caller and reports the outcome as a
 * "takepurchase" action on the Android main thread. An event of 200 gives a bare action. Any other
 * event, or a failed call, gives an "error" action with a fixed message.
 */
package com.lanlavo.actions;

import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PurchaseActionCreator extends ActionsCreator {

    public PurchaseActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * 提交采购请求
     */
    public void takePurchase(HashMap<String, String> params) {
        // The reply is typed as a raw Result, and nothing beyond its event code is read.
        RetrofitUtil.getService().takePurchase(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dispatcher.dispatch("takepurchase", "error", "网络请求失败.");
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("takepurchase");
                        } else {
                            dispatcher.dispatch("takepurchase", "error", "提交失败.");
                        }
                    }
                });
    }
}
