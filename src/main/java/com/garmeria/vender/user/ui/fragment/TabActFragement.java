/*
 * Lists ads and opens the tapped one in ActDetailsActivity. initView requests the list only while
 * none is kept. The success callback stores a non-null list and calls showAdList, which builds the
 * adapter once, adds a zero-height header and footer, attaches the adapter and installs a click
 * handler. That handler maps the tapped row back to an ad and passes the URL built by buildAdUrl,
 * plus the ad's id, name and score, as extras.
 */
package com.garmeria.vender.user.ui.fragment;

import android.content.Intent;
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
import com.garmeria.vender.user.net.custom.entity.AdListEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.ui.activity.ActDetailsActivity;
import com.garmeria.vender.user.ui.adapter.AdAdapter;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.UserSession;
import com.garmeria.vender.user.vo.Ad;

import java.util.List;

public class TabActFragement extends BaseFragment {

    @Bind(R.id.list)
    ListView listView;

    private AdAdapter adapter;

    private List<Ad> adList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_act;
    }

    @Override
    public void initView() {
        // An empty list counts as none, so an earlier empty answer causes a new request each time
        // the view is set up.
        if (adList == null || adList.size() == 0) {
            requestAdList();
        } else {
            showAdList();
        }
    }

    private void requestAdList() {
        LoadingDialog dialog = new LoadingDialog(context);
        JSONObject params = new JSONObject();
        params.put("uid", UserSession.getPhone());
        RequestParams2.putCommonParams(params);
        RequestParams2.putLocationParams(params, "longLat", AppState.getLocation());
        String url = "https://api.ad-platform.example/api/getAdList";
        EntityRequest.postEntityWithJsonAndLoader(url, params, AdListEntity.class, dialog, new JsonCallback<AdListEntity>(new ExceptedErrorHandler()){
            @Override
            public void onSuccess(AdListEntity entity) {
                // An answer without data or list is dropped, so adList keeps its previous value
                // and nothing is redrawn.
                if (entity != null && entity.data != null && entity.data.list != null) {
                    adList = entity.data.list;
                    showAdList();
                }
            }
        });
    }

    private void showAdList() {
        if (adapter == null) {
            adapter = new AdAdapter(context, adList);
        }

        // Checking the counts stops repeated calls on the same list view from stacking extra
        // spacers.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(createSpacerView());
        }

        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(createSpacerView());
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip the header view
                -- position;

                // With the header at position 0, the first ad is tapped at 1 and becomes index 0;
                // the header gives -1 and the footer gives adList.size(), and both are ignored.
                if (position < 0 || position >= adList.size()) {
                    return;
                }

                Intent intent = new Intent(context, ActDetailsActivity.class);
                intent.putExtra("url", buildAdUrl(position));
                intent.putExtra("ad_id", adList.get(position).adId);
                intent.putExtra("ad_name", adList.get(position).name);
                intent.putExtra("ad_award_score", adList.get(position).score);
                startActivity(intent);
            }
        });
    }

    private View createSpacerView() {
        // Full width and zero height, so the header and footer take no space.
        View view = new View(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(params);
        return view;
    }

    private String buildAdUrl(int position) {
        // The query is joined to adUrl with '?'. For example, adUrl /page, uid 5 and adId 7 give
        // /page?uid=5&adId=7&longitude=…&latitude=…, with the coordinates read from AppState at
        // tap time.
        StringBuffer sb = new StringBuffer(adList.get(position).adUrl);
        sb.append("?").append("uid=").append(UserSession.getPhone());
        sb.append("&").append("adId=").append(adList.get(position).adId);
        sb.append("&").append("longitude=").append(AppState.getLocation().longitude);
        sb.append("&").append("latitude=").append(AppState.getLocation().latitude);

        return sb.toString();
    }
}
