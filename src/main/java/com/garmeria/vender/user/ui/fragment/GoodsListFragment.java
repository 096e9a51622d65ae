/*
 * Shows the goods of one vending terminal and goods type in a list. onCreate reads both ids from
 * the arguments. initView either posts a request for up to 100 goods or, when an earlier answer is
 * kept in goodsListEntity, shows that answer again. The success callback stores the answer and
 * calls showGoodsList, which builds the adapter once and attaches it only while the list view is
 * bound.
 */
package com.garmeria.vender.user.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.GoodsListEntity;
import com.garmeria.vender.user.ui.adapter.GoodsListAdapter;

public class GoodsListFragment extends BaseFragment {

    @Bind(R.id.list)
    ListView listView;

    private GoodsListAdapter adapter;

    private GoodsListEntity goodsListEntity;

    private int terminalId;

    private int goodsTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            // Without arguments both ids stay 0, and 0 is then sent in the request as it is.
            terminalId = args.getInt("vender_id", 0);
            goodsTypeId = args.getInt("goods_type_id", 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_list;
    }

    @Override
    public void initView() {
        if (goodsListEntity == null) {
            requestGoodsList();
        } else {
            showGoodsList();
        }
    }

    private void requestGoodsList() {
        JSONObject params = new JSONObject();
        params.put("terminal_id", terminalId);
        params.put("sub_type", goodsTypeId);
        params.put("from", 0);
        params.put("number", 100);
        String url = "https://app.vending.example:5007/main_menu_content_pro?from=android&type=2&v=1";
        EntityRequest.postEntityWithJson(url, params, GoodsListEntity.class, new JsonCallback<GoodsListEntity>() {
            @Override
            public void onSuccess(GoodsListEntity entity) {
                goodsListEntity = entity;
                showGoodsList();
            }
        });
    }

    private void showGoodsList() {
        // The view may be gone when the answer arrives; initView shows the list when it comes back.
        if (goodsListEntity == null || goodsListEntity.data == null || listView == null) {
            return;
        }

        // The adapter is built from the first answer's goods_info and reused when initView runs
        // again after the view is recreated.
        if (adapter == null) {
            adapter = new GoodsListAdapter(activity, goodsListEntity.data.goods_info);
        }

        listView.setAdapter(adapter);
    }
}
