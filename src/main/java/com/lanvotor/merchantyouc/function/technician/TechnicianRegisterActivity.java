/*
 * Shows a QR code that lets an artist register with one shop. On create it reads the stored
 * default shop id and name, then showQR draws the code, or a prompt when no shop is set. Tapping
 * the shop row opens MerchantChooseActivity, and the picked shop replaces shop_id and redraws the
 * code. getQrString builds the code text from shop_id and base-URL settings kept in
 * PreferencesUtils. shop_id is the only state shared by showQR, getQrString and onActivityResult.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艺人注册二维码
 * QR code an artist scans to register with the chosen shop. The registration then waits for
 * review under 艺人资料. The code points at the artists' web pages, like the sign-in code of
 * TechSignActivity, and carries the shop id in the same encoded form.
 */
public class TechnicianRegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_merchant;
    private TextView tv_tip;
    private ImageView iv_qr;
    /**
     * Shop the code is built for; empty or null means no shop is chosen, which showQR turns into a
     * prompt instead of a code.
     */
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_register);
        // initView must run first, because initData writes to tv_merchant and showQR uses iv_qr
        // and tv_tip, which are still null before it.
        initView();
        initData();
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setTvTitle("艺人注册二维码");
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
    }

    private void initData() {
        // With no stored default the id is empty, so the screen opens on the prompt rather than a
        // code.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "请选择门店"));
        showQR();
    }

    /**
     * An artist registers with one shop, so "全部门店" (an empty id) shows a prompt instead.
     */
    private void showQR() {
        if (TextUtils.isEmpty(shop_id)) {
            // Clears a code drawn for an earlier shop, so it is not left beside the prompt.
            iv_qr.setImageBitmap(null);
            tv_tip.setText("请选择艺人注册的门店");
            return;
        }
        try {
            // The side is 200dp converted to pixels for this screen, and the text is rebuilt on
            // each call, so it always matches the current shop_id.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCodeNoWhite(getQrString(), ScreenUtils.dp2px(this, 200));
            iv_qr.setImageBitmap(qrCodeBitmap);
            tv_tip.setText("艺人扫码填写资料，提交后在艺人资料中审核");
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    private String getQrString() {
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", shop_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same encoding as the sign-in code: JSON, URL-safe Base64 without line breaks, reversed,
        // then URL-encoded.
        String str = json.toString().replaceAll("[\r\n]", "");
        String encryStr = Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String base = PreferencesUtils.getString(this, "BASE_TECH_LOGIN_URL");
        // Only when the request URL contains "test" is the branch appended, e.g. base "B" with
        // branch "x" gives "B-x".
        if (PreferencesUtils.getString(this, "LOGIN_REQ_URL").contains("test")) {//测试环境,加上分支
            base = base + "-" + PreferencesUtils.getString(this, "BASE_BRANCH");
        }
        // The reversed Base64 text may hold '-', '_' and '=' padding; URLEncoder turns '=' into
        // "%3D", so the parameter survives the query string.
        return base + "/beauty/gotoRegister?encrypt=" + URLEncoder.encode(StringUtil.reverseString(encryStr));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choose_merchant) {
            Intent intent = new Intent(this, MerchantChooseActivity.class);
            // The request code 1 set here is the one onActivityResult matches.
            intent.putExtra("type", true);
            intent.putExtra("no_all", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick that returns no Intent leaves the current shop, name and code unchanged.
        if (requestCode == 1 && data != null) {
            // getStringExtra gives null when the extra is absent; showQR treats that like empty
            // and shows the prompt.
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            showQR();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
