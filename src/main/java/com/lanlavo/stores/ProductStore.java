/*
 * Keeps the state of a product form and turns its four action types into store change codes.
 * Category and detail loads go through emitIfError first, so an error is reported under the same
 * code and the kept state is left as it was. Submit and update pass straight to emitResult. The
 * static split also serves ProductListStore, which uses the same two-level category layout.
 */
package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.entity.Category;
import com.lanlavo.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Product form state. "category" is code 3, "product" (detail loaded) code 0, "submit" code 1 and
 * "update" code 2.
 */
public class ProductStore extends Store {
    private final ArrayList<Category> categories = new ArrayList<>();
    private final ArrayList<ArrayList<Category>> childCategories = new ArrayList<>();
    /**
     * Null until a "product" action succeeds.
     */
    private Product productDetail;

    /**
     * Top-level categories (parent_id 0).
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * The children of each top-level category, in the order of getCategories().
     */
    public ArrayList<ArrayList<Category>> getChildCategories() {
        return childCategories;
    }

    public Product getProductDetail() {
        return productDetail;
    }

    @Override
    public void onAction(Action action) {
        switch (action.getType()) {
            case "category":
                if (!emitIfError(action, 3)) {
                    split(action.<List<Category>>get("categories"), categories, childCategories);
                    emitStoreChange(new StoreChangeEvent(3));
                }
                break;
            case "product":
                if (!emitIfError(action, 0)) {
                    productDetail = action.get("product");
                    emitStoreChange(new StoreChangeEvent(0));
                }
                break;
            case "submit":
                emitResult(action, 1);
                break;
            case "update":
                emitResult(action, 2);
                break;
        }
    }

    /**
     * Fills parents with the top-level categories and children with each one's sub-categories.
     */
    static void split(List<Category> all, ArrayList<Category> parents, ArrayList<ArrayList<Category>> children) {
        // Clearing first makes each load replace the previous tree rather than append to it.
        parents.clear();
        children.clear();
        for (Category category : all) {
            if (category.getParent_id() == 0) {
                parents.add(category);
            }
        }
        // One child list per parent, in parent order, so index i of children belongs to
        // parents.get(i), and a parent without children gets an empty list. Example: ids 1 and 2
        // with parent 0 and id 5 under 1 give parents [1, 2] and children [[5], []]. A category
        // whose parent is neither 0 nor a top-level id lands in neither list.
        for (Category parent : parents) {
            ArrayList<Category> list = new ArrayList<>();
            for (Category category : all) {
                if (category.getParent_id() == parent.getId()) {
                    list.add(category);
                }
            }
            children.add(list);
        }
    }
}
