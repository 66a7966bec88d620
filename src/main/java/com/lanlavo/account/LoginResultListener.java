/*
 * Callback receiving the outcome of a login flow: success or cancel.
 */
package com.lanlavo.account;

public interface LoginResultListener {
    void onLoginSuccess(AccountService accountService);

    void onLoginCancel(AccountService accountService);
}
