/*
 * Base for address suggestion providers. Callers use findSuggestions, which cancels any pending
 * request and then starts a new query. Subclasses report back through onQueryComplete, which logs
 * the result count and forwards the list to the listener if one is set.
 */
package com.zenberel.utils.suggestion;

import android.content.Context;

import com.zenberel.utils.Log;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class SuggestionApi {

    private SuggestionApiListener listener;

    /**
     * Instantiates the Baidu provider by reflection through its Context constructor. Any failure,
     * from class lookup to construction, is rethrown as a RuntimeException.
     */
    public static SuggestionApi createApi(Context context) {
        try {
            Class<?> apiClass = Class.forName("com.zenberel.utils.suggestion.BaiduSuggestionApi");
            Constructor<?> ctor = apiClass.getConstructor(Context.class);
            return (SuggestionApi) ctor.newInstance(context);
        } catch (Exception exc) {
            throw new RuntimeException("Cannot create suggestion api class com.zenberel.utils.suggestion.BaiduSuggestionApi", exc);
        }
    }

    public SuggestionApi(Context context) {
    }

    public interface SuggestionApiListener {
        void onSuggestionsFound(String hint, List<Suggestion> suggestions);
    }

    public void findSuggestions(String hint) {
        //prepare and do request
        cancel();
        query(hint);
    }

    protected void onQueryComplete(String hint, List<Suggestion> suggestions) {
        Log.d("Suggestions for "+hint+" came in ("+suggestions.size()+" results)");
        if (listener!=null)
            listener.onSuggestionsFound(hint, suggestions);
    }

    public SuggestionApiListener getListener() {
        return listener;
    }

    public void setListener(SuggestionApiListener listener) {
        this.listener = listener;
    }

    protected abstract void cancel();
    protected abstract void query(String hint);
}
