/*
 * Paged list of downlines. onCreate attaches DownlineAdapter to the downlines list and loads the
 * first page, and each time scrolling stops on the last row the next page is requested. Each
 * request sends the offset loadedCount, PAGE_SIZE and the session id. The rows it returns are
 * appended and the adapter is notified. canRequest blocks overlapping requests, and hasMore stops
 * paging once the server reports nothing left.
 */
package com.garmeria.vender.user.ui.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.MyDownlineEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.net.custom.handler.LoginRedirectHandler;
import com.garmeria.vender.user.ui.adapter.DownlineAdapter;
import com.garmeria.vender.user.util.RequestParams2;

import java.util.ArrayList;
import java.util.List;

public class MyDownlineActivity extends BaseActivity {
    private static final int PAGE_SIZE = 50;

    @Bind(R.id.list)
    ListView listView;

    /**
     * The adapter is given this same list, so appending here and calling notifyDataSetChanged
     * updates the view.
     */
    private List<MyDownlineEntity.Downline> downlines = new ArrayList<>();
    private DownlineAdapter adapter;
    private int lastPosition = -1;
    /**
     * Offset of the next page, equal to the number of rows received so far; for example, 50 after
     * one full page.
     */
    private int loadedCount = 0;
    private boolean canRequest = true;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_downline);

        adapter = new DownlineAdapter(context, downlines);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Only the idle state is checked, so a page is requested once per stop at the bottom
            // rather than on every scroll frame.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        loadNextPage();
    }

    /**
     * Only one request runs at a time: canRequest is cleared here and set back in the callback's
     * onResult. Both the first load and the scroll listener call this method.
     */
    private synchronized void loadNextPage() {
        if (canRequest && hasMore) {
            canRequest = false;

            LoadingDialog dialog = new LoadingDialog(context);
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("from", loadedCount);
            jsonParams.put("number", PAGE_SIZE);
            RequestParams2.putSessionId(jsonParams);
            EntityRequest.postEntityWithJsonAndLoader("https://api.mall.example:5007/get_downline_list?from=android&type=2&v=1",
                    jsonParams, MyDownlineEntity.class, dialog,
                    new JsonCallback<MyDownlineEntity>(new LoginRedirectHandler(new ExceptedErrorHandler(), this)) {
                        @Override
                        public void onSuccess(MyDownlineEntity entity) {
                            // A response without data or list leaves the offset and rows
                            // unchanged; onResult still restores canRequest, so the next stop at
                            // the bottom retries.
                            if (entity != null && entity.data != null && entity.data.downline_list != null) {
                                // A left_num of 0 ends paging, and the rows of this last page are
                                // still appended below.
                                if (entity.data.left_num == 0) {
                                    hasMore = false;
                                }
                                // The offset advances by the rows actually returned, which may be
                                // fewer than PAGE_SIZE.
                                loadedCount += entity.data.downline_list.size();
                                downlines.addAll(entity.data.downline_list);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResult(boolean success) {
                            canRequest = true;
                        }
                    });
        }
    }
}
