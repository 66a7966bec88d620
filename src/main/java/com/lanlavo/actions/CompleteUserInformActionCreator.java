/*
 * Turns user-profile network calls into Flux dispatcher actions. Each method builds an Rx request
 * through RetrofitUtil, runs it on the io scheduler and handles results on the Android main
 * thread. It then dispatches an action type carrying either data or an "error" message. A
 * successful profile update stores the returned UserInfo in the application's account service and
 * then fetches the profile again. So success reaches stores as a "getuserinform" action rather
 * than as "update".
 */
package com.lanlavo.actions;

import android.text.TextUtils;

import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.BaiDuObj;
import com.lanlavo.entity.Result;
import com.lanlavo.entity.UserInfo;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompleteUserInformActionCreator extends ActionsCreator {

    public CompleteUserInformActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Success is reported only through the follow-up getUserInform call. Listeners on "update"
     * receive only error actions from this method.
     */
    public void updateUserInfo(HashMap<String, String> params) {
        RetrofitUtil.getService().updateUserInform(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("update","error","网络请求失败.");
            }

            @Override
            public void onNext(Result<UserInfo> userInfoResult) {
                // Event 200 is treated as success. Any other event forwards the server's own
                // message as the error.
                if (userInfoResult.getEvent() == 200){
                    //更新用户信息
                    MyApplication.getInstance().accountService().update(userInfoResult.getObj());
                    // The profile is stored before the refetch. The refetch then reads its token
                    // from the account service as updated here.
                    getUserInform();
                }else{
                    dispatcher.dispatch("update","error",userInfoResult.getMsg());
                }
            }
        });
    }

    /**
     * Geocodes an address. It succeeds only when the outer event is 200 and the inner BaiDuObj
     * status is 0. Both failing branches and a transport error dispatch the same message, so a
     * listener cannot tell them apart.
     */
    public void getLngLat(final String address) {
        HashMap<String, String> params = new HashMap<>();
        params.put("address",address);
        RetrofitUtil.getService().getLatLng(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<BaiDuObj>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("lnglat","error","获取经纬度失败.");
            }

            @Override
            public void onNext(Result<BaiDuObj> baiDuObjResult) {
                if (baiDuObjResult.getEvent() == 200){
                    if (baiDuObjResult.getObj().getStatus() == 0){
                        float lng = baiDuObjResult.getObj().getResult().getLocation().getLng();
                        float lat = baiDuObjResult.getObj().getResult().getLocation().getLat();
                        // Dispatched as key/value pairs: "lng" then "lat", both floats read from
                        // the result's location.
                        dispatcher.dispatch("lnglat","lng",lng,"lat",lat);
                    }else{
                        dispatcher.dispatch("lnglat","error","获取经纬度失败.");
                    }
                }else{
                    dispatcher.dispatch("lnglat","error","获取经纬度失败.");
                }
            }
        });
    }

    public void getUserInform() {
        // The token is read when the call is made, not when the creator is built, so it follows
        // whatever the account service currently holds.
        final String token = MyApplication.getInstance().accountService().token();
        RetrofitUtil.getService().getUserInfo(2,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dispatcher.dispatch("getuserinform","error","网络请求失败.");
            }

            @Override
            public void onNext(Result<UserInfo> userInfoResult) {
                if (userInfoResult.getEvent() == 200){
                    // A 200 response whose UserInfo has an empty or null id dispatches the bare
                    // action with no payload. This is distinct from both the data case and the
                    // error case.
                    if (!TextUtils.isEmpty(userInfoResult.getObj().getId())){
                        dispatcher.dispatch("getuserinform","data",userInfoResult.getObj());
                    }else{
                        dispatcher.dispatch("getuserinform");
                    }
                }else{
                    dispatcher.dispatch("getuserinform","error",userInfoResult.getMsg());
                }
            }
        });
    }

    /**
     * Sends the same request as getUserInform, but a successful or server-rejected response is
     * dispatched under "getuserinformFirst". This lets a store tell the first load apart from
     * later refreshes.
     */
    public void getUserInformFirst() {
        final String token = MyApplication.getInstance().accountService().token();
        RetrofitUtil.getService().getUserInfo(2,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<UserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("getuserinform","error","网络请求失败.");
                    }

                    @Override
                    public void onNext(Result<UserInfo> userInfoResult) {
                        if (userInfoResult.getEvent() == 200){
                            if (!TextUtils.isEmpty(userInfoResult.getObj().getId())){
                                dispatcher.dispatch("getuserinformFirst","data",userInfoResult.getObj());
                            }else{
                                dispatcher.dispatch("getuserinformFirst");
                            }
                        }else{
                            dispatcher.dispatch("getuserinformFirst","error",userInfoResult.getMsg());
                        }
                    }
                });
    }

}
