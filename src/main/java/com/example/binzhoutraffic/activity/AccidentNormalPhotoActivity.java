/*
 * Walks the user through five accident-scene photos in a fixed order, with the field step
 * selecting the current one. The photo button starts the camera, which writes to a file named from
 * GlobalParam.TraffId plus the step's suffix. onActivityResult reloads that file at reduced size,
 * rotates it, saves it under the same name and shows it. The next button uploads the file and, on
 * success, posts a TrafficeAttachment record whose type codes depend on step. Only a non-empty
 * reply to that second post advances step, and after the fifth photo AccidentCarsEditActivity is
 * opened.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.TrafficeAttachment;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 用于处理在交通事故现场获取正常状态的照片的功能
 */
@ContentView(R.layout.act_acd_normalphoto)   //绑定布局文件
public class AccidentNormalPhotoActivity extends BaseBackActivity {

    @ViewInject(R.id.top_title_tv)
    private TextView titleTv;   //显示当前界面的标题
    @ViewInject(R.id.act_acd_intro_tv)
    private TextView introTv;

    @ViewInject(R.id.act_acd_normalphoto_img)
    private ImageView photoImg;  //图片视图
    @ViewInject(R.id.act_acd_normalphoto_paizhao_btn)
    private Button photoBtn;     //  拍照按钮

    @ViewInject(R.id.act_acd_normalphoto_last_btn)
    private Button lastBtn;     //  上一步按钮
    @ViewInject(R.id.act_acd_normalphoto_next_btn)
    private Button nextBtn;     //  下一步按钮


    private Context mContext;   //  记录当前Activity

    /**
     * Indexed by step, as is ImageTitle; both hold five entries, so step must stay within 0 to 4.
     */
    private String[] StatementTitle = new String[]{
            "事故前部照",
            "事故后部照",
            "车辆接触位置关键照",
            "人车合影照 - 1",
            "人车合影照 - 2"
    };   //  界面显示的标题名称

    /**
     * Set by getPhoto before the camera starts and read back in onActivityResult to load the
     * captured image.
     */
    private String FilePath;     //   存储拍照图片在手机中的路径


    /**
     * Each suffix goes between GlobalParam.TraffId and ".jpg" to form one name, used both on the
     * device and on the server; for example, step 1 gives TraffId + "_1_事故后部照.jpg".
     */
    private String[] ImageTitle = new String[]{
            "_1_事故前部照",
            "_1_事故后部照",
            "_2_1",
            "_3_2_人车合影照 - 1",
            "_3_2_人车合影照 - 2"
    };   //  图片上传服务器的名称


    /**
     * Lowered by the last button and raised only after a successful metadata upload in
     * httpPostToUploadImageInfo.
     */
    private int step = 0;   //  记录当前拍摄的照片种类    0-事故前部  1-事故后部 2-车辆接触位置关键照 3-人车合影照/1 4-人车合影照/2

    private String ImageName;     //   存储上传服务器的图片名

    private String ImagePath;    //    自定义的图片存储路径

    /**
     * Set once, on the first successful capture; nothing resets it, so later steps keep the "重拍"
     * label.
     */
    private boolean Rephoto;    //  是否是重新拍照-->拍照按钮是否已经变为重拍

    /**
     * Set to 1 on every photo button press and sent as the attachment type for steps 0 and 1.
     */
    private int DirectionPhotoStep; //是否进入拍摄方位图的步骤（第一步要拍照不同方位的照片）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBack(R.id.top_title_back);
        mContext = this;
        titleTv.setText(StatementTitle[step]);  //  完成当前界面的标题
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code used in getPhoto; a cancelled capture returns another result code
        // and changes nothing.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            try {
                if (!Rephoto) {
                    photoBtn.setText("重拍");
                    Rephoto = true;
                }
                // Both branches below rotate by 90 degrees, so this value does not change the
                // result.
                int degree = SysUtil.readPictureDegree(FilePath);

