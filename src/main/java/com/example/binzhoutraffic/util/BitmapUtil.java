/*
 * Builds a preview Bitmap for a video from its path or URL, giving null when no frame can be read.
 * getVideoThumbnail lets the platform grab a mini-kind frame and then crops it to 200x200.
 * createVideoThumbnail reads the frame itself with MediaMetadataRetriever and releases the
 * retriever on every path.
 */
package com.example.binzhoutraffic.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

public class BitmapUtil {
    /**
     * Target size in pixels for the crop done in getVideoThumbnail.
     */
    private static final int width = 200;
    private static final int height = 200;

    public static Bitmap getVideoThumbnail(String videoPath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
            // OPTIONS_RECYCLE_INPUT frees the uncropped frame once the 200x200 copy exists; any
            // exception from either call is swallowed, so the caller must handle a null result.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception ex) {

        }
        return bitmap;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // On HONEYCOMB_MR1 and later the overload taking request headers is used, here
                // with an empty map.
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // getFrameAtTime with no argument lets the retriever pick a frame; a bad source throws
            // into the catches below and leaves bitmap null.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                // Runs in finally so the native retriever is freed whether or not a frame was
                // read; failures while releasing are ignored.
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
