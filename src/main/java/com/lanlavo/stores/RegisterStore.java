/*
 * Passes each "smsCode" or "register" action straight to emitResult with its code and keeps no
 * state; any other action type produces no event.
 */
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
                emitResult(action, 0);
                break;
            case "register":
                emitResult(action, 1);
                break;
        }
    }
}
