/*
 * Scans QR codes from the live camera preview and passes the first accepted text to
 * Utils.dealWithUrl, then closes the screen. The camera can open only once the preview surface
 * exists. onResume opens it at once when hasSurface is set; otherwise it registers for
 * surfaceCreated, which opens it. onPause always releases the camera. Each frame goes through
 * onPreviewFrame and is decoded with ZXing until isDecoded stops further work.
 */
package com.raltetix.news.tengzhourb.base;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.raltetix.news.tengzhourb.R;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.Tips;
import com.raltetix.news.tengzhourb.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

/**
 * 二维码扫描: 相机预览的每一帧交给 ZXing 解码,
 * 解出 http 或 tengzhou 开头的链接后打开对应页面并关闭扫描页
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.surface_view)
    private SurfaceView surface_view;

    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. It decides whether onResume may open
     * the camera right away and whether onPause must unregister the callback.
     */
    private boolean hasSurface;
    /**
     * Once true, frames still delivered after a successful decode are ignored, so the link is
     * opened only once.
     */
    private boolean isDecoded;
    /**
     * Captured when the camera opens; onPreviewFrame uses it to read every frame buffer.
     */
    private int previewWidth;
    private int previewHeight;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected int getChildInflateLayout() {
        return R.layout.ac_zbar_finder;
    }

    @Override
    protected void initViews() {
        showTitleLeftBtn();
        setTitleMiddleText("扫一扫");
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surface_view.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // 相机在 surface 创建后才打开
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        if (!hasSurface) {
            surface_view.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 竖屏显示
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // Frame bytes reach onPreviewFrame in the sensor's orientation; the 90-degree setting
            // above only rotates what is shown.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Open failures and runtime errors both end here, for example when the camera is in
            // use elsewhere. The partly set-up camera is released, a short tip is shown and the
            // screen closes.
            LogHelper.e("ScanActivity", "open camera failed: " + e);
            closeCamera();
            Tips.instance.tipShort("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a released camera. Setting the field to null lets openCamera open again on the next
            // resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (isDecoded) {
            return;
        }
        // NV21 的前 width*height 字节即亮度数据
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        String text;
        try {
            Result result = reader.decode(bitmap);
            text = result.getText();
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码, 继续扫描
            return;
        } finally {
            // Runs after both success and failure, so reader state from one frame does not carry
            // into the next.
            reader.reset();
        }
        // A code whose text starts with neither prefix is ignored, and scanning continues on later
        // frames.
        if (text.startsWith("http") || text.startsWith("tengzhou")) {
            isDecoded = true;
            closeCamera();
            Utils.dealWithUrl(this, text, true);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
