/*
 * Holds the process-wide application object and its single account service, both set in onCreate
 * along with the GalleryFinal picture picker.
 */
package com.lanlavo;

import android.app.Application;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.lanlavo.account.AccountService;
import com.lanlavo.account.impl.BaseAccountService;
import com.lanlavo.entity.UserInfo;

public class MyApplication extends Application {
    private static MyApplication instance;
    private AccountService accountService;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built after instance is set; it reads the kept profile and token from preferences at
        // once.
        accountService = new BaseAccountService(this);
        GalleryFinal.init(this);
    }

    public AccountService accountService() {
        return accountService;
    }

    /**
     * The wholesaler's own area id from the kept profile, "" when there is none.
     */
    public String areaId() {
        UserInfo profile = accountService.profile();
        if (profile == null || profile.getAreaid() == null) {
            return "";
        }
        return profile.getAreaid();
    }
}
