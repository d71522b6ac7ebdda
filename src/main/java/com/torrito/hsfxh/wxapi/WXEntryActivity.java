package com.torrito.hsfxh.wxapi;

/**
 * 微信登录结果页
 */
public class WXEntryActivity extends WXPayEntryActivity {
}
