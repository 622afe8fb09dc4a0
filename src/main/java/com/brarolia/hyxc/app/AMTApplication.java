package com.brarolia.hyxc.app;

import android.app.Application;
import android.content.Context;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.data.dao.UserInfoDao;
import com.brarolia.hyxc.util.SpUtils;

/**
 * The application: the app context for the utils, and the signed-in user, restored at start from
 * UserInfoDao by the stored KEY_MAIN_USER_ID.
 */
public class AMTApplication extends Application {
    private static AMTApplication instance;
    private static UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String userId = SpUtils.get("KEY_MAIN_USER_ID", "");
        setUserInfo(userId.isEmpty() ? null : UserInfoDao.getInstance().query(userId));
        // The goods class cache lives in memory, so it is fetched again after each start.
        SpUtils.put("KEY_GET_GOOD_SUCCESS", false);
    }

    public static Context getContext() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Also keeps KEY_IS_VIP, which the screens' member gates read, equal to the server's is_vip.
     */
    public static void setUserInfo(UserInfo user) {
        userInfo = user;
        SpUtils.put("KEY_IS_VIP", user == null ? 0 : user.getIs_vip());
    }
}
