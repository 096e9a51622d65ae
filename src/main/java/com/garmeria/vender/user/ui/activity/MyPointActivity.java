/*
 * Shows the user's flow totals for today and this month, plus a list of points, all from one
 * request sent when the screen opens. loadPoints hides the totals panel and posts a JSON request
 * carrying the session and a loading dialog. On success it fills both text views, sets a
 * PointAdapter on the list, and makes each row open MyPointChannelListActivity with that row's
 * name and id. The adapter and the click listener share the same entity, so a row position maps
 * straight onto entity.data.mypoint_list.
 */
package com.garmeria.vender.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.PointListEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.adapter.PointAdapter;
import com.garmeria.vender.user.util.RequestParams2;

/**
 * 包机流量
 */
public class MyPointActivity extends BaseActivity {

    @Bind(R.id.todayTotalFlow)
    TextView todayTotalFlowTv;
    @Bind(R.id.thisMonthFlow)
    TextView thisMonthFlowTv;
    @Bind(R.id.flowParent)
    View flowParent;
    @Bind(R.id.list)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views belong to this layout, so it must be set before loadPoints touches them.
        setContentView(R.layout.activity_my_point);
        loadPoints();
    }
    
    // 加载包机流量
    private void loadPoints() {
        // The panel stays hidden until a response arrives, and it stays hidden when the request
        // fails, because only onSuccess shows it.
        flowParent.setVisibility(View.GONE);
        LoadingDialog loadingDialog = new LoadingDialog(context);
        JSONObject jsonParams = new JSONObject();
        // The query is fixed: type 0, from 0 and number 1000. There is no paging, so one response
        // is all the list ever holds.
        jsonParams.put("type", 0);
        jsonParams.put("from", 0);
        // 获取多少个
        jsonParams.put("number", 1000);
        
        RequestParams2.putSessionId(jsonParams);
        
        // 获取包机流量
        EntityRequest.postEntityWithJsonAndLoader("https://app.service.example:5007/get_mypoint_list?from=android&type=2&v=1", jsonParams,
                PointListEntity.class, loadingDialog,
                new JsonCallback<PointListEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), this)) {

                    @Override
                    public void onSuccess(final PointListEntity entity) {
                        flowParent.setVisibility(View.VISIBLE);
                        // Each total is turned into text with String.valueOf, so both format
                        // strings need a string-compatible placeholder.
                        todayTotalFlowTv.setText(String.format(getString(R.string.today_flow_desc),
                                String.valueOf(entity.data.flow_day)));
                        thisMonthFlowTv.setText(String.format(getString(R.string.this_month_flow_desc),
                                String.valueOf(entity.data.flow_month)));
                        // 包机流量适配器，多个流量达显示在ui上
                        PointAdapter adapter = new PointAdapter(context, entity);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            	//点击进入下一页面，传入流量的包机id和流量名称
                                Intent intent = new Intent(context, MyPointChannelListActivity.class);
                                // position indexes mypoint_list directly, which matches only while
                                // the adapter shows that list in the same order with no extra
                                // rows.
                                intent.putExtra("point_name", entity.data.mypoint_list.get(position).name);
                                intent.putExtra("point_id", entity.data.mypoint_list.get(position).id);
                                startActivity(intent);
                            }

                        });
                    }
                });
    }
}
