/*
 * Lists the goods of one point chosen on the previous screen. onCreate reads the point name and id
 * from the launching intent, shows the name in the title bar, then calls loadGoods. loadGoods
 * posts the id with the session under a loading dialog and hands the response to a
 * PointChannelAdapter. pointId is the only state carried from onCreate into the request.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.PointChannelListEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.adapter.PointChannelAdapter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.view.TitleBar;

/**
 * 包机的商品列表
 */
public class MyPointChannelListActivity extends BaseActivity {

    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.list)
    ListView listView;

    /**
     * Null when the launching intent has no String extra under point_id, in which case the request
     * sends a null id.
     */
    private String pointId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_channel_list);
        //  接收传递的包机名称
        String name = getIntent().getStringExtra("point_name");
        //  接收id号
        pointId = getIntent().getStringExtra("point_id");
        //  设置标题为包机名称
        titleBar.title.setText(name);
        //  获取整个包机的商品列表
        loadGoods();
    }

    private void loadGoods() {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("id", pointId);
        // Only the first 100 goods are asked for, and no later page is ever fetched.
        jsonParams.put("from", 0);
        // 获取多少个
        jsonParams.put("number", 100);

        RequestParams2.putSessionId(jsonParams);

        EntityRequest.postEntityWithJsonAndLoader("https://app.service.example:5007/get_point_goods_list?from=android&type=2&v=1", jsonParams, PointChannelListEntity.class,
                loadingDialog,
                new JsonCallback<PointChannelListEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), this)) {

                    @Override
                    public void onSuccess(PointChannelListEntity entity) {
                    	//  商品列表适配器
                        PointChannelAdapter adapter = new PointChannelAdapter(context, entity);
                        // Each success replaces the adapter; on failure the list stays empty,
                        // because only onSuccess sets it.
                        listView.setAdapter(adapter);
                    }
                });
    }
}
