/*
 * Fetches the crossing picture for one road and shows it zoomable. init takes the road code from
 * the "roadCode" extra set by CrossingPictureActivity and requests PATH + "/GetRoadPic/" + code.
 * It expects a JSON object whose "value" field holds the image as a base64 string. An empty string
 * means there is no live picture and produces an alert; otherwise the decoded Bitmap is set on the
 * ImageView and a PhotoViewAttacher adds pinch zoom and panning.
 */
package com.example.binzhoutraffic.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.SysUtil;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

public class CrossingpictureInfoActivity extends BaseBackActivity {

    private static final String GETLISTPATH = HttpUtil.PATH + "/GetListRoadCode";
    private ViewTreeObserver viewTreeObserver;
    private int state_height;
    private int window_height;
    private int window_width;
    ArrayList<String> arrayList = new ArrayList<>();
    ImageView imageview;
    AutoCompleteTextView autoComple;
    int h;
    float scaleWidth, scaleHeight;
    Bitmap bitmap = null;
    boolean num = false;


    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crossingpicture_info);
        setBack(R.id.top_title_back);
        setTitle(R.id.top_title_tv, "路口图片");
        imageView = (ImageView) findViewById(R.id.act_crossingpicture_img);
        init();
    }

    private void init() {
        buildProgressDialog();
        // Set by both selection paths of CrossingPictureActivity and appended as the last path
        // segment, e.g. code 101 gives .../GetRoadPic/101.
        String roadCode = getIntent().getStringExtra("roadCode");
        String getPicPath = HttpUtil.PATH + "/GetRoadPic/" + roadCode;
        RequestParams params = new RequestParams(getPicPath);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                try {
                    // A body that is not a JSON object or lacks "value" throws JSONException,
                    // which is only logged, so the image stays blank.
                    JSONObject value = new JSONObject(result);
                    String strbase64 = value.getString("value");
                    Log.d("picdebug", "" + strbase64.length());
                    // Length is checked rather than content, so only a truly empty string counts
                    // as no picture.
                    if (strbase64.length() == 0) {
                        SysUtil.alert(CrossingpictureInfoActivity.this, "该路口无实时图片返回");
                    } else {
                        // 图片以 base64 字符串返回
                        bitmap = SysUtil.getBitmap(strbase64);
                        imageView.setImageBitmap(bitmap);
                        new PhotoViewAttacher(imageView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure closes the dialog and shows a toast; no retry is made.
                cancelProgressDialog();
                Toasters(mContext, "查找失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
