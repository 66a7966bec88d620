package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;

/**
 * "smsCode" (code sent) is code 0 and "register" (registered) code 1.
 */
public class RegisterStore extends Store {

    @Override
    public void onAction(Action action) {
        switch (action.getType()) {
            case "smsCode":
                if (!emitIfError(action, 0)) {
                    emitStoreChange(new StoreChangeEvent(0));
                }
                break;
            case "register":
                if (!emitIfError(action, 1)) {
                    emitStoreChange(new StoreChangeEvent(1));
                }
                break;
        }
    }
}
