// Stand-in for the Baidu map SDK's SuggestionSearch: suggests the names of the stand-in POI data
// (/com/baidu/stub-poi.json) in the city that hold the keyword, answering its listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StubPoiData;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
        String key = option.keyword == null ? "" : option.keyword.trim();
        for (PoiInfo poi : StubPoiData.find(option.city, key)) {
            if (poi.name.contains(key)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = poi.name;
                suggestions.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(suggestions);
        StubPoiData.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
