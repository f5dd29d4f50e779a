/*
 * Shows a QR code for a box room and lets the user save it as an image. The code text and room
 * name come from the launching intent. If encoding fails or runs out of memory, the bitmap stays
 * null and both the image and the save action do nothing.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * Description:包厢二维码界面
 */
public class BoxQR_CodeActivity extends BaseActivity {


    //组件
    private ImageView iv_qrCode;
    private TextView tv_room_name;

    //数据
    private Bitmap qrCodeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr_save);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qr);
        try {
            String qr_code = getIntent().getStringExtra("check_code");
            // Encoding is skipped for a missing or empty "check_code" extra. 500 is the size
            // argument passed to the encoder.
            if (qr_code != null) {
                if (!qr_code.equals("")) {
                    qrCodeBitmap = EncodingHandler.createQRCode(qr_code, 500);
                    iv_qrCode.setImageBitmap(qrCodeBitmap);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_room_name.setText(getIntent().getStringExtra("room_name"));
        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQRImg();
            }
        });
    }

    private void saveQRImg() {
        // Nothing is saved when no QR bitmap was created.
        if (qrCodeBitmap == null) {
            return;
        }
        try {
            // The file name is the displayed room name plus a fixed suffix. An IO failure or
            // memory error shows a "save failed" toast.
            FileUtils.saveFile(this, qrCodeBitmap, tv_room_name.getText().toString() + "包厢二维码");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
