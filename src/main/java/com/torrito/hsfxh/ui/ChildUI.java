/*
 * Shows one web page in a WsWebView under a title bar, taking the address from the "url" intent
 * extra. onCreate runs initParams, publishes the instance, binds views, wires clicks and then
 * calls fillContent, which may hide the title bar and then loads the page. Other code reaches the
 * live screen through getInstance to set the title, the right-hand action and load progress. The
 * right-hand action calls the page's rightBtnClick script.
 */
package com.torrito.hsfxh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.net.Net;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.ui.web.WsWebView;
import com.torrito.hsfxh.util.StatusBarUtil;

public class ChildUI extends BaseUI {

    String url="";
    public WsWebView webView;
    public View topPanel;
    public TextView titleTv,rightTv;
    public ImageView rightImg;
    public ProgressBar progressBar=null;
    /**
     * Set on each onCreate, so getInstance returns the most recently created screen.
     */
    private static ChildUI instance;
    /**
     * When setRightText receives this value, it shows the search icon instead of text.
     */
    public static final  String searchicon="searchicon";

    public static ChildUI getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        initParams();
        instance=this;
        initViews();
        initEvent();
        fillContent();
        StatusBarUtil.StatusBarLightMode(this);
    }

    public void initParams(){
        url=getIntent().getStringExtra("url");
    }

    public String getUrl(){
        return url;
    }

    public void initEvent() {
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.return_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both right-hand controls pass a tap to the page as a JavaScript call, so the loaded page
        // decides what the button does.
        if(rightTv!=null){
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:rightBtnClick()");
                }
            });
        }

        if(rightImg!=null){
            rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl("javascript:rightBtnClick()");
                }
            });
        }
    }

    public void fillContent(){
        // The title bar is hidden when any key of Net.noTitleListMap occurs as a substring of url;
        // for example, a key "pay" matches an address containing "/pay/". The first match ends the
        // scan.
        boolean isWhiteUrl=false;
        for(String key: Net.noTitleListMap.keySet()){
            if(url.contains(key)){
                isWhiteUrl=true;
                break;
            }
        }
        if(isWhiteUrl){
            topPanel.setVisibility(View.GONE);
        }
        webView.loadUrl(url);
    }

    /**
     * A null title leaves the current text in place.
     */
    public void setTitle(String title){
        if(titleTv!=null){
            if(title!=null){
                titleTv.setText(title);
            }
        }
    }

    /**
     * The search icon is used only when the image view exists; otherwise that value is shown as
     * text. A null title hides and clears the text button, and this method never hides the image.
     */
    public void setRightText(String title){
           if(searchicon.equals(title)&&rightImg!=null){
                 rightImg.setVisibility(View.VISIBLE);
                 rightImg.setImageResource(R.drawable.icon_header_search);
           }else{
               if(rightTv!=null){
                   if(title!=null){
                       rightTv.setVisibility(View.VISIBLE);
                       rightTv.setText(title);
                   }else{
                       rightTv.setVisibility(View.GONE);
                       rightTv.setText("");
                   }
            }
     }
}

    /**
     * The bar is shown only for values 2 to 89 and hidden above 99; any other value just sets the
     * progress without changing visibility. For example, 50 shows it at half, 95 keeps its current
     * visibility, 100 hides it, and 0 or 1 leave visibility as it was.
     */
    public void updateProcess(int progress){
        if(progressBar!=null){
            if(progress>1&&progress<90){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }else if(progress>99){
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setProgress(progress);
            }
        }
    }

    public void initViews() {
        webView=(WsWebView) findViewById(R.id.main_webview);
        // The login address is loaded here first; fillContent, which runs after initEvent, then
        // loads url in the same view.
        webView.loadUrl(Net.getLoginUrl());
        topPanel=findViewById(R.id.top_panel);
        titleTv=(TextView)findViewById(R.id.title_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        rightTv=(TextView)findViewById(R.id.right_tv);
        rightImg=(ImageView)findViewById(R.id.right_img);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        url=null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //接收返回值
        if(resultCode==RESULT_OK){
            int result=data.getIntExtra("refresh", 0);
            if(result==1){
                fillContent();
            }
        }
    }

}
