/*
 * Lets the user pick a new position by choosing a city and searching for places in it, then stores
 * that position in the shared shopping cart's location and finishes with RESULT_OK. The city list
 * comes from AppState, or from the server when none is saved, and selectedCity scopes both the
 * typing suggestions and the paged POI search. Typing sends suggestion requests, and their results
 * fill the autocomplete dropdown. Enter, or tapping a city, runs loadPoi, whose results arrive
 * later in poiResultListener and are appended to poiList. changeCity swaps between the city list
 * and the result list, and cityListVisible records which one is showing.
 */
package com.garmeria.vender.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.garmeria.vender.user.R;
import com.garmeria.vender.user.callback.SimpleTextWatcher;
import com.garmeria.vender.user.net.core.callback.JsonCallback;
import com.garmeria.vender.user.net.core.dialog.LoadingDialog;
import com.garmeria.vender.user.net.core.http.EntityRequest;
import com.garmeria.vender.user.net.custom.entity.CityListEntity;
import com.garmeria.vender.user.ui.adapter.LocationAdapter;
import com.garmeria.vender.user.util.AppState;
import com.garmeria.vender.user.util.ShoppingCart;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.util.ToastUtil;
import com.garmeria.vender.user.vo.Location;
import com.garmeria.vender.user.vo.Vender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 定位修正页面
 */
public class ChangeLocationActivity extends BaseActivity {
    /**
     * Backing list shared with poiAdapter. Result pages are appended to it, and it is emptied only
     * when loadPoi starts a fresh search.
     */
    private List<PoiInfo> poiList = new ArrayList<>();

    private List<String> suggestionList = new ArrayList<>();

    private LocationAdapter poiAdapter;

    private PoiSearch poiSearch;
    private SuggestionSearch suggestionSearch;

    @Bind(R.id.city_list)
    ListView cityListView;
    @Bind(R.id.list)
    ListView listView;
    @Bind(R.id.locationTag)
    AutoCompleteTextView locationAcTv;
    @Bind(R.id.city)
    TextView cityTv;
    @Bind(R.id.cityArrow)
    ImageView cityArrowIv;

    private InputMethodManager inputManager;

    private LoadingDialog searchDialog;// 搜索地址的时候显示的加载中对话框

    private List<String> cityList;

    /**
     * True while the city list is shown in place of the results. Only changeCity flips it.
     */
    private boolean cityListVisible = false;

    /**
     * City used for both suggestions and POI searches. It stays null until a city list is
     * available and selectDefaultCity or a city tap sets it.
     */
    private String selectedCity;

    /**
     * Number of the next page to request. It starts at 0, and loadPoi advances it after building
     * each request.
     */
    private int pageIndex = 0;
    private static final int PAGE_SIZE = 15;

    private View loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchDialog = new LoadingDialog(this, R.string.searching);

        // A null result means no list has been saved yet. loadCityList saves a list only when it
        // is non-empty.
        cityList = AppState.getCityList();

        // 如果本地没保存到城市列表则远程获取
        if (cityList == null) {
            loadCityList();
        } else {
            selectDefaultCity();
        }

