/*
 * Second tab: a WsWebView page built and reused the same way as the home tab, with no extra
 * controls. Unlike the other tabs, fillContent loads only when the target URL differs from the one
 * the web view is already showing. As a result, recreating the fragment view keeps the current
 * page instead of reloading it.
 */
package com.torrito.hsfxh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.ui.web.WsWebView;
import com.torrito.hsfxh.util.StringUtils;

public class Tab2Fragment extends BaseFragment {

    WsWebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_tab2_fgt, null);
        }
        initViews();
        initEvents();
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
        // Passes this fragment to the web view on every rebind, because the fragment may be a new
        // instance.
        webView.setCurFragment(this);
    }

    public void initEvents() {

    }

    public void fillContent() {
        fillContent(Net.getTab2Url());
    }

    @Override
    public void fillContent(String... urls) {
        // The first argument wins only if it is non-blank; otherwise the tab-2 URL is used.
        String url = Net.getTab2Url();
        if (urls != null && urls.length > 0 && StringUtils.isNotBlank(urls[0])) {
            url = urls[0];
        }
        // For example, if the web view already shows the tab-2 URL, nothing reloads. If the user
        // has navigated elsewhere, getUrl differs and the tab-2 page loads again.
        if (!url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
