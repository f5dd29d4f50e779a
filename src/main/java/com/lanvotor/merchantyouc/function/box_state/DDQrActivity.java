/*
 * Shows a QR code for a URL passed in the Intent, titled by the qr_type extra and labelled with
 * the room name, and can save it as a composed poster image. initData encodes the code once into
 * qrCodeBitmap. The save button starts a background thread that holds qrLock, resizes that bitmap,
 * draws it and the room name onto a scaled background, and hands the result to FileUtils.
 * onDestroy recycles qrCodeBitmap under the same lock, so the poster thread and teardown never use
 * the bitmap at the same time.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.IOException;

public class DDQrActivity extends BaseActivity implements View.OnClickListener {
    protected TitleView tl;

    private TextView tv_room;
    private ImageView iv_qr;
    private Bitmap qrCodeBitmap;
    private String room_name;
    /**
     * Guards qrCodeBitmap between the save thread, which replaces and reads it, and onDestroy,
     * which recycles it.
     */
    private final Object qrLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StatusBarCompat is only called from API 23 up; older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.receive_blue));
        }
        setContentView(R.layout.activity_box_state_dd_qr);
        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        synchronized (qrLock) {
            if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
                qrCodeBitmap.recycle();
                qrCodeBitmap = null;
            }
        }
        super.onDestroy();
    }
    private void initData() {
        String url = getIntent().getStringExtra("url");
        String qr_type = getIntent().getStringExtra("qr_type");
        // Only "is_cc" and "is_dd" change the title; any other or missing qr_type leaves the
        // TitleView title as it was.
        if (!TextUtils.isEmpty(qr_type) && qr_type.equals("is_cc")) {
            tl.setTvTitle("版权费二维码");
        }else if (!TextUtils.isEmpty(qr_type) && qr_type.equals("is_dd")){
            tl.setTvTitle("点单二维码");
        }
        room_name = getIntent().getStringExtra("room_name");
        tv_room.setText(room_name);
        // A null or empty url leaves qrCodeBitmap null, which getQrImg later treats as a request
        // to save the background alone.
        if (url != null) {
            if (!url.equals("")) {
                //根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小
                try {
                    qrCodeBitmap = EncodingHandler.createQRCode(url, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qr));
                    iv_qr.setImageBitmap(qrCodeBitmap);
                }catch (WriterException e){
                    e.printStackTrace();
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            }
        }
    }


    private void initView() {
        tv_room =(TextView)findViewById(R.id.tv_room);
        iv_qr=(ImageView)findViewById(R.id.iv_qr);
        findViewById(R.id.btn_save).setOnClickListener(this);
        tl = (TitleView)findViewById(R.id.tl);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            saveQRImg();
        }
    }

    private void saveQRImg() {
        showProDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    // Holding qrLock for the whole composition stops onDestroy from recycling
                    // qrCodeBitmap while getQrImg is resizing or drawing it.
                    synchronized (qrLock) {
                        bitmap = getQrImg();
                    }
                    // Returning here still runs the finally block, so the progress dialog is
                    // dismissed on every path, including the caught errors.
                    if (bitmap == null) {
                        return;
                    }
                    FileUtils.saveFile(getActivity(), bitmap, room_name + "点单二维码");
                }catch (IOException exception){
                    exception.printStackTrace();
                }catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    dissmissProDialog();
                }
            }
        }).start();
    }

    /**
     * Returns the composed poster, or the bare background when there is no QR code or the code has
     * zero size, or null when the background can't be loaded or has zero size. It replaces
     * qrCodeBitmap, so it is called only while holding qrLock.
     */
    private Bitmap getQrImg() {
        Bitmap bmp = null;
        int bg_width = 0;
        int bg_heigth = 0;
        int qr_width = 0;
        int qr_heigth = 0;
        try {
            bmp = BitmapUtil.changeBitmapSize(getResources(), R.mipmap.qr_bg2, 2100, 2850);
            if (bmp == null) {
                return null;
            } else {
                bg_width = 0;
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        Bitmap poster = null;
        try {
            if (qrCodeBitmap == null) {
                return bmp;
            } else {
                // qrCodeBitmap itself is replaced by its 270x270 copy, so a later save resizes the
                // already resized bitmap.
                qrCodeBitmap = BitmapUtil.changeBitmapSize(qrCodeBitmap, 270, 270);

            }
            bg_width = bmp.getWidth();

            bg_heigth = bmp.getHeight();
            qr_width = qrCodeBitmap.getWidth();
            qr_heigth = qrCodeBitmap.getHeight();
            Log.d("imgSize", bg_width + "--" + bg_heigth + "--" + qr_width + "--" + qr_heigth);

            if (bg_width == 0 || bg_heigth == 0) {
                return null;
            } else if (qr_width == 0 || qr_heigth == 0) {
                return bmp;
            }

            // The poster is a fixed 2100x2850 ARGB canvas, and the background is drawn onto it
            // from the top-left corner.
            poster = Bitmap.createBitmap(2100, 2850, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(poster);
            canvas.drawBitmap(bmp, 0, 0, null);

            // X centers the code horizontally: with a 2100-wide background and a 270-wide code, X
            // = (2100 - 270) / 2 = 915. The vertical position used below is the fixed 1193.
            int X = (bg_width - qr_width) / 2;
            int Y = (bg_heigth - qr_heigth) / 2;
            canvas.drawBitmap(qrCodeBitmap, X, 1193, null);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(getResources().getColor(R.color.white));

            paint.setTextSize(45);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            // measureText gives the drawn width at 45px bold, so (bg_width - xWid) / 2 centers the
            // room name; a 400px-wide name on a 2100-wide background starts at x = 850.
            float xWid = paint.measureText(room_name);

            canvas.drawText(room_name, (bg_width - xWid) / 2, 1550, paint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            return poster;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        return poster;
    }
}
