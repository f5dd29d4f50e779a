/*
 * Collects feedback text and a contact phone, with the phone prefilled from the stored mobile.
 * Both fields are checked before they are sent together in one request. Only a successful response
 * confirms with a toast and closes the screen; onFailure and onFinish do nothing, so the typed
 * entries stay in place.
 */
package com.lanvotor.merchantyouc.function.opinion;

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
import com.lanvotor.merchantyouc.util.StringUtil;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_opinion;
    private EditText et_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        et_phone = (EditText) findViewById(R.id.et_phone);
        // Prefills the phone from the stored "mobile" preference, which the user can still edit
        // before submitting.
        et_phone.setText(PreferencesUtils.getString(this, "mobile"));
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The checks run in order: an empty opinion first, then the phone format through
                // StringUtil.isHandset; the request is sent only when both pass.
                if (et_opinion.getText().toString().equals("")) {
                    showToast("请输入您的宝贵意见");
                } else if (!StringUtil.isHandset(et_phone.getText().toString())) {
                    showToast("手机号码输入有误！");
                } else {
                    feedback();
                }
                break;
        }
    }

    private void feedback() {
        // Reads both fields at submit time, so any edits made after validation but before this
        // call are what gets sent.
        CommonRequest.request(this,
                ReqJsonCreate.getFeedback(this, et_phone.getText().toString(), et_opinion.getText().toString()),
                true,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        showToast("您的反馈已经提交！");
                        // The screen closes only here, so after a failed submission the typed text
                        // remains for another try.
                        finish();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
