/*
 * Lets the user set a new password after verification, using the check token and mobile number
 * passed in the starting intent. The confirm button checks the input locally and only then sends a
 * request with the number, both passwords and the token. On success the screen clears the stored
 * "password" preference, returns RESULT_OK with update set to true and closes. Tapping the root
 * layout hides the keyboard.
 */
package com.lanvotor.merchantyouc.function.login;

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
import com.lanvotor.merchantyouc.util.SoftInputUtil;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_pwd,et_pwd_repeat;
    /**
     * Both are read once in onCreate from the "checktoken" and "mobile" extras, and each is null
     * if the caller did not supply it.
     */
    private String check_token,phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_set_pwd);
        check_token = getIntent().getStringExtra("checktoken");
        phone = getIntent().getStringExtra("mobile");
        initView();
    }

    private void initView() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_repeat = (EditText) findViewById(R.id.et_pwd_repeat);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The checks run in order and stop at the first failure: empty input, then a
                // length of 6 to 16 inclusive, then a match with the repeat field. For example, 5
                // characters show the length warning even when both fields match.
                if ("".equals(et_pwd.getText().toString())){
                    showToast(R.string.input_empty);
                }else{
                    if (!(et_pwd.getText().toString().length() >= 6 && et_pwd.getText().toString().length() <= 16)){
                        showToast(R.string.pwd_length_warn);
                    }else{
                        if (!et_pwd.getText().toString().equals(et_pwd_repeat.getText().toString())) {
                            showToast(R.string.update_pwd_error);
                        } else {
                            updatePWD();
                        }
                    }
                }
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
        }
    }


    private void updatePWD() {
        CommonRequest.request(this, ReqJsonCreate.getFindPwdReq(phone,et_pwd.getText().toString(),et_pwd_repeat.getText().toString(),check_token),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                        showToast(R.string.update_success);
                        Intent intent = new Intent();
                        intent.putExtra("update", true);
                        // The stored "password" preference is cleared before the result is set and
                        // the screen closes.
                        PreferencesUtils.putString(SetPasswordActivity.this, "password", null);
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                    @Override
                    public void onFailure(String msg) {}

                    @Override
                    public void onFinish() {}
                });
    }
}
