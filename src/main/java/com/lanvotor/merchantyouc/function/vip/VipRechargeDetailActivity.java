/*
 * Shows one membership recharge record in read-only form. The record's id arrives as the "id"
 * intent extra, a single request fetches that record, and the parsed data object fills the text
 * views. The views are looked up before the request starts, so the success callback can write to
 * them directly.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.google.gson.Gson;

public class VipRechargeDetailActivity extends BaseActivity {
    private TextView tv_recharge_amount, tv_send_amount, tv_can_use_money, tv_phone,
            tv_vip_card, tv_user_name, tv_wechat_name, tv_pay_status, tv_pay_type,
            tv_admin, tv_shop, tv_time, tv_num;
    /**
     * Record id taken from the launching intent and used only as the lookup key for the detail
     * request.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge_detail);
        // initView must run before initData, because the request callback writes into the views
        // that initView finds.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // The code "10055" and the id are handed to ReqJsonCreate.getIdOperate as they stand.
        // onFailure and onFinish do nothing, so on a failed request the views keep whatever they
        // held before.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10055", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                // The raw JSON is parsed into DataObjectResponse to reach the record under
                // response.data. The responseBean argument is not used here.
                DataObjectResponse response = new Gson().fromJson(json, DataObjectResponse.class);
                DataObjBean bean = response.getResponse().getData();
                setData(bean);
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
     * Copies record fields into the views one to one. Only the money values go through
     * PriceUtils.format2BitRMB; the other fields are set as raw strings.
     */
    private void setData(DataObjBean bean) {
        tv_num.setText(bean.getId());
        tv_time.setText(bean.getTimestamp());
        tv_shop.setText(bean.getShop_name());
        tv_admin.setText(bean.getAdmin_name());
        tv_phone.setText(bean.getVip_mobile());
        tv_vip_card.setText(bean.getVip_card());
        tv_user_name.setText(bean.getVip_user_name());
        tv_wechat_name.setText(bean.getAhead_user_name());
        tv_pay_status.setText(bean.getStatus_name());
        tv_pay_type.setText(bean.getPay_platform_name());
        tv_recharge_amount.setText(PriceUtils.format2BitRMB(bean.getRecharge_amount()));
        tv_send_amount.setText(PriceUtils.format2BitRMB(bean.getPresent_amount()));
        // The usable balance is recharge plus present amount. For example, 100 recharged and 20
        // given makes 120 before formatting.
        double canUseMoney = bean.getRecharge_amount() + bean.getPresent_amount();
        tv_can_use_money.setText(PriceUtils.format2BitRMB(canUseMoney));
    }


    private void initView() {
        tv_recharge_amount = findViewById(R.id.tv_recharge_amount);
        tv_send_amount = findViewById(R.id.tv_send_amount);
        tv_can_use_money = findViewById(R.id.tv_can_use_money);
        tv_phone = findViewById(R.id.tv_phone);
        tv_vip_card = findViewById(R.id.tv_vip_card);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_wechat_name = findViewById(R.id.tv_wechat_name);
        tv_pay_status = findViewById(R.id.tv_pay_status);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_admin = findViewById(R.id.tv_admin);
        tv_shop = findViewById(R.id.tv_shop);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
    }
}
