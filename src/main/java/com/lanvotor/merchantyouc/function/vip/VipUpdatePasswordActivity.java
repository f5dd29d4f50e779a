/*
 * Changes the password for the member card whose code and name arrive as the "VIP_CARD" and "name"
 * intent extras. Confirming checks that the new password is not empty and equals the repeated
 * entry, then sends both fields through CommonRequest. On success the screen shows a toast and
 * closes. Tapping the root layout hides the soft keyboard.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.SoftInputUtil;

public class VipUpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_pwd_new;
    private EditText et_pwd_repeat;
    private TextView tv_vip_code;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_update_pwd);
        initView();
        initData();
    }

    private void initData() {
        tv_vip_code.setText(getIntent().getStringExtra("VIP_CARD"));
        tv_name.setText(getIntent().getStringExtra("name"));
    }

    private void initView() {
        et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
        et_pwd_repeat = (EditText) findViewById(R.id.et_pwd_repeat);
        tv_vip_code = (TextView) findViewById(R.id.tv_vip_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // An empty new password is rejected before the match check. An empty repeat field
                // is caught by the mismatch check instead.
                if ("".equals(et_pwd_new.getText().toString())) {
                    showToast(R.string.input_error);
                } else {
                    if (et_pwd_new.getText().toString().equals(et_pwd_repeat.getText().toString())) {
                        updatePWD();
                    } else {
                        showToast(R.string.update_pwd_error);
                    }
                }
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(VipUpdatePasswordActivity.this, v);
                break;
        }
    }

    private void updatePWD() {
        // The card code is read back from the TextView filled in initData, not from the intent.
        // The failure and finish callbacks leave the screen open with the entered values
        // unchanged.
        CommonRequest.request(this, ReqJsonCreate.getUpdateVipPwdReq(VipUpdatePasswordActivity.this, tv_vip_code.getText().toString(), et_pwd_new.getText().toString(), et_pwd_repeat.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                showToast("密码更改成功！");
                finish();
            }

            @Override
            public void onFailure(String failureMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
