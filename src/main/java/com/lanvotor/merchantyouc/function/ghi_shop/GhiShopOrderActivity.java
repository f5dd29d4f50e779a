/*
 * Submits a purchase request for one goods id with the buyer's name, mobile and remark, prefilling
 * name and mobile from saved preferences. On success it shows a toast and returns RESULT_OK with
 * an empty Intent, which also makes GhiShopDetailActivity close. On failure the screen stays open
 * and keeps the entered text.
 */
package com.lanvotor.merchantyouc.function.ghi_shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

/**
 * 提交购买
 */

public class GhiShopOrderActivity extends BaseActivity {

    private EditText et_name, et_mobile, et_remark;
    private String goods_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghi_shop_order);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // The id comes from the detail screen's "id" extra and is sent unchanged.
        goods_id = getIntent().getStringExtra("id");
        et_mobile.setText(PreferencesUtils.getString(this, "mobile"));
        et_name.setText(PreferencesUtils.getString(this, "name"));
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitBuy();
            }
        });
    }


    private void commitBuy() {
        // The fields are read when the button is tapped, so any edits made after the prefill are
        // what gets sent.
        CommonRequest.request(this, ReqJsonCreate.addGhiShopBuy(this,
                goods_id,
                et_name.getText().toString(), et_mobile.getText().toString(), et_remark.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                showToast("提交成功~");
                // A non-null Intent is needed because the detail screen only reacts when the
                // returned data is not null.
                setResult(RESULT_OK,new Intent());
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


}
