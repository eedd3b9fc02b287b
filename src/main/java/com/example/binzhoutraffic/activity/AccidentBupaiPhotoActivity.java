/*
 * Lets the user take follow-up photos of a minor accident, shows them in a Gallery, uploads each
 * one and then marks the accident's state on the server. Pressing the camera button makes
 * getTempImage pick a file under SysConfig.BAODU_PHOTO_PATH and set photoPath and photoName, and
 * the camera writes to that file. onActivityResult then decodes a scaled copy for the gallery and
 * calls uploadImage, which reads those same two fields. A successful upload leads to a second POST
 * that records the attachment against GlobalParam.TraffId. The title-bar check button sends status
 * "6", clears the shared GlobalParam accident data and returns to AccidentHandleActivity.
 */
package com.example.binzhoutraffic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.TrafficeAttachment;
import com.example.binzhoutraffic.request.UploadPicRequest;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_acd_bupai_photo)
public class AccidentBupaiPhotoActivity extends BaseActivity {

    /**
     * Holds the activity itself, which is used for the inflater, the window manager and every
     * toast.
     */
    private Context mContext;
    @ViewInject(R.id.act_acd_bupai_photo_paizhao_btn)
    private Button paizhaoBtn;
    @ViewInject(R.id.top_title_check)
    private Button completeBtn;
    @ViewInject(R.id.top_title_check_back)
    private Button backBtn;
    @ViewInject(R.id.top_title_check_tv)
    private TextView titleTv;


    private LayoutInflater layoutInflater;
    @ViewInject(R.id.act_acd_bupai_photo_gal)
    private Gallery photoGal;


    //用于拍照的相关变量
    private static final int TAKE_PHOTO_REQUEST = 1002;
    /**
     * photoName and photoPath describe only the latest shot: getTempImage sets them before the
     * camera starts, and onActivityResult and uploadImage read them afterwards.
     */
    private String photoName = null;
    private String photoPath = null;					//专门存储图片路径的
    /**
     * Paths of the photos that decoded; this list is only ever added to.
     */
    private List<String> photoPathList = new ArrayList<>();
    /**
     * Backing data for photoAdapter, where a gallery position is an index into this list.
     */
    private List<Bitmap> bitmapList =new ArrayList<>();				//存放Bitmap的list
    /**
     * Sequence number used in file names; it is raised only when an upload succeeds, so after a
     * failed upload the next shot is written to the same file name.
     */
    private int photoNum=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        layoutInflater = LayoutInflater.from(mContext);
        // photoAdapter is a field initializer, so it already exists when onCreate runs.
        photoGal.setAdapter(photoAdapter);

        titleTv.setText("补拍轻微事故照片");
        backBtn.setVisibility(View.INVISIBLE);
        completeBtn.setText("完成查询");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bmp;
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST://拍照
                // On cancel nothing changes. The camera wrote to the file passed as EXTRA_OUTPUT,
                // so the returned intent's data is not read.
                if (resultCode == Activity.RESULT_OK) {
                    bmp = getScaleBitmap(mContext,photoPath);
                    // decodeFile yields null when the file cannot be decoded, and in that case
                    // nothing is listed or uploaded.
                    if(bmp!=null){
                        photoPathList.add(photoPath);
                        SysLog.logInfo("YijianBaoduActivity","返回的图片不为空");
                        bitmapList.add(bmp);
                        photoAdapter.notifyDataSetChanged();
                        buildProgressDialog(R.string.uploading_pic);
                        uploadImage();
                    }
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so no key press counts as handled here.
        return false;
    }


