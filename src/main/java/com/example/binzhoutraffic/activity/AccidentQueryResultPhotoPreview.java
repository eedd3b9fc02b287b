/*
 * Shows the photos in GlobalParam.AccPhotosList as a titled grid and loads each image from
 * HttpUtil.IMGROOT plus its stored URL. The back button closes the screen, and the supplement
 * button opens AccidentBupaiPhotoActivity. The complete button sends status "6" for
 * GlobalParam.TraffId. On a "true" reply it clears the shared accident globals and returns to
 * AccidentHandleActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AccPhotoClass;
import com.example.binzhoutraffic.model.GlobalParam;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 事故查询结果图片预览
 */
@ContentView(R.layout.act_acd_queryresult_photopreview)
public class AccidentQueryResultPhotoPreview extends BaseBackActivity{

    private Context mContext;
    @ViewInject(R.id.act_acd_queryresult_photo_gv)
    private GridView photoGv;
    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;

    private ImageOptions imageOptions;
    private String photoPath;
    private String photoName;
    private static final int TAKE_PHOTO_REQUEST = 1002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        titleTv.setText("事故图片浏览");

        // Cropped images show the loading drawable both while loading and on failure. These
        // options must be built before the adapter is set, because getView reads them.
        imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setLoadingDrawableId(R.mipmap.loading)
                .setFailureDrawableId(R.mipmap.loading)
                .build();

        /**
         * 图片预览
         */
        photoGv.setAdapter(new AccPhotoAdapter(this,GlobalParam.AccPhotosList));
    }

    @Event({R.id.act_acd_queryresult_complete_btn,R.id.top_title_back,R.id.act_acd_queryresult_bupai_btn})
    private void onClick(View v){
        // Each button id is checked separately, so at most one branch matches a given click.
        if(v.getId()==R.id.top_title_back)
            finish();

        if(v.getId()==R.id.act_acd_queryresult_bupai_btn){
            Intent intent = new Intent(mContext,AccidentBupaiPhotoActivity.class);
            startActivity(intent);
        }

        if(v.getId()==R.id.act_acd_queryresult_complete_btn){
            httpGetToSubmitAccHandleResult("6");
        }
    }

    /**
     * 发送HTTP请求，提交处理状态
     */
    private void httpGetToSubmitAccHandleResult(final String status) {
        String getUrl = HttpUtil.PATH + "/UpdateTrafficState/"+GlobalParam.TraffId+"/"+status;
        RequestParams requestParams = new RequestParams(getUrl);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String res = result;
                    // Only an exact "true" reply counts as success. FLAG_ACTIVITY_CLEAR_TOP brings
                    // back an AccidentHandleActivity already in the task and finishes the
                    // activities above it.
                    if(res.equals("true")) {
                        Toast.makeText(AccidentQueryResultPhotoPreview.this, "提交成功", Toast.LENGTH_LONG).show();
                        resetAccHandle();
                        Intent intent = new Intent(mContext,AccidentHandleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                        Toast.makeText(AccidentQueryResultPhotoPreview.this,"事故处理状态提交失败！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AccidentQueryResultPhotoPreview.this,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 重置数据
     */
    private void resetAccHandle(){
        // Leaves AccHandleResult and AccFromType untouched. The lists are cleared in place, so
        // this grid's adapter also sees them empty.
        GlobalParam.TraffId = null;
        GlobalParam.AccTime = null;
        GlobalParam.AccAddress = null;
        GlobalParam.AccVehicleList.clear();
        GlobalParam.AccPhotosList.clear();
    }

    public class AccPhotoAdapter extends BaseAdapter {

        private ArrayList<AccPhotoClass> photoList;
        private Context mContext;
        private LayoutInflater mInflater;

        public AccPhotoAdapter(Context p_context,ArrayList<AccPhotoClass> p_list) {
            photoList = p_list;
            mContext = p_context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return photoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled cell keeps its ViewHolder in the view's tag, so findViewById runs only
            // when a cell is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_accident_photo_preview, null);
                viewHolder = new ViewHolder();
                viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.item_accident_photopreview_img);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_accident_photopreview_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String type = photoList.get(position).getPhotoType();
            String subtype = photoList.get(position).getSubType();
            String num = photoList.get(position).getPhotoIdx();
            // The title comes from PhotoType and then SubType, with the photo number appended. For
            // example, type "4", subtype "2" and number "3" give the trace-photo title for ground
            // marks ending in "-3". Types 3 to 5 need a subtype of "1" to "3".
            if(type.equals("1"))
                viewHolder.titleTv.setText("远景照-"+num);
            else if(type.equals("2"))
                viewHolder.titleTv.setText("近景照-"+num);
            else if(type.equals("3")) {
                if(subtype.equals("1"))
                    viewHolder.titleTv.setText("局部照\n事故车辆照-"+num);
                else if(subtype.equals("2"))
                    viewHolder.titleTv.setText("局部照\n人车合影照-"+num);
                else if(subtype.equals("3"))
                    viewHolder.titleTv.setText("局部照\n车辆接触位置关系照-"+num);
            }
            else if(type.equals("4")) {
                if(subtype.equals("1"))
                    viewHolder.titleTv.setText("痕迹照\n车辆接触部位照-"+num);
                else if(subtype.equals("2"))
                    viewHolder.titleTv.setText("痕迹照\n地面痕迹及散落物照-"+num);
                else if(subtype.equals("3"))
                    viewHolder.titleTv.setText("痕迹照\n人体轻微伤痕照-"+num);
            }
            else if(type.equals("5")) {
                if(subtype.equals("1"))
                    viewHolder.titleTv.setText("其他照相\n事故地点照-"+num);
                else if(subtype.equals("2"))
                    viewHolder.titleTv.setText("其他照相\n人员信息照-"+num);
                else if(subtype.equals("3"))
                    viewHolder.titleTv.setText("其他照相\n车辆信息照-"+num);
            }
            else if(type.equals("6"))
                viewHolder.titleTv.setText("补拍照-"+num);
            // The image URL is IMGROOT followed by the stored AttachmentUrl; xUtils binds it
            // asynchronously using the crop and placeholder options.
            x.image().bind(viewHolder.photoImg, HttpUtil.IMGROOT
                    + photoList.get(position).getPhotoUrl(), imageOptions);
            return convertView;
        }

        class ViewHolder {
            ImageView photoImg;
            TextView titleTv;
        }
    }
}
