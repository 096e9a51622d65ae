/*
 * Application subclass that keeps the application context in a static field for code that has no
 * Context of its own. It sets up the image loader when the process starts. It also offers a static
 * refresh that copies the signed-in user's profile into UserSession.
 */
package com.garmeria.vender.user.ui;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.BasicInfoEntity;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // 初始化 Universal Image Loader（同一进程中再次创建 Application 时，如测试宿主，重新初始化）
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Destroying the old instance first lets init start again from the new configuration.
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 从服务器刷新用户信息（积分、未取订单数等），未登录时不请求
     */
    public static void loadUserData() {
        // A signed-out user gets no request at all, so there is no session id to send.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        JSONObject jsonParams = new JSONObject();
        // Only the session id goes into the JSON body.
        RequestParams2.putSessionId(jsonParams);
        EntityRequest.postEntityWithJson("https://app.service.example:5007/get_user_info?from=android&type=2&v=1",
                jsonParams, BasicInfoEntity.class, new JsonCallback<BasicInfoEntity>() {
                    @Override
                    public void onSuccess(BasicInfoEntity entity) {
                        // A failed or empty response leaves the stored user unchanged; errors go
                        // nowhere, because this callback wraps no handler.
                        if (entity != null && entity.data != null) {
                            UserSession.setUser(entity.data);
                        }
                    }
                });
    }
}
