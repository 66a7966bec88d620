/*
 * Declares the app's server endpoints for Retrofit. Each method maps to a form-encoded POST
 * against index.php, with the controller and action chosen by query parameters in the path, and
 * the body built from @Field arguments or from a @FieldMap the caller fills.
 * RetrofitUtil.getService() hands out the generated implementation. Every method except
 * getQiniuToken returns an RxJava Observable that performs the request when subscribed;
 * getQiniuToken returns a Call that must be executed or enqueued. Most responses are parsed into
 * Result<T>, while the two SMS code calls return a bare fastjson JSONObject.
 */
package com.lanlavo.retrofit;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.entity.BaiDuObj;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Order;
import com.lanlavo.entity.OrderDetail;
import com.lanlavo.entity.Product;
import com.lanlavo.entity.Purchase;
import com.lanlavo.entity.PurchaseDetail;
import com.lanlavo.entity.Reason;
import com.lanlavo.entity.Result;
import com.lanlavo.entity.UserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {
    /**
     * 登录
     *
     * @param params
     * @return
     */
    @POST("index.php?m=app&app=tzg&c=login") @FormUrlEncoded Observable<Result<JSONObject>> login(
        @FieldMap HashMap<String, String> params);

    /**
     * 注册
     *
     * @param params
     * @return
     */
    @POST("index.php?m=app&app=tzg&c=login&a=doRegister") @FormUrlEncoded Observable<Result> register(
        @FieldMap HashMap<String, String> params);

    /**
     * 获取注册短信
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=login&a=getAuthCode") Observable<JSONObject> getSmsCode(
        @Field("username") String mobile, @Field("authcodetype") int authCodeType);

    /**
     * 忘记密码获取短信
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=login&a=getAuthCode") Observable<JSONObject> getForgetSmsCode(
        @Field("username") String mobile, @Field("authcodetype") int authCodeType);

    /**
     * 找回密码
     */
    @POST("index.php?m=app&app=tzg&c=login&a=dofindpwd") @FormUrlEncoded Observable<Result> findPassword(
        @FieldMap HashMap<String, String> params);

    /**
     * 修改密码
     *
     * @param oPwd
     * @param nPwd
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_WholesaleInfo&a=updatePwd") @FormUrlEncoded Observable<Result> modifyPassword(
        @Field("oldPwd") String oPwd, @Field("newPwd") String nPwd, @Field("group") int group,
        @Field("token") String token);

    /**
     * 注册用户填写信息
     */
    @POST("index.php?m=app&app=tzg&c=w_WholesaleDetail&a=add") @FormUrlEncoded Observable<Result<UserInfo>> updateUserInform(
        @FieldMap HashMap<String, String> params);

    /**
     * 上传设备号及渠道号
     */
    @POST("index.php?m=app&app=tzg&c=login&a=updateDeviceToken") @FormUrlEncoded Observable<Result> bindPush(
        @Field("device_id") String deviceId, @Field("app_key") String appKey,
        @Field("channel_id") String channelId);

    /**
     * 更新用户信息
     */
    @POST("index.php?m=app&app=tzg&c=w_WholesaleInfo&a=edit") @FormUrlEncoded Observable<Result> modifyUserInform(
        @FieldMap HashMap<String, String> params);

    /**
     * 获取批发商详细信息
     *
     * @param token
     * @param group
     * @return userInfo
     */
    @POST("index.php?m=app&app=tzg&c=w_WholesaleDetail&a=get") @FormUrlEncoded Observable<Result<UserInfo>> getUserInfo(
        @Field("group") int group, @Field("token") String token);

    /**
     * 获取求购信息列表
     *
     * @param areaId
     * @param token
     * @param currentPage
     * @param pageSize
     * @return purchaseList
     */
    @POST("index.php?m=app&app=tzg&c=w_Purchase") @FormUrlEncoded Observable<Result<List<Purchase>>> getPurchaseList(
        @Field("group") int group, @Field("areaid") String areaId, @Field("token") String token,
        @Field("currentpage") int currentPage, @Field("pagesize") int pageSize);

    /**
     * 获取求购信息详情
     *
     * @param id
     * @param group
     * @param token
     * @return purchaseDetail
     */
    @POST("index.php?m=app&app=tzg&c=w_Purchase&a=detail") @FormUrlEncoded Observable<Result<PurchaseDetail>> getPurchaseDetail(
        @Field("id") String id, @Field("group") int group, @Field("token") String token);

    /**
     * 接单
     *
     * @param params
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Purchase&a=take") @FormUrlEncoded Observable<Result> takePurchase(
        @FieldMap HashMap<String, String> params);

    /**
     * 获取订单详情
     *
     * @param id
     * @param group
     * @param token
     * @return orderDetail
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=detail") @FormUrlEncoded Observable<Result<OrderDetail>> getOrderDetail(
        @Field("id") String id, @Field("group") int group, @Field("token") String token);

    /**
     * 接受订单
     *
     * @param orderId
     * @param group
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=receive") @FormUrlEncoded Observable<Result> confirmOrder(
        @Field("id") String orderId, @Field("group") int group, @Field("token") String token);

    /**
     * 订单处理成功
     *
     * @param orderId
     * @param group
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=process") @FormUrlEncoded Observable<Result> editFinish(
        @Field("id") String orderId, @Field("group") int group, @Field("token") String token);

    /**
     * 订单发货完成
     *
     * @param orderId
     * @param group
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=deliver") @FormUrlEncoded Observable<Result> sendFinish(
        @Field("id") String orderId, @Field("group") int group, @Field("token") String token);

    /**
     * 确认交易
     *
     * @param orderId
     * @param group
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=confirm") @FormUrlEncoded
    Observable<Result> confirmGet(@Field("id") String orderId, @Field("group") int group,
        @Field("token") String token);

    /**
     * 获取取消原因
     *
     * @param group
     * @param token
     * @return 取消原因列表
     */
    @POST("index.php?m=app&app=tzg&c=w_order&a=cancelReason") @FormUrlEncoded
    Observable<Result<List<Reason>>> getReason(@Field("group") int group, @Field("token") String token);

    /**
     * 取消订单
     *
     * @param orderId
     * @param cancelReason
     * @param group
     * @param token
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Order&a=cancel") @FormUrlEncoded
    Observable<Result> cancelOrder(@Field("id") String orderId, @Field("msg") String cancelReason,
        @Field("group") int group, @Field("token") String token);

    /**
     * 获取在处理和已完成订单列表
     *
     * @param params
     * @return orderList
     */
    @POST("index.php?m=app&app=tzg&c=w_Order") @FormUrlEncoded Observable<Result<List<Order>>> getOrderList(
        @FieldMap HashMap<String, String> params);

    /**
     * 获取百度经纬度信息
     *
     * @param params
     * @return lat&&lng
     */
    @POST("index.php?m=app&app=tzg&c=baidu") @FormUrlEncoded Observable<Result<BaiDuObj>> getLatLng(
        @FieldMap HashMap<String, String> params);

    /**
     * 发布商品
     *
     * @param params
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Merchandise&a=add") @FormUrlEncoded Observable<Result<JSONObject>> submitProduct(
        @FieldMap HashMap<String, String> params);

    /**
     * 商品列表上架或者下架和删除
     *
     * @param params
     * @return success or failure
     */
    @POST("index.php?m=app&app=tzg&c=w_Merchandise&a=edit") @FormUrlEncoded Observable<Result<JSONObject>> modifyProduct(
        @FieldMap HashMap<String, String> params);

    /**
     * 获取批发商商品列表
     *
     * @param params
     * @return productList
     */
    @POST("index.php?m=app&app=tzg&c=w_MerchandiseList&a=mListByWid") @FormUrlEncoded
    Observable<Result<List<Product>>> getProductList(@FieldMap HashMap<String, String> params);

    /**
     * 获取商品详情
     *
     * @param params
     * @return productDetail
     */
    @POST("index.php?m=app&app=tzg&c=w_Merchandise") @FormUrlEncoded
    Observable<Result<Product>> getProductDetail(@FieldMap HashMap<String, String> params);

    /**
     * 接单列表
     *
     * @param params
     * @return purchaseList
     */
    @POST("index.php?m=app&app=tzg&c=w_Purchase&a=take&a=mypurchase") @FormUrlEncoded
    Observable<Result<List<Purchase>>> getAdoptList(@Field("type") int type,
        @Field("currentpage") int currentPage, @Field("pagesize") int pageSize,
        @Field("group") int group, @Field("token") String token);

    /**
     * 获取类别
     */
    @POST("index.php?m=app&app=tzg&c=w_MTypeList") @FormUrlEncoded Observable<Result<List<Category>>> getCategoryAll(
        @FieldMap HashMap<String, String> params);

/**
 * 获取类别
 */
  @POST("index.php?m=app&app=tzg&c=w_MTypeList&a=mTypeListByWid") @FormUrlEncoded Observable<Result<List<Category>>> getCategory(
      @FieldMap HashMap<String, String> params);


    /**
     * 获取应用版本号
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=version") Observable<Result<JSONObject>> getVersion(
        @Field("group") int group, @Field("end") int end);

    /**
     * 意见反馈
     */
    @POST("index.php?m=app&app=tzg&c=w_service&a=feedback") @FormUrlEncoded Observable<Result> suggestion(
        @FieldMap HashMap<String, String> params);

    /**
     * 设置批发商头像
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=w_WholesaleInfo&a=edit") Observable<Result> updateHead(
        @Field("headimg") String headimg, @Field("token") String token, @Field("group") int group);

    /**
     * 获取电话号码
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=w_service") Observable<Result<JSONObject>> getphone(
        @Field("group") int group, @Field("token") String token);

    /**
     * 获取七牛token
     */
    @FormUrlEncoded @POST("index.php?m=app&app=tzg&c=qiniu&a=getToken") Call<Result<JSONObject>> getQiniuToken(
        @Field("group") int group, @Field("token") String token);
}
