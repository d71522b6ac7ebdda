/*
 * Home tab that shows a web page in a WsWebView, with a search button that runs a script in that
 * page. onCreateView inflates the layout only once and keeps it in the inherited view field. On
 * every call it rebinds views and listeners, detaches the view from its old parent, and reloads
 * the page. fillContent loads the given URL, or Net's tab-1 URL when none or only a blank one is
 * passed.
 */
package com.torrito.hsfxh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.ui.web.WsWebView;
import com.torrito.hsfxh.util.StringUtils;

public class HomeFragment extends BaseFragment {

    WsWebView webView = null;
    ImageView searchBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a recreated fragment view reuses the same
        // hierarchy.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_tab1_fgt, null);
        }
        initViews();
        initEvents();
        // A view cannot have two parents, so it is removed from its previous container before
        // being returned again.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }

        fillContent();
        return view;
    }

    public void initViews() {
        webView = (WsWebView) findViewById(R.id.ws_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setCurFragment(this);
        searchBtn = (ImageView) findViewById(R.id.search_btn);
    }

    public void initEvents() {
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the page's own search() function instead of navigating away from the page.
                webView.loadUrl("javascript:search();");
            }
        });
    }

    public void fillContent() {
        fillContent(Net.getTab1Url());
    }

    @Override
    public void fillContent(String... urls) {
        // Falls back to the tab-1 URL. For example, fillContent("") and fillContent() both load
        // Net.getTab1Url(), and only a non-blank first argument replaces it.
        String url = Net.getTab1Url();
        if (urls != null && urls.length > 0 && StringUtils.isNotBlank(urls[0])) {
            url = urls[0];
        }
        webView.loadUrl(url);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
