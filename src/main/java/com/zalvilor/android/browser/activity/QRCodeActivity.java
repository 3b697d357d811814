/*
 * Runs a portrait QR code scanning screen: on creation it sets up the camera manager, finds the
 * preview surface and finder overlay, and hands the surface to a QRCodePresenter that starts
 * scanning, stops in onPause and starts again in onResume. A decoded result arrives through
 * handleDecodeResult, which notifies the inactivity timer and the presenter and then sorts the
 * text with classifyResult. Blank text shows a toast; plain text or a URL goes back to the calling
 * activity under EXTRA_QR_CODE and the screen closes. Buttons close the screen, toggle the
 * flashlight through CameraManager, or open the photo album, and the album's result is passed on
 * to the presenter.
 */
package com.zalvilor.android.browser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.Result;
import com.zalvilor.android.browser.R;
import com.zalvilor.android.browser.UrlUtils;
import com.zalvilor.android.browser.presenter.QRCodePresenter;
import com.zalvilor.android.browser.util.ActivityUtils;
import com.zalvilor.android.browser.util.SystemTintBarUtils;
import com.zalvilor.android.browser.util.ToastUtil;
import com.zalvilor.android.browser.view.ViewFinderView;
import com.zalvilor.android.browser.zxing.camera.CameraManager;
import com.zalvilor.android.browser.zxing.decoding.InactivityTimer;
import com.umeng.analytics.MobclickAgent;

public class QRCodeActivity extends BaseActivity {


    /** 扫描结果为空 */
    public static final int RESULT_INVALID = -1;
    /** 扫描的是普通文本 */
    public static final int RESULT_TEXT = 0;
    /** 扫描结果是一个 Url*/
    public static final int RESULT_URL = 1;
    public static final int RESULT_OTHER = 2;
    public static final int RESULT_RESERVED = 3;

    /**
     * Intent extra key under which handleDecodeResult returns the raw scanned text along with
     * RESULT_OK.
     */
    public static final String EXTRA_QR_CODE = "QrCode";
    public static final String EXTRA_QR_RESULT = "QrResult";

    /**
     * Notified on each decoded result and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    private QRCodePresenter presenter;

    private ScreenBroadcastReceiver screenReceiver;
    private SurfaceView surfaceView;
    private ViewFinderView finderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);

        initViews();
        bindClickListeners();

        SystemTintBarUtils.applyTint(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initViews() {
        // CameraManager is initialised before the presenter is built and starts scanning, and
        // before onClick calls CameraManager.get() for the flashlight.
        CameraManager.init(this);

        finderView = (ViewFinderView) findViewById(R.id.custom_finderview);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        inactivityTimer = new InactivityTimer(this);
        // The presenter draws the camera preview onto this surface and owns the Handler that
        // getHandler exposes.
        presenter = new QRCodePresenter(this, surfaceView);
        presenter.startScan();
    }

    private void bindClickListeners() {
        // The activity itself is the click listener, and onClick dispatches on the view id.
        findViewById(R.id.qr_cancel).setOnClickListener(this);
        findViewById(R.id.qr_flashlamp).setOnClickListener(this);
        findViewById(R.id.qr_qrcode_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_cancel: /* ************************* 关闭扫描界面 *************************/
                finish();
                break;
            case R.id.qr_flashlamp: /* ************************* 开启闪光灯 *************************/
                // Reads the current flashlight state and flips it, then mirrors the new state in
                // the button's selected flag so its drawable can show on or off.
                if (CameraManager.get().isFlashlightOn()) {
                    CameraManager.get().setFlashlight(false);
                    findViewById(R.id.qr_flashlamp).setSelected(false);
                } else {
                    CameraManager.get().setFlashlight(true);
                    findViewById(R.id.qr_flashlamp).setSelected(true);
                }
                break;
            case R.id.qr_qrcode_photo: /* ************************* 启动系统相册 *************************/
                // The picked image comes back through onActivityResult, which forwards it to the
                // presenter.
                ActivityUtils.openAlbum(this);
                break;
            default:
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the scan here pairs with startScan in onResume, so scanning runs only while the
        // screen is in front.
        presenter.stopScan();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the album pick, is handed to the presenter to process.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void handleDecodeResult(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        presenter.onDecoded();

        String resultText = result.getText();

        // For example, "   " classifies as RESULT_INVALID, so only the toast appears and the
        // scanner stays open, while "hello" or a URL is sent back and the screen finishes.
        switch (classifyResult(QRCodeActivity.this, resultText)) {
            case QRCodeActivity.RESULT_INVALID: /* ************** 处理无法识别的二维码 **************/
                ToastUtil.showToast(QRCodeActivity.this, R.string.picture_scannoinfo);
                break;
            case QRCodeActivity.RESULT_TEXT:
            case QRCodeActivity.RESULT_URL: /* ************** 回传扫描结果至上个页面 **************/
                Intent intent = new Intent();
                intent.putExtra(QRCodeActivity.EXTRA_QR_CODE, resultText);
                // The caller receives the same extra for text and for URLs, so it must classify
                // the text again if it needs the difference.
                setResult(RESULT_OK, intent);
                QRCodeActivity.this.finish();
                break;
            default:
                break;
        }

    }

    public Handler getHandler() {
        return presenter.getHandler();
    }

    public ViewFinderView getFinderView() {
        return this.finderView;
    }

    /**
     * Clears any result bitmap held by the finder overlay so it returns to drawing the live
     * viewfinder.
     */
    public void drawViewfinder() {
        finderView.clearResultBitmap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.startScan();
        MobclickAgent.onResume(this);
    }

    /**
     * 扫描结果分类，目前只处理是否为Url
     *
     * @param resultText 二维码扫描结果
     * @return 结果类型
     */
    public static int classifyResult(Context context, String resultText) {
        // Both checks are needed: null or "" stop at the first one before trim() is called, while
        // whitespace such as "  " passes isEmpty and is caught only after trimming.
        if (TextUtils.isEmpty(resultText) || TextUtils.isEmpty(resultText.trim())) {
            return RESULT_INVALID;
        }

        // Non-blank text that UrlUtils does not accept as a URL counts as plain text; the
        // untrimmed string is what gets tested.
        if (!UrlUtils.isUrl(resultText)) {
            return RESULT_TEXT;
        }

        return RESULT_URL;
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Finishes the scanner when the screen turns off, once registered for ACTION_SCREEN_OFF by
     * registerScreenReceiver.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                QRCodeActivity.this.finish();
            }
        }
    }

}
