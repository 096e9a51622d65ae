// Stand-in for the Baidu map SDK's SuggestionResult: the names suggested by the stand-in SuggestionSearch.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        public String key;
    }
}
