/*
 * Passes each "modify" action to emitResult with code 0 and keeps no state; any other action type
 * produces no event.
 */
package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;

/**
 * "modify" (profile field saved) is code 0.
 */
public class ModifyStore extends Store {

    @Override
    public void onAction(Action action) {
        if ("modify".equals(action.getType())) {
            emitResult(action, 0);
        }
    }
}
