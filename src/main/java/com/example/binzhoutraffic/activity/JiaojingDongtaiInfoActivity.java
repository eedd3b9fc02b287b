/*
 * Shows one traffic-police news item passed in a "data" bundle and offers to share it. onCreate
 * reads the title, content and time from that bundle, then the "type" value picks how the web view
 * gets its content: inline HTML with an injected image-width style, a page URL built from an id,
 * or a direct http/https link. The share button builds a share action from the title, text and
 * first collected image, and only shows a toast while isShareAble is false. onActivityResult
 * passes results to the share SDK, and onStop drops the cached drawable, bitmap and text
 * references.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_jjdt_info)
public class JiaojingDongtaiInfoActivity extends BaseBackActivity {
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int screenHeight;
    @ViewInject(R.id.act_jjdt_news_title)
    private TextView newsTitle;
    @ViewInject(R.id.act_jjdt_news)
    private TextView secTitle;
    @ViewInject(R.id.act_jjdt_news_time)
    private TextView newsTime;
    @ViewInject(R.id.act_jjdt_news_image)
    private ImageView newsImg;
    @ViewInject(R.id.act_jjdt_detail_notice_content)
    private WebView newsContent;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.top_title_share_btn)
    private Button shareBtn;
    private String sharedContent;
    private String sharedTitle;
    private boolean isShareAble = false;
    private List<String> sharedImgs = new ArrayList<>();

    private Drawable drawable;
    private Bitmap bitmap;
    private CharSequence charSequence;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript is turned on before any load call in the switch below, so every content type
        // loads with scripts enabled.
        newsContent.getSettings().setJavaScriptEnabled(true);
        setBack(R.id.top_title_back);
        // Extras sit in a nested bundle under "data", not at the top level of the intent. The
        // launching screen must supply it, because every later read goes through this bundle.
        Bundle intent = getIntent().getBundleExtra("data");
        sharedContent = intent.getString("newsContent");
        sharedTitle = intent.getString("newsTitle");
        String newsTimeStr = intent.getString("newsTime");
        intent.getString("newsImg");

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在分享");
        // Config.dialog is a static field of the share SDK, so this dialog is what the SDK uses
        // while a share is in progress.
        Config.dialog = progressDialog;

        // The button starts hidden, so it takes no taps until something makes it visible again.
        shareBtn.setVisibility(View.INVISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareAble) {
                    // The share panel offers exactly these three platforms, in this order.
                    SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]

                            {
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
                                    SHARE_MEDIA.QZONE
                            };

                    ShareAction action = new ShareAction(JiaojingDongtaiInfoActivity.this)
                            .setDisplayList(displaylist)
                            .withTitle(sharedTitle)
                            .withText(charSequence.toString())
                            .withTargetUrl("www.baidu.com")
                            .setListenerList(umShareListener);

                    // Only the first collected image is attached. With an empty list the share
                    // carries title and text only.
                    if (sharedImgs.size() > 0)
                        action.withMedia(
                                new UMImage(mContext,
                                        sharedImgs.get(0)));
                    action.open();
                }else{
                    Toasters(mApplicationContext, "请等待内容加载完毕");
                }
            }
        });
        WindowManager wm = this.getWindowManager();
        // These are raw pixel sizes. Below they are divided by density to get CSS pixels.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        displayMetrics = getResources().getDisplayMetrics();
        int type = intent.getInt("type");
        // Any type other than 1, 2 or 3 leaves the title bar and the web view unchanged.
        switch (type) {
            case 1:
                titleTv.setText("交警公告");
                // The pixel width divided by density gives the width in CSS px, and 20 is taken
                // off as a margin. Example: 1080 px at density 3.0 gives 360.0 - 20, so the rule
                // reads "max-width:340.0px" and wide images shrink to fit.
                sharedContent = "<head><style>img{max-width:" + (screenWidth / displayMetrics.density - 20) + "px !important;}</style></head> " + sharedContent;
                // The base URL makes relative image paths in the HTML resolve against the image
                // root. A null MIME type makes WebView treat the data as text/html.
                newsContent.loadDataWithBaseURL(HttpUtil.JIAOJINGDONGTAI_IMG_ROOT, sharedContent, null, "utf-8", null);
                break;
            case 2:
                titleTv.setText("交警动态");
                // For this type the content string is an id used in the query, not HTML.
                String src = HttpUtil.JIAOJINGDONGTAI_IMG_ROOT + "/New_frame.html?id=" + sharedContent;
                LogUtil.d(src);
                newsContent.loadUrl(src);
                break;
            case 3:
                titleTv.setText("广告");
                secTitle.setText("广告");
                // Ad content is loaded only when it is an http or https link. Any other value
                // leaves the web view empty.
                if (isWebUrl(sharedContent)) {
                    newsContent.loadUrl(sharedContent);
                }
                break;
        }
        newsTitle.setText(sharedTitle);
        newsTime.setText(newsTimeStr);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * This listener is attached to every share action built above. Each outcome (success, failure,
     * cancel) only shows a toast.
     */
    UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toasters(mApplicationContext, "分享成功啦");

        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
           Toasters(mApplicationContext, "分享失败啦");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toasters(mApplicationContext, "分享取消了");
        }
    };

    /**
     * The bitmap is recycled before its reference is cleared, so its pixel memory is released. The
     * other fields are only dereferenced, and System.gc is just a request to the runtime.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (drawable != null) {
            drawable = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (charSequence != null) {
            charSequence = null;
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the share SDK, so platform screens it opened
        // can report back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
