/*
 * Shows an error screen whose text comes from the "errormsg" intent extra. initParams must run
 * before initViews, and a blank or absent message leaves the layout's own text in place.
 */
package com.torrito.hsfxh.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torrito.hsfxh.R;
import com.torrito.hsfxh.ui.base.BaseUI;
import com.torrito.hsfxh.util.StringUtils;

public class ErrorUI extends BaseUI {
    TextView errorTv;
    String errorMsg="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        initParams();
        initViews();
    }

    public void initParams(){
        errorMsg=getIntent().getStringExtra("errormsg");
    }

    public void initViews(){
        errorTv=(TextView)findViewById(R.id.error_tv);
        if(StringUtils.isNotBlank(errorMsg)){
            errorTv.setText(errorMsg);
        }
    }
}
