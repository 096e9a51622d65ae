/*
 * Shows the about screen with the app version name filled into a formatted resource string, and
 * keeps a counter of successful score-award responses in a text view. requestRandomAward posts an
 * order with a random identifier and, when the response code is zero, raises the counter through
 * incrementSuccess.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.ScoreAwardEntity;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.DeviceInfo;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.UserSession;

/**
 * 关于我们activity
 */
public class AboutActivity extends BaseActivity {

    /**
     * Left package-private so the binder class in this package can assign it directly.
     */
    @Bind(R.id.version)
    TextView versionTv;
    @Bind(R.id.success)
    TextView tvSuccess;

    private int successCount;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
         // versionTv must already be bound here, since it is used right after the layout is set.
         versionTv.setText(String.format(getString(R.string.version_desc), DeviceInfo.getAppVersionName()));
    }

    @OnClick(R.id.logo)
     void onLogoClick() {
    }

    private void requestRandomAward(String goodsId, String goodsCode) {
        JSONObject params = new JSONObject();
        params.put("uid", UserSession.getPhone());
        params.put("token", UserSession.getToken());
        // The random part runs from 0 to 999999 and is appended to a fixed prefix; for example, a
        // random value of 0.5 gives 500000.
        params.put("orderId", "h00019876201609" + (int)(Math.random() * 1000000));
        params.put("goodsId", goodsId);
        params.put("venderId", "00019876");
        params.put("goodsCode", goodsCode);
        // Common and location parameters go into the same JSON object after the request-specific
        // ones.
        RequestParams2.putCommonParams(params);
        RequestParams2.putLocationParams(params, "longLat", AppState.getLocation());
        EntityRequest.postEntityWithJson("https://test.server.example:8087/api/requestRandomScore", params, ScoreAwardEntity.class, new JsonCallback<ScoreAwardEntity>() {
            @Override
            public void onSuccess(ScoreAwardEntity data) {
                Log.i("test", data.code + data.msg);
                if (data.code == 0) {
                    incrementSuccess();
                }
            }
        });
    }

    /**
     * Synchronized so that each increment and its text update happen together. The counter is
     * pre-incremented, so the first success shows 1.
     */
    private synchronized void incrementSuccess() {
        tvSuccess.setText(String.valueOf(++successCount));
    }
}
