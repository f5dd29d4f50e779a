/*
 * Shows a QR code for the string in the "check_code" extra, titled from the "name" extra. The
 * bitmap comes from EncodingHandler.createQRCode, and the tip text under it is fixed.
 */
package com.lanvotor.merchantyouc.function.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public class OrderQR_CodeActivity extends BaseActivity {

    private TitleView tl;
    private ImageView iv_qrCode;
    private TextView tv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);

        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle(getIntent().getStringExtra("name"));

        iv_qrCode = (ImageView) findViewById(R.id.iv_qr);
        String code = getIntent().getStringExtra("check_code");
        // A null or empty code leaves the image view blank and skips encoding.
        if (code != null && !code.equals("")) {
            try {
                // 500 goes to createQRCode as its second argument; the bitmap is only set when
                // encoding succeeds.
                Bitmap bitmap = EncodingHandler.createQRCode(code, 500);
                iv_qrCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText("微信扫码获取电子订单，打印纸质账单");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
