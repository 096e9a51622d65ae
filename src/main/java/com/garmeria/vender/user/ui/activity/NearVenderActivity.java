/*
 * Lets the user pick a nearby shop and returns that choice to the caller. On open it posts the
 * current location, under the gps_info key, to fetch nearby points, and fills the list through a
 * NearVenderAdapter. A row click writes the shop's coordinates into the shared ShoppingCart
 * location, stores the shop as the cart's vender, and finishes with RESULT_OK. The result intent
 * carries no extras, so the choice lives only in ShoppingCart.
 */
package com.garmeria.vender.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.NearVenderListEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.ui.adapter.NearVenderAdapter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.vo.Location;
import com.garmeria.vender.user.vo.Vender;

/**
 * 附近的商铺
 */
public class NearVenderActivity extends BaseActivity {

    @Bind(R.id.list)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_vender);
        loadNearVenders();
    }

    private void loadNearVenders() {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        JSONObject jsonParams = new JSONObject();
        // Unlike the point screens, no session id is added here, and the error handler has no
        // login redirect.
        jsonParams.put("type", 1);
        RequestParams2.putLocation(jsonParams, "gps_info");
        EntityRequest.postEntityWithJsonAndLoader("https://app.service.example:5007/nearby_point?from=android&type=2&v=1", jsonParams, NearVenderListEntity.class,
                loadingDialog, new JsonCallback<NearVenderListEntity>(new ExceptedErrorHandler()) {

                    @Override
                    public void onSuccess(final NearVenderListEntity entity) {
                    	//如果有附近得商店，然后给adapter
                        NearVenderAdapter adapter = new NearVenderAdapter(context, entity);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            // position indexes point_info directly, so the adapter must list it in
                            // the same order; each entry wraps the shop in pointinfo.
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            	//获得点击的商户
                                Vender vender = entity.data.point_info.get(position).pointinfo;
                                //用商户的坐标更新当前定位
                                Location location = ShoppingCart.getInstance().getLocation();
                                // The cart's Location object is changed in place rather than
                                // replaced, so every holder of that same instance sees the new
                                // coordinates.
                                location.latitude = vender.gps.latitude;
                                location.longitude = vender.gps.longitude;
                                ShoppingCart.getInstance().setVender(vender);
                                //返回结果并结束当前页面
                                Intent intent = new Intent();
                                // The empty intent only signals success; the caller learns which
                                // shop was picked from ShoppingCart.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                        });
                    }
                });
    }
}
