/*
 * Lets the user pick a vending point, either from those near the current position or from a
 * keyword search, and then opens a TabMainFragment as a child fragment. onCreate checks runtime
 * permissions; once location may be used, startLocating asks BaiduLocator for a fix. The first
 * usable fix is written into the cart's location and AppState, the chosen vender is cleared, and
 * requestNearVenders fills the main list, while searches fill the search view's own list. Answers
 * stay in fields, and onPause saves whether the search panel was open and its keyword, so initView
 * can restore everything when the view is recreated.
 */
package com.garmeria.vender.user.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.NearVenderListEntity;
import com.garmeria.vender.user.net.custom.handler.ExceptedErrorHandler;
import com.garmeria.vender.user.ui.BaseApplication;
import com.garmeria.vender.user.ui.activity.MainActivity;
import com.garmeria.vender.user.ui.adapter.NearVenderAdapter;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.BaiduLocator;
import com.garmeria.vender.user.util.RequestParams2;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.view.SearchView;
import com.garmeria.vender.user.view.TitleBar;
import com.garmeria.vender.user.vo.Location;
import com.garmeria.vender.user.vo.Vender;

import java.util.ArrayList;
import java.util.List;

public class TabChooseVenderFragment extends BaseFragment {
    /**
     * Request code of the single permission request, which may also ask for phone state and
     * storage; onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_CODE_LOCATION = 10;
    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.searchView)
    SearchView searchView;
    /**
     * Last nearby answer, kept so initView can refill the list after the view is recreated.
     */
    private NearVenderListEntity nearVenderEntity = null;
    /**
     * Last non-empty search answer; a search with no results leaves the previous one here.
     */
    private NearVenderListEntity searchResultEntity = null;
    /**
     * Set by the first usable fix and never cleared, so later fixes neither move the position nor
     * request venders again.
     */
    private boolean locationReceived;
    /**
     * Created on demand in startLocating and reused; while an ad is showing in MainActivity none
     * is created and no progress is shown.
     */
    private LoadingDialog loadingDialog;
    /**
     * Child fragment added by showMainFragment; null until a vender is picked and again after
     * closeMainFragment.
     */
    private TabMainFragment mainFragment;
    /**
     * Saved in onPause together with savedKeyword and read back in initView.
     */
    private boolean searchWasShowing = false;
    private String savedKeyword;
    /**
     * Guards initSdk so the SDK is initialized at most once per fragment instance.
     */
    private boolean sdkInitialized;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_vender;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists. An answer that arrives before initView hits a null listView
        // in showVenderList and is only stored; initView shows it later.
        checkLocationPermissions();
    }

    @Override
    public void initView() {
        titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.show();
            }
        });

        searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onSearch(String content) {
                searchVenders(content);
            }
        });

        // A list is refilled only when it has no adapter or an empty one, so a list that still
        // holds results is left as it is.
        if (nearVenderEntity != null && (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)) {
            showVenderList(listView, nearVenderEntity);
        }

        if (searchResultEntity != null && (searchView.getListView().getAdapter() == null || searchView.getListView().getAdapter().getCount() == 0)) {
            showVenderList(searchView.getListView(), searchResultEntity);
        }

        // Reopens the search panel with the saved keyword only if it was open when the fragment
        // paused and is not open now.
        if (searchWasShowing && !searchView.isShowing()) {
            searchView.show();
            searchView.getEditText().setText(savedKeyword);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        searchWasShowing = searchView.isShowing();
        // The keyword is trimmed before saving, so restoring it drops surrounding spaces.
        savedKeyword = searchView.getEditText().getText().toString().trim();
    }

    /**
     * Serves both the nearby list and the search list; each call sets a fresh adapter and click
     * handler on the given list.
     */
    private void showVenderList(ListView listView, final NearVenderListEntity entity) {
        if (listView == null || entity == null) {
            return;
        }

        NearVenderAdapter adapter = new NearVenderAdapter(context, entity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes point_info directly because these lists have no header
                // view. The picked vender's coordinates are written into the Location returned by
                // the cart before the vender is stored and the main fragment is opened.
                Vender vender = entity.data.point_info.get(position).pointinfo;
                Location location = ShoppingCart.getInstance().getLocation();
                location.latitude = vender.gps.latitude;
                location.longitude = vender.gps.longitude;
                ShoppingCart.getInstance().setVender(vender);
                showMainFragment();
            }
        });
    }

    private void requestNearVenders() {
        LoadingDialog loadingDialog = null;

        // The host must be a MainActivity, or the cast fails. While its ad is showing, the dialog
        // stays null and is passed to the request helper as null.
        if (!((MainActivity) getActivity()).isAdShowing()) {
            loadingDialog = new LoadingDialog(context);
        }

        JSONObject params = new JSONObject();
        params.put("type", 1);
        // Called only from the locator callback, after the fix has been written to the cart and
        // AppState.
        RequestParams2.putLocation(params, "gps_info");
        String url = "https://app.vending.example:5007/nearby_point?from=android&type=2&v=1";
        EntityRequest.postEntityWithJsonAndLoader(url, params, NearVenderListEntity.class, loadingDialog, new JsonCallback<NearVenderListEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onSuccess(NearVenderListEntity entity) {
                // The answer is kept even when the view is gone, so initView can show it later.
                nearVenderEntity = entity;
                showVenderList(listView, entity);
            }
        });
    }

    private void searchVenders(String content) {
        // A blank or whitespace-only keyword shows a hint toast and sends nothing; content must
        // not be null, because trim is called on it.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(R.string.enter_search_kewword);
            return;
        }

        LoadingDialog loadingDialog = new LoadingDialog(context);
        JSONObject params = new JSONObject();
        params.put("type", 1);
        params.put("keyword", content.trim());
        RequestParams2.putLocation(params, "gps_info");
        String url = "https://app.vending.example:5007/search_point?from=android&type=2&v=1";
        EntityRequest.postEntityWithJsonAndLoader(url, params, NearVenderListEntity.class, loadingDialog, new JsonCallback<NearVenderListEntity>(new ExceptedErrorHandler()) {
            @Override
            public void onSuccess(NearVenderListEntity entity) {
                NearVenderAdapter adapter = new NearVenderAdapter(context, entity);

                // This adapter only counts the results. Zero hides the result list and shows the
                // no-result state without touching searchResultEntity. Otherwise the answer is
                // kept, and showVenderList shows it with an adapter of its own.
                if (adapter.getCount() == 0) {
                    searchView.getListView().setVisibility(View.GONE);
                    searchView.showNoResult();
                } else {
                    searchView.getListView().setVisibility(View.VISIBLE);
                    searchView.hideNoResult();
                    searchResultEntity = entity;
                    showVenderList(searchView.getListView(), entity);
                }
            }
        });
    }

    private void showMainFragment() {
        // The child fragment manager places the fragment in flMainFragmentContent inside this
        // fragment's layout; each pick adds a new instance, and mainFragment tracks only the
        // latest.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        mainFragment = new TabMainFragment();
        ft.add(R.id.flMainFragmentContent, mainFragment);
        ft.commit();
    }

    public boolean isMainHidden() {
        // Reports hidden while no main fragment exists, for example before any vender is picked.
        return mainFragment == null ? true : mainFragment.isHidden();
    }

    public void closeMainFragment() {
        // Closing is left to TabMainFragment.back; dropping the reference makes a second call do
        // nothing.
        if (mainFragment != null) {
            mainFragment.back();
            mainFragment = null;
        }
    }

    /**
     * 权限检查
     */
    private void checkLocationPermissions() {
        // Records whether locating has already started, so the final branch does not start it a
        // second time.
        boolean hasGetLocation = false;

        // Below Android 6.0, permissions are granted at install time, so locating starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissions = new ArrayList<>();
            final int fineLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            final int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            final int phoneStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            final int readStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            final int writeStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both location permissions must be granted to locate now; otherwise each one that is
            // not waiting for a rationale joins the request list.
            if (fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
                hasGetLocation = true;
                startLocating();
            } else {
                // The rationale flag is true after an earlier denial without "don't ask again";
                // such permissions get a dialog that opens the settings screen instead of a new
                // request.
                final boolean isFineRequest = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                final boolean isCoarseRequest = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);

                if (isFineRequest || isCoarseRequest) {
                    // 用户选择了拒绝访问定位功能, 给出提示
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("注意");
                    builder.setMessage("定位权限被关闭,请到设置页应用权限页面打开权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                // A permission whose rationale would be shown is left out of the request, so for
                // it the user sees only the dialog.
                if (!isFineRequest) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                if (!isCoarseRequest) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }

            // Phone state is handled the same way: a pending rationale brings up the settings
            // dialog, and otherwise the permission joins the request.
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                final boolean isRequest = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);

                if (isRequest) {
                    // 用户选择了拒绝获取手机状态权限, 给出提示
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("注意");
                    builder.setMessage("获取手机状态权限被关闭,请到设置页应用权限页面打开权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

            // If either storage permission is missing, each one without a pending rationale is
            // requested, and a pending rationale on either brings up the settings dialog.
            if (readStoragePermission != PackageManager.PERMISSION_GRANTED || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                final boolean isRead = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                final boolean isWrite = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (isRead || isWrite) {
                    // 用户选择了拒绝存储权限, 给出提示
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("注意");
                    builder.setMessage("获取手机状态权限被关闭,请到设置页应用权限页面打开权限");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                if (!isRead) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (!isWrite) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            // All collected permissions go out in one request, and the result arrives in
            // onRequestPermissionsResult. With nothing to ask and locating not yet started, it
            // starts anyway, for example when location was refused with a rationale pending and
            // phone and storage are granted.
            if (permissions.size() > 0) {
                String[] permissionArray = new String[permissions.size()];
                requestPermissions(permissions.toArray(permissionArray), REQUEST_CODE_LOCATION);
            } else if (!hasGetLocation) {
                startLocating();
            }
        } else {
            startLocating();
        }
    }

    /**
     * 初始化百度地图 SDK
     */
    private void initSdk() {
        // startLocating calls this before every location request, but the flag limits
        // initialization to the first call.
        if (!sdkInitialized) {
            SDKInitializer.initialize(BaseApplication.getContext());
            sdkInitialized = true;
        }
    }

    private void startLocating() {
        initSdk();

        // A dialog, once made, is reused; if an ad was showing at the first call, a later call can
        // still create one.
        if (loadingDialog == null && !((MainActivity) getActivity()).isAdShowing()) {
            loadingDialog = new LoadingDialog(context, "正在定位...");
        }

        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }

        // Every callback hides the dialog, but only the first usable fix, guarded by
        // locationReceived, changes any state.
        BaiduLocator.getInstance().requestLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (loadingDialog != null) {
                    loadingDialog.finishLoading();
                }

                // Only a GPS, network or offline fix holds a position; a failed one leaves the next
                // request to locate.
                int type = bdLocation == null ? 0 : bdLocation.getLocType();
                if ((type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) && !locationReceived) {
                    locationReceived = true;
                    final Location location = ShoppingCart.getInstance().getLocation();
                    location.latitude = bdLocation.getLatitude();
                    location.longitude = bdLocation.getLongitude();
                    // The city comes from the fix's address; the cart's vender is then cleared,
                    // and the location is stored in AppState before the nearby request is sent.
                    location.city = bdLocation.getAddress().city;
                    ShoppingCart.getInstance().setVender(null);
                    AppState.setLocation(location);
                    requestNearVenders();
                }
            }
        });
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the code sent by checkLocationPermissions is handled.
        if (requestCode == REQUEST_CODE_LOCATION) {
            boolean hasGrant = false;
            boolean hasReject = false;

            // grantResults can mix location, phone and storage. Any single grant starts locating,
            // and any denial shows a toast, so both can happen: storage granted and location
            // denied starts locating and also warns. An empty array does neither.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    hasGrant = true;
                } else {
                    hasReject = true;
                }
            }

            if (hasGrant) {
                startLocating();
            }

            if (hasReject) {
                ToastUtil.show("某些权限被拒绝, 可能导致定位失败");
            }
        }
    }
}
