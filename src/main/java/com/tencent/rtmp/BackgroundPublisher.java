/*
 * Keeps a live stream fed while the app is in the background by producing a still image as RGBA
 * frames and/or silent PCM audio until a deadline. start reads the frame rate, duration and image
 * from the config given to setConfig. It scales and centre-crops that image to the encoder's video
 * size, or draws a black frame instead. It then starts a HandlerThread whose PublishHandler runs
 * two self-rescheduling message loops, chosen by bits of mPauseFlag. Frames go to the
 * FrameListener and silent audio goes straight to TXRtmpApi. When the deadline passes, the finish
 * callback runs once on the handler thread; stop cancels both loops and drops the image.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 后台推图类，用于APP切后台时，仍然进行推图推流
 */

public final class BackgroundPublisher
{
    /**
     * Takes the simple name of the nested handler class, so logs are tagged "PublishHandler".
     */
    private final static String TAG = PublishHandler.class.getSimpleName();

    private final int MSG_PUSH_FRAME = 1001;
    private final int MSG_PUSH_AUDIO = 1002;

    /**
     * 300 seconds, used when the config gives no positive mPauseTime.
     */
    private final int DEFAULT_DURATION_SEC  = 60 * 5;            // 推图默认5分钟后退出推图
    private final int DEFAULT_INTERVAL_MS   = 100;               // 默认推图间隔（毫秒）
    /**
     * The audio loop wakes every 3 ms and works out how many silent packets are owed since the
     * last batch.
     */
    private final int AUDIO_RETRY_MS        = 3;


    private TXLivePushConfig config;                 // 控制参数
    private Context          context;                // 上下文
    /**
     * Overwritten on every start; 300 is never used once start has run.
     */
    private int              frameIntervalMs = 300;  // 当前推图间隔（毫秒）
    private long             endTimeMs = 0;          // 推图停止时间戳

    private FrameListener    frameListener = null;   // 数据回调监听
    private byte[]           silentPcm = null;       // 静音PCM数据

    public interface FrameListener
    {
        /**
         * 推图 -- 图像数据回调
         *
         * @param data   RGBA像素数据
         * @param width  图像宽度
         * @param height 图像高度
         */
        void onFrame(byte[] data, int width, int height);
    }

    ;

    /**
     * Set by start, then run and cleared on the handler thread by whichever loop ends the session.
     */
    protected Runnable finishCallback;

    public final void setFrameListener(FrameListener frameListener)
    {
        this.frameListener = frameListener;
    }


    /**
     * BackgroundPublisher 构造函数
     * @param context
     */
    public BackgroundPublisher(Context context)
    {
        this.context = context;
    }

    /**
     * 设置参数
     *
     * @param config 推流参数
     */
    public final void setConfig(TXLivePushConfig config)
    {
        this.config = config;
        // Writes the 44100 default back into the caller's config object.
        if (this.config.mAudioSample == 0)
            this.config.mAudioSample = 44100;

        // One packet is 1024 samples, so at 44100 Hz the gap is 1024000 / 44100 = 23 ms after
        // integer division.
        this.audioIntervalMs = 1024 * 1000 / this.config.mAudioSample;
    }

    private Bitmap   pauseImage       = null;   // 推图图片（默认为黑色图片一张）
    private boolean  running          = false;
    private long     lastAudioTimeMs  = 0;      // 上一次插入静音包的时间戳
    private int      audioIntervalMs  = 0;      // 静音包的插入间隔

