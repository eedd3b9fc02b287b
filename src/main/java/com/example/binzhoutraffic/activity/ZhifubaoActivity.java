/*
 * The web page reaches ZhifubaoJsInterface, which is given mHandler. Messages 103 and 104 on that
 * handler either end the screen or reload the payment page. Both are handled on the UI thread,
 * where the WebView and finish may be used.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.jsapi.ZhifubaoJsInterface;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 在线支付：在网页中打开支付网关的页面（extra url）。页面通过js接口zhifubao报告：
 * closePage(结果) 关闭页面，结果不为空且不为"0"即已支付，返回3002；initPage() 重新打开支付页面。
 */
@ContentView(R.layout.act_zhifubao)
public class ZhifubaoActivity extends BaseBackActivity {
    /**
     * Set only when the page reports a payment. Otherwise this class sets no result before
     * finishing.
     */
    public static final int RESULT_PAID = 3002;

    @ViewInject(R.id.act_zhifubao_wv)
    private WebView webView;
    private String url;

    /**
     * Bound to the main looper because it is created while the activity is constructed. JavaScript
     * interface calls arrive on a WebView background thread, so they reach the screen through this
     * handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103:
                    String param = msg.getData().getString("param");
                    // A value such as "1" marks the order paid. Null, "" and "0" close the screen
                    // without setting a result.
                    if (!TextUtils.isEmpty(param) && !param.equals("0")) {
                        setResult(RESULT_PAID);
                    }
                    finish();
                    break;
                case 104:
                    // Reloads the address from the "url" extra, which restarts the payment page.
                    webView.loadUrl(url);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "在线支付");
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, so the first page can already call the object named zhifubao.
        webView.addJavascriptInterface(new ZhifubaoJsInterface(mContext, mHandler), "zhifubao");
        webView.loadUrl(url);
    }
}
