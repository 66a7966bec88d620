package com.lanlavo.stores;

import com.dalvolor.flux.actions.Action;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.UserInfo;

/**
 * Login, profile, head and suggestion results. "login": 101 approved, 100 profile still to complete,
 * 102 under review; "userinform" 0; "updatehead" 1 (a fetched profile is kept in the account
 * service); "suggestion" 2.
 */
public class LoginStore extends Store {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onAction(Action action) {
        switch (action.getType()) {
            case "login":
                if (emitIfError(action, 101)) {
                    return;
                }
                if (action.has("data")) {
                    keep(action, 101);
                } else if ((int) action.get("status") == 0) {
                    emitStoreChange(new StoreChangeEvent(100));
                } else {
                    emitStoreChange(new StoreChangeEvent(102));
                }
                break;
            case "userinform":
                if (!emitIfError(action, 0)) {
                    keep(action, 0);
                }
                break;
            case "updatehead":
                if (!emitIfError(action, 1)) {
                    keep(action, 1);
                }
                break;
            case "suggestion":
                emitResult(action, 2);
                break;
        }
    }

    /** Keeps the fetched profile here and in the account service, then reports the code. */
    private void keep(Action action, int code) {
        userInfo = action.get("data");
        MyApplication.getInstance().accountService().update(userInfo);
        emitStoreChange(new StoreChangeEvent(code));
    }
}
