/*
 * Shows a QR code built from the check_code extra, under a title made from the merchant name. It
 * then asks the server for a name and puts it into a tip string, coloring two fixed character
 * ranges. The QR code is drawn once in onCreate. The tip updates only if the request succeeds.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

/**
 * 展示二维码
 */

public class DepositQR_CodeActivity extends BaseActivity {

    private ImageView iv_qrCode;
    private TitleView tl;
    private String id;//存酒单id
    private TextView tv_deposit_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qr);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle(getIntent().getStringExtra("merchant_name") + " 存酒单");
        iv_qrCode = (ImageView) findViewById(R.id.iv_qr);
        String url = null;
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("check_code");
        // A null or empty code skips drawing, leaving the image blank.
        if (url != null) {
            try {
                if (!url.equals("")) {//避免返回为空
                    // Encodes the code at 500 pixels. An encoding error or running out of memory
                    // for the bitmap is only logged, and the image stays empty.
                    Bitmap qRCode = EncodingHandler.createQRCode(url, 500);
                    iv_qrCode.setImageBitmap(qRCode);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
        tv_deposit_tip = (TextView) findViewById(R.id.tv_tip);
        getMpName();
    }

    private void getMpName() {
        // The tip text depends on this request; on failure tv_deposit_tip keeps its layout text.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a3001"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean entry) {
                setMpName(entry.getMp_name());
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setMpName(String name) {
        String tip = getResources().getString(R.string.deposit_qr_tip);
        // Every occurrence of the literal placeholder in the resource string is replaced with the
        // returned name.
        SpannableStringBuilder text = new SpannableStringBuilder(tip.replace("AI巨嗨", name));
        ForegroundColorSpan color1 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
        ForegroundColorSpan color2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
        // Colors characters 9 to 13 and 20 to 24 of the replaced text. Exclusive-exclusive spans
        // do not grow when text is inserted at their edges.
        text.setSpan(color1, 9, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(color2, 20, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_deposit_tip.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
