/*
 * Requests a password-reset SMS code for a phone number and reports the outcome as a "smsCode"
 * action.
 */
package com.lanlavo.actions;

import com.alibaba.fastjson.JSONObject;
import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.retrofit.RetrofitUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPassActionCreator extends ActionsCreator {

    public ForgetPassActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void getSmsCode(String phone) {
        RetrofitUtil.getService().getForgetSmsCode(phone,2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("smsCode","error","获取验证码失败");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Any emitted response counts as success, because the JSON body is never
                        // inspected. Only transport or parsing failures reach onError and dispatch
                        // the error.
                        dispatcher.dispatch("smsCode");
                    }
                });
    }
}
