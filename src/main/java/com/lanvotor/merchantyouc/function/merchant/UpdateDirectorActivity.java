/*
 * Lets the user edit one field of a shop's responsible person in a single centered text box: the
 * name when the "type" extra is 10, the phone when it is 11. onCreate reads shop_id and type from
 * the launching intent before initView, because initView picks the hint, title and keyboard from
 * type. The title's right-hand "完成" button checks that the box is not empty, then updateDirector
 * sends the request. On success it returns the entered text under "name" with RESULT_OK and closes
 * the screen.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 修改负责人姓名和电话
 */
public class UpdateDirectorActivity extends BaseActivity {

    private EditText et_name;
    private TitleView tl;
    private int type;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_input);
        shop_id = getIntent().getStringExtra("shop_id");
        // Defaults to -1 when the extra is absent; any value other than 10 or 11 keeps the
        // layout's own hint and title, and updateDirector then sends both name and phone as null.
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    private void initView() {
        // The shared input layout has a tip line that this screen hides.
        findViewById(R.id.tv_tip).setVisibility(View.GONE);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setGravity(Gravity.CENTER);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight("完成");
        // Tapping anywhere on the root layout hides the soft keyboard.
        findViewById(R.id.ll_root).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftInputUtil.hideSoftInputWindow(UpdateDirectorActivity.this, v);
                    }
                });
        switch (type) {
            case 10:
                et_name.setHint("请输入负责人姓名");
                tl.setTvTitle("负责人姓名");
                break;
            case 11:
                et_name.setHint("请输入负责人电话");
                et_name.setInputType(InputType.TYPE_CLASS_PHONE);
                tl.setTvTitle("负责人电话");
                break;
        }
        tl.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; whitespace-only text passes and is
                // sent.
                if (!"".equals(et_name.getText().toString())) {
                    updateDirector();
                } else {
                    showToast(R.string.input_empty);
                }
            }
        });
    }

    private void updateDirector() {
        String name = null;
        String phone = null;
        // Only one of name and phone is set; the other stays null, so the request carries just the
        // edited field.
        switch (type) {
            case 10:
                name = et_name.getText().toString();
                break;
            case 11:
                phone = et_name.getText().toString();
                break;
        }
        CommonRequest.request(this, ReqJsonCreate.getMerchantUpdateTech(this, shop_id, name, phone), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast(R.string.update_success);
                Intent intent = new Intent();
                // The result key is "name" for both types, so a caller that edited the phone also
                // reads it under "name".
                intent.putExtra("name", et_name.getText().toString());
                // setResult runs before finish so the caller receives it.
                setResult(RESULT_OK, intent);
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
