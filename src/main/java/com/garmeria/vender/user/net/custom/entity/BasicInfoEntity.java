/*
 * JSON shape whose data holds the user's fields from UserData plus a token, and BaseApplication
 * stores it directly through UserSession.setUser.
 */
package com.garmeria.vender.user.net.custom.entity;

import com.garmeria.vender.user.net.core.entity.JsonEntity;
import com.garmeria.vender.user.vo.UserData;

/**
 * 登录、注册、重置密码及获取用户信息的结果：用户数据及登录凭证token。
 */
public class BasicInfoEntity extends JsonEntity {
    public Data data;

    public static class Data extends UserData {
        public String token;
    }
}
