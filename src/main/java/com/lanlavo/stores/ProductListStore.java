/*
 * Adds a two-level category tree to the recycler list store. A "categories" action is split into
 * top-level categories and their children through ProductStore.split and reported as code 0. Every
 * other action goes to the base class's list handling.
 */
package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.BaseRecyclerListStore;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list and its categories: "categories" is code 0, list changes keep the base code.
 */
public class ProductListStore extends BaseRecyclerListStore<Product> {
    private final ArrayList<Category> categories = new ArrayList<>();
    private final ArrayList<ArrayList<Category>> childCategories = new ArrayList<>();

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<ArrayList<Category>> getChildCategories() {
        return childCategories;
    }

    @Override
    public void onAction(Action action) {
        if ("categories".equals(action.getType())) {
            // Refills both lists in place, so lists already handed out by the getters show the new
            // tree.
            ProductStore.split(action.<List<Category>>get("categories"), categories, childCategories);
            emitStoreChange(new StoreChangeEvent(0));
        } else {
            super.onAction(action);
        }
    }
}