        cityListView.setVisibility(View.GONE);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a city closes the list through changeCity, because cityListVisible is
                // true here. It then reruns the current keyword in the new city, which does
                // nothing if the search box is empty.
                selectedCity = cityList.get(position);
                cityTv.setText(selectedCity);
                changeCity();
                loadPoi(false);
            }
        });

        poiAdapter = new LocationAdapter(context, poiList);
        listView.setAdapter(poiAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cart's location object is changed in place, and the result intent carries no
                // extras. The new coordinates therefore reach the rest of the app only through the
                // shared cart.
                Location location = ShoppingCart.getInstance().getLocation();
                location.latitude = poiList.get(position).location.latitude;
                location.longitude = poiList.get(position).location.longitude;
                location.city = selectedCity;

                // The cart's vender is reset to null whenever a new position is chosen.
                ShoppingCart.getInstance().setVender(null);

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        loadMoreView = View.inflate(context, R.layout.view_load_more, null);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer asks for the next page, which is appended to the existing results
                // rather than replacing them.
                loadPoi(true);
            }
        });

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiResultListener);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

        locationAcTv.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field sends no request, so the last suggestions stay in the list.
                // Typing while the city list is open closes it first.
                if (s.length() > 0) {
                    if (cityListVisible) {
                        changeCity();
                    }

                    suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                            .keyword(s.toString())
                            .city(selectedCity));
                }
            }
        });

        locationAcTv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both key down and key up, so the field never handles it
                // itself. The search runs only on down, so one press starts exactly one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        loadPoi(false);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    OnGetPoiSearchResultListener poiResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // The dialog opened by loadPoi is dismissed first, whether the search succeeded or
            // failed.
            searchDialog.finishLoading();
            if (result != null && result.getAllPoi() != null) {
                for (PoiInfo poi : result.getAllPoi()) {
                    poiList.add(poi);
                }

                // A page shorter than PAGE_SIZE is treated as the last one. With 15 per page, 9
                // results remove the "load more" footer, while 15 results add it if no footer is
                // present yet.
                if (result.getAllPoi().size() < PAGE_SIZE) {
                    listView.removeFooterView(loadMoreView);
                } else {
                    if (listView.getFooterViewsCount() <= 0) {
                        listView.addFooterView(loadMoreView);
                    }
                }

            } else {
                // A null result or null POI list leaves earlier pages in place, but drops the
                // footer so no further page can be requested.
                ToastUtil.show(R.string.search_location_failure);
                listView.removeFooterView(loadMoreView);
            }

            poiAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null response keeps the previous suggestions. Otherwise the list is replaced, and
            // entries without a key are skipped.
            if (res != null && res.getAllSuggestions() != null) {
                suggestionList.clear();

                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    if (info.key != null) {
                        suggestionList.add(info.key);
                    }
                }

                updateSuggestionAdapter();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Both search instances are released here, before the base class tears down the activity.
        poiSearch.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
    }

    @OnClick(R.id.cityParent)
    void changeCity() {
        // Opening the list hides the results and the keyboard, and builds a fresh adapter from
        // cityList each time. Closing it just restores the result list and the down arrow.
        if (cityListVisible) {
            listView.setVisibility(View.VISIBLE);
            cityListView.setVisibility(View.GONE);
            cityArrowIv.setImageResource(R.drawable.ic_arrow_down);
        } else {
            listView.setVisibility(View.GONE);
            cityArrowIv.setImageResource(R.drawable.ic_arrow_up);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.adapter_city_list, cityList);
            cityListView.setAdapter(adapter);
            cityListView.setVisibility(View.VISIBLE);

            inputManager.hideSoftInputFromWindow(locationAcTv.getWindowToken(), 0);
        }

        cityListVisible = !cityListVisible;
    }

    private void loadPoi(boolean isLoadMore) {
        // Whitespace-only text counts as empty, so nothing is searched, cleared or shown.
        String key = locationAcTv.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            return;
        }

        // The suggestion dropdown is emptied so that it does not cover the results being loaded.
        suggestionList.clear();
        updateSuggestionAdapter();
        inputManager.hideSoftInputFromWindow(locationAcTv.getWindowToken(), 0);

        // A new search restarts at page 0 and empties the old results and footer. A load-more
        // keeps both.
        if (!isLoadMore) {
            pageIndex = 0;
            poiList.clear();
            poiAdapter.notifyDataSetChanged();
            listView.removeFooterView(loadMoreView);
        }

        searchDialog.showLoading();

        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(selectedCity);
        citySearchOption.keyword(key);
        citySearchOption.pageCapacity(PAGE_SIZE);
        // Post-increment: a new search sends page 0 and leaves pageIndex at 1, so the next
        // load-more sends page 1.
        citySearchOption.pageNum(pageIndex++);

        poiSearch.searchInCity(citySearchOption);
    }

    private void updateSuggestionAdapter() {
        // A new adapter is made each time over the same suggestionList instance.
        ArrayAdapter<String> sugAdapter = new ArrayAdapter<>(context, R.layout.adapter_location_suggest, suggestionList);
        locationAcTv.setAdapter(sugAdapter);
        sugAdapter.notifyDataSetChanged();
    }

    /**
     * 从远程服务器获取开通服务的城市列表
     */
    private void loadCityList() {
        LoadingDialog dialog = new LoadingDialog(this);

        JSONObject jsonParams = new JSONObject();

        EntityRequest.postEntityWithJsonAndLoader("https://app.vending.example:5007/service_area?from=android&type=2&v=1", jsonParams, CityListEntity.class, dialog, new JsonCallback<CityListEntity>() {
            @Override
            public void onSuccess(CityListEntity entity) {
                // The list is saved to AppState and a default city is chosen only when the server
                // returns at least one city.
                if (entity != null && entity.data != null && entity.data.city != null) {
                    cityList = entity.data.city;

                    if (cityList.size() > 0) {
                        AppState.setCityList(cityList);
                        selectDefaultCity();
                    }
                }
            }

            @Override
            public void onResult(boolean success) {
                // Failure, a null list or an empty list all show a toast and close the screen,
                // since nothing can be searched without a city.
                if (!success || cityList == null || cityList.size() == 0) {
                    ToastUtil.show(R.string.get_city_list_failure);
                    finish();
                }
            }
        });
    }

    private void selectDefaultCity() {
        // The first list entry whose name appears inside the cart's city wins, in list order. For
        // example, a cart city "Hangzhou City" matches the entry "Hangzhou". With no match, or no
        // cart city at all, the first entry is used.
        String theCity = ShoppingCart.getInstance().getLocation().city;
        if (!StringUtils.isEmpty(theCity)) {
            for (String city : cityList) {
                if (theCity.contains(city)) {
                    selectedCity = city;
                    cityTv.setText(selectedCity);
                    return;
                }
            }

            selectedCity = cityList.get(0);
            cityTv.setText(selectedCity);
        } else {
            selectedCity = cityList.get(0);
            cityTv.setText(selectedCity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the city list is open, Back only closes it and does not leave the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && cityListVisible) {
            changeCity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
