/*
 * Dispatches Flux actions for two password flows: resetting a forgotten password with a phone
 * number and SMS code, and changing the password of the logged-in account. Both run the request on
 * the io scheduler and handle the response on the main thread. On success they dispatch the bare
 * action type; otherwise they dispatch the type with an "error" message.
 */
package com.lanlavo.actions;

import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetModifyPasswordActionCreator extends ActionsCreator {

    public ForgetModifyPasswordActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void findPassword(final String phone, final String password, String smsCode) {
        HashMap<String, String> params = new HashMap<>();
        // The phone number is sent under the username key, alongside the new password and the SMS
        // code.
        params.put("username", phone);
        params.put("password", password);
        params.put("authcode", smsCode);
        params.put("group",  "2");
        RetrofitUtil.getService().findPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure dispatches a fixed failure text, whatever the
                        // exception was.
                        dispatcher.dispatch("findPassword", "error", "修改失败");
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("findPassword");
                        } else {
                            // Maps server event codes to messages. 401 becomes the no-such-user
                            // text. 500 and any unlisted code, such as 403, keep the default
                            // unknown-error text, so the 500 branch leaves msg unchanged.
                            String msg = "未知错误";
                            switch (result.getEvent()) {
                                case 401:
                                    msg = "用户名不存在";
                                    break;
                                case 500:
                                    msg = "未知错误";
                                    break;
                            }

                            dispatcher.dispatch("findPassword", "error", msg);
                        }

                    }
                });
    }

    public void modifyPassWord(String oldPass, String newPass) {
        // The token comes from the stored profile, so a profile must exist before calling. If
        // profile() returns null, this line throws a NullPointerException before any request is
        // made.
        String token = MyApplication.getInstance().accountService().profile().getToken();
        RetrofitUtil.getService().modifyPassword(oldPass,newPass,2, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("modify","error","网络错误");
                    }

                    @Override
                    public void onNext(Result result) {
                        if (result.getEvent() == 200){
                            dispatcher.dispatch("modify");
                        }else{
                            // Unlike findPassword, server-side errors here pass the server's own
                            // message through.
                            dispatcher.dispatch("modify","error",result.getMsg());
                        }
                    }
                });
    }
}
