/*
 * Reads a code from one of three sources: camera frames, a picture from the gallery, or typed
 * text. Each camera frame is requested singly through a one-shot preview callback and decoded on a
 * background thread, and the result is posted back to the main thread. Gallery pictures are scaled
 * down and go through the same ZXing decoder. Every source ends in onDecoded, which drops a quick
 * repeat and then either returns the text or, for stocktaking, looks the goods up, opens the count
 * dialog and saves the count. The camera opens only once both the surface exists and the page is
 * resumed (hasSurface, isResumed), and it closes on pause or when the surface goes.
 */
package com.lanvotor.merchantyouc.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.DialogGoodsSelectInterface;
import com.lanvotor.merchantyouc.dialog.StockGoodsSetDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Scans a QR code or bar code: from the camera preview when the device has a camera, from a
 * picture chosen in the gallery, or typed in by hand. The text goes back to the caller in the
 * "mac" extra (RESULT_OK).
 * Extras: "type" (3 a bill, 4 stocktaking, others a plain scan) and "detail" (the hint shown).
 * Type 4 stays open: each scanned code is looked up among the warehouse's goods (a303), the
 * counted amount is entered in StockGoodsSetDialogFragment and saved (a308, a310 for a row counted
 * before), and the page returns all rows as JSON in "goods". It reads "shop_id", "shop",
 * "stock_id", "stock_name", "time", "stock_taking_id" and the rows so far in "goods".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        Camera.PreviewCallback, DialogGoodsSelectInterface {
    private static final int TYPE_BILL = 3;
    private static final int TYPE_STOCK_TAKING = 4;
    private static final int REQUEST_ALBUM = 100;
    // The same code read again within this time is taken as the same scan.
    private static final long SAME_CODE_INTERVAL = 3000;
    /**
     * loadBitmap doubles its sample size until both sides, divided by it, are within this; a
     * 4000x3000 picture needs sample 4 (2000 is still over 1600) and decodes at about 1000x750.
     */
    private static final int MAX_ALBUM_SIDE = 1600;

    private TitleView tl;
    private SurfaceView sv_preview;
    private TextView tv_camera_tip;
    private TextView tv_detail;
    private TextView tv_stock_info;
    private EditText et_code;
    private TextView tv_finish;

    private int type;
    private String shop_id, shop, stock_id, stock_name, time, stock_taking_id;
    /**
     * The rows counted in this stocktaking, keyed by merchant goods id. They start from the
     * "goods" extra and grow in dialogGoodsSet; setGoodsResult writes them out in full.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private StockGoodsSetDialogFragment goodsSetDialogFragment;
    /**
     * True from the start of the goods lookup until its onFinish; through isBusy it pauses frame
     * decoding and makes onDecoded ignore stocktaking codes.
     */
    private boolean isSearching;

    private Camera mCamera;
    private int mCameraId = -1;
    private boolean hasSurface;
    // Frames are turned by this (0 or 90) before decoding, to match the screen.
    private int mFrameRotation;
    /**
     * Cleared in onPause, so a decode result that arrives later does not ask the camera for
     * another frame.
     */
    private boolean isResumed;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler();
    /**
     * Used only in decodeSource, which locks on it, so the camera and gallery decodes never share
     * its state at the same time.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    /**
     * lastCode and lastCodeTime hold the last accepted code and when it was taken, for the repeat
     * check in onDecoded.
     */
    private String lastCode;
    private long lastCodeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initData();
        initView();

        // Limits the reader to these formats; TRY_HARDER spends more time per image for a better
        // hit rate.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF,
                BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);

        // All decoding, of frames and of gallery pictures, runs one task at a time on this
        // thread's looper; onDestroy quits it.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    private void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        shop_id = intent.getStringExtra("shop_id");
        shop = intent.getStringExtra("shop");
        stock_id = intent.getStringExtra("stock_id");
        stock_name = intent.getStringExtra("stock_name");
        time = intent.getStringExtra("time");
        stock_taking_id = intent.getStringExtra("stock_taking_id");
        // A missing "goods" extra or JSON that fails to parse leaves goods empty instead of
        // stopping the page.
        if (type == TYPE_STOCK_TAKING) {
            List<RowsBean> list = null;
            try {
                list = new Gson().fromJson(intent.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
                }.getType());
            } catch (Exception e) {
                list = null;
            }
            if (list != null) {
                goods.addAll(list);
            }
            // A single dialog is made here and reused for every scanned item; isBusy tests whether
            // it is showing.
            goodsSetDialogFragment = new StockGoodsSetDialogFragment();
            // The rows go back however the page is left.
            setGoodsResult();
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        tv_camera_tip = (TextView) findViewById(R.id.tv_camera_tip);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_stock_info = (TextView) findViewById(R.id.tv_stock_info);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        findViewById(R.id.tv_input_ok).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        if (type == TYPE_BILL) {
            tl.setTvTitle(R.string.capture_title_bill);
        } else if (type == TYPE_STOCK_TAKING) {
            tl.setTvTitle(R.string.capture_title_stock);
        } else {
            tl.setTvTitle(R.string.capture_title);
        }
        String detail = getIntent().getStringExtra("detail");
        tv_detail.setText(TextUtils.isEmpty(detail) ? getString(R.string.capture_default_tip) : detail);

        if (type == TYPE_STOCK_TAKING) {
            tv_stock_info.setVisibility(View.VISIBLE);
            // A missing shop or warehouse shows as an empty side, for example " / Main".
            tv_stock_info.setText((shop == null ? "" : shop) + " / " + (stock_name == null ? "" : stock_name));
            tv_finish.setVisibility(View.VISIBLE);
            updateFinish();
        } else {
            tv_stock_info.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
        }

        // With no camera the surface callback is never added, so openCamera never runs, while
        // typing and the gallery still work.
        if (Camera.getNumberOfCameras() == 0) {
            showNoCamera();
        } else {
            sv_preview.getHolder().addCallback(this);
        }
    }

    private void showNoCamera() {
        sv_preview.setVisibility(View.GONE);
        tv_camera_tip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Whichever comes second, onResume or surfaceCreated, opens the camera; the mCamera guard
        // stops a second open.
        if (hasSurface) {
            openCamera(sv_preview.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared before closing, so requestPreviewFrame does nothing from here until
        // the next onResume.
        isResumed = false;
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (isResumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera must not keep drawing into a surface that is gone, so it is closed here as
        // well as in onPause.
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null) {
            return;
        }
        try {
            mCameraId = findBackCamera();
            mCamera = Camera.open(mCameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the camera lists it; otherwise the camera's
            // default focus mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            int displayOrientation = getDisplayOrientation(mCameraId);
            mCamera.setDisplayOrientation(displayOrientation);
            // Display orientations of 90 or 270 give 90, and 0 or 180 give 0. A back camera
            // mounted at 90 on a screen at rotation 0 gives 90, so its frames are turned before
            // decoding.
            mFrameRotation = displayOrientation % 180 == 0 ? 0 : 90;
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // This arms the first one-shot callback; after that, each handled frame asks for the
            // next one.
            requestPreviewFrame();
        } catch (Exception e) {
            // No usable camera (held by another app, or none): the other ways to give a code stay.
            closeCamera();
            showNoCamera();
        }
    }

    /**
     * Takes the first back-facing camera, or camera 0 if none faces back.
     */
    private static int findBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Screen rotation is subtracted from the sensor mounting for a back camera; a front camera is
     * mirrored. Back camera at 90 with the screen at 90 gives (90-90+360)%360 = 0; front camera at
     * 270 with the screen at 0 gives (360-270)%360 = 90.
     */
    private int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The preview is stopped inside its own try so that a failure there still lets release
            // run.
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception ignored) {
            }
            mCamera.release();
            // Clearing the field lets a later openCamera open the camera again.
            mCamera = null;
        }
    }

    /**
     * A one-shot callback delivers one frame, so only one frame is ever waiting to be decoded, and
     * each must re-arm the callback.
     */
    private void requestPreviewFrame() {
        if (mCamera != null && isResumed) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * While a goods row is being looked up or entered, frames are not decoded.
     */
    private boolean isBusy() {
        return isSearching || (goodsSetDialogFragment != null && goodsSetDialogFragment.isAdded());
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // While busy or finishing, the frame is skipped and another is asked for after 300 ms, so
        // the preview keeps running without decoding.
        if (data == null || isBusy() || isFinishing()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPreviewFrame();
                }
            }, 300);
            return;
        }
        Camera.Size size;
        try {
            // getParameters can throw once the camera has been released; the frame is then dropped
            // without asking for another.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Size and rotation are copied now because the decode runs later on another thread, after
        // the fields may have changed.
        final int rotation = mFrameRotation;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeFrame(data, width, height, rotation);
                // The next frame is asked for only after this result is handled on the main
                // thread, so frames are decoded strictly one after another.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            onDecoded(result.getText());
                        }
                        requestPreviewFrame();
                    }
                });
            }
        });
    }

    /**
     * Decodes the brightness plane of an NV21 preview frame, turned upright first when the camera
     * lies on its side.
     */
    private Result decodeFrame(byte[] data, int width, int height, int rotation) {
        // PlanarYUVLuminanceSource reads just the first w*h bytes, the Y plane of NV21, so colour
        // is ignored. The loop turns the image 90° clockwise: in a 640x480 frame, pixel (0,0) goes
        // to index 479, the end of the first row of the 480-wide result.
        byte[] luminance = data;
        int w = width;
        int h = height;
        if (rotation == 90) {
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + height - y - 1] = data[x + y * width];
                }
            }
            w = height;
            h = width;
        }
        try {
            return decodeSource(new PlanarYUVLuminanceSource(luminance, w, h, 0, 0, w, h, false));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Result decodeSource(LuminanceSource source) {
        // HybridBinarizer is tried first and GlobalHistogramBinarizer only if that finds nothing.
        // Each attempt ends with a reset, in finally, so it runs even when a result is returned.
        synchronized (multiFormatReader) {
            try {
                return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // Tried again below with the other binarizer.
            } finally {
                multiFormatReader.reset();
            }
            try {
                return multiFormatReader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                multiFormatReader.reset();
            }
        }
    }

    /**
     * Decodes a QR code or bar code in a picture; null when there is none.
     */
    private Result decodeBitmap(Bitmap bitmap) {
        // The whole picture is copied into ARGB ints, width*height of them; for example, 1000x750
        // needs 750,000.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decodeSource(new RGBLuminanceSource(width, height, pixels));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_input_ok:
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.capture_input_hint));
                    return;
                }
                // A typed code is always taken, even when it equals the last one.
                lastCode = null;
                onDecoded(code);
                break;
            case R.id.tv_album:
                // Lets the user pick one image; onActivityResult receives it under REQUEST_ALBUM.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                try {
                    // With no app that can pick images, the start throws and a toast is shown
                    // instead.
                    startActivityForResult(pickIntent, REQUEST_ALBUM);
                } catch (Exception e) {
                    showToast("无法打开相册~");
                }
                break;
            case R.id.tv_finish:
                // For stocktaking, the result already holds the rows, because setGoodsResult runs
                // after each save.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or one with no data does nothing; other request codes go to the base
        // class.
        if (requestCode == REQUEST_ALBUM) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                decodeAlbum(data.getData());
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void decodeAlbum(final Uri uri) {
        // The progress dialog is shown here on the main thread and dismissed in the posted
        // runnable. Loading and decoding wait on the decode thread behind any frame being decoded.
        showProDialog();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(uri);
                final Result result = bitmap == null ? null : decodeBitmap(bitmap);
                if (bitmap != null) {
                    // The pixels are already copied into the int array, so the bitmap is freed
                    // before the result is handled.
                    bitmap.recycle();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissProDialog();
                        if (result == null) {
                            showToast(getString(R.string.capture_not_found));
                        } else {
                            // A code taken from a picture is accepted even if it equals the last
                            // one.
                            lastCode = null;
                            onDecoded(result.getText());
                        }
                    }
                });
            }
        });
    }

    /**
     * Decoding runs in two passes: the first reads only the size, and the second decodes with the
     * sample size. The stream is opened twice because the first pass uses it up. Any failure
     * returns null, which decodeAlbum shows as "not found".
     */
    private Bitmap loadBitmap(Uri uri) {
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            int sample = 1;
            // An unreadable picture has its size reported as -1, which ends the loop at sample 1;
            // the second decode then returns null.
            while (options.outWidth / sample > MAX_ALBUM_SIDE || options.outHeight / sample > MAX_ALBUM_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            is = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A code was read. Stocktaking looks up the goods; every other type returns the text.
     */
    private void onDecoded(String code) {
        // Empty text, or a code that arrives while the page is finishing, is ignored.
        if (TextUtils.isEmpty(code) || isFinishing()) {
            return;
        }
        // While a lookup is running or the count dialog is open, new stocktaking codes are
        // dropped, typed ones included.
        if (type == TYPE_STOCK_TAKING && isBusy()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Codes at t=1000 and t=3500 are 2500 ms apart, so the second is dropped. The time is not
        // updated when a code is dropped, so the same code at t=4100 is accepted.
        if (code.equals(lastCode) && now - lastCodeTime < SAME_CODE_INTERVAL) {
            return;
        }
        lastCode = code;
        lastCodeTime = now;
        if (type == TYPE_STOCK_TAKING) {
            searchGoods(code);
            return;
        }
        Intent data = new Intent();
        // Every type other than stocktaking returns the text as RESULT_OK and closes.
        data.putExtra("mac", code);
        setResult(RESULT_OK, data);
        finish();
    }

    private void searchGoods(String code) {
        // With no network nothing is sent, but lastCode is already set, so the same code within 3
        // s is still ignored.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_error);
            return;
        }
        // Set before the request and cleared in onFinish, so scanning pauses while the lookup
        // runs.
        isSearching = true;
        CommonRequest.request(this, ReqJsonCreate.searchStockGoods(this, stock_id, shop_id, code, time), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                List<RowsBean> list = getDataRows(response);
                // When several rows match, only the first is opened.
                if (list.isEmpty()) {
                    showToast(getString(R.string.capture_goods_not_found));
                    return;
                }
                showGoodsSet(list.get(0));
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                isSearching = false;
            }
        });
    }

    /**
     * The goods rows of a303's answer: "data" as a list, or as an object holding "rows".
     */
    private static List<RowsBean> getDataRows(String response) {
        // Any other shape of reply, or bad JSON, gives an empty list, never null. Both
        // {"response":{"data":[...]}} and {"response":{"data":{"rows":[...]}}} are read.
        try {
            JSONObject resp = new JSONObject(response).optJSONObject("response");
            if (resp == null) {
                return new ArrayList<>();
            }
            JSONArray data = resp.optJSONArray("data");
            if (data == null && resp.optJSONObject("data") != null) {
                data = resp.optJSONObject("data").optJSONArray("rows");
            }
            if (data == null) {
                return new ArrayList<>();
            }
            List<RowsBean> rows = JsonUtil.getJRowsList(data.toString());
            return rows == null ? new ArrayList<RowsBean>() : rows;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Linear search of goods by merchant goods id; it returns the first match or null.
     */
    private RowsBean findGoods(String merchant_goods_id) {
        for (RowsBean bean : goods) {
            if (StringUtil.equalString(bean.getMerchant_goods_id(), merchant_goods_id)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Opens the count dialog for the found goods. A row counted before opens with its count and
     * remark and is marked as counted again.
     */
    private void showGoodsSet(RowsBean found) {
        Gson gson = new Gson();
        RowsBean row;
        RowsBean counted = findGoods(found.getMerchant_goods_id());
        if (counted != null) {
            // A counted row is copied through a Gson round trip, so edits in the dialog do not
            // touch the stored row until the save succeeds. Its system stock is refreshed from the
            // lookup.
            row = gson.fromJson(gson.toJson(counted), RowsBean.class);
            row.setSystem_stock(found.getSystem_stock());
            row.setSelect(true);
        } else {
            // For goods not counted yet, the looked-up row itself is used, marked as not selected.
            row = found;
            row.setSelect(false);
        }
        // The row goes to the dialog as JSON, passed as the tag argument of show.
        goodsSetDialogFragment.show(getSupportFragmentManager(), gson.toJson(row));
    }

    /**
     * Called by StockGoodsSetDialogFragment on confirm; the dialog closes once the count is saved.
     */
    @Override
    public void dialogGoodsSet(final RowsBean item) {
        // Updating needs the stored row's stocktaking_info_id. A row with no info id, or goods not
        // counted yet, is added under stock_taking_id.
        if (item == null) {
            return;
        }
        final RowsBean counted = findGoods(item.getMerchant_goods_id());
        String json;
        if (counted != null && counted.getStocktaking_info_id() != null) {
            json = ReqJsonCreate.updateStockingGoods(this, counted.getStocktaking_info_id(), item.getMerchant_goods_id(),
                    item.getSystem_stock(), item.getActual_stock(), item.getRemark());
        } else {
            json = ReqJsonCreate.addStockingGoods(this, stock_taking_id, item.getMerchant_goods_id(),
                    item.getSystem_stock(), item.getActual_stock(), item.getRemark());
        }
        CommonRequest.request(this, json, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // A stored row is updated in place and takes the insert id if it had none. A new
                // row gets the insert id and is appended to goods.
                if (counted != null) {
                    counted.setSystem_stock(item.getSystem_stock());
                    counted.setActual_stock(item.getActual_stock());
                    counted.setRemark(item.getRemark());
                    counted.setProfit_loss(item.getProfit_loss());
                    if (counted.getStocktaking_info_id() == null && responseBean != null) {
                        counted.setStocktaking_info_id(responseBean.getInsert_id());
                    }
                } else {
                    item.setSelect(false);
                    if (responseBean != null) {
                        item.setStocktaking_info_id(responseBean.getInsert_id());
                    }
                    goods.add(item);
                }
                // The result intent and the button count are refreshed, and the dialog is closed,
                // only on success; after a failure the dialog stays open with its input.
                setGoodsResult();
                updateFinish();
                if (goodsSetDialogFragment.isAdded()) {
                    goodsSetDialogFragment.dismiss();
                }
                showToast(getString(R.string.capture_stock_saved));
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * RESULT_OK with the full row list as JSON. It is set at start and after each save, so leaving
     * by any route returns the latest rows.
     */
    private void setGoodsResult() {
        Intent data = new Intent();
        data.putExtra("goods", new Gson().toJson(goods));
        setResult(RESULT_OK, data);
    }

    private void updateFinish() {
        // The finish button shows how many rows have been counted.
        tv_finish.setText(getString(R.string.capture_finish, goods.size()));
    }

    @Override
    protected void onDestroy() {
        // Pending re-arm and result runnables are removed so nothing touches the closed camera.
        // quit drops decodes that have not started.
        closeCamera();
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            decodeThread.quit();
        }
        super.onDestroy();
    }
}