    //照片数组适配器
    BaseAdapter photoAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bitmapList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives null and getItemId gives 0 for every position; the Gallery is fed only
            // through getCount and getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int positions, View convertView, ViewGroup arg2) {
            final ViewHolder holder;
            // A fresh row is inflated only when none is recycled, and its ImageView is kept in the
            // tag so reused rows skip findViewById.
            if(null==convertView){
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_accident_photo, null);
                holder.photoImg = (ImageView) convertView.findViewById(R.id.item_accident_photo_img);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.photoImg.setImageBitmap(bitmapList.get(positions));  //给获取处理后的Bitmap
            return convertView;
        }

        class ViewHolder{
            ImageView photoImg;
        }
    };

    @Event({R.id.act_acd_bupai_photo_paizhao_btn,R.id.top_title_check,R.id.act_acd_bupai_photo_gal,R.id.top_title_check})
    private void onClick(View view) {
        // The switch covers only the camera button; the complete button is handled by the separate
        // check below.
        int id = view.getId();
        switch (id){
            case R.id.act_acd_bupai_photo_paizhao_btn:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tempImage = getTempImage();
                // getTempImage returns null when external storage is not mounted, and then the
                // camera is not started.
                if (tempImage == null) {
                    break;
                }
                Uri imageUri = Uri.fromFile(tempImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        }
        // Status "6" marks the accident as handled by follow-up photos.
        if(view.getId() == R.id.top_title_check)
        {
            //完成查询数据
            httpGetToSubmitAccHandleResult("6");   //补拍
        }
    }



    /* 用来获取照片文件
     * 生成一个照片文件名，返回SDCard中对应的jpg文件 */
    private File getTempImage() {
        File FileFolder=null;
        // A file is created only when external storage is MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File pictureDir;
            String imageName;
            Date date=new java.util.Date();
            //用于存储照片的名字，并不是存储路径
            imageName =GlobalParam.TraffId+"_6_"+photoNum+".jpg";
            photoName = imageName;

            FileFolder=new File(SysConfig.BAODU_PHOTO_PATH);
            if(!FileFolder.exists()){   //如果不存在创立
                // mkdir creates only the last directory level of the path.
                FileFolder.mkdir();
            }
            // Built from the same folder and name as the returned File, so the later decode and
            // upload read the file the camera wrote.
            photoPath =SysConfig.BAODU_PHOTO_PATH+"/"+imageName;
            pictureDir = new File(FileFolder,imageName);
            return pictureDir;
        }else{
            return null;
        }

    }


    /**
     * 1.将照片获取之后按照屏幕的大小计算缩放比例，适配屏幕大小进行照片显示
     * @param ctx
     * @param photoPath
     * @return 返回经过缩放处理的Bitmap
     */
    private Bitmap getScaleBitmap(Context ctx,String photoPath){
        SysLog.logInfo("YijianBaoduActivity","filepath="+photoPath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight and allocates
        // no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath,opt);
        int bmpWidth=opt.outWidth;
        int bmpHeght = opt.outHeight;
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int screenWidth = display.getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = display.getHeight();
        opt.inSampleSize = 1;
        // Only the longer side is compared with the matching screen side, using integer division.
        // For example, a 4000x3000 photo on a screen 1080 wide gives 4000/1080 = 3, so the photo
        // is decoded at about a third of its size on each side. An image that already fits keeps a
        // sample size of 1.
        if(bmpWidth>bmpHeght){
            if(bmpWidth>screenWidth)
                opt.inSampleSize = bmpWidth/screenWidth;
        }else{
            if(bmpHeght>screenHeight)
                opt.inSampleSize = bmpHeght/screenHeight;
        }
        // The second pass decodes real pixels using the sample size chosen above.
        opt.inJustDecodeBounds=false;
        return BitmapFactory.decodeFile(photoPath, opt);

    }


    /**
     * 上传图片的具体操作（
     * 2.先通过Base64将图片变成字符串
     * 3.通过POST请求到服务器
     */
    private void uploadImage(){
        // The path and name are copied into finals so the callbacks use this photo's values even
        // if another shot changes the fields before the response arrives.
        final String path = photoPath;
        buildProgressDialog(R.string.uploading_pic);
        UploadPicRequest uploadPicRequest= new UploadPicRequest();
        final String picName = photoName;
        uploadPicRequest.name = picName;     //给定照片名称
        //照片转成字符串
        File file = new File(path);
        if(file.exists()){
            // The whole file is read into one array whose size is the file length cast to int.
            int length = (int) file.length();
            byte[] image = new byte[length];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // readFully either fills all length bytes or throws, so the array never holds a
                // partial read without an error.
                new DataInputStream(fis).readFully(image, 0, length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On a read error the dialog is closed and the method returns before any request;
                // the finally block still closes the stream.
                cancelProgressDialog();
                Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                cancelProgressDialog();
                Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
                return;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The file bytes are sent as a Base64 string in the request's content field.
            String value = new String(Base64.encodeBase64(image));
            uploadPicRequest.content = value;
            //异步请求到服务器
            x.http().post(uploadPicRequest, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable ex, boolean arg1) {
                    // Network or server errors close the dialog and show a failure toast, and
                    // photoNum does not change.
                    cancelProgressDialog();
                    SysLog.logInfo("上传照片", ex.getMessage());
                    Toast.makeText(mContext,"图片上传失败",Toast.LENGTH_LONG).show();

                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    cancelProgressDialog();
                    // photoNum is raised before the attachment POST, so the next shot gets a new
                    // file name whatever that second request returns.
                    photoNum++;
                    //上传图片完成之后执行POST请求提交照片信息
                    String photo_type="6";
                    String att_type="0";
                    // Type "6" marks a follow-up photo and "0" marks the attachment as an image.
                    httpPostToUploadImageInfo(picName,photo_type,att_type);
                }
            });
        }
    }

    /**
     * 发送POST信息到Requst
     * @param pic_name    上传的照片name
     * @param photo_type  照片种类  补拍6
     * @param att_type    0为图片
     */
    private void httpPostToUploadImageInfo(String pic_name,String photo_type,String att_type) {
        TrafficeAttachment attachment = new TrafficeAttachment();
        attachment.PhotoType = photo_type;
        attachment.AttachmentType = att_type;
        // The uploaded file name is used both as the attachment URL and as its description.
        attachment.AttachmentUrl = pic_name;
        attachment.Describe = pic_name;
        attachment.TrafficID = GlobalParam.TraffId;
        x.http().post(attachment, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
                    public void onSuccess(String result) {
                // An empty body means failure; any non-empty body is treated as success.
                if(result.length() == 0){
                    Toast.makeText(mContext,"事发信息提交失败,请重新上传",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(mContext,"图片上传成功",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * GET请求提交当前事故的处理状态
     * @param AccResultStatus 处理状态，6为补拍
     */
    private void httpGetToSubmitAccHandleResult(String AccResultStatus) {

        // For example, a TraffId of "123" with status "6" requests HttpUtil.PATH +
        // "/UpdateTrafficState/123/6".
        String baseUrl = HttpUtil.PATH + "/UpdateTrafficState/"+GlobalParam.TraffId+"/"+AccResultStatus;
        RequestParams requestParams = new RequestParams(baseUrl);

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SysLog.logInfo("补拍，完成查询", "结果=" + result);
                String res =result;
                // Only the exact body "true" counts as success; anything else shows an error and
                // returns without clearing data or leaving the screen.
                if(res.equals("true")){
                    Toast.makeText(mContext,"提交成功",Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(mContext,"事故处理状态提交失败！",Toast.LENGTH_SHORT).show();
                    return;
                }
                //清空事故处理中App中的数据
                resetAccHandle();
                //返回首页
                Intent intent = new Intent(mContext,AccidentHandleActivity.class);
                // CLEAR_TOP removes the activities above an existing AccidentHandleActivity, so
                // this screen does not stay on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    //清空事故处理中App中的数据
    private void resetAccHandle(){
        // Clears the accident data shared through GlobalParam statics so the next accident starts
        // empty; this runs only after the state update succeeds.
        GlobalParam.TraffId =null;
        GlobalParam.AccTime =null;
        GlobalParam.AccAddress =null;
        GlobalParam.AccVehicleList.clear();
        GlobalParam.AccPhotosList.clear();
    }
}
