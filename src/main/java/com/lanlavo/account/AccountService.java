/*
 * Contract for the logged-in account: starting login or signup with a result callback, logging
 * out, reading id, token and profile, replacing the profile, and registering change listeners.
 */
package com.lanlavo.account;

import android.support.annotation.NonNull;

import com.lanlavo.entity.UserInfo;

public interface AccountService {
    void login(@NonNull LoginResultListener listener);

    void login(@NonNull LoginResultListener listener, @NonNull String reason);

    void logout();

    void signup(@NonNull LoginResultListener listener);

    String id();

    String token();

    UserInfo profile();

    void update(UserInfo userInfo);

    void addListener(@NonNull AccountListener accountListener);

    void removeListener(@NonNull AccountListener accountListener);
}
