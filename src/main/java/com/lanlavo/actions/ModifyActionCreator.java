/*
 * Sends a map of changed profile fields to the server and reports the result as a "modify" action:
 * bare on event 200, otherwise with an "error" message.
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

public class ModifyActionCreator extends ActionsCreator {


    public ModifyActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void modify(HashMap<String, String> params){
        RetrofitUtil.getService().modifyUserInform(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("modify","error","网络请求失败.");
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.getEvent() == 200){
                            dispatcher.dispatch("modify");
                        }else{
                            // Server-side failures get a fixed message, and the server's own text
                            // is dropped. ForgetModifyPasswordActionCreator also dispatches
                            // "modify" but passes result.getMsg() through, so a store listening to
                            // "modify" can receive either form.
                            dispatcher.dispatch("modify","error","修改失败.");
                        }
                    }
                });
    }
}
