/*
 * Shows one fixed-content item in a web view. The msgType extra picks the title from
 * CommonFixedContentActivity.MsgTitleList, and the webUrl extra is appended to
 * HttpUtil.WEBVIEWROOT to form the address that is loaded.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 固定内容详情：用网页显示CommonFixedContentActivity中选中的一条内容
 */
@ContentView(R.layout.act_webview_common)
public class WebViewCommonActivity extends BaseActivity {
    @ViewInject(R.id.act_webview_common_wv)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, the first title, when the extra is missing. A value outside the array's
        // range throws when the title is read.
        int msgType = getIntent().getIntExtra("msgType", 0);
        String webUrl = getIntent().getStringExtra("webUrl");

        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, CommonFixedContentActivity.MsgTitleList[msgType]);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());//页面内的链接在本界面中打开
        webView.loadUrl(HttpUtil.WEBVIEWROOT + webUrl);
    }
}
