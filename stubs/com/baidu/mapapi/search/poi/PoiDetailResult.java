// Stand-in for the Baidu map SDK's PoiDetailResult: the stand-in search gives no POI details.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
