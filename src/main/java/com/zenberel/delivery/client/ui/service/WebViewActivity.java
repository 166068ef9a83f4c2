/*
 * Reads a URL, a title and a copy-blocking flag from the intent and shows them in a
 * WebViewFragment. Missing extras leave url and title null and blockCopy false, and the fragment
 * receives them as they are.
 */
package com.zenberel.delivery.client.ui.service;

import android.os.Bundle;

import com.zenberel.delivery.client.ui.BaseActivity;

public class WebViewActivity extends BaseActivity {
    public static final String URL_EXTRA = "URL_EXTRA";
    public static final String TITLE_EXTRA = "TITLE_EXTRA_EXTRA";
    public static final String BLOCK_COPY_EXTRA = "BLOCK_COPY_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = null;
        String title = null;
        boolean blockCopy = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString(URL_EXTRA);
            title = extras.getString(TITLE_EXTRA);
            blockCopy = extras.getBoolean(BLOCK_COPY_EXTRA);
        }

        setCurrentFragment(WebViewFragment.getInstance(url, title, blockCopy), true, true);
    }
}
