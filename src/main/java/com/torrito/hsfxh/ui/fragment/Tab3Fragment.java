/*
 * Third tab: a WsWebView page with a right-hand text button, built on the same inflate-once,
 * rebind-every-time pattern as the other tabs. initViews looks up the web view, progress bar and
 * right text view, then sets that view's label and makes it visible and clickable. fillContent
 * always reloads, using the given non-blank URL or Net's tab-3 URL.
 */
package com.torrito.hsfxh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseFragment;
import com.torrito.hsfxh.ui.web.WsWebView;
import com.torrito.hsfxh.util.StringUtils;

public class Tab3Fragment extends BaseFragment {

    WsWebView webView = null;
    TextView rightTv = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Inflates the tab-2 layout resource, and the views below are looked up by id in that
            // layout.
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
        rightTv = (TextView) findViewById(R.id.right_tv);

        webView.setCurFragment(this);

        // The label and visibility are set in code on each rebind, so they do not depend on the
        // layout's defaults.
        rightTv.setText("编辑");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setClickable(true);
    }

    public void initEvents() {
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void fillContent() {
        fillContent(Net.getTab3Url());
    }

    @Override
    public void fillContent(String... urls) {
        // Unlike Tab2Fragment, there is no current-URL check, so every fillContent call reloads
        // the page.
        String url = Net.getTab3Url();
        if (urls != null && urls.length > 0 && StringUtils.isNotBlank(urls[0])) {
            url = urls[0];
        }
        webView.loadUrl(url);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
