/*
 * Launches the camera app to take a photo into a timestamped file on external storage, and helps
 * read the result back. gotoTakePhoto and takePhoto each start ACTION_IMAGE_CAPTURE with a target
 * file as output, under different request codes and folders, and return the path or Uri to look
 * for when the result arrives. getScaleBitmap decodes that file shrunk to about screen size.
 * uri2Path turns a file or content Uri into a filesystem path.
 */
package com.example.binzhoutraffic.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import com.example.binzhoutraffic.activity.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakephotoUtil {
    public static final int REQUEST_TAKE_PHOTO = 101;
    public static final String FILE_PATH = "/bzjj/image";

    public static final int TAKE_PHOTO_REQUEST = 1002;
    /**
     * Shared by all callers; it holds the path built by the most recent getTempImage call.
     */
    private static String FilePath;
    public static String gotoTakePhoto(BaseActivity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempImage = getTempImage();
        if (tempImage == null) {
            // No camera is started when external storage is not mounted.
            return null;
        }
        Uri imageUri = Uri.fromFile(tempImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        return FilePath;
    }

    private static File getTempImage() {
        File filePath = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");//路径用
            // Names have one-second resolution, so two calls within the same second get the same
            // file name.
            String filename = format.format(date) + ".jpg";
            File fileFolder = new File(SysConfig.PHOTO_PATH);
            if (!fileFolder.exists()) {
                // mkdir creates only the last folder level, so the parent of SysConfig.PHOTO_PATH
                // must already exist.
                fileFolder.mkdir();
            }
            //记录拍照后图片的路径
            FilePath = SysConfig.BAODU_PHOTO_PATH + "/" + filename;
            filePath = new File(fileFolder, filename);
        }
        return filePath;
    }

    public static Bitmap getScaleBitmap(Context context, String filePath) {
        SysLog.logInfo("ReportTrafficActivity", "filepath=" + filePath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        int bmpWidth = opt.outWidth;
        int bmpHeght = opt.outHeight;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int screenWidth = display.getWidth();
        @SuppressWarnings("deprecation")
        int screenHeight = display.getHeight();

        opt.inSampleSize = 1;
        // The longer side is compared with the matching screen side and their integer ratio
        // becomes inSampleSize: a 4000x3000 photo on a 1080-wide screen gives 4000 / 1080 = 3,
        // while an image within the screen keeps 1.
        if (bmpWidth > bmpHeght) {
            if (bmpWidth > screenWidth)
                opt.inSampleSize = bmpWidth / screenWidth;
        } else {
            if (bmpHeght > screenHeight)
                opt.inSampleSize = bmpHeght / screenHeight;
        }
        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, opt);
    }

    public static Uri takePhoto(BaseActivity activity) {
        Uri imageUri = null;
        //意图对象：动作＋数据
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String savePath = Environment.getExternalStorageDirectory() + FILE_PATH;
        // If the folder cannot be made, no camera is started and null is returned.
        if (FileUtil.makeDir(savePath)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH-mm-ss");
            String filename = format.format(new Date()) + ".jpg";
            //把图片保存到sd/bzjj/image/$filename
            imageUri = Uri.fromFile(new File(savePath, filename));
            // "output" is the value of MediaStore.EXTRA_OUTPUT.
            intent.putExtra("output", imageUri);
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
        return imageUri;
    }

    public static String uri2Path(Context activity, Uri uri) {
        String path;
        if (uri.getScheme().equals("file")) {
            uri.getPath();
            path = uri.getPath();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = activity.getContentResolver().query(uri, proj, null, null, null);
            // For any scheme other than file, the path comes from the DATA column of the first row
            // the content resolver returns.
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
            actualimagecursor.close();
        }
        return path;
    }
}
