/*
 * Shows the member registration QR code for one chosen shop, with a button to save it as an image,
 * or a setup prompt when the shop has no member settings. initData sends op 10002 for shop_id; on
 * success it stores the registration fee, first level, level id and expiry date in fields that the
 * title-bar menu later passes to VipAddEditActivity. The menu listener is attached only in the
 * configured branch and cleared on failure. Choosing another shop replaces shop_id and repeats
 * initData, and the QR bitmap is recycled in onDestroy.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * 注册会员
 */

public class VipRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays "" until initView reads the stored default shop.
     */
    private String shop_id = "";
    private TitleView tl;
    private TextView tv_merchant;
    private LinearLayout ll_choose_merchant;
    private TextView tv_no_set_tip;
    private Button btn_do;
    private TextView tv_scan_tip;
    private Bitmap qrCodeBitmap;
    private ImageView iv_qr;
    private Button btn_save;
    private TextView tv_shop;
    /**
     * These four values come from the last successful load, are sent as extras to the add-member
     * screen, and are set to null after a failed load.
     */
    private String registration_fee;
    private String first_vip_level;
    private String first_vip_level_id;
    private String expiry_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_register);
        // Order matters here: initView sets shop_id, which the request in initData sends.
        initView();
        initData();
    }

    private void initData() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "10002", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                DataObjBean dataArrayBean = new Gson().fromJson(data, DataObjectResponse.class).getResponse().getData();
                registration_fee = dataArrayBean.getRegistration_fee();
                first_vip_level = dataArrayBean.getFirst_vip_level();
                first_vip_level_id = dataArrayBean.getFirst_vip_level_id();
                expiry_date = dataArrayBean.getExpiry_date();
                // is_set decides between showing the QR code and showing the setup prompt.
                if (dataArrayBean.is_set()) {
                    iv_qr.setVisibility(View.VISIBLE);
                    try {
                        // With an empty code no bitmap is kept, so the save button shows but
                        // saveQRImg returns without doing anything.
                        if (dataArrayBean.getQr_code() != null && !dataArrayBean.getQr_code().equals("")) {
                            // getDimension turns dp_200 into pixels, and the cast drops any
                            // fraction.
                            qrCodeBitmap = EncodingHandler.createQRCode(dataArrayBean.getQr_code(), (int) getResources().getDimension(R.dimen.dp_200));
                            iv_qr.setImageBitmap(qrCodeBitmap);
                        } else {
                            qrCodeBitmap = null;
                            iv_qr.setImageBitmap(null);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    tv_no_set_tip.setVisibility(View.GONE);
                    tv_shop.setVisibility(View.VISIBLE);
                    tv_shop.setText(dataArrayBean.getShop_name() + "注册二维码");
                    tv_scan_tip.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    btn_save.setOnClickListener(VipRegisterActivity.this);
                    btn_do.setVisibility(View.GONE);
                    // The add-member menu is attached only in this branch.
                    tl.setOnMenuClickListener(VipRegisterActivity.this);
                } else {
                    iv_qr.setVisibility(View.GONE);
                    tv_shop.setVisibility(View.GONE);
                    tv_scan_tip.setVisibility(View.GONE);
                    btn_save.setVisibility(View.GONE);
                    tl.setTvRight(null);
                    // Only user_type "1" gets the button that opens VipSetActivity; any other user
                    // sees a text asking them to use the main merchant account instead.
                    if (PreferencesUtils.getString(VipRegisterActivity.this, "user_type").equals("1")) {
                        btn_do.setVisibility(View.VISIBLE);
                        btn_do.setOnClickListener(VipRegisterActivity.this);
                    } else {
                        btn_do.setVisibility(View.GONE);
                        tv_no_set_tip.setText("请使用商家主账号进行会员设置");
                    }
                    tv_no_set_tip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                // Resetting the stored values stops the previous shop's fee and level from being
                // passed on to the add-member screen.
                qrCodeBitmap = null;
                iv_qr.setImageBitmap(null);
                registration_fee = null;
                first_vip_level = null;
                first_vip_level_id = null;
                expiry_date = null;
                tv_shop.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                // As on a first load that failed, the add-member form stays shut until the
                // chosen shop's settings load.
                tl.setOnMenuClickListener(null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        ll_choose_merchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        ll_choose_merchant.setOnClickListener(this);
        tv_no_set_tip = (TextView) findViewById(R.id.tv_no_set_tip);
        btn_do = (Button) findViewById(R.id.btn_do);
        btn_save = (Button) findViewById(R.id.btn_save);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        tv_scan_tip = (TextView) findViewById(R.id.tv_scan_tip);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Opened without a result, so nothing here reloads when the add-member screen
                // returns.
                Intent intent = new Intent(VipRegisterActivity.this, VipAddEditActivity.class);
                intent.putExtra("shop", tv_merchant.getText().toString());
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("cost", registration_fee);
                intent.putExtra("vipdata", first_vip_level);
                intent.putExtra("level", first_vip_level_id);
                intent.putExtra("vip_expiry_date", expiry_date);
                startActivity(intent);
                break;
            case R.id.btn_save:
                saveQRImg();
                break;
            case R.id.btn_do:
                intent = new Intent(VipRegisterActivity.this, VipSetActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_choose_merchant:
                //选择门店
                intent = new Intent(VipRegisterActivity.this, MerchantChooseActivity.class);
                // Both the type and no_all flags go to the chooser; the picked shop comes back
                // under request code 1.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void saveQRImg() {
        // With no bitmap the button does nothing and shows no message.
        if (qrCodeBitmap == null) {
            return;
        }
        try {
            // The file name is the shop label plus a fixed suffix; an IOException or out-of-memory
            // shows a failure toast.
            FileUtils.saveFile(this, qrCodeBitmap, tv_merchant.getText().toString() + "会员注册二维码");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放二维码图片
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null Intent replaces the shop and reloads its
        // settings and QR code.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
