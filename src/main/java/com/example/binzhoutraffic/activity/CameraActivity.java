/*
 * Lets the user take a camera photo or pick a gallery image, then returns the path of a downscaled
 * copy to the caller as the "imgUrl" result. An "h5Falg" extra equal to REQUEST_TAKE_PHOTO skips
 * the choice menu and opens the camera at once. In that mode a cancelled or failed capture
 * finishes the screen, since no menu is visible. Camera photos go to a timestamped file whose path
 * is kept in sdcardPath, because onActivityResult reads the image from there. Both sources pass
 * through backImgPath, which decodes the image to 60% of screen size and saves it with BitMapHelp.
 */
package com.example.binzhoutraffic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.util.BitMapHelp;
import com.example.binzhoutraffic.util.BitmapUtils;
import com.example.binzhoutraffic.util.FileUtil;
import com.example.binzhoutraffic.util.RuleUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_camera)
public class CameraActivity extends BaseBackActivity implements View.OnClickListener {
	public static final int REQUEST_TAKE_PHOTO = 101;
	public static final int REQUEST_LOCAL_IMG = 102;
	/**
	 * Set by takePhoto before the camera starts; an empty value in onActivityResult means no
	 * capture file was prepared.
	 */
	String sdcardPath;
	/**
	 * Scale factor for the decode target: a 1080x1920 screen asks for 648x1152.
	 */
	private static final float RATIO = 0.6f;
	// 文件路径
	private String FILE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "/bzjj/image";
	private String path = "";
	private int h5Falg = 0;
	private String imgUploadUrl = "";

	@ViewInject(R.id.ll_show)
	LinearLayout ll_show;
	@ViewInject(R.id.local_pic)
	TextView local_pic;
	@ViewInject(R.id.take_photo)
	TextView take_photo;
	@ViewInject(R.id.cancel)
	TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			h5Falg = bundle.getInt("h5Falg", 0);
		}
		// When the flag matches, the menu is hidden and the camera starts directly.
		if (REQUEST_TAKE_PHOTO == h5Falg) {
			ll_show.setVisibility(View.GONE);
			takePhoto();
		} else {
			ll_show.setVisibility(View.VISIBLE);
		}

		local_pic.setOnClickListener(this);
		take_photo.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			// The camera writes to the EXTRA_OUTPUT file, so the result is read from sdcardPath
			// rather than from data.
			if (resultCode == RESULT_OK && !TextUtils.isEmpty(sdcardPath)) {
				// 路径原图
				backImgPath(sdcardPath);
			} else if (REQUEST_TAKE_PHOTO == h5Falg) {
				// A cancelled capture closes the screen only in direct-camera mode; in menu mode
				// the user stays and can choose again.
				finish();
			}
			break;
		case REQUEST_LOCAL_IMG:
			// A cancelled gallery pick returns null data and is ignored, leaving the menu shown.
			if (data != null) {
				if (data.getData() != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// 路径原图
						backImgPath(uri2Path(uri));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 把获取到的截图图片回传
	private void backImgPath(String backImgPath) {
		// An empty path does nothing; an exception while decoding or saving finishes the screen
		// only in direct-camera mode.
		if (backImgPath.length() > 0) {
			try {
				int reqWidth = (int) (RuleUtils.getScreenWidth(this) * RATIO);
				int reqHeight = (int) (RuleUtils.getScreenHeight(this) * RATIO);
				Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(backImgPath,
						reqWidth, reqHeight);
				// The caller receives the path of the saved downscaled copy, not the original
				// image.
				String sdPath = BitMapHelp.saveBitmapToFile(bitmap, 0);
				// 返回上一个页面 (同步)
				Intent dataIntent = new Intent();
				dataIntent.putExtra("imgUrl", sdPath);
				setResult(RESULT_OK, dataIntent);
				finish();
			} catch (Exception e) {
				if (REQUEST_TAKE_PHOTO == h5Falg) {
					finish();
				}
			}
		}
	}

	// 拍照获取图片
	private void takePhoto() {
		// 调用系统相机
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		if (FileUtil.makeDir(FILE_PATH)) {
			// Produces names in the form "yyyy-MM-ddHH-mm-ss.jpg", with no separator between the
			// date and the hour.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-ddHH-mm-ss");
			String fileName = df.format(new Date()) + ".jpg";
			sdcardPath = FILE_PATH + "/" + fileName;
			Uri imageUri = Uri.fromFile(new File(FILE_PATH, fileName));
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intentFromCapture, REQUEST_TAKE_PHOTO);
			overridePendingTransition(R.anim.enter_righttoleft,
					R.anim.exit_righttoleft);
		} else {
			// Shown when the image directory could not be made, and no camera is started.
			Toasters("插入sd卡 先");
		}
	}

	// 本地获取图片
	private void getLocalPohot() {
		Intent mIntent = new Intent(Intent.ACTION_PICK, null);
		mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(mIntent, REQUEST_LOCAL_IMG);
		overridePendingTransition(R.anim.enter_righttoleft,
				R.anim.exit_righttoleft);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_pic:
			getLocalPohot();
			break;
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	public String uri2Path(Uri uri) {
		// A file URI carries the path directly; other schemes are resolved by querying the
		// MediaStore DATA column and reading its first row.
		if (uri.getScheme().equals("file")) {
			uri.getPath();
			return uri.getPath();
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = this.getContentResolver().query(uri,
					proj, null, null, null);
			try {
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				return img_path;
			} finally {
				// The cursor is closed even when the column lookup throws.
				actualimagecursor.close();
			}
		}
	}

	// 回传图片路径
	private void uploadImage(String backImgPath) {
		if (backImgPath.length() > 0) {
			try {
				// 返回结果
				Intent dataIntent = new Intent();
				dataIntent.putExtra("imgUrl", backImgPath);
				setResult(RESULT_OK, dataIntent);
				finish();
			} catch (Exception e) {
				if (101 == h5Falg) {
					finish();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Unlike BaseBackActivity, keys other than back are passed to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
