/*
 * Takes two photos with the device camera, saves each as a JPEG in app-internal storage, then
 * submits an application and uploads both images. PhotoId drives the two steps: the first accepted
 * photo is stored as image1 on GlobalParam.FillPlate and the second as image2. Rephoto switches
 * the take-photo button between capturing and going back to the live preview. Once both names are
 * set, the form fields from GlobalParam.FillPlate are posted. A returned id other than "0" starts
 * two base64 uploads, and PhotoCount counts their successes; when both succeed the files are
 * deleted and AddLicenseActivity is brought forward.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.os.Bundle;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

public class AddNumLicencePhotoActivity extends BaseActivity
{

	private static final String TAG = AddNumLicencePhotoActivity.class.getCanonicalName();

	/**
	 * Id returned by the submit request; each picture upload sends it as Xh.
	 */
	private String ApplId = null;
	/**
	 * 0 while the first photo is being taken, 1 for the second; it never goes past 1.
	 */
	private int PhotoId = 0;
	private Button top_title_back;
	private Button NextStepBtn = null;
	private Button PhotoBtn = null;
	/**
	 * True while a captured photo is shown in place of the camera preview.
	 */
	private boolean Rephoto = false;
	/**
	 * Counts uploads whose reply value is "1"; reset to 0 just before the two uploads start.
	 */
	private int PhotoCount = 0;
	/**
	 * File name of the latest capture in the current step, or null if none. Next uses null to
	 * refuse to advance, and it is cleared after the first photo is accepted.
	 */
	private String SaveImageName = null;
	/**
	 * Millisecond timestamp used as the file name. It is refreshed when the preview loads and when
	 * the step advances, so the two photos get different names; a retake within one step reuses
	 * the name and overwrites the file.
	 */
	private long CurrentTime = 0;
	private static CameraPreview mPreview;
	private Camera mCamera;
	private RelativeLayout PreviewLayout;

	
	private View.OnClickListener BtnClickListener = new View.OnClickListener(){
		public void onClick(View view){
			switch(view.getId()){
				case R.id.top_title_back:
					deletePhoto();
					finish();
					break;
				case R.id.take_photo_btn:
					// Retake path: drops the shown photo and puts the preview view back instead of
					// shooting.
					if(Rephoto){
						Rephoto = false;
						PreviewLayout.removeAllViews();
						PreviewLayout.addView(mPreview);
						PhotoBtn.setText("拍照");
					}else{
						// The picture is taken whether or not focusing succeeded; the success flag
						// is ignored.
						mCamera.autoFocus(new Camera.AutoFocusCallback(){ //一旦调用PictureCallback回调，预览将停止
							public  void  onAutoFocus(boolean  success, Camera  camera)  {
								//  对焦后拍照
								mCamera.takePicture(null,  null,  mPicture);
							} 
						});
					}
					break;
				case R.id.next_photo_btn:
					Rephoto = false;					
					// Step 1: a photo must exist before its name is copied to image1 and the
					// screen is reset for the second photo.
					if(PhotoId == 0){
						if(SaveImageName!=null){
							PhotoId += 1;
							GlobalParam.FillPlate.setImage1(SaveImageName);
							SaveImageName = null;						
							PreviewLayout.removeAllViews();
							PreviewLayout.addView(mPreview);
							PhotoBtn.setText("拍照");
							setTitle(R.id.top_title_tv, "身份证反面照");
							NextStepBtn.setText("完成");
							CurrentTime = System.currentTimeMillis();
						}else{
							Toast.makeText(AddNumLicencePhotoActivity.this, "请对身份证正面拍照", Toast.LENGTH_LONG).show();
						}
					}else if(PhotoId == 1){
						if(SaveImageName != null){
							GlobalParam.FillPlate.setImage2(SaveImageName);
							// PhotoId stays 1, so if submission fails the user can press the
							// button again to resubmit the same images.
							httpPostMethodToSubmitApplication();
						}else{
							Toast.makeText(AddNumLicencePhotoActivity.this, "请对身份证反面拍照", Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_driving_lic_photo);	
		initView();
	}

	private void initView(){
		setTitle(R.id.top_title_tv, "身份证正面照");
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(BtnClickListener);
		PhotoBtn = (Button) findViewById(R.id.take_photo_btn);
		PhotoBtn.setOnClickListener(BtnClickListener);
		NextStepBtn = (Button) findViewById(R.id.next_photo_btn);
		NextStepBtn.setOnClickListener(BtnClickListener);
		PreviewLayout = (RelativeLayout) findViewById(R.id.photo_preview_layout);

		loadCameraPreview();
	}

	private void loadCameraPreview(){
		// 打开照相机
		mCamera = getCameraInstance();
		//初始化preview
		mPreview = new CameraPreview(this, mCamera);		
		PreviewLayout.addView(mPreview);
		CurrentTime = System.currentTimeMillis();
	}

	/**
	 * On failure this only logs and returns null, and that null is passed on to the preview.
	 */
	public static Camera getCameraInstance(){
		Camera c = null;
		try{
			c = Camera.open();
		}catch(Exception e){
			Log.e(TAG, "Open Camera failed!");
		}
		return c;
	}

	private PictureCallback mPicture = new PictureCallback(){

		public void onPictureTaken(byte[] data, Camera  camera)  {
			//手机设置图片保存路径
			String appPath = getPhotoDirPath();
			File appDir = new File(appPath);
			// If the folder cannot be created, nothing is saved and the UI is left unchanged.
			if (!appDir.exists() && !appDir.mkdirs()) {
				return;
			}
			// For example, a CurrentTime of 12345 gives the path <files
			// dir>/trafficapp/fill/12345.jpg.
			String filepath = appPath + CurrentTime +".jpg";
			File pictureFile =  new File(filepath);

			try{
				FileOutputStream  fos  =  new  FileOutputStream (pictureFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				// Only the bare name is kept, and only after the write succeeds; upload and delete
				// rebuild the full path with getPhotoDirPath.
				SaveImageName = CurrentTime+".jpg";
				//拍照完成后移除preview画面
				PreviewLayout.removeAllViews();
				//撒入照相后的photo
				ImageView photo = new ImageView(AddNumLicencePhotoActivity.this);
				ViewGroup.LayoutParams linearParams =new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);			
				photo.setLayoutParams(linearParams);
				
				Bitmap bitmap = getLoacalBitmap(filepath);
				// Only the on-screen copy is rotated; the file on disk keeps the raw camera bytes,
				// and those are what get uploaded.
				Bitmap newbitmap = rotaingImageView(90, bitmap);
				photo.setImageBitmap(newbitmap);

				PreviewLayout.addView(photo);
				Rephoto = true;				
				PhotoBtn.setText("重拍");

			}catch(Exception  e)  {
				Log.d(TAG, "Saved picture failed.");
				Toasters(AddNumLicencePhotoActivity.this, "照片保存失败，请重拍");
			}
		} 
	};

	private String getPhotoDirPath(){
		return getFilesDir().toString() + "/trafficapp/fill/";
	}

	/**
	 * Returns null if the file cannot be read, and decodeStream also yields null for data it
	 * cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {  
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {  
			e.printStackTrace();  
		}
		return bitmap;  
	} 

	private void httpPostMethodToSubmitApplication(){

		// Stops early if there is no form data to send.
		if(GlobalParam.FillPlate == null)
		{
			Toast.makeText(AddNumLicencePhotoActivity.this, "请确认信息是否正确且完整", Toast.LENGTH_LONG).show();
			return;
		}
		final Insertplateveh mtParams = new Insertplateveh();
		mtParams.Bz = GlobalParam.FillPlate.getRemark();
		mtParams.Clsbdh = GlobalParam.FillPlate.getPlateId();
		mtParams.Hphm = GlobalParam.FillPlate.getPlateNum();
		mtParams.Hpzl = GlobalParam.FillPlate.getPlateType();
		mtParams.Lxdh = GlobalParam.FillPlate.getApplTel();
		mtParams.Sqr = GlobalParam.FillPlate.getApplName();
		mtParams.Xxdz = GlobalParam.FillPlate.getDetailAddr();
		mtParams.Yzbm = GlobalParam.FillPlate.getZipCode();

		buildProgressDialog();
		x.http().post(mtParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();				
				Toasters(AddNumLicencePhotoActivity.this, "请求失败");
				Log.d("trafficapp", "请求失败", ex);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				cancelProgressDialog();

				ApplId = JSONUtils.GetValueByColum(result, "value");	
				// A value of "0" means no matching plate record; any other value is kept as the
				// application id.
				if(ApplId.equals("0")){
					Toast.makeText(AddNumLicencePhotoActivity.this, 
							"无当前号牌相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG).show();
				}else{
					
					// Both uploads run at the same time, and completion is judged only by the
					// shared counter reaching 2. The type code "11" goes with image1 and "12" with
					// image2.
					PhotoCount = 0;
					httpPostToSendPic("11", GlobalParam.FillPlate.getImage1());
					httpPostToSendPic("12", GlobalParam.FillPlate.getImage2());
				}

			}
		});
	}

	/**
	 * Reads the whole file into memory and sends it base64-encoded. If the file is missing it
	 * returns without a request or message, so PhotoCount cannot reach 2.
	 */
	private void httpPostToSendPic(final String photo_type, final String pic_name){
		final UpPicByNodyang picParams = new UpPicByNodyang();

		String pic_path = getPhotoDirPath() + pic_name;
		File file = new File(pic_path);
		
		if(!file.exists()){
			return;
		}
		
		int len = (int) file.length();
	
		byte[] buffer = new byte[len];

		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				// readFully blocks until all len bytes are read, unlike a single read, which may
				// return fewer.
				new DataInputStream(fis).readFully(buffer,0,len);
			} finally {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toasters(AddNumLicencePhotoActivity.this, "图片" + pic_name + "读取失败");
			return;
		}
		
		String imageStream = new String(Base64.encodeBase64(buffer));		
		
		picParams.Bz = "掌上交警一点通";
		picParams.File = pic_name;
		picParams.PicBase64Content = imageStream;
		picParams.PicName = pic_name;
		picParams.Tplb = photo_type;
		picParams.Xh = ApplId;

		// Each upload opens the progress dialog, and every outcome except cancel closes it again.
		buildProgressDialog();
		x.http().post(picParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();				
				Toasters(AddNumLicencePhotoActivity.this, "图片" + pic_name + "上传失败");
				Log.d("trafficapp", "请求失败", ex);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				cancelProgressDialog();

				if(JSONUtils.GetValueByColum(result, "value").equals("1")){
					Log.d(TAG, "Upload image successfully, operate result is " + result);					
					PhotoCount += 1;
					// Reached only when both uploads have reported "1". CLEAR_TOP with SINGLE_TOP
					// reuses an existing AddLicenseActivity and removes the activities stacked
					// above it, this one included.
					if(PhotoCount == 2){
						Toasters(AddNumLicencePhotoActivity.this, "号牌补办申请材料上传成功");
						deletePhoto();
						Intent intent= new Intent(mContext, AddLicenseActivity.class); 
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}else{
					//上传照片失败
					Toasters(AddNumLicencePhotoActivity.this, "图片" + pic_name + "上传失败");
				}
			}
		});
	}

	/**
	 * Deletes whichever of the two stored photos is named on FillPlate; null names and missing
	 * files are skipped.
	 */
	private void deletePhoto(){
		if(GlobalParam.FillPlate.getImage1() != null){
			String image1Path = getPhotoDirPath() + GlobalParam.FillPlate.getImage1();
			File image1File = new File(image1Path);
			if(image1File.exists()){
				image1File.delete();
			}
		}
		if(GlobalParam.FillPlate.getImage2() != null){
			String image2Path = getPhotoDirPath() + GlobalParam.FillPlate.getImage2();
			File image2File = new File(image2Path);
			if(image2File.exists()){
				image2File.delete();
			}
		}
	}

	/**
	 * Rotates around the origin, and createBitmap fits the result, so at 90 degrees width and
	 * height swap: 640x480 becomes 480x640. The true flag turns on filtering while the image is
	 * transformed.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				true);
		return resizedBitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Listen for the "Back" button being pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelProgressDialog();
			deletePhoto();
			finish();
			isConsumed = true;
		}
		return isConsumed;
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onDestroy(){
		// release the camera
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onDestroy();
	}
}
