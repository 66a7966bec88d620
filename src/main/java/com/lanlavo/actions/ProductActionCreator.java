/*
 * Sends product requests to the backend and turns each reply into dispatcher actions: one
 * product's details, the full category list, and modifying or submitting a product. Each method
 * builds or takes a parameter map and calls the RetrofitUtil service. The call runs on the io
 * scheduler and is observed on the Android main thread, so every dispatch happens on the main
 * thread. A failure of the call itself lands in onError with a fixed message. A reply that arrives
 * goes to onNext and is judged by its event code, where only 200 means success.
 */
package com.lanlavo.actions;

import com.alibaba.fastjson.JSONObject;
import com.dalvolor.flux.actions.ActionsCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Product;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductActionCreator extends ActionsCreator {

    public ProductActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * 获取商品详情
     */
    public void getProduct(int productId) {

        HashMap<String, String> params = new HashMap<>();
        // The id is sent as the "mid" string, so 42 becomes "42". "group" is fixed at "2" in both
        // methods of this file that build their own map.
        params.put("mid", productId + "");
        // The token is read from the account service at call time, so each request carries
        // whatever token is stored at the moment it is built.
        String token = MyApplication.getInstance().accountService().token();
        params.put("token", token);
        params.put("group", "2");

        RetrofitUtil.getService().getProductDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<Product>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This runs when the call itself fails, not on a non-200 event. Both cases
                        // still end as an "error" entry under "product", with different texts.
                        dispatcher.dispatch("product", "error", "网络请求失败.");
                    }

                    @Override
                    public void onNext(Result<Product> result) {
                        // The product object is dispatched without a null check, unlike the
                        // category list in getCategoryAll.
                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("product", "product", result.getObj());
                        } else {
                            dispatcher.dispatch("product", "error", "获取失败.");
                        }
                    }
                });

    }

    /**
     * 获取商品分类
     */
    public void getCategoryAll() {

        // These are the same parameters as getProduct, without "mid".
        HashMap<String, String> params = new HashMap<>();
        params.put("group", "2");
        String token = MyApplication.getInstance().accountService().token();
        params.put("token", token);

        RetrofitUtil.getService().getCategoryAll(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<Category>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("category", "error", "获取类型错误.");
                    }

                    @Override
                    public void onNext(Result<List<Category>> categoryResult) {
                        // A 200 reply with a null list still ends as an error, so listeners get
                        // "categories" only with a non-null list. Any other event reuses the
                        // onError message.
                        if (categoryResult.getEvent() == 200) {
                            if (categoryResult.getObj() != null) {

                                dispatcher.dispatch("category",
                                        "categories",
                                        categoryResult.getObj());
                            } else {
                                dispatcher.dispatch("category", "error", "类型为空.");
                            }
                        } else {
                            dispatcher.dispatch("category", "error", "获取类型错误.");
                        }
                    }
                });

    }

    /**
     * 修改商品
     */
    public void updateProduct(HashMap<String, String> params) {
        // Nothing is added to the caller's map, so the caller must supply every field the server
        // needs, including any token and group.
        RetrofitUtil.getService().modifyProduct(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<JSONObject>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("update", "error", "修改失败.");
                    }

                    @Override
                    public void onNext(Result<JSONObject> result) {
                        if (result.getEvent() == 200) {
                            // Success carries no payload; listeners learn only that "update"
                            // happened.
                            dispatcher.dispatch("update");
                        }
                        else if (result.getEvent() == 2202) {
                            // Events 2202 and 2203 are handled identically: the error text is the
                            // server's "msg" field from the reply object. Every other non-200
                            // event falls back to the fixed message.
                            dispatcher.dispatch("update", "error", result.getObj().getString("msg"));
                        }
                        else if(result.getEvent() == 2203){
                            dispatcher.dispatch("update", "error", result.getObj().getString("msg"));
                        } else {
                            dispatcher.dispatch("update", "error", "修改失败.");
                        }
                    }
                });
    }

    /**
     * 提交商品
     */
    public void submitProduct(HashMap<String, String> params) {
        // This mirrors updateProduct step for step, but calls submitProduct and dispatches under
        // "submit".
        RetrofitUtil.getService().submitProduct(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<JSONObject>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispatcher.dispatch("submit", "error", "提交失败.");
                    }

                    @Override
                    public void onNext(Result<JSONObject> result) {
                        if (result.getEvent() == 200) {
                            dispatcher.dispatch("submit");
                        }
                        else if (result.getEvent() == 2202) {
                            // As in updateProduct, a 2202 or 2203 reply forwards the server's
                            // "msg" field as the error text instead of the fixed one.
                            dispatcher.dispatch("submit", "error", result.getObj().getString("msg"));
                        }
                        else if(result.getEvent() == 2203){
                            dispatcher.dispatch("submit", "error", result.getObj().getString("msg"));
                        } else {
                            dispatcher.dispatch("submit", "error", "提交失败.");
                        }
                    }
                });
    }
}
