package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;

/**
 * "findPassword" (password reset) is code 0 and "modify" (password changed) code 1.
 */
public class ForgetModifyPasswordStore extends Store {

    @Override
    public void onAction(Action action) {
        switch (action.getType()) {
            case "findPassword":
                emitResult(action, 0);
                break;
            case "modify":
                emitResult(action, 1);
                break;
        }
    }
}