                InputStream is = new FileInputStream(FilePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;//设置是否只读取原图片的尺寸，然后放入options的outWidth和outHeight里； 这里是false 代表的是将图片全部读进内存
                // Decodes each side at a quarter of its size; a 4000x3000 photo becomes 1000x750,
                // one sixteenth of the pixels.
                options.inSampleSize = 4;  //设置的是图片的缩小比例

                Bitmap btp = BitmapFactory.decodeStream(is, null, options);
                is.close();

                Bitmap newbitmap;  // 图片旋转后的Bitmap

                if (degree == 0) {
                    newbitmap = SysUtil.rotaingImageView(90, btp);
                } else {
                    newbitmap = SysUtil.rotaingImageView(90, btp);
                }

                // When TraffId is null, the rotated bitmap is neither saved nor displayed.
                if ((GlobalParam.TraffId != null)) {
                    ImageName = GlobalParam.TraffId + ImageTitle[step] + ".jpg";
                    ImagePath = SysConfig.PHOTO_PATH + "/" + ImageName;
                    // Built from the same parts as FilePath in getPhoto, so the smaller rotated
                    // JPEG replaces the camera's full-size file, and that is the file the next
                    // button uploads.
                    FileOutputStream bs = new FileOutputStream(ImagePath);

                    newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
                    bs.flush();
                    bs.close();
                    introTv.setVisibility(View.GONE);
                    photoImg.setImageBitmap(newbitmap);
                }
            } catch (Exception er) {

                // Any failure while reading, decoding or writing lands here and asks for a retake.
                Log.v("appuser", String.valueOf(er.getMessage()), er);
                Toast.makeText(mContext, "照片保存失败，请重拍", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Event({R.id.act_acd_normalphoto_last_btn, R.id.act_acd_normalphoto_paizhao_btn, R.id.act_acd_normalphoto_next_btn})
    private void onClick(View v) {
        int id = v.getId();

        // The last button is hidden once step returns to 0, and it reappears only after a
        // successful upload moves step forward.
        if (id == R.id.act_acd_normalphoto_last_btn) {   //上一步按钮 操作

            step--;
            titleTv.setText(StatementTitle[step]);  //  完成当前界面的标题
            if (step == 0)
                lastBtn.setVisibility(View.GONE);

        }
        if (id == R.id.act_acd_normalphoto_paizhao_btn) {  //拍照按钮 操作

            //只有在第一步进行拍照的时候 才需要用到DirectionStep进行判断
            DirectionPhotoStep = 1;

            // getPhoto assigns FilePath itself; assigning its return value stores the same path
            // again.
            FilePath = getPhoto();

        }
        if (id == R.id.act_acd_normalphoto_next_btn) {  //下一步 按钮 操作

            // The next button checks for the file at this step's path, so a photo taken on an
            // earlier visit to this step also passes.
            String photo = SysConfig.PHOTO_PATH + "/" + GlobalParam.TraffId + ImageTitle[step] + ".jpg";


            File photo_file = new File(photo);

            if (!photo_file.exists()) {
                Toast.makeText(mContext, "请拍照后进入下一步", Toast.LENGTH_LONG).show();
            } else {
                // Upload happens in two stages: the image file goes here as multipart, then
                // httpPostToUploadImageInfo sends its metadata.
                RequestParams params = new RequestParams(HttpUtil.PATH + "/update_pictrue");
                params.setMultipart(true);
                params.addBodyParameter("file", new File(photo), null);

                x.http().post(params, new Callback.CommonCallback<String>() {
                    /**
                     * 图片上传成功后，根据step确定图片类型和附件类型，再上传图片信息
                     */
                    @Override
                    public void onSuccess(String result) {
                        String imgType = "";
                        String attachType = "";
                        // Steps 0 and 1 send photo type "1" with DirectionPhotoStep as the
                        // attachment type; step 2 sends "2" and "0"; steps 3 and 4 send "3" and
                        // "2".
                        switch (step) {
                            case 0:
                                imgType = "1";
                                int attach=DirectionPhotoStep;
                                attachType=""+attach;
                                break;   //事故前部照
                            case 1:
                                imgType = "1";
                                int attach1=DirectionPhotoStep;
                                attachType=""+attach1;
                                break;   //事故后部照
                            case 2:
                                imgType = "2";
                                attachType= "0";
                                break;   //车辆接触位置关键照
                            case 3:
                                imgType="3";
                                attachType="2";
                                break;
                            case 4:
                                imgType="3";
                                attachType="2";
                                break;
                            default:
                                break;
                        }

                        // Reads step when the reply arrives, not when the upload started.
                        httpPostToUploadImageInfo(GlobalParam.TraffId + ImageTitle[step] + ".jpg", imgType, attachType);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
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
    }

    /**
     * Makes sure the photo folder exists, then passes a file URI as EXTRA_OUTPUT so the camera
     * writes the full-size image there instead of returning a thumbnail; the result comes back to
     * onActivityResult with request code 11.
     */
    private String getPhoto() {
        //拍照的方法
        //设置保存路径
        String temp = SysConfig.PHOTO_PATH;
        File file = new File(temp);
        if (!file.exists()) {
            file.mkdirs();
        }

        //  动态设置  照片的位置状态
            FilePath = SysConfig.PHOTO_PATH + "/" +GlobalParam.TraffId  + ImageTitle[step] + ".jpg";
            file = new File(FilePath);

        Uri imageuri = Uri.fromFile(file);
        Log.d("Camera", "Uri路径创建成功。");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
        startActivityForResult(intent, 11);
        Log.d("Camera", "相机调用成功。");

        // 返回文件的路径
        return FilePath;
    }


    /**
     * 上传图片所对应的信息（图片名、图片类型、附件类型、事故ID）
     */
    private void httpPostToUploadImageInfo(String pic_name, String photo_type, String att_type) {

        // Uses the file name as both the attachment URL and its description, and links the record
        // to the accident through GlobalParam.TraffId.
        TrafficeAttachment attachment = new TrafficeAttachment();
        attachment.PhotoType = photo_type;

        attachment.AttachmentType = att_type;
        attachment.AttachmentUrl = pic_name;
        attachment.Describe = pic_name;
        attachment.TrafficID = GlobalParam.TraffId;

        x.http().post(attachment, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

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

                // An empty reply counts as failure; step stays the same, so pressing next again
                // re-sends both the file and the record.
                if (result.length() == 0) {// 返回为空表示提交失败
                    Toast.makeText(mContext, "事发信息提交失败,请重新上传", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "图片上传成功", Toast.LENGTH_LONG).show();
                    // 上传成功，进入下一张照片；全部照片完成后跳转到车辆信息编辑
                    step = step + 1;

                    // After the fifth photo, step reaches 5; setting it back to 4 keeps both
                    // arrays in range if the user returns to this screen.
                    if (step > 4) {
                        step = StatementTitle.length - 1;
                        Intent intent = new Intent(mContext, AccidentCarsEditActivity.class);
                        startActivity(intent);
                    } else {
                        titleTv.setText(StatementTitle[step]);  //  完成当前界面的标题
                        lastBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }


}
