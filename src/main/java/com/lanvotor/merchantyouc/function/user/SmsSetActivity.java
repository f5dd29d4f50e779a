/*
 * Lets a user view and change which numbered SMS types ("1" to "10") are switched on for one shop,
 * shown as ten checkboxes. onCreate inflates the layout, binds the views in initView, then
 * initData reads the shop extras and fetches the current settings with request code "b709",
 * ticking the matching boxes. The title bar's right menu item triggers setSms. setSms gathers the
 * ticked codes through getType, sends them with the shop id, and closes the screen once the server
 * reports success.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信设置
 */

public class SmsSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shop id from the launching intent; both the load and the save request are keyed by it.
     */
    private String shop_id = "";
    private TextView tv_merchant, tv_shop_name;
    /**
     * cb_N stands for SMS type code "N": getShopSmsSet maps each code to its box and getType maps
     * each box back to its code, so both mappings must change together.
     */
    private CheckBox cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7, cb_8, cb_9, cb_10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_set);
        // initView must run first, because initData writes into the text views and the load
        // callback ticks the checkboxes, both of which must already be bound.
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        // The merchant label and the shop name label both show the same "shop" extra.
        tv_merchant.setText(getIntent().getStringExtra("shop"));
        tv_shop_name.setText(getIntent().getStringExtra("shop"));
        getShopSmsSet();
    }

    /**
     * Loads the shop's saved SMS types and only ever ticks boxes, never clears them. A box whose
     * code is absent from the reply keeps the state it was inflated with.
     */
    private void getShopSmsSet() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(SmsSetActivity.this, "b709", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                DataObjBean obj = JsonUtil.getDataObj(jsonStr);
                if (obj.getExt_sms_type() != null) {
                    for (String sms_type : obj.getExt_sms_type()) {
                        // Empty entries are skipped. Any code outside "1" to "10" matches no case
                        // and is ignored, so a reply of ["2", "", "12"] ticks only cb_2.
                        if (TextUtils.isEmpty(sms_type)) continue;
                        switch (sms_type) {
                            case "1":
                                cb_1.setChecked(true);
                                break;
                            case "2":
                                cb_2.setChecked(true);
                                break;
                            case "3":
                                cb_3.setChecked(true);
                                break;
                            case "4":
                                cb_4.setChecked(true);
                                break;
                            case "5":
                                cb_5.setChecked(true);
                                break;
                            case "6":
                                cb_6.setChecked(true);
                                break;
                            case "7":
                                cb_7.setChecked(true);
                                break;
                            case "8":
                                cb_8.setChecked(true);
                                break;
                            case "9":
                                cb_9.setChecked(true);
                                break;
                            case "10":
                                cb_10.setChecked(true);
                                break;
                        }
                    }
               }
            }

            @Override
            public void onFailure(String errMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);

        cb_1 = (CheckBox) findViewById(R.id.cb_1);
        cb_2 = (CheckBox) findViewById(R.id.cb_2);
        cb_3 = (CheckBox) findViewById(R.id.cb_3);
        cb_4 = (CheckBox) findViewById(R.id.cb_4);
        cb_5 = (CheckBox) findViewById(R.id.cb_5);
        cb_6 = (CheckBox) findViewById(R.id.cb_6);
        cb_7 = (CheckBox) findViewById(R.id.cb_7);
        cb_8 = (CheckBox) findViewById(R.id.cb_8);
        cb_9 = (CheckBox) findViewById(R.id.cb_9);
        cb_10 = (CheckBox) findViewById(R.id.cb_10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                setSms();
                break;
        }
    }

    /**
     * Saves the current checkbox selection for shop_id. The success toast and finish() run only on
     * success, so after a failure the user stays on the screen with their choices intact.
     */
    private void setSms() {
        CommonRequest.request(SmsSetActivity.this, ReqJsonCreate.smsSet(SmsSetActivity.this, shop_id, getType()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds the list of ticked codes in ascending box order, so ticking cb_5 and then cb_2 still
     * yields ["2", "5"]. With nothing ticked it returns an empty list, which is sent as is.
     */
    private List<String> getType() {
        List<String> list = new ArrayList<>();
        if (cb_1.isChecked()) {
            list.add("1");
        }
        if (cb_2.isChecked()) {
            list.add("2");
        }
        if (cb_3.isChecked()) {
            list.add("3");
        }
        if (cb_4.isChecked()) {
            list.add("4");
        }
        if (cb_5.isChecked()) {
            list.add("5");
        }
        if (cb_6.isChecked()) {
            list.add("6");
        }
        if (cb_7.isChecked()) {
            list.add("7");
        }
        if (cb_8.isChecked()) {
            list.add("8");
        }
        if (cb_9.isChecked()) {
            list.add("9");
        }
        if (cb_10.isChecked()) {
            list.add("10");
        }
        return list;
    }
}
