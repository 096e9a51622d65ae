// Stand-in for the Baidu map SDK's PoiSearch: searches the stand-in POI data (/com/baidu/stub-poi.json)
// by city and keyword, page by page, and answers its listener on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPoiData;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = StubPoiData.find(option.city, option.keyword);
        List<PoiInfo> page = null;
        if (!found.isEmpty()) {
            int capacity = Math.max(1, option.pageCapacity);
            int from = Math.min(found.size(), Math.max(0, option.pageNum) * capacity);
            page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + capacity)));
        }
        final PoiResult result = new PoiResult(page);
        StubPoiData.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
