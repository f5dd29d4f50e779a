/*
 * Shows one employee's receive QR code and can save it as a poster image. The launching Intent
 * supplies the url, name, number and two counts. initData encodes the url into a 500-pixel QR
 * bitmap with a centre icon and fills the labels; initView must run first because initData writes
 * into the views it looks up. The save button starts a worker thread: getQrImg scales a background
 * image, draws a 270-pixel QR and two white text lines onto it, and FileUtils.saveFile writes the
 * result. qrCodeBitmap is shared by initData, which creates it, getQrImg, which reads it, and
 * onDestroy, which recycles it.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * 管理员收款码
 */

public class ReceiveQrActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_name, tv_comm_times, tv_earn_times, tv_work_no;
    private ImageView iv_qr;
    /**
     * Kept as fields because getQrImg draws them onto the saved poster as well as onto the labels.
     */
    private String name, work_no;
    /**
     * Stays null when the url extra is missing or empty, or when encoding fails; getQrImg then
     * saves the bare background.
     */
    private Bitmap qrCodeBitmap;//二维码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted only on API 23 and later; older versions keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.receive_blue));
        }

        setContentView(R.layout.activity_user_receive_qr);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The null and isRecycled checks keep a missing bitmap from being touched and stop a
        // second recycle call.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // Extras read here are "url", "name", "num", "REWARD_NUM" and "COMM_NUM"; the two counts
        // go onto their labels as raw strings.
        String url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        work_no = getIntent().getStringExtra("num");
        if (null != url && !url.equals("")) {
            try {
                // OutOfMemoryError is caught along with WriterException, so a failed allocation
                // leaves the screen without a QR instead of ending the activity.
                qrCodeBitmap = EncodingHandler.createQRCode(url, 500, BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qr));
                iv_qr.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        tv_name.setText("员工：" + name);
        tv_work_no.setText("工号：" + work_no);
        tv_earn_times.setText(getIntent().getStringExtra("REWARD_NUM"));
        tv_comm_times.setText(getIntent().getStringExtra("COMM_NUM"));
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_comm_times = (TextView) findViewById(R.id.tv_comm_times);
        tv_earn_times = (TextView) findViewById(R.id.tv_earn_times);
        tv_work_no = (TextView) findViewById(R.id.tv_work_no);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_record://收款记录
                startActivity(new Intent(this, ReceiveRecordActivity.class));

                break;
            case R.id.btn_save://保存
                saveQRImg();
                break;
        }
    }

    /**
     * Scaling and drawing the 2100 by 2850 poster and writing the file run off the UI thread. The
     * progress dialog is dismissed on both paths. Only a null bitmap shows a toast; an IOException
     * is printed and the dialog closes without a message.
     */
    private void saveQRImg() {
        showProDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null here means the background could not be loaded, its size was zero, or
                // drawing threw an exception.
                Bitmap bitmap = getQrImg();
                if (null == bitmap) {
                    dissmissProDialog();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("保存失败");
                        }
                    });
                    return;
                }
                try {
                    FileUtils.saveFile(getActivity(), bitmap, name + "微信二维码");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dissmissProDialog();
            }
        }).start();
    }

    /**
     * Returns null if the background is missing or has zero size. Returns the background alone if
     * there is no QR or the scaled QR has zero size. Otherwise returns a new 2100 by 2850
     * ARGB_8888 bitmap with the QR and text drawn on.
     */
    private Bitmap getQrImg() {

        // Scaled to the same 2100 by 2850 as targetWidth and targetHeight, so drawing it at (0,0)
        // fills the whole canvas.
        Bitmap tempBitmap = BitmapUtil.changeBitmapSize(getResources(), R.mipmap.qr_bg, 2100, 2850);

        //如果底图为空，则不生成
        if (tempBitmap == null) {
            return null;
        }

        //如果二维码为空，只保存底图。
        if (qrCodeBitmap == null) {
            return tempBitmap;
        }
        //本地自己曾剪后的二维码图片
        Bitmap qrBitmap = BitmapUtil.changeBitmapSize(qrCodeBitmap, 270, 270);//纯图270

        //底图大小
        int imgWidth = tempBitmap.getWidth();
        int imgHeight = tempBitmap.getHeight();
        //二维码的大小
        int qrImgWidth = qrBitmap.getWidth();
        int qrImgHeight = qrBitmap.getHeight();
        Log.d("imgSize", imgWidth + "--" + imgHeight + "--" + qrImgWidth + "--" + qrImgHeight);
        if (imgWidth == 0 || imgHeight == 0) {
            return null;
        }
        if (qrImgWidth == 0 || qrImgHeight == 0) {
            return tempBitmap;
        }
        int top = (imgHeight - qrImgHeight) / 2;//上
        int targetWidth = 2100;
        int targetHeight = 2850;
        //以下是添加二维码并写字
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            // Centres the QR across the background: (2100 - 270) / 2 = 915.
            int left = (imgWidth - qrImgWidth) / 2;//左

            canvas.drawBitmap(tempBitmap, 0, 0, null);

            // The QR's top edge is fixed at y 1193, so the QR covers y 1193 to 1463.
            canvas.drawBitmap(qrBitmap, left, 1193, null);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(getResources().getColor(R.color.white));
            p.setTextSize(35);
            p.setFakeBoldText(true);
            // Text starts at x 925 (left + 10). The baselines at 1530 and 1580 are 50 pixels apart
            // and sit below the QR's bottom edge at 1463.
            canvas.drawText("员工：" + name, left + 10, 1530, p);
            canvas.drawText("工号：" + work_no, left + 10, 1580, p);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing exception nulls the result, so saveQRImg reports failure instead of saving
            // a blank canvas.
            e.printStackTrace();
            result = null;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return result;
    }


}
