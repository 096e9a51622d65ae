// Stand-in for the Baidu map SDK's OnGetSuggestionResultListener: answers of the stand-in SuggestionSearch.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
