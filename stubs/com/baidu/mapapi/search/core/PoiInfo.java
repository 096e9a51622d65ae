// Stand-in for the Baidu map SDK's PoiInfo: one point of interest found by the stand-in PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
