/*
 * Form for creating a recharge rule: an amount to recharge plus a bonus amount, applied to shops
 * picked in VipSetShopChooseActivity. Every edit to either input updates a running total through
 * setCanUseMoney. The title menu submits through setRule, but only after a shop selection has come
 * back through onActivityResult under SHOP_VIP. A successful request clears both fields and the
 * shop selection, so the next rule needs a new pick; the rule link opens VipSetRuleListActivity.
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

public class VipSetRechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final int SHOP_VIP= 100;
    private TextView tv_can_use_money;
    private TextView tv_vip_merchant;
    private EditText et_recharge;
    private EditText et_send;
    /**
     * Shop ids returned by the chooser under "id". This is null until a pick returns and again
     * after a successful submit, and while null it blocks submission.
     */
    private String shop_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_recharge);
        initView();
    }

    private void initView() {
        TitleView tl_ = (TitleView) findViewById(R.id.tl);
        tl_.setOnMenuClickListener(this);
        findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_rule).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.iv_row).setVisibility(View.VISIBLE);
        tv_can_use_money = (TextView) findViewById(R.id.tv_can_use_money);
        tv_vip_merchant = (TextView) findViewById(R.id.tv_vip_merchant);
        et_recharge = (EditText) findViewById(R.id.et_recharge);
        et_send = (EditText) findViewById(R.id.et_send);
        findViewById(R.id.ll_choose_vip_merchant).setOnClickListener(this);
        setEditText();
    }

    /**
     * Both fields recompute the total after each change, including the programmatic clears in the
     * success handler.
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
     * Sums the two fields, treating an empty field as 0, and shows the total through
     * format2BitRMB. Example: 100 and 20 give the formatted 120.0, while a negative sum is shown
     * as ¥0.00 instead.
     */
    private void setCanUseMoney() {
        double recharge = 0;
        double send = 0;
        if (!et_recharge.getText().toString().equals("")) {
            recharge = PriceUtils.getDouble(et_recharge.getText().toString());
        }
        if (!et_send.getText().toString().equals("")) {
            send = PriceUtils.getDouble(et_send.getText().toString());
        }
        if (recharge + send < 0) {
            tv_can_use_money.setText("¥0.00");
        } else {
            tv_can_use_money.setText(PriceUtils.format2BitRMB(recharge + send));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Submission requires a shop selection first.
                if (shop_ids == null) {
                    showToast("请选择门店~");
                    break;
                }
                setRule();
                break;
            case R.id.tv_rule:
                startActivity(new Intent(this, VipSetRuleListActivity.class));
                break;
            case R.id.ll_choose_vip_merchant:
                // Passes the current ids as "choose" and a true "type" flag. The chooser's answer
                // arrives in onActivityResult under SHOP_VIP.
                Intent intent = new Intent(this, VipSetShopChooseActivity.class);
                intent.putExtra("choose", shop_ids);
                intent.putExtra("type", true);
                startActivityForResult(intent, SHOP_VIP);
                break;
        }
    }

    /**
     * Empty fields fall back to "0", so both checks fail unless each amount parses above zero.
     * Example: a recharge of 100 with an empty bonus stops at the bonus toast. The raw text, not
     * the parsed number, goes into the request.
     */
    private void setRule() {
        String recharge = "0";
        String send = "0";
        if (!et_recharge.getText().toString().equals("")) {
            recharge = et_recharge.getText().toString();
        }
        if (!et_send.getText().toString().equals("")) {
            send = et_send.getText().toString();
        }
        if (PriceUtils.getDouble(recharge) <= 0) {
            showToast("充值金额不能为0~");
            return;
        }
        if (PriceUtils.getDouble(send) <= 0) {
            showToast("赠送金额不能为0~");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.vipSetRecharge(this, recharge, send, shop_ids), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                showToast("设置成功~");
                et_recharge.setText("");
                et_send.setText("");
                shop_ids = null;
                tv_vip_merchant.setText("请选择门店");
                tv_vip_merchant.setTextColor(getResources().getColor(R.color.gray_9));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies any SHOP_VIP result that carries data, without checking the result code. The
        // chooser's "choose" text becomes the label and "id" becomes the ids to submit.
        if (requestCode == SHOP_VIP && data != null) {
            shop_ids = data.getStringExtra("id");
            tv_vip_merchant.setText(data.getStringExtra("choose"));
            tv_vip_merchant.setTextColor(getResources().getColor(R.color.black_5f));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
