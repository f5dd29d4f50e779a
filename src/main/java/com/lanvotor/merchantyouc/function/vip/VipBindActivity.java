/*
 * Displays a shop's self-service member binding QR code and lets the user save it as an image. The
 * shop starts as the default saved in preferences. A request fetches that shop's code text, which
 * is encoded into a bitmap held in qrCodeBitmap for both display and saving. Picking another shop
 * through MerchantChooseActivity clears the image and repeats the request, and the bitmap is
 * recycled when the activity is destroyed.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * 会员绑定二维码
 */

public class VipBindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_qr;
    private TextView tv_merchant;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_bind_qr);

        initView();
        initData();
    }

    private void initView() {
        tv_merchant = (TextView)findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        iv_qr = (ImageView)findViewById(R.id.iv_qr);
    }

    private void initData() {
        // With no saved default, the shop id is empty and the label reads 全部门店.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name","全部门店"));
        loadData();
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a604", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean responseBean) {
                // The response body is parsed again as a DataObjectResponse to reach the code
                // text.
                DataObjBean data = new Gson().fromJson(msg, DataObjectResponse.class).getResponse().getData();
                iv_qr.setVisibility(View.VISIBLE);
                try {
                    // A null or empty code produces no bitmap, so the image stays blank and saving
                    // does nothing.
                    if (data.getQr_code() != null && !data.getQr_code().equals("")) {
                        String contentStr = data.getQr_code();//二维码内容
                        // The code is encoded at the 200dp dimension converted to pixels. Encoding
                        // errors and out-of-memory are only logged, leaving the previous bitmap in
                        // place.
                        qrCodeBitmap = EncodingHandler.createQRCode(contentStr, (int) getResources().getDimension( R.dimen.dp_200));
                        iv_qr.setImageBitmap(qrCodeBitmap);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(VipBindActivity.this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_save:
                saveQRImg();
                break;
        }
    }

    private void saveQRImg() {
        if (qrCodeBitmap == null) {
            return;
        }
        try {
            // The file name joins a fixed prefix with the current shop label, so each shop saves
            // under its own name.
            FileUtils.saveFile(this, qrCodeBitmap, "自助会员绑定" + tv_merchant.getText().toString() + "二维码");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    /**
     * This field is null until a code has been encoded, and it is shared by loadData, saveQRImg
     * and onDestroy.
     */
    private Bitmap qrCodeBitmap;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if still live, then cleared so no later use touches freed
        // pixels.
        if ( qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new shop choice clears the old shop's code and loads the code for that shop.
        if (requestCode == 1 && data != null) {
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            iv_qr.setImageDrawable(null);
            qrCodeBitmap = null;
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