    /**
     * 开始推图
     * <p>
     * 说明：根据初始化时参数config，推图内容、推图帧率、推图时长而生成并开始发送指定的数据进行推流
     *
     * @param finishCallback 推图结束时的回调
     */
    public final void start(Runnable finishCallback)
    {
        // running is cleared only by stop, not when the deadline passes, so start after a finished
        // session still returns here until stop is called.
        if (running)
        {
            TXLog.w(TAG, "start background publish return when started");
            return;
        }

        this.finishCallback = finishCallback;
        this.running = true;
        // Starts the silence clock now, so no packets are owed for time before start.
        this.lastAudioTimeMs = System.currentTimeMillis();

        // 获取推图帧率
        if (null == this.config || 0 >= this.config.mPauseFps)
        {
            // 100 ms, which is 10 frames per second.
            this.frameIntervalMs = DEFAULT_INTERVAL_MS;
        }
        else
        {
            // The rate is clamped to 5..20 fps. Example: 30 becomes 20, giving 50 ms; 3 becomes 5,
            // giving 200 ms; 10 stays 10, giving 100 ms.
            int fps = this.config.mPauseFps;
            if (this.config.mPauseFps < 20)
                fps = (this.config.mPauseFps > 5) ? this.config.mPauseFps : 5;
            else
                fps = 20;
            this.frameIntervalMs = 1000 / fps;
        }

        // 获取推图时长
        if (null == this.config || 0 >= this.config.mPauseTime)
        {
            this.endTimeMs = System.currentTimeMillis() + DEFAULT_DURATION_SEC * 1000;
        }
        else
        {
            // mPauseTime is in seconds.
            this.endTimeMs = System.currentTimeMillis() + this.config.mPauseTime * 1000;
        }

        int videoWidth = 640;
        int videoHeight = 360;

        // 获取推图图片
        try
        {
            // Uses the encoder's current size, falling back to 640x360 when it is not available.
            int[] size = TXRtmpApi.getVideoSize();
            if (size == null || size.length < 2)
            {
                videoWidth = 640;
                videoHeight = 360;
            }
            else
            {
                videoWidth = size[0];
                videoHeight = size[1];
            }

            if (null != this.config && null != this.config.mPauseImg)
            {
                Bitmap bitmap = this.config.mPauseImg;
                int bmpWidth = bitmap.getWidth();
                int bmpHeight = bitmap.getHeight();
                // Images over 1920 on either side are dropped, which leads to the black default
                // below.
                if (Math.max(bmpWidth, bmpHeight) > 1920)
                {
                    bitmap = null;
                    TXLog.w(TAG, "img size is not supported (" + bmpWidth + "," + bmpHeight + ")");
                }
                else
                {
                    int scaledWidth = videoWidth;
                    int scaledHeight = videoHeight;

                    // 按宽高比决定图片按宽铺满还是按高铺满，多出部分居中裁剪
                    if( (float)videoHeight/videoWidth < (float)bmpHeight/bmpWidth )
                    {
                        scaledHeight = videoWidth * bmpHeight / bmpWidth;
                        // Rounds up to an even height. The lower clamp keeps integer truncation
                        // from leaving the scaled image shorter than the video, which would put
                        // the crop outside it.
                        if( scaledHeight % 2 != 0 )
                            scaledHeight += 1;

                        if( scaledHeight < videoHeight )
                            scaledHeight = videoHeight;
                    }
                    else
                    {
                        // Example: a 1920x1080 image for 640x360 video has an equal ratio, so it
                        // takes this branch and 360*1920/1080 = 640 gives an exact 640x360 scale
                        // with no crop.
                        scaledWidth = videoHeight * bmpWidth / bmpHeight;
                        if( scaledWidth % 2 != 0 )
                            scaledWidth += 1;

                        if( scaledWidth < videoWidth )
                            scaledWidth = videoWidth;
                    }

                    // When the image already has the target size, the config's own bitmap is used
                    // as is.
                    if( bmpWidth != scaledWidth || bmpHeight != scaledHeight )
                    {
                        // 根据视频宽高重置图片大小
                        float scaleX = scaledWidth / (float)bmpWidth;
                        float scaleY = scaledHeight / (float)bmpHeight;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, false);

                        // Crops only when a side is larger than the video, taking the centred
                        // window.
                        if( (scaledWidth != videoWidth || scaledHeight != videoHeight) && bitmap != null )
                            bitmap = Bitmap.createBitmap(bitmap, (scaledWidth - videoWidth) / 2, (scaledHeight - videoHeight) / 2, videoWidth, videoHeight, null, false);
                    }
                }

                // Stays null when the image was rejected as oversize, which makes the check below
                // draw the default.
                pauseImage= bitmap;
                if (pauseImage != null)
                {
                    TXLog.w(TAG, "background publish prepare image in config sucess");
                }
            }

            // Also reached when the config has no image, leaving a solid black frame of the video
            // size.
            if (null == pauseImage)
            {
                TXLog.w(TAG, "background publish img is empty, add default img");
                Drawable drawable = new ColorDrawable(Color.BLACK);
                pauseImage = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(pauseImage);
                drawable.draw(canvas);
            }

        }
        catch (Exception e)
        {
            // On failure the loops still start; the frame loop skips drawing while pauseImage is
            // null but keeps its timing.
            e.printStackTrace();
            TXLog.e(TAG, "init publish img error");
        }

