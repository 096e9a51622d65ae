/*
 * Shows the home tab: a header with a vender's name and address, and a tabbed pager with one
 * GoodsListFragment page per menu category. loadMenuList posts a request built from the shopping
 * cart's vender, or from location parameters when the cart holds none. It runs from onCreate, and
 * again after the vender or location screen returns OK with data. Its callback stores the response
 * in venderEntity and calls updatePager, which either hides the header and empties the pages or
 * refills them. initView calls updatePager again for a newly inflated view that has no adapter
 * yet, using the stored response.
 */
package com.garmeria.vender.user.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.VenderEntity;
import com.garmeria.vender.user.ui.activity.ChangeLocationActivity;
import com.garmeria.vender.user.ui.activity.NearVenderActivity;
import com.garmeria.vender.user.ui.adapter.TabPagerAdapter;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.view.XViewPager;
import com.garmeria.vender.user.vo.Vender;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 主页面
 */
public class TabMainFragment extends BaseFragment {
    /**
     * Both request codes lead to the same menu reload in onActivityResult; they only record which
     * screen was started.
     */
    public static final int REQUEST_RELOAD_MENU = 101;
    public static final int REQUEST_RELOAD_VENDOR = 102;
    /**
     * Created once in initView and passed to the adapter's constructor, so later clears and
     * refills of this list are what the adapter's pages are rebuilt from.
     */
    private FragmentPagerItems pagerItems;
    private TabPagerAdapter pagerAdapter;

    @Bind(R.id.venderParent)
    View venderParent;
    @Bind(R.id.fragmentTabs)
    SmartTabLayout mSmartTabLayout;
    @Bind(R.id.fragmentPager)
    XViewPager mViewPager;
    @Bind(R.id.venderName)
    TextView venderName;
    @Bind(R.id.venderAddr)
    TextView venderAddr;
    /**
     * Last menu response; null before the first success and after a failed request, which
     * updatePager treats as nothing to show.
     */
    private VenderEntity venderEntity;
    /**
     * Created on the first request and reused by each later one.
     */
    private LoadingDialog requestTracker;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the view exists; initView later shows a response that has
        // already arrived.
        loadMenuList();
    }

    @Override
    public void initView() {
        if (pagerItems == null) {
            pagerItems = new FragmentPagerItems(context);
        }
        // A newly inflated view gets the header and the pages of the menu loaded before.
        if (venderEntity != null && mViewPager.getAdapter() == null) {
            updatePager(false);
        }
    }

    @OnClick(R.id.ivBack)
    public void back(){
        // Removes this fragment through its parent's child fragment manager, so back assumes the
        // fragment was added as a child of another fragment.
        FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.remove(this).commit();
    }

    @OnClick(R.id.venderName)
    void chooseVender() {
        // The result comes back through onActivityResult as REQUEST_RELOAD_VENDOR.
        startActivityForResult(new Intent(context, NearVenderActivity.class), REQUEST_RELOAD_VENDOR);
    }

    @OnClick(R.id.venderAddr)
    void changeLocation() {
        // The result comes back through onActivityResult as REQUEST_RELOAD_MENU.
        startActivityForResult(new Intent(context, ChangeLocationActivity.class), REQUEST_RELOAD_MENU);
    }

    public void loadMenuList() {
        JSONObject jsonParams = new JSONObject();
        Vender vender = ShoppingCart.getInstance().getVender();
        // With a vender in the cart the request sends its id as point_id; without one,
        // RequestParams2.putLocation fills the body under the gps_info key instead.
        if (vender == null) {
            RequestParams2.putLocation(jsonParams, "gps_info");
        } else {
            jsonParams.put("point_id", vender.id);
        }

        if (requestTracker == null) {
            requestTracker = new LoadingDialog(context);
        }
        EntityRequest.postEntityWithJsonAndLoader("https://app.shop.example:5007/main_menu_list_pro?from=android&type=2&v=1",
                jsonParams, VenderEntity.class,
                requestTracker, new JsonCallback<VenderEntity>() {
                    @Override
                    public void onSuccess(VenderEntity entity) {
                        // Stored even when null, so updatePager decides from it; a response
                        // without data hides the header.
                        venderEntity = entity;
                        if (entity != null && entity.data != null) {
                            // The returned vender becomes the cart's vender, so the next
                            // loadMenuList sends its id as point_id rather than location.
                            ShoppingCart.getInstance().setVender(entity.data.vender_id);
                        }
                        // true rebuilds the pages even when an adapter already exists.
                        updatePager(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, Throwable throwable) {
                        // Only error code 11 shows a toast here; other errors show nothing.
                        if (errorCode == 11) {
                            ToastUtil.show(R.string.nearby_no_point);
                        }
                    }

                    @Override
                    public void onResult(boolean successful) {
                        // A failed result drops the stored response and empties the pages, so the
                        // header stops showing the vender from an earlier request.
                        if (!successful){
                            venderEntity = null;
                            updatePager(false);
                        }
                    }
                });
    }

    /**
     * reloadPage true rebuilds the page list from venderEntity; false rebuilds it only when no
     * adapter exists yet and otherwise just reattaches the existing adapter. Example: initView
     * after a view recreation passes false, so the existing pages are kept and set on the new
     * pager.
     */
    private void updatePager(boolean reloadPage) {
        if (venderEntity == null || venderEntity.data == null) {
            // 这里要初始化页面，全部置空
            venderParent.setVisibility(View.GONE);
            // Without an adapter no pages were ever built, so only the header is hidden.
            if(pagerAdapter != null){
                pagerItems.clear();
                // advanceItemIds(1) is called before notifyDataSetChanged on every change of the
                // page list, both here and in the rebuild below.
                pagerAdapter.advanceItemIds(1);
                pagerAdapter.notifyDataSetChanged();
                mViewPager.setAdapter(pagerAdapter);
                mSmartTabLayout.setViewPager(mViewPager);
            }
            return;
        }

        venderParent.setVisibility(View.VISIBLE);
        venderName.setText(venderEntity.data.vender_id.name);
        venderAddr.setText(venderEntity.data.vender_id.address);

        if (pagerAdapter == null || reloadPage) {
            pagerItems.clear();

            // One tab per category in response order, each page getting the vender id and category
            // type as arguments; an empty list gives a pager with no tabs.
            for (VenderEntity.GoodsType gt : venderEntity.data.main_menu_list) {
                Bundle bundle = new Bundle();
                bundle.putInt("vender_id", venderEntity.data.vender_id.id);
                bundle.putInt("goods_type_id", gt.type);
                pagerItems.add(FragmentPagerItem.of(gt.name, GoodsListFragment.class, bundle));
            }

            // The first build creates the adapter; later rebuilds keep it and notify it of the
            // refilled list.
            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                        pagerItems);
            } else {
                pagerAdapter.advanceItemIds(1);
                pagerAdapter.notifyDataSetChanged();
            }
        }


        // Done on every call so a pager from a newly inflated view also gets the adapter and its
        // tab strip.
        mViewPager.setAdapter(pagerAdapter);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data reloads the menu; a cancelled screen leaves the
        // current one showing.
        if (resultCode == Activity.RESULT_OK && data != null){
            switch (requestCode){
                case REQUEST_RELOAD_MENU:
                case REQUEST_RELOAD_VENDOR:
                    loadMenuList();
                    break;
                default:
            }
        }
    }
}
