// Stand-in for the Baidu map SDK's PoiResult: one page of POIs found by the stand-in PoiSearch.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** 本页的 POI; 城市中没有任何匹配时为 null */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
