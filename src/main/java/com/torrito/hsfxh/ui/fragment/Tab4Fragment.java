/*
 * Fourth tab: a WsWebView page with a fixed title and a right-hand text button that runs a script
 * in the loaded page. It uses the same inflate-once view reuse and parent detaching as the other
 * tabs, and it inflates the tab-2 layout resource. initViews must run before initEvents because
 * the click listener is attached to the text view that initViews looks up. fillContent reloads the
 * given non-blank URL or Net's tab-4 URL every time.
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

public class Tab4Fragment extends BaseFragment {

    WsWebView webView = null;
    TextView rightTv = null;
    TextView titleTv = null;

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
        rightTv = (TextView) findViewById(R.id.right_tv);
        // The title view comes from the shared layout, so this tab sets its own title text in
        // code.
        titleTv = (TextView) findViewById(R.id.title_tv);

        webView.setCurFragment(this);

        titleTv.setText("我的");
        rightTv.setText("设置");
        rightTv.setVisibility(View.VISIBLE);
        // Made visible and clickable here because the shared layout is also used by tabs that do
        // not show this button.
        rightTv.setClickable(true);
    }

    public void initEvents() {
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the page's setting() function in the current document instead of opening a
                // native screen.
                webView.loadUrl("javascript:setting()");
            }
        });
    }

    public void fillContent() {
        fillContent(Net.getTab4Url());
    }

    @Override
    public void fillContent(String... urls) {
        // For example, a null or empty argument array, or a blank first URL, loads
        // Net.getTab4Url().
        String url = Net.getTab4Url();
        if (urls != null && urls.length > 0 && StringUtils.isNotBlank(urls[0])) {
            url = urls[0];
        }
        webView.loadUrl(url);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
