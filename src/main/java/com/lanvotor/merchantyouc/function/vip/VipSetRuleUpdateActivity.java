/*
 * Lets the user edit one recharge-and-bonus rule for a shop and saves it to the server. The rule's
 * current values and shop name arrive as Intent extras, and onCreate builds the views before
 * filling them. Two text watchers keep a live total of recharge plus bonus on screen. A click
 * routed through the title bar listener calls update, which sends both amounts with the shop id
 * and closes the screen with RESULT_OK once the server accepts.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 会员充多少送多少规则修改
 */
public class VipSetRuleUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shop id from the "shop_id" extra; it is only read back when the update request is built.
     */
    private String shop_id;
    private EditText et_recharge, et_send;
    private TextView tv_can_use_money, tv_vip_merchant;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_recharge);
        // initView must run first, because initData writes into the views that initView looks up
        // and would hit null fields otherwise.
        initView();
        initData();
    }

    private void initData() {
        shop_id= getIntent().getStringExtra("shop_id");
        et_recharge.setText(getIntent().getStringExtra("recharge"));
        et_recharge.setSelection(getIntent().getStringExtra("recharge").length());
        et_send.setText(getIntent().getStringExtra("send"));
        tv_vip_merchant.setText(getIntent().getStringExtra("shop"));
        // Computes the total once more from the values just loaded, so it is correct before the
        // user types anything.
        setCanUseMoney();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("充多少送多少规则修改");
        tl.setOnMenuClickListener(this);

        tv_can_use_money = (TextView) findViewById(R.id.tv_can_use_money);
        tv_vip_merchant = (TextView) findViewById(R.id.tv_vip_merchant);
        et_recharge = (EditText) findViewById(R.id.et_recharge);
        et_send = (EditText) findViewById(R.id.et_send);
        TextView t = (TextView) findViewById(R.id.tv_head);
        t.setText("会员充多少送多少规则修改");
        setEditText();
    }

    /**
     * Both fields recompute the total after every edit, so the shown sum follows typing, deleting
     * and pasting.
     */
    private void setEditText() {
        et_recharge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setCanUseMoney();
            }
        });
        et_send.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setCanUseMoney();
            }
        });
    }

    /**
     * Empty text counts as zero and anything else goes through PriceUtils.getDouble; the two are
     * summed and passed to format2BitRMB. Example: recharge "100" and bonus "20" give 120, while a
     * sum below zero is shown as a fixed zero amount instead.
     */
    private void setCanUseMoney() {
        double a = et_recharge.getText().toString().equals("") ? 0 : PriceUtils.getDouble(et_recharge.getText().toString());
        double b = et_send.getText().toString().equals("") ? 0 : PriceUtils.getDouble(et_send.getText().toString());
        double c = a + b;
        if (c < 0) {
            tv_can_use_money.setText("¥0.00");
        } else {
            tv_can_use_money.setText(PriceUtils.format2BitRMB(c));
        }
    }



    @Override
    public void onClick(View v) {
        // tv_rule opens the rule list; tv_right saves the rule.
        switch (v.getId()) {
            case R.id.tv_rule:
                startActivity(new Intent(this, VipSetRuleListActivity.class));
                break;
            case R.id.tv_right:
                update();
                break;
        }
    }

    private void update() {
        // Empty fields are sent as "0"; non-empty text is sent exactly as typed, not as the parsed
        // numbers used for the total.
        CommonRequest.request(this, ReqJsonCreate.vipUpdateRule(this, et_recharge.getText().toString().equals("") ? "0" : et_recharge.getText().toString(),
                et_send.getText().toString().equals("") ? "0" : et_send.getText().toString(), shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String respnoseStr, AllResponseBean.ResponseBean response) {
                showToast("修改成功~");
                // RESULT_OK tells the caller the rule changed. Failure leaves the screen open.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String respnoseStr) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
