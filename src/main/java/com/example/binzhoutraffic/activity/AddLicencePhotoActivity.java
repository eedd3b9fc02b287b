/*
 * Guides the user through two camera shots, first the front of an ID card and then the back,
 * saving each as a JPEG under /devuser/fill/ on external storage. The two file names go into
 * GlobalParam.FillPlate as image1 and image2. Pressing finish posts the FillPlate form fields as
 * an Insertplatedrv request, and any returned value other than "0" becomes the application id for
 * two base64 uploads of type "21" and "22". When both uploads reply "1", the local photos are
 * deleted and AddLicenseActivity is brought back. The back key and the title back button also
 * delete the photos.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.Insertplatedrv;
import com.example.binzhoutraffic.request.UpPicByNodyang;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.view.CameraPreview;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 驾驶证补办：拍身份证正反面照片，提交补办申请并上传照片
 */
public class AddLicencePhotoActivity extends BaseBackActivity {
    private static final String TAG = AddLicencePhotoActivity.class.getCanonicalName();

    /**
     * Application id returned by the submit request; it is set before either upload starts and is
     * sent as Xh with both.
     */
    private String ApplId = null;
    private Camera mCamera;
    private CameraPreview mPreview;
    private RelativeLayout PreviewLayout;
    private Button PhotoBtn = null;
    private Button NextStepBtn = null;
    /**
     * 0 while the front is being shot and 1 for the back. It selects the prompt text and the
     * FillPlate slot that receives the file.
     */
    private int PhotoId = 0;
    /**
     * True while a captured shot is shown in place of the preview; in that state the photo button
     * reopens the preview instead of taking a picture.
     */
    private boolean Rephoto = false;
    /**
     * Number of uploads that replied "1" for the current submit; reaching 2 completes the flow.
     */
    private int PhotoCount = 0;
    /**
     * File name of the last saved shot for the current side, or null until a shot exists. It is
     * cleared after the front is stored, so the back needs its own shot.
     */
    private String SaveImageName = null;
    /**
     * Millisecond stamp taken when each side starts and used as its file name, so a retake of the
     * same side writes over the same file.
     */
    private long CurrentTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_driving_lic_photo);
        setTitle(R.id.top_title_tv, "身份证正面照");
        PreviewLayout = (RelativeLayout) findViewById(R.id.photo_preview_layout);
        PhotoBtn = (Button) findViewById(R.id.take_photo_btn);
        NextStepBtn = (Button) findViewById(R.id.next_photo_btn);
        findViewById(R.id.top_title_back).setOnClickListener(BtnClickListener);
        PhotoBtn.setOnClickListener(BtnClickListener);
        NextStepBtn.setOnClickListener(BtnClickListener);

        // The camera opened here is released only in onDestroy.
        mCamera = CameraPreview.getCameraInstance();
        mPreview = new CameraPreview(this, mCamera);
        PreviewLayout.addView(mPreview);
        CurrentTime = System.currentTimeMillis();
    }

    private View.OnClickListener BtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.top_title_back:
                    deletePhoto();
                    finish();
                    break;
                case R.id.take_photo_btn:
                    if (Rephoto) {
                        showPreview();
                    } else {
                        // The picture is taken inside the focus callback whether or not focusing
                        // succeeded.
                        mCamera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                mCamera.takePicture(null, null, mPicture);
                            }
                        });
                    }
                    break;
                case R.id.next_photo_btn:
                    // Next is refused until the current side has a saved file.
                    if (SaveImageName == null) {
                        Toasters(mContext, PhotoId == 0 ? "请对身份证正面拍照" : "请对身份证反面拍照");
                    } else if (PhotoId == 0) {
                        PhotoId++;
                        GlobalParam.FillPlate.setImage1(SaveImageName);
                        SaveImageName = null;
                        showPreview();
                        setTitle(R.id.top_title_tv, "身份证反面照");
                        NextStepBtn.setText("完成");
                        CurrentTime = System.currentTimeMillis();
                    } else {
                        GlobalParam.FillPlate.setImage2(SaveImageName);
                        httpPostMethodToSubmitApplication();
                    }
                    break;
            }
        }
    };

    /**
     * Puts the live preview back in place of the captured still image.
     */
    private void showPreview() {
        Rephoto = false;
        PreviewLayout.removeAllViews();
        PreviewLayout.addView(mPreview);
        PhotoBtn.setText("拍照");
    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File dir = new File(getPhotoDirPath());
            // If the folder cannot be created, the shot is dropped with no message and
            // SaveImageName keeps its previous value.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            // getPhotoDirPath already ends with a slash, so the stamp is appended directly, giving
            // a path like .../devuser/fill/<stamp>.jpg.
            String filepath = getPhotoDirPath() + CurrentTime + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(filepath);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                // The name is recorded only after the bytes are written and the stream is closed,
                // so a failed write leaves the earlier name in place.
                SaveImageName = CurrentTime + ".jpg";
                PreviewLayout.removeAllViews();
                ImageView photo = new ImageView(AddLicencePhotoActivity.this);
                photo.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                Bitmap bitmap = AddNumLicencePhotoActivity.getLoacalBitmap(filepath);
                // The on-screen copy is rotated 90 degrees using AddNumLicencePhotoActivity
                // helpers; the saved file keeps the camera's original bytes.
                photo.setImageBitmap(AddNumLicencePhotoActivity.rotaingImageView(90, bitmap));
                PreviewLayout.addView(photo);
                Rephoto = true;
                PhotoBtn.setText("重拍");
            } catch (Exception e) {
                Log.d(TAG, "Saved picture failed.");
                Toasters(mContext, "照片保存失败，请重拍");
            }
        }
    };

    private String getPhotoDirPath() {
        return Environment.getExternalStorageDirectory().toString() + "/devuser/fill/";
    }

    private void httpPostMethodToSubmitApplication() {
        Insertplatedrv params = new Insertplatedrv();
        params.Dabh = GlobalParam.FillPlate.getFileId();
        params.Sfzmhm = GlobalParam.FillPlate.getApplIdNum();
        params.Sqr = GlobalParam.FillPlate.getApplName();
        params.Lxdh = GlobalParam.FillPlate.getApplTel();
        params.Yzbm = GlobalParam.FillPlate.getZipCode();
        params.Xxdz = GlobalParam.FillPlate.getDetailAddr();
        params.Bz = GlobalParam.FillPlate.getRemark();
        buildProgressDialog();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // A value of "0" means no matching licence record was found; any other value is
                // used as the application id.
                ApplId = JSONUtils.GetValueByColum(result, "value");
                if (ApplId.equals("0")) {
                    Toasters(mContext, "无当前驾驶证相关信息\n请确认信息是否填写正确");
                } else {
                    // The counter is reset before the two posts are sent. Neither post waits for
                    // the other, and each success increments the counter.
                    PhotoCount = 0;
                    httpPostToSendPic("21", GlobalParam.FillPlate.getImage1());
                    httpPostToSendPic("22", GlobalParam.FillPlate.getImage2());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toasters(mContext, "请求失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void httpPostToSendPic(String photo_type, final String pic_name) {
        File file = new File(getPhotoDirPath() + pic_name);
        // The buffer is sized to the whole file, which is read into memory and then base64-encoded
        // into a string field.
        byte[] content = new byte[(int) file.length()];
        try {
            FileInputStream is = new FileInputStream(file);
            try {
                is.read(content);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Toasters(mContext, "图片" + pic_name + "读取失败");
            return;
        }
        UpPicByNodyang params = new UpPicByNodyang();
        params.Bz = "掌上交警一点通";
        params.File = pic_name;
        params.PicBase64Content = new String(Base64.encodeBase64(content));
        params.PicName = pic_name;
        params.Tplb = photo_type;
        params.Xh = ApplId;
        buildProgressDialog();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                cancelProgressDialog();
                // PhotoCount advances only on a "1" reply, so after a failed upload the completion
                // step does not run for this submit.
                if (!JSONUtils.GetValueByColum(result, "value").equals("1")) {
                    Toasters(mContext, "图片" + pic_name + "上传失败");
                } else if (++PhotoCount == 2) {
                    Toasters(mContext, "驾驶证补办申请材料上传成功");
                    deletePhoto();
                    Intent intent = new Intent(mContext, AddLicenseActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing AddLicenseActivity in
                    // the task and closes the screens above it, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                cancelProgressDialog();
                Toasters(mContext, "图片" + pic_name + "上传失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void deletePhoto() {
        // A side that was never stored has a null name and is skipped.
        for (String name : new String[]{GlobalParam.FillPlate.getImage1(), GlobalParam.FillPlate.getImage2()}) {
            if (name != null) {
                new File(getPhotoDirPath() + name).delete();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes any open dialog and discards the photos taken so far before
            // leaving.
            cancelProgressDialog();
            deletePhoto();
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped and the camera released so it can be opened again elsewhere.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }
}
