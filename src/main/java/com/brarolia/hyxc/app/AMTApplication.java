package com.brarolia.hyxc.app;

import android.app.Application;
import android.content.Context;

import com.brarolia.hyxc.bean.UserInfo;

/**
 * The application: the app context for the utils, and the signed-in user.
 */
public class AMTApplication extends Application {
    private static AMTApplication instance;
    private static UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo user) {
        userInfo = user;
    }
}
