/*
 * Fetches address suggestions from the Baidu suggestion search, limited to the current region's
 * city when one is set. Each query installs a fresh result listener and records its hint. A result
 * reaches onQueryComplete only while it still matches the recorded hint, so cancel, which clears
 * the hint, makes any pending answer be dropped.
 */
package com.zenberel.utils.suggestion;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zenberel.delivery.client.model.Region;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class BaiduSuggestionApi extends SuggestionApi {

    private SuggestionSearch suggestionSearch;
    private String currentHint;

    public BaiduSuggestionApi(Context context) {
        super(context);
        // The SDK is initialised with the application context before the search instance is
        // created.
        SDKInitializer.initialize(context.getApplicationContext());
        suggestionSearch = SuggestionSearch.newInstance();
    }

    @Override
    protected void query(final String hint) {
        Region currentRegion = ServerSettings.getInstance().getCurrentRegion();

        SuggestionSearchOption option = new SuggestionSearchOption();
        if (currentRegion != null) {
            option.city(currentRegion.getName());
        }
        option.keyword(hint);
        currentHint = hint;
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {

            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null result or a null list ends here without notifying the listener.
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    Log.d("No suggestions for input");
                    return;
                }
                // Drops answers for a hint that was cancelled or replaced. The match ignores case,
                // so a reply for ABC is still accepted while the recorded hint is abc.
                if (currentHint == null || !currentHint.equalsIgnoreCase(hint)) {
                    return;
                }
                List<Suggestion> suggestions = new ArrayList<Suggestion>();
                for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                    suggestions.add(new Suggestion(info.key));
                }
                onQueryComplete(hint, suggestions);
            }
        });
        suggestionSearch.requestSuggestion(option);
    }

    @Override
    protected void cancel() {
        currentHint = null;
    }
}
