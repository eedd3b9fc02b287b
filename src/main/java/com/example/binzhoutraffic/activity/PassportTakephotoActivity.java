/*
 * Looks up the picture certificates for a pass serial number through a SOAP call and shows them on
 * screen. A click on the query button checks the input, shows the progress dialog and starts a
 * background thread. That thread builds the request, calls the picture service and parses the
 * reply into a list of Base64 strings, then hands the list to the UI thread. show writes each
 * string as a JPEG under the photo directory and adds a scaled image view for it. A null list
 * means the call or the parse failed, and an empty list means no pictures were found.
 */
package com.example.binzhoutraffic.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.HttpUtil;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.TakephotoUtil;
import com.example.binzhoutraffic.util.WsdlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查询图片电子证件：按通行证序号查询电子证件图片，存到照片目录后显示
 */
@ContentView(R.layout.act_passport_takephoto)
public class PassportTakephotoActivity extends BaseBackActivity {
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;
    @ViewInject(R.id.act_passport_takephoto_xh_edt)
    private EditText xhEdt;
    @ViewInject(R.id.act_passport_takephoto_pics_ll)
    private LinearLayout picsLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("查询图片电子证件");
    }

    /**
     * One handler serves both the back button and the query button. An empty serial number stops
     * the query before any dialog appears.
     */
    @Event({R.id.top_title_back, R.id.act_passport_takephoto_query_btn})
    private void onClick(View v) {
        if (v.getId() == R.id.top_title_back) {
            finish();
        } else if (xhEdt.getText().toString().isEmpty()) {
            Toasters(mContext, "请输入通行证序号");
        } else {
            buildProgressDialog();
            query(xhEdt.getText().toString());
        }
    }

    private void query(final String xh) {
        new Thread() {
            @Override
            public void run() {
                // Stays null when any step of the call throws, so show can tell a failed request
                // from an empty result.
                ArrayList<String> zps = null;
                try {
                    SoapObject rpc = new SoapObject(HttpUtil.picWsdlNameSpace, "queryPicture");
                    rpc.addProperty("arg0", WsdlUtil.generateQueryXml(xh));
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                    envelope.setOutputSoapObject(rpc);
                    // The SOAP action is the namespace followed by "/queryPicture", which matches
                    // the method name of the request object.
                    new HttpTransportSE(HttpUtil.picWsdlEndPoint).call(HttpUtil.picWsdlNameSpace + "/queryPicture", envelope);
                    zps = WsdlUtil.parseXml(((SoapObject) envelope.bodyIn).getProperty(0).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because zps is reassigned, and the anonymous Runnable
                // can only capture a final or effectively final variable.
                final ArrayList<String> pictures = zps;
                // Views may only be touched on the UI thread, so dismissing the dialog and
                // building the image views are posted back to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelProgressDialog();
                        show(xh, pictures);
                    }
                });
            }
        }.start();
    }

    private void show(String xh, ArrayList<String> pictures) {
        // Clears the pictures of a previous query first, so a failed or empty query leaves the
        // area blank.
        picsLl.removeAllViews();
        if (pictures == null) {
            Toasters(mContext, "请求失败");
        } else if (pictures.isEmpty()) {
            Toasters(mContext, "未查询到图片电子证件");
        }
        // The null check in the loop condition skips the loop after a failed request has shown its
        // toast.
        for (int i = 0; pictures != null && i < pictures.size(); i++) {
            // Files are named serial_index.jpg: serial 123 with two pictures gives 123_0.jpg and
            // 123_1.jpg. A new query for the same serial overwrites them.
            File file = new File(SysConfig.PHOTO_PATH, xh + "_" + i + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(Base64.decode(pictures.get(i), Base64.DEFAULT));
                fos.close();
            } catch (Exception e) {
                // A picture whose decoding or writing throws gets no view, and the loop moves on
                // to the next one.
                continue;
            }
            ImageView picture = new ImageView(this);
            picture.setAdjustViewBounds(true);
            // The bitmap is read back from the saved file, not from the decoded bytes.
            picture.setImageBitmap(TakephotoUtil.getScaleBitmap(this, file.getPath()));
            picsLl.addView(picture);
        }
    }
}
