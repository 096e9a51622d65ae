/*
 * Shows the user's consumption records as a list paged by offset, PAGE_SIZE at a time. Pages load
 * on first resume and whenever scrolling stops at the last row. Tapping a record opens its
 * details, and a RESULT_OK return from there clears the list and reloads it from the start.
 */
package com.garmeria.vender.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.ConsumeRecordsEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.adapter.ConsumeRecordsAdapter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.vo.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录页面
 */
public class ConsumeRecordsActivity extends BaseActivity {
    @Bind(R.id.list)
    ListView listView;

    // 每页加载的数量
    private static final int PAGE_SIZE = 15;

    private ConsumeRecordsAdapter orderAdapter;

    /**
     * Backing list shared with orderAdapter, which grows by one page per successful request.
     */
    private List<Order> orders = new ArrayList<>();

    private int selectedIndex = -1;
    /**
     * Count of records received so far, sent as "from" so the server returns the next slice.
     */
    private int offset = 0;

    // 判断状态是否空闲 不空闲不加载数据
    private boolean idle = true;
    /**
     * Set to false once the server reports no records left. It is reset only by the details-screen
     * reload.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_records);

        orderAdapter = new ConsumeRecordsAdapter(context, orders);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;

                Intent intent = new Intent(context, ConsumeRecordsDetailsActivity.class);
                // The tapped order is passed as a JSON string under "order". Request code 501 is
                // the one onActivityResult checks for.
                intent.putExtra("order", JSONObject.toJSONString(orders.get(position)));
                startActivityForResult(intent, 501);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads only when scrolling stops with the last row visible. loadOrders itself
                    // ignores the call if a request is running or nothing is left.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadOrders();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only while the list is empty, so returning from another screen does not fetch the
        // first page again.
        if (orders.size() == 0) {
            loadOrders();
        }
    }

    private synchronized void loadOrders() {
        // Together with the synchronized modifier, idle keeps at most one request in flight. It is
        // set before the request and restored only in onResult.
        if (!idle || !hasMore) {
            return;
        }
        idle = false;

        LoadingDialog dialog = new LoadingDialog(context);

        JSONObject jsonParams = new JSONObject();
        jsonParams.put("from", offset);
        jsonParams.put("number", PAGE_SIZE);
        jsonParams.put("orderlist_type", 0);
        RequestParams2.putSessionId(jsonParams);

        EntityRequest.postEntityWithJsonAndLoader("https://app.vending.example:5007/get_order_list?from=android&type=2&v=1", jsonParams, ConsumeRecordsEntity.class, dialog, new JsonCallback<ConsumeRecordsEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), this)) {
            @Override
            public void onSuccess(ConsumeRecordsEntity entity) {
                // An incomplete response changes nothing, and idle is still restored by onResult.
                if (entity == null || entity.data == null || entity.data.order_info == null) {
                    return;
                }

                // For example, a first page of 15 with left_num 7 moves offset to 15. A second
                // page of 7 with left_num 0 moves it to 22 and stops further loading.
                if (entity.data.left_num == 0) {
                    hasMore = false;
                }

                offset += entity.data.order_info.size();

                orders.addAll(entity.data.order_info);
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(boolean success) {
                // Runs after success and failure alike, so a failed page can be tried again by
                // scrolling.
                idle = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Returning OK from the details screen resets paging and reloads everything from
                // offset 0. idle is forced true so the reload is not blocked by a request still in
                // flight.
                case 501:
                    orders.clear();
                    orderAdapter.notifyDataSetChanged();
                    offset = 0;
                    idle = true;
                    hasMore = true;
                    loadOrders();
                    break;
            }
        }
    }
}
