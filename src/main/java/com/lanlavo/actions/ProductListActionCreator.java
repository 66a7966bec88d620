/*
 * Loads a product list for a recycler-list base class, and through getCategories it places a
 * category request ahead of that load. loadData subscribes to an observable supplied by the caller
 * and hands its list to the inherited loadDataComplete, or its error message to loadDataError.
 * getCategories first fetches categories and copies the token from that reply into the account
 * service. It then dispatches the list and only afterwards subscribes to the product observable,
 * as a non-append load.
 */
package com.lanlavo.actions;

import com.dalvolor.flux.actions.BaseRecyclerListActionCreator;
import com.dalvolor.flux.dispatcher.Dispatcher;
import com.lanlavo.MyApplication;
import com.lanlavo.account.impl.BaseAccountService;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Product;
import com.lanlavo.entity.Result;
import com.lanlavo.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductListActionCreator extends BaseRecyclerListActionCreator<Product> {

    protected ProductListActionCreator(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void loadData(Observable observable, final boolean loadMore) {

        // The observable is raw, so the caller must supply one that emits Result<List<Product>>.
        // Otherwise the cast at onNext fails at run time.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<Product>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataError(e.getMessage());
                    }

                    @Override
                    public void onNext(Result<List<Product>> listResult) {
                        // The loadMore flag from the caller travels unchanged with the list to
                        // loadDataComplete.
                        loadDataComplete(listResult.getObj(), loadMore);
                    }
                });
    }

    public void getCategories(final Observable observable) {

        HashMap<String, String> params = new HashMap<>();
        String token = MyApplication.getInstance().accountService().token();
        params.put("token", token);
        params.put("group", "2");

        RetrofitUtil.getService().getCategory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<Category>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataError(e.getMessage());
                    }

                    // The token from this reply replaces the stored one before anything else
                    // happens. The cast requires the account service to be a BaseAccountService.
                    @Override
                    public void onNext(Result<List<Category>> categoryResult) {

                        ((BaseAccountService) MyApplication.getInstance().accountService()).setToken(categoryResult.getToken());

                        List<Category> categories = categoryResult.getObj();
                        if (categories != null) {
                            dispatcher.dispatch("categories",
                                    "categories", categories);
                        } else {
                            // A null list reports an error but does not stop the product load
                            // below.
                            loadDataError("分类为空.");
                        }

                        // This runs after every category reply, including one with a null list,
                        // always with loadMore false. If the category call fails in onError, the
                        // product observable is never subscribed.
                        loadData(observable, false);
                    }
                });
    }
}
