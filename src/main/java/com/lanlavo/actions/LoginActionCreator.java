/*
 * Drives login and profile actions for the Flux dispatcher. login posts the credentials together
 * with the stored device id and push settings. On success it fires a separate push-binding request
 * whose outcome is only logged. It then either fetches the profile through getUserInfo or, for any
 * other account status, saves the token in BaseAccountService and dispatches that status.
 * getUserInfo copies the response token onto the UserInfo and dispatches it under the caller's
 * action type, which updateHead reuses after a successful avatar change.
 */
package com.lanlavo.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.MyApplication;
import com.lanlavo.account.impl.BaseAccountService;
import com.lanlavo.entity.Result;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActionCreator extends ActionsCreator {

    public LoginActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    public void login(final String username, final String psd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", psd);
        params.put("group",  "2");
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("device_id", Context.MODE_PRIVATE);
        // If no device id was ever saved in the "device_id" preferences file, an empty string is
        // sent. channel_id is always sent empty in the login request itself.
        String deviceId = sharedPreferences.getString("device_id", "");
        params.put("device_id", deviceId);
        String appKey = "YOUR_BAIDU_PUSH_API_KEY";
        params.put("app_key", appKey);
        params.put("channel_id", "");
        params.put("end", "android");
        RetrofitUtil.getService().login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<JSONObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("login", "error", "网络请求失败.");
            }

            @Override
            public void onNext(Result<JSONObject> jsonObjectResult) {
                if (jsonObjectResult.getEvent() == 200) {
                    //绑定百度推送
                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("device_id", Context.MODE_PRIVATE);
                    String deviceId = sharedPreferences.getString("device_id", "");
                    String appKey = "YOUR_BAIDU_PUSH_API_KEY";
                    String channel_id = sharedPreferences.getString("channel_id", "");
                    RetrofitUtil.getService().bindPush(deviceId, appKey,channel_id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Result>() {
                                @Override
                                public void onCompleted() {

                                }

                                // Binding failures are ignored and never change the login result.
                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Result result) {
                                    if (result.getEvent() == 200){
                                        Log.i("push","ok");
                                    }

                                }
                            });
                    // getInteger returns an Integer. Unboxing it into an int throws a
                    // NullPointerException if the response object has no status field.
                    int status = jsonObjectResult.getObj().getInteger("status");
                    // Status 1 goes on to the profile fetch under action "login". Any other value,
                    // for example 2, stores the token and dispatches ("login", "status", 2) for
                    // the UI to handle.
                    if (status == 1) {//正常通过
                        getUserInfo(jsonObjectResult.getToken(), "login");
                    } else {
                        ((BaseAccountService) MyApplication.getInstance().accountService()).setToken(jsonObjectResult.getToken());
                        dispatcher.dispatch("login", "status", status);
                    }
                } else {
                    String msg = "未知错误";
                    // Known event codes map to specific messages; for example, 402 gives the
                    // wrong-username-or-password text. Any unlisted code, such as 500, keeps the
                    // unknown-error text.
                    switch (jsonObjectResult.getEvent()) {
                        case 300:
                            msg = "参数缺失";
                            break;
                        case 401:
                            msg = "用户名不存在";
                            break;
                        case 402:
                            msg = "用户名密码错误";
                            break;
                        case 403:
                            msg = "用户名不同步";
                            break;
                        case 405:
                            msg = "用户无权登陆";
                            break;
                        case 408:
                            msg = "用户未通过审核";
                            break;
                    }

                    dispatcher.dispatch("login", "error", msg);
                }
            }
        });
    }

    /**
     * The action parameter lets login and updateHead share this fetch, and both data and errors
     * are dispatched under it. The response's token is copied onto the returned UserInfo, so the
     * dispatched profile carries it.
     */
    public void getUserInfo(final String token, final String action){
        RetrofitUtil.getService().getUserInfo(2,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch(action,"error", "网络请求失败.");
            }

            @Override
            public void onNext(Result<UserInfo> userInfoResult) {
                if (userInfoResult.getEvent() == 200){
                    userInfoResult.getObj().setToken(userInfoResult.getToken());
                    dispatcher.dispatch(action,"data",userInfoResult.getObj());
                }else{
                    dispatcher.dispatch(action,"error","获取个人信息失败.");
                }
            }
        });
    }

    /**
     * Reads the token from the stored profile, which must exist, and reuses it for the refetch. As
     * a result, "updatehead" success arrives as a data action from getUserInfo, not as a bare
     * action.
     */
    public void updateHead(String head) {
        final String token = MyApplication.getInstance().accountService().profile().getToken();
        RetrofitUtil.getService().updateHead(head, token, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("updatehead", "error", "网络请求失败.");
            }

            @Override
            public void onNext(Result result) {
                if (result.getEvent() == 200){
                    getUserInfo(token,"updatehead");
                }else{
                    // The server's message is dropped here; every rejected change dispatches the
                    // same fixed failure text.
                    dispatcher.dispatch("updatehead", "error", "更换失败.");
                }

            }
        });
    }

    /**
     * The params are sent as given. Success dispatches the bare "suggestion" action, and server
     * rejection dispatches the server's own message.
     */
    public void suggestion(HashMap<String,String> params){
        RetrofitUtil.getService().suggestion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("suggestion","error","网络请求失败.");
            }

            @Override
            public void onNext(Result result) {
                if (result.getEvent() == 200){
                    dispatcher.dispatch("suggestion");
                }else{
                    dispatcher.dispatch("suggestion", "error",result.getMsg());
                }
            }
        });
    }

}
