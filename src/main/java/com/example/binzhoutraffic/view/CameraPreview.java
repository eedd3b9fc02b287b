/*
 * SurfaceView that shows a camera's preview: the caller opens the camera with getCameraInstance
 * and passes it in, and preview starts once the surface is created. The view neither stops nor
 * releases the camera when the surface goes away, so the caller owns that.
 */
package com.example.binzhoutraffic.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：界面上显示相机取景画面
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * 打开相机，打不开时返回null
     */
    public static Camera getCameraInstance() {
        // Null means the camera could not be opened, e.g. while another app holds it; check it
        // before building the view.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "Open Camera failed!");
        }
        return c;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Needs a non-null camera; when setPreviewDisplay fails the error is only logged and
            // preview is not started.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
