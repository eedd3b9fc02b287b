/*
 * Walks the user through eleven fixed accident-photo steps, uploading every photo as soon as it is
 * taken. The step button calls getTempImage, which picks type codes and a file name for the
 * current step and sets photoPath and photoName; the camera then writes to that file. On return,
 * onActivityResult scales the image with getScaleBitmap, appends it to bitmapList for the gallery
 * and calls uploadImage. uploadImage sends the Base64 file content and, on success,
 * httpPostToUploadImageInfo records it against GlobalParam.TraffId. The title-bar button moves to
 * the next step and clears the lists; one press past the last step opens AccidentCarsEditActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_accident_jiaojing_paizhao)
public class AccidentJiaojingPaizhaoActivity extends BaseBackActivity {
    private static final int TAKE_PHOTO_REQUEST = 1002;// 拍照

    @ViewInject(R.id.top_title_check_tv)
    private TextView titleTv;

    @ViewInject(R.id.top_title_check)
    private Button checkBtn;

    @ViewInject(R.id.act_acd_jiaojing_paizhao_next_btn)
    private Button nextStepBtn;

    @ViewInject(R.id.act_acd_jiaojing_paizhao_btn)
    private Button takePhotoBtn;

    @ViewInject(R.id.top_title_check_back)
    private Button backBtn;

    @ViewInject(R.id.act_acd_jiaojing_paizhao_gal)
    private Gallery photoGallery;
    
    @ViewInject(R.id.act_acd_jiaojing_paizhao_caution_tv)
    private TextView cautionTv;

    /**
     * One-based step counter: 1 to 11 index step and cautions, and 12 means every photo step has
     * been passed.
     */
    private int stepIndex = 1;
    /**
     * Step titles, read as step[stepIndex - 1], so entry 0 belongs to step 1.
     */
    private String[] step = new String[] { "远景照", "近景照","局部照-事故车辆照","局部照-人车合影照","局部照-车辆接触位置关键照",
            "痕迹照-车辆接触部位照","痕迹照-地面痕迹及散落物照","痕迹照-人体轻微伤痕照","其它照片-事故地点照","其它照片-人员信息照","其它照片-车辆信息照" };

    private String[] cautions;

    private Context mContext;
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    private List<String> photoPathList = new ArrayList<String>();
    private String photoPath;
    private String photoName;
    private boolean isNextStep = false;
    /**
     * Sequence number of the next photo within the current step; it is reset to 1 on each step
     * change and goes up only after a successful upload.
     */
    private int photoNum = 1;
    /**
     * Both type codes are set by getTempImage for the current step and read later when the upload
     * succeeds.
     */
    private String photoType = "";
    private String attachType = "";
    private LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caution texts in the same order as step, so cautions[stepIndex - 1] always matches the
        // title shown.
        cautions = new String[]{getResources().getString(R.string.remote_photo_statement),
                getResources().getString(R.string.near_photo_statement),
                getResources().getString(R.string.string_local_photo_statement_1),
                getResources().getString(R.string.string_local_photo_statement_2),
                getResources().getString(R.string.string_local_photo_statement_3),
                getResources().getString(R.string.string_trace_photo_statement_1),
                getResources().getString(R.string.string_trace_photo_statement_2),
                getResources().getString(R.string.string_trace_photo_statement_3),
                getResources().getString(R.string.string_other_photos_statement_1),
                getResources().getString(R.string.string_other_photos_statement_2),
                getResources().getString(R.string.string_other_photos_statement_3)};

        checkBtn.setText("下一步");
        titleTv.setText(step[stepIndex - 1]);
        nextStepBtn.setVisibility(View.GONE);
        cautionTv.setText(getResources().getString(R.string.remote_photo_statement));
        mContext = this;
        // The inflater has to exist before the adapter is attached on the next line, because
        // getView uses it.
        layoutInflater = LayoutInflater.from(this);
        photoGallery.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TAKE_PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // photoPath was set by getTempImage before the camera started, so it names the
                    // file the camera just wrote.
                    Bitmap bmp = getScaleBitmap(mContext, photoPath);

                    if (bmp != null) {
                        // The path and the bitmap are added together, so both lists keep one entry
                        // per photo of this step.
                        photoPathList.add(photoPath);
                        SysLog.logInfo("YijianBaoduActivity", "返回的图片不为空");
                        bitmapList.add(bmp);
                        photoAdapter.notifyDataSetChanged();
                        buildProgressDialog(R.string.uploading_pic);
                        uploadImage();
                    }
                }

                break;
        }

    }

    @Event(value = {R.id.top_title_check_back, R.id.top_title_check, R.id.act_acd_jiaojing_paizhao_btn,
            R.id.act_acd_jiaojing_paizhao_next_btn})
    private void onClick(View view) {
        int id = view.getId();
        // The checks below are separate ifs, not else-ifs; only one can match because a view has a
        // single id.
        if (id == R.id.top_title_check_back) {
            finish();
        }

        if (id == R.id.top_title_check) {
            isNextStep = true;

            // Only reached after a press that has already taken stepIndex to 12; for example, from
            // step 11 one press gives 12 with no title change, and the next opens the car editing
            // screen.
            if (stepIndex > 11) {
                Intent intent = new Intent(mContext, AccidentCarsEditActivity.class);
                startActivity(intent);
            } else {
                photoNum = 1;
                stepIndex++;
                // When stepIndex has just become 12, the title, caution text and lists keep the
                // last step's values.
                if (stepIndex <= 11) {
                    titleTv.setText(step[stepIndex - 1]);
                    isNextStep = false;
                    cautionTv.setText(cautions[stepIndex - 1]);

                    // 清空列表
                    bitmapList.clear();
                    photoAdapter.notifyDataSetChanged();
                    photoPathList.clear();
                }

            }
        }

        if (id == R.id.act_acd_jiaojing_paizhao_btn) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Returns null when external storage is not mounted, and then the camera is not
            // started.
            File tempImage = getTempImage();
            if (tempImage == null) {
                return;
            }
            Uri imageUri = Uri.fromFile(tempImage);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        }
        if (id == R.id.act_acd_jiaojing_paizhao_next_btn) {
            uploadImage();
        }
    }

    private void uploadImage() {
        // Uses the photo whose path getTempImage stored, which is the most recent one taken.
        String path = photoPath;
        buildProgressDialog(R.string.uploading_pic);
        UploadPicRequest uploadPicRequest = new UploadPicRequest();
        // Captured now so the metadata request gets this photo's name even if photoName changes
        // before the callback runs.
        final String picName = photoName;
        uploadPicRequest.name = picName;
        File file = new File(path);
        if (file.exists()) {
            // The size is cast to int, so the whole file is read into a single array.
            int length = (int) file.length();
            byte[] content = new byte[length];
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                int offset = 0;
                int count;
                // read may return fewer bytes than requested, so it loops until the array is full
                // or end of file is reached.
                while (offset < length && (count = in.read(content, offset, length - offset)) != -1) {
                    offset += count;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                cancelProgressDialog();
                Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                cancelProgressDialog();
                Toast.makeText(mContext, "图片上传失败", Toast.LENGTH_LONG).show();
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The server gets the file bytes as a Base64 text field rather than as a multipart
            // body.
            String encoded = new String(Base64.encodeBase64(content));
            uploadPicRequest.content = encoded;
            x.http().post(uploadPicRequest,
                    new CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            cancelProgressDialog();
                            // Raising the counter here means a failed upload leaves photoNum
                            // unchanged, so the next photo in this step gets the same file name.
                            photoNum++;
                            // Metadata is posted only after the image itself has been accepted;
                            // photoType and attachType are read from the fields at this point.
                            httpPostToUploadImageInfo(picName, photoType, attachType);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            cancelProgressDialog();
                            SysLog.logInfo("上传照片", ex.getMessage());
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

    private void httpPostToUploadImageInfo(final String pic_name, String photo_type, String att_type) {
        TrafficeAttachment attachment = new TrafficeAttachment();
        attachment.PhotoType = photo_type;
        attachment.AttachmentType = att_type;
        attachment.AttachmentUrl = pic_name;
        attachment.Describe = pic_name;
        // Links the attachment to the accident held in the shared global.
        attachment.TrafficID = GlobalParam.TraffId;

        org.xutils.x.http().post(attachment, new CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // An empty response body is treated as failure even though the request itself
                // succeeded.
                if (result.length() == 0) {
                    Toast.makeText(mContext, "事发信息提交失败,请重新上传", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "图片上传成功，请继续拍照或进行下一步", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }
        });
    }

    /**
     * Feeds the gallery straight from bitmapList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    BaseAdapter photoAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a new row only when there is no recycled one; reused rows keep their
            // ImageView in the tag to skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_accident_photo, null);
                viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.item_accident_photo_img);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.photoImg.setImageBitmap(bitmapList.get(position));

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return bitmapList.size();
        }

        class ViewHolder {
            ImageView photoImg;

        }

    };

    private Bitmap getScaleBitmap(Context ctx, String filePath) {
        SysLog.logInfo("YijianBaoduActivity", "filepath=" + filePath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass decodes only the size into outWidth and outHeight, without allocating
        // pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);

        int bmpWidth = opt.outWidth;
        int bmpHeght = opt.outHeight;

        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        opt.inSampleSize = 1;

        // Scales by the longer side against the matching screen side with integer division; for
        // example a 4000x3000 photo on a 1080-wide screen gives inSampleSize 4000 / 1080 = 3,
        // which the decoder may round down to a power of two.
        if (bmpWidth > bmpHeght) {
            if (bmpWidth > screenWidth)
                opt.inSampleSize = bmpWidth / screenWidth;
        } else {
            if (bmpHeght > screenHeight)
                opt.inSampleSize = bmpHeght / screenHeight;

        }
        // The second pass decodes the real pixels with the sample size chosen above.
        opt.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opt);

        return bmp;
    }

    private File getTempImage() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Maps the current step to a photo type and an attachment type; for example step 4
            // gives photoType 3 and attachType 2.
            switch (stepIndex) {
                case 1:
                    photoType = "1";
                    attachType = "0";
                    break;

                case 2:
                    photoType = "2";
                    attachType = "0";
                    break;

                case 3:
                    photoType = "3";
                    attachType = "1";
                    break;

                case 4:
                    photoType = "3";
                    attachType = "2";
                    break;

                case 5:
                    photoType = "3";
                    attachType = "3";
                    break;

                case 6:
                    photoType = "4";
                    attachType = "1";
                    break;


                case 7:
                    photoType = "4";
                    attachType = "2";
                    break;

                case 8:
                    photoType = "4";
                    attachType = "3";
                    break;

                case 9:
                    photoType = "5";
                    attachType = "1";
                    break;

				case 10:
                    photoType = "5";
                    attachType = "2";
                    break;
				case 11:
                    photoType = "5";
                    attachType = "3";
                    break;
                default:
                    break;
            }

            Date data = new Date();
            String filename = "";

            // Steps with attachType 0 leave it out of the name: step 1, photo 1 gives
            // TraffId_1_1.jpg, while step 4, photo 2 gives TraffId_3_2_2.jpg.
            if (attachType.equals("0")) {
                filename = GlobalParam.TraffId + "_" + photoType + "_" + photoNum + ".jpg";
            } else {
                filename = GlobalParam.TraffId + "_" + photoType + "_" + attachType + "_" + photoNum + ".jpg";
            }

            // Sets photoName and photoPath as side effects; onActivityResult and uploadImage rely
            // on them.
            photoName = filename;
            File fileFolder = new File(SysConfig.BAODU_PHOTO_PATH);
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }
            photoPath = SysConfig.BAODU_PHOTO_PATH + "/" + filename;
            file = new File(fileFolder, filename);
        }
        return file;
    }

}
