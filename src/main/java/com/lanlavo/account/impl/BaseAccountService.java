package com.lanlavo.account.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanlavo.account.AccountListener;
import com.lanlavo.account.AccountService;
import com.lanlavo.account.LoginResultListener;
import com.lanlavo.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the profile (as JSON), the token and the last phone in the "account" preferences, so they
 * survive restarts.
 */
public class BaseAccountService implements AccountService {
    private final Context context;
    private final SharedPreferences preferences;
    private final List<AccountListener> listeners = new ArrayList<>();
    private UserInfo profile;
    private String token;

    public BaseAccountService(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        // A profile written as JSON by update or setToken is read back here into a UserInfo.
        profile = JSON.parseObject(preferences.getString("profile", null), UserInfo.class);
        token = preferences.getString("token", null);
    }

    @Override
    public void login(@NonNull LoginResultListener listener) {
        open("house://login", listener);
    }

    @Override
    public void login(@NonNull LoginResultListener listener, @NonNull String reason) {
        // The toast shows before the same login flow, even when a held token skips the screen.
        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
        login(listener);
    }

    @Override
    public void signup(@NonNull LoginResultListener listener) {
        open("house://register", listener);
    }

    /**
     * Reports success at once when a token is kept; otherwise opens the screen, which keeps the
     * token once the user is in.
     */
    private void open(String uri, LoginResultListener listener) {
        if (!TextUtils.isEmpty(token)) {
            // When the screen is opened instead, the listener is not kept here and gets no call
            // from this class.
            listener.onLoginSuccess(this);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The context is the application context, not an activity, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void logout() {
        profile = null;
        token = null;
        // Only profile and token are removed; the last phone stays in preferences.
        preferences.edit().remove("profile").remove("token").apply();
        // Listeners are called over a copy, so one may remove itself during the call.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onAccountChanged(this);
        }
    }

    @Override
    public String id() {
        return profile == null ? null : profile.getId();
    }

    @Override
    public String token() {
        return token;
    }

    @Override
    public UserInfo profile() {
        return profile;
    }

    /**
     * Keeps the profile. A profile without a token takes the kept one, so token() is unchanged.
     */
    @Override
    public void update(UserInfo userInfo) {
        // Example: with kept token "a", a reply with an empty token becomes "a", equal to the kept
        // one, so only the profile is written; a reply with "b" goes through setToken, which also
        // writes the profile and fires onAccountChanged.
        if (TextUtils.isEmpty(userInfo.getToken())) {
            userInfo.setToken(token);
        }
        profile = userInfo;
        if (TextUtils.equals(token, userInfo.getToken())) {
            preferences.edit().putString("profile", JSON.toJSONString(userInfo)).apply();
        } else {
            setToken(userInfo.getToken());
        }
        // onProfileChanged follows every update, after any onAccountChanged from setToken.
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onProfileChanged(this);
        }
    }

    /**
     * Replaces the kept token, also on the kept profile, so token() and profile().getToken() agree.
     */
    public void setToken(String token) {
        this.token = token;
        SharedPreferences.Editor editor = preferences.edit().putString("token", token);
        // Without a profile only the token is stored; both puts share one apply.
        if (profile != null) {
            profile.setToken(token);
            editor.putString("profile", JSON.toJSONString(profile));
        }
        editor.apply();
        for (AccountListener listener : new ArrayList<>(listeners)) {
            listener.onAccountChanged(this);
        }
    }

    public String phone() {
        // An empty string, not null, when no phone was kept.
        return preferences.getString("phone", "");
    }

    public void setPhone(String phone) {
        preferences.edit().putString("phone", phone).apply();
    }

    @Override
    public void addListener(@NonNull AccountListener accountListener) {
        listeners.add(accountListener);
    }

    @Override
    public void removeListener(@NonNull AccountListener accountListener) {
        listeners.remove(accountListener);
    }
}
