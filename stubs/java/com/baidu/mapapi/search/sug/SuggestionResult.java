// Stand-in for the Baidu map SDK: the suggestions found for a keyword (no list when nothing was found).
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
    public static class SuggestionInfo {
        public String key;
    }

    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
