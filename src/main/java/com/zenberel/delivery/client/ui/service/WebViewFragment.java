/*
 * Loads a given URL into a WebView, supplies the title the host shows, and can disable long-press
 * copying. getInstance packs the three values into the arguments bundle, onCreate unpacks them
 * into fields, and onCreateView applies them to the WebView. Because the values live in the
 * arguments, they are read again whenever the framework recreates the fragment.
 */
package com.zenberel.delivery.client.ui.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseFragment;

public class WebViewFragment extends BaseFragment {

    private static final String FRAGMENT_ARGUMENT_URL = "FRAGMENT_ARGUMENT_URL";
    private static final String FRAGMENT_ARGUMENT_TITLE = "FRAGMENT_ARGUMENT_TITLE";
    private static final String FRAGMENT_ARGUMENT_BLOCK_COPY = "FRAGMENT_BLOCK_COPY";

    private String url;
    private String title;
    private boolean blockCopy;

    public static WebViewFragment getInstance(String url, String title, boolean blockCopy) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString(FRAGMENT_ARGUMENT_URL, url);
        args.putString(FRAGMENT_ARGUMENT_TITLE, title);
        args.putBoolean(FRAGMENT_ARGUMENT_BLOCK_COPY, blockCopy);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Values are read only when the URL key exists, which every bundle from getInstance has;
        // Bundle.getString with a default also returns "" for a URL or title that was stored as
        // null.
        if (args != null) {
            if (args.containsKey(FRAGMENT_ARGUMENT_URL)) {
                url = args.getString(FRAGMENT_ARGUMENT_URL, "");
                title = args.getString(FRAGMENT_ARGUMENT_TITLE, "");
                blockCopy = args.getBoolean(FRAGMENT_ARGUMENT_BLOCK_COPY, false);
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.web_view_fragment, container, false);

        WebView myWebView = (WebView) rootView.findViewById(R.id.webview);
        myWebView.loadUrl(url);

        // Consuming every long click and marking the view not long-clickable stops the text
        // selection a long press would start, so page text cannot be selected for copying.
        if (blockCopy) {
            myWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            myWebView.setLongClickable(false);
        }

        // A plain WebChromeClient is attached after loading has been started, replacing the
        // WebView's built-in handling of browser-level events.
        myWebView.setWebChromeClient(new WebChromeClient());

        return rootView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