        // 启动 推图 和 发送静音包 线程
        stopHandlerThread();
        this.handlerThread = new HandlerThread("TXBackgroundPublish");
        this.handlerThread.start();
        // Bit 0 of mPauseFlag starts the frame loop after one interval, and bit 1 starts the audio
        // loop after 3 ms. With neither bit, or with no config, nothing is queued and
        // finishCallback never runs.
        this.handler = new PublishHandler(this.handlerThread.getLooper());
        // mPauseFlag 第1位：推图像
        if (null != this.config && (this.config.mPauseFlag & 1) == 1)
            this.handler.sendEmptyMessageDelayed(this.MSG_PUSH_FRAME, this.frameIntervalMs);
        // mPauseFlag 第2位：推静音
        if (null != this.config && (this.config.mPauseFlag & 2) == 2)
            this.handler.sendEmptyMessageDelayed(this.MSG_PUSH_AUDIO, AUDIO_RETRY_MS);

        // Logs the remaining seconds and the frame interval in milliseconds, though it is labelled
        // fps.
        TXLog.e(TAG, "start background publish with time:" + (endTimeMs - System.currentTimeMillis())/1000 + ", fps:" + frameIntervalMs);
    }

    /**
     * 停止推图
     * <p>
     * 说明：停止发送数据，并退出线程
     */
    public final void stop()
    {
        // stop does not run finishCallback; it only ends the loops.
        this.running = false;

        TXLog.e(TAG, "stop background publish");

        stopHandlerThread();

        // The handler checks for null before drawing, so dropping the image only stops frames.
        this.pauseImage = null;
    }

    private HandlerThread  handlerThread = null;
    private PublishHandler handler = null ;
    /**
     * Both loops run on one looper, so they never run at once while sharing these fields.
     */
    private class PublishHandler extends Handler
    {
        public PublishHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_PUSH_FRAME)
            {
                try
                {
                    if (pauseImage!= null && !pauseImage.isRecycled())
                    {
                        // 通过回调抛出图像数据
                        int width = pauseImage.getWidth();
                        int height = pauseImage.getHeight();
                        byte[] data;

                        // Sized at 4 bytes per pixel, e.g. 640x360 needs 921600 bytes.
                        int bmpLength = width * height * 4;
                        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bmpLength);
                        pauseImage.copyPixelsToBuffer(byteBuffer);
                        ((Buffer) byteBuffer).rewind();
                        // A new array for each frame, so the listener may keep the data after the
                        // call.
                        data = new byte[byteBuffer.remaining()];
                        byteBuffer.get(data);

                        if (frameListener != null)
                            frameListener.onFrame(data, width, height);
                    }

                    // The image loop calls finishCallback, once, on the handler thread, and then
                    // clears it.
                    if (System.currentTimeMillis() < endTimeMs)
                    {
                        // 在时间范围内，轮询MSG_PUSH_FRAME事件
                        this.sendEmptyMessageDelayed(MSG_PUSH_FRAME, frameIntervalMs);
                    }
                    else if (null != finishCallback)
                    {
                        // 轮询结束
                        finishCallback.run();
                        finishCallback = null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (msg.what == MSG_PUSH_AUDIO)
            {
                long nowTimeMs = System.currentTimeMillis();
                if (nowTimeMs - lastAudioTimeMs >= audioIntervalMs)
                {
                    // 根据当前时间戳差值和阈值补足静音包
                    int insertCount = (int)((nowTimeMs - lastAudioTimeMs) / audioIntervalMs);
                    for (int i = 0; i < insertCount; i++)
                    {
                        if (null == silentPcm)
                        {
                            // 2048 zero bytes, allocated on first use and reused for every later
                            // packet.
                            silentPcm = new byte[2048];
                            Arrays.fill(silentPcm, (byte)0);
                        }

                        TXRtmpApi.sendAudioWithPCM(silentPcm, true, true);
                    }

                    // Moves the baseline forward by whole intervals only. In the example it moves
                    // to now minus 4 ms, so the leftover 4 ms counts toward the next packet.
                    lastAudioTimeMs = nowTimeMs - (nowTimeMs - lastAudioTimeMs) % audioIntervalMs;
                }

                // The audio loop stops at endTimeMs, and calls finishCallback only when no image
                // loop runs.
                if (System.currentTimeMillis() < endTimeMs)
                {
                    this.sendEmptyMessageDelayed(MSG_PUSH_AUDIO, AUDIO_RETRY_MS);
                }
                else if (null != finishCallback && (config.mPauseFlag & 1) == 0)
                {
                    finishCallback.run();
                    finishCallback = null;
                }
            }
        }
    }

    /**
     * Pending messages are removed before the looper quits. Nulling both fields lets start create
     * a fresh pair.
     */
    private void stopHandlerThread()
    {
        if (null != this.handler)
        {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (null != this.handlerThread)
        {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
    }
}
