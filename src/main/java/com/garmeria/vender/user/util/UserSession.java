/*
 * Stores the login session as three SharedPrefs strings: phone, token, and the user as JSON. The
 * token alone decides whether a user is logged in, so logging in needs setToken with a non-empty
 * value, and clear empties all three. The values survive restarts until they are cleared.
 */
package com.garmeria.vender.user.util;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.garmeria.vender.user.ui.activity.LoginActivity;
import com.garmeria.vender.user.vo.UserData;

/**
 * 登录会话：手机号、token 和用户信息，保存在 SharedPreferences 中，重启后仍有效。
 */
public class UserSession {
    private static final String KEY_PHONE = "session_phone";
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_USER = "session_user";

    /**
     * 未登录时返回空串
     */
    public static String getPhone() {
        return SharedPrefs.getString(KEY_PHONE);
    }

    public static void setPhone(String phone) {
        SharedPrefs.putString(KEY_PHONE, phone == null ? "" : phone);
    }

    public static String getToken() {
        return SharedPrefs.getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        SharedPrefs.putString(KEY_TOKEN, token == null ? "" : token);
    }

    /**
     * 未登录时返回一个空的 UserData，不会为 null
     */
    public static UserData getUser() {
        String json = SharedPrefs.getString(KEY_USER);
        UserData user = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                // A stored value that fastjson cannot parse is logged and treated as no user, so
                // callers still get an empty UserData.
                user = JSON.parseObject(json, UserData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user == null ? new UserData() : user;
    }

    public static void setUser(UserData user) {
        SharedPrefs.putString(KEY_USER, user == null ? "" : JSON.toJSONString(user));
    }

    /**
     * Only the token is checked; a stored phone or user without a token still counts as logged
     * out.
     */
    public static boolean isLoggedIn() {
        return !StringUtils.isEmpty(getToken());
    }

    public static void clear() {
        setPhone("");
        setToken("");
        setUser(null);
    }

    /**
     * 未登录时打开登录页并返回 true
     */
    public static boolean redirectToLoginIfNeeded(Activity activity) {
        if (isLoggedIn()) {
            return false;
        }
        if (activity != null) {
            // With a null activity nothing is opened, but the result is still true because the
            // user is not logged in.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return true;
    }
}
