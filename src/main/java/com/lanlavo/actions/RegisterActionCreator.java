/*
 * Handles account requests: asking for an SMS verification code, registering, logging in and
 * fetching user info. Each call runs on the io scheduler and reports back on the Android main
 * thread under "smsCode", "register", "login" or an action name chosen by the caller. Login takes
 * two steps: a 200 reply passes its token to getUserInfo. The successful "login" action therefore
 * carries the user info object, with that token set on it, rather than the login reply. Other
 * event codes map to fixed error messages.
 */
package com.lanlavo.actions;

import com.alibaba.fastjson.JSONObject;
import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.entity.Result;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActionCreator extends ActionsCreator {


    public RegisterActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void getSmsCode(String phone) {
        // The second argument is always the constant 1. Any reply that arrives counts as success,
        // since onNext never reads the JSON; only a failed call yields the error action.
        RetrofitUtil.getService().getSmsCode(phone, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("smsCode", "error", "获取验证码失败");
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dispatcher.dispatch("smsCode");
                    }
                });
    }

    /**
     * 注册
     *
     * @param authcode 验证码
     */
    public void register(String username, String password, String authcode) {

        // Like the product requests, registration fixes "group" at "2". No token is sent because
        // the map is built only from the three arguments.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("authcode", authcode);
        params.put("group", "2");

        RetrofitUtil.getService().register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("register", "error", "网络请求失败");
                    }

                    @Override
                    public void onNext(Result result) {

                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("register");
                        } else {
                            // The message starts as the generic text, so any unlisted event keeps
                            // it. For example, 406 gives the "phone already registered" text,
                            // while 500 sets the same generic text the variable already holds.
                            String message = "未知错误";
                            switch (result.getEvent()) {

                                case 406:
                                    message = "手机号已经被注册";
                                    break;
                                case 407:
                                    message = "手机号格式错误";
                                    break;
                                case 500:
                                    message = "未知错误";
                                    break;
                            }

                            dispatcher.dispatch("register", "error", message);
                        }
                    }

                });
    }

    /**
     * 登陆
     *
     * @param username 用户名
     */
    public void login(String username, String psd) {

        // The device, app key and channel fields are sent as empty strings, and "end" is fixed to
        // "android".
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", psd);
        params.put("group", "2");
        params.put("device_id", "");
        params.put("app_key", "");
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
                            // No "login" action is dispatched here on success. The outcome,
                            // whether success or failure, comes from getUserInfo under the "login"
                            // name, using the token from this reply.
                            getUserInfo(jsonObjectResult.getToken(), "login");
                        } else {
                            // Every non-200 event gets a non-null message, because the default
                            // branch assigns the generic text. For example, 402 gives the
                            // wrong-password text.
                            String message = null;
                            switch (jsonObjectResult.getEvent()) {
                                case 300:
                                    message = "参数缺失";
                                    break;
                                case 401:
                                    message = "用户名不存在";
                                    break;
                                case 402:
                                    message = "用户名密码错误";
                                    break;
                                case 403:
                                    message = "用户名不同步";
                                    break;
                                case 405:
                                    message = "用户无权登陆";
                                    break;
                                case 408:
                                    message = "用户未通过审核";
                                    break;
                                default:
                                    message = "未知错误";
                                    break;
                            }

                            dispatcher.dispatch("login", "error", message);
                        }
                    }

                });
    }

    /**
     * 查询出userInfo里面有token 了
     */
    public void getUserInfo(String token, final String action) {
        //From Server
        RetrofitUtil.getService().getUserInfo(2, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The action name comes from the caller, so a failed user-info fetch is
                        // reported under that caller's action. After login, it is seen as a failed
                        // "login".
                        dispatcher.dispatch(action, "error", "网络请求失败.");
                    }

                    @Override
                    public void onNext(Result<UserInfo> userInfoResult) {
                        if (userInfoResult.getEvent() == 200) {
                            // The token from the reply envelope is copied onto the user object
                            // before dispatch, so listeners receive both together.
                            userInfoResult.getObj().setToken(userInfoResult.getToken());
                            dispatcher.dispatch(action, "data", userInfoResult.getObj());

                        } else {
                            // Any non-200 event gives the same fixed message; the event code is
                            // not mapped here as it is in login.
                            dispatcher.dispatch(action, "error", "获取个人信息失败.");
                        }
                    }
                });
    }
}
