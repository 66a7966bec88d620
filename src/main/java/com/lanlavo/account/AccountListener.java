/*
 * Callback for observers told when the account or its profile changes.
 */
package com.lanlavo.account;

public interface AccountListener {
    void onAccountChanged(AccountService accountService);

    void onProfileChanged(AccountService accountService);
}
