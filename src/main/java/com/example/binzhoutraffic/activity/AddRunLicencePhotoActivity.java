/*
 * Walks the user through three camera shots in a fixed order, saves each as a JPEG under external
 * storage, and submits them with an application to the server. PhotoId tracks the step, and
 * SaveImageName carries the file name from the picture callback to the next-step button. That
 * button stores the name in the matching GlobalParam.FillPlate image slot. Rephoto decides whether
 * the shared layout shows the live preview or the last still. On the last step the form fields are
 * posted first, and only if a nonzero id comes back are the three images uploaded. When all three
 * uploads succeed, the local files are deleted and the user is returned to AddLicenseActivity.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.request.Insertplateveh;
import com.example.binzhoutraffic.request.UpPicByNodyang;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.view.CameraPreview;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.x;

public class AddRunLicencePhotoActivity extends BaseBackActivity {

    /**
     * Filled from the "value" field of the submission response and sent as Xh with every picture
     * upload, so uploads are only started after this is set.
     */
    private String ApplId = null;

    private Camera mCamera;
    private static CameraPreview mPreview;
    private static final String TAG = AddRunLicencePhotoActivity.class.getCanonicalName();

    /**
     * Step index 0, 1 or 2 selecting which FillPlate image slot the next button fills; it only
     * advances when a photo was saved and stays at 2 on the last step.
     */
    private int PhotoId = 0;
    private Button top_title_back = null;
    private Button NextStepBtn = null;
    private Button PhotoBtn = null;
    private RelativeLayout PreviewLayout;

    /**
     * When true, the take-photo button restores the preview instead of shooting.
     */
    private boolean Rephoto = false; //页面上是相机的预览，还是相机的照片
    /**
     * Counts uploads whose response value is "1"; reset to 0 before the three uploads start, and
     * reaching 3 triggers completion.
     */
    private int PhotoCount = 0;
    /**
     * Null until the picture callback has written a file; the next button requires it, copies it
     * into FillPlate and clears it again.
     */
    private String SaveImageName = null;
    /**
     * Used as the photo file name, so a value T gives T.jpg; it is renewed on each step advance,
     * so retakes within one step overwrite the same file.
     */
    private long CurrentTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_driving_lic_photo);

        // initView must run first because loadCameraPreview adds the preview to PreviewLayout,
        // which initView looks up.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        setTitle(R.id.top_title_tv, "身份证正面照");
        top_title_back = (Button) findViewById(R.id.top_title_back);
        PhotoBtn = (Button) findViewById(R.id.take_photo_btn);
        NextStepBtn = (Button) findViewById(R.id.next_photo_btn);
        PreviewLayout = (RelativeLayout) findViewById(R.id.photo_preview_layout);
    }

    private void initData() {
        loadCameraPreview();
    }

    private void setListener() {
        top_title_back.setOnClickListener(BtnClickListener);
        PhotoBtn.setOnClickListener(BtnClickListener);
        NextStepBtn.setOnClickListener(BtnClickListener);
    }

    /**
     * The same mPreview view is re-added after every removeAllViews, so the camera preview
     * survives switching to a still and back.
     */
    private void loadCameraPreview() {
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
                    // Removes this session's photo files before leaving.
                    deletePhoto();
                    finish();
                    break;

                case R.id.take_photo_btn:
                    // Retake only restores the preview; SaveImageName keeps the earlier name until
                    // a new shot overwrites the same CurrentTime file.
                    if (Rephoto) {
                        Rephoto = false;
                        PreviewLayout.removeAllViews();
                        PreviewLayout.addView(mPreview);
                        PhotoBtn.setText("拍照");
                    } else {
                        // get an image from the camera
                        mCamera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                mCamera.takePicture(null, null, mPicture);
                            }
                        });

                    }
                    break;

                case R.id.next_photo_btn:
                    // Cleared so the take-photo button shoots again on the next step.
                    Rephoto = false;

                    // Each step requires a saved photo, stores its name in its own slot, clears
                    // SaveImageName, shows the preview again and takes a new CurrentTime so the
                    // next shot gets a different file.
                    if (PhotoId == 0) {
                        if (SaveImageName != null) {
                            PhotoId++;
                            GlobalParam.FillPlate.setImage1(SaveImageName);
                            SaveImageName = null;
                            PreviewLayout.removeAllViews();
                            PreviewLayout.addView(mPreview);
                            PhotoBtn.setText("拍照");
                            setTitle(R.id.top_title_tv, "身份证反面照");
                            CurrentTime = System.currentTimeMillis();
                        } else {
                            Toasters(AddRunLicencePhotoActivity.this, "请对身份证正面拍照");
                        }
                    } else if (PhotoId == 1) {
                        if (SaveImageName != null) {
                            PhotoId++;
                            GlobalParam.FillPlate.setImage2(SaveImageName);
                            SaveImageName = null;
                            PreviewLayout.removeAllViews();
                            PreviewLayout.addView(mPreview);
                            PhotoBtn.setText("拍照");
                            setTitle(R.id.top_title_tv, "车辆照(照片可见车牌)");
                            NextStepBtn.setText("完成");
                            CurrentTime = System.currentTimeMillis();
                        } else {
                            Toasters(AddRunLicencePhotoActivity.this, "请对身份证反面拍照");
                        }
                    } else if (PhotoId == 2) {
                        // PhotoId is not advanced here, so pressing the button again resubmits
                        // with the same three images.
                        if (SaveImageName != null) {
                            GlobalParam.FillPlate.setImage3(SaveImageName);
                            httpPostMethodToSubmitApplication();

                        } else {
                            Toasters(AddRunLicencePhotoActivity.this, "请对车辆拍照");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Writes the raw JPEG bytes to <external storage>/devuser/fill/<CurrentTime>.jpg, then
     * replaces the preview with the photo. If the directory neither exists nor can be created,
     * nothing is saved and no message is shown.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            String nodyangPath = Environment.getExternalStorageDirectory().toString() + "/devuser/fill/";
            File nodyangFile = new File(nodyangPath);
            if (nodyangFile.exists() || nodyangFile.mkdirs()) {
                String filepath = nodyangPath + CurrentTime + ".jpg";
                File pictureFile = new File(filepath);
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }
                    // Set only after the bytes are written and the stream closed.
                    SaveImageName = CurrentTime + ".jpg";

                    PreviewLayout.removeAllViews();
                    ImageView photo = new ImageView(AddRunLicencePhotoActivity.this);
                    photo.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    Bitmap bitmap = getLoacalBitmap(filepath);
                    // The rotation is applied only to the displayed bitmap; the saved file keeps
                    // the camera's orientation.
                    Bitmap newbitmap = rotaingImageView(90, bitmap);
                    photo.setImageBitmap(newbitmap);
                    PreviewLayout.addView(photo);
                    Rephoto = true;

                    PhotoBtn.setText("重拍");
                } catch (Exception e) {
                    Log.d(TAG, "Saved picture failed.");
                    // Any failure while writing or displaying asks the user to shoot again.
                    Toasters(AddRunLicencePhotoActivity.this, "照片保存失败，请重拍");
                }
            }
        }
    };

    /**
     * Decodes the file at the given path; returns null if opening fails or BitmapFactory cannot
     * decode it.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns a new bitmap rotated by angle degrees through a Matrix with filtering on; a
     * 90-degree turn swaps the sides, so 640x480 becomes 480x640.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Requires FillPlate to exist and copies only its text fields into the Insertplateveh request;
     * the image names are used later by the uploads.
     */
    private void httpPostMethodToSubmitApplication() {
        if (GlobalParam.FillPlate == null) {
            Toast.makeText(mContext, "请确认信息是否正确且完整", Toast.LENGTH_LONG).show();
        } else {
            Insertplateveh params = new Insertplateveh();
            params.Bz = GlobalParam.FillPlate.getRemark();
            params.Clsbdh = GlobalParam.FillPlate.getPlateId();
            params.Hphm = GlobalParam.FillPlate.getPlateNum();
            params.Hpzl = GlobalParam.FillPlate.getPlateType();
            params.Lxdh = GlobalParam.FillPlate.getApplTel();
            params.Sqr = GlobalParam.FillPlate.getApplName();
            params.Xxdz = GlobalParam.FillPlate.getDetailAddr();
            params.Yzbm = GlobalParam.FillPlate.getZipCode();


            buildProgressDialog();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    ApplId = JSONUtils.GetValueByColum(result, "value");

                    // A value of "0" means the server found no matching record, so no images are
                    // sent.
                    if (ApplId.equals("0")) {
                        Toast.makeText(AddRunLicencePhotoActivity.this, "无当前行驶证相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();
                    } else {
                        // 上传图片
                        PhotoCount = 0;
                        // The three uploads run at the same time, with types "01", "02" and "03"
                        // matching the three capture steps.
                        httpPostToSendPic("01", GlobalParam.FillPlate.getImage1());
                        httpPostToSendPic("02", GlobalParam.FillPlate.getImage2());
                        httpPostToSendPic("03", GlobalParam.FillPlate.getImage3());
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(AddRunLicencePhotoActivity.this, "请求失败");
                    Log.d("devuser", "请求失败", ex);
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

    /**
     * Reads the whole file into memory, Base64-encodes it and posts it with ApplId. If the file
     * does not exist, no request is sent and PhotoCount does not advance.
     */
    private void httpPostToSendPic(final String photo_type, final String pic_name) {
        UpPicByNodyang params = new UpPicByNodyang();
        String pic_path = Environment.getExternalStorageDirectory().toString() + "/devuser/fill/" + pic_name;
        File file = new File(pic_path);
        if (file.exists()) {
            int length = (int) file.length();
            byte[] content = new byte[length];

            FileInputStream is;
            try {
                is = new FileInputStream(file);
                try {
                    // readFully either fills exactly length bytes or throws an IOException, which
                    // shows a read-failure message and skips the upload.
                    new DataInputStream(is).readFully(content, 0, length);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toasters(AddRunLicencePhotoActivity.this, "图片" + pic_name + "读取失败");
                return;
            }

            // Base64 turns n bytes into 4*ceil(n/3) characters, so a 100-byte file becomes 136
            // characters.
            String imageStream = new String(Base64.encodeBase64(content));
            params.Bz = "掌上交警一点通";
            params.File = pic_name;
            params.PicBase64Content = imageStream;
            params.PicName = pic_name;
            params.Tplb = photo_type;
            params.Xh = ApplId;

            buildProgressDialog();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    cancelProgressDialog();
                    // Only a response value of "1" counts as a successful upload.
                    if (JSONUtils.GetValueByColum(result, "value").equals("1")) {
                        PhotoCount++;
                        // Completion needs all three uploads to succeed, in any order.
                        if (PhotoCount == 3) {
                            Toasters(AddRunLicencePhotoActivity.this, "行驶证补办申请材料上传成功");
                            deletePhoto();
                            Intent intent = new Intent(mContext, AddLicenseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activities above the target on the stack.
                            // SINGLE_TOP reuses the target instance if it ends up on top instead
                            // of creating a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

                        }
                    } else {
                        Toasters(AddRunLicencePhotoActivity.this, "图片" + pic_name + "上传失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    cancelProgressDialog();
                    Toasters(AddRunLicencePhotoActivity.this, "图片" + pic_name + "上传失败");
                    Log.e("devuser", "请求失败", ex);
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

    /**
     * Deletes the files named in the three FillPlate slots; missing files are skipped by the
     * exists check and the delete results are ignored.
     */
    private void deletePhoto() {
        String path1 = Environment.getExternalStorageDirectory().toString() + "/devuser/fill/" + GlobalParam.FillPlate.getImage1();
        File file1 = new File(path1);
        if (file1.exists()) {
            file1.delete();
        }
        String path2 = Environment.getExternalStorageDirectory().toString() + "/devuser/fill/" + GlobalParam.FillPlate.getImage2();
        File file2 = new File(path2);
        if (file2.exists()) {
            file2.delete();
        }
        String path3 = Environment.getExternalStorageDirectory().toString() + "/devuser/fill/" + GlobalParam.FillPlate.getImage3();
        File file3 = new File(path3);
        if (file3.exists()) {
            file3.delete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same cleanup as the title back button and also dismisses the
        // progress dialog; other keys return false, so they are not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelProgressDialog();
            deletePhoto();
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the preview and releases the camera; setting it to null lets a repeated call skip
        // this block.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }
}
