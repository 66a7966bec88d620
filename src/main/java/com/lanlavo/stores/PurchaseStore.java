/*
 * Holds the purchase detail a screen sets before answering it, and reports a "takepurchase" action
 * as code 0 through emitResult; no action changes the held detail.
 */
package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.entity.PurchaseDetail;

/**
 * Holds the purchase request being answered; "takepurchase" (answer sent) is code 0.
 */
public class PurchaseStore extends Store {
    private PurchaseDetail purchaseDetail;

    public PurchaseDetail getPurchaseDetail() {
        return purchaseDetail;
    }

    public void setPurchaseDetail(PurchaseDetail purchaseDetail) {
        this.purchaseDetail = purchaseDetail;
    }

    @Override
    public void onAction(Action action) {
        if ("takepurchase".equals(action.getType())) {
            emitResult(action, 0);
        }
    }
}
