/*
 * Takes payment for one order that arrives as an OrderListBean JSON string in the "detail" extra,
 * with the amount to pay in the "CASH" extra. initData fills the labels and keeps the order id,
 * shop id and title; the pay button sends these with the amount through CommonRequest. Success
 * opens OrderPayResultActivity with type 1, posts an OrderListBean on EventBus and closes. Failure
 * opens the result screen with type -1 plus the data needed to retry, then closes.
 */
package com.lanvotor.merchantyouc.function.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * 订单收银
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener{

    private TitleView tl;
    private TextView tv_name, tv_order_price, tv_order_no, tv_shop_name ,tv_order_state, tv_remark;
    /**
     * initData sets these from the parsed detail; payment_amount comes from the "CASH" extra, not
     * from the displayed order amount.
     */
    private String id,shop_id, title,payment_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        String detailStr = getIntent().getStringExtra("detail");
        payment_amount = getIntent().getStringExtra("CASH");
        // The "detail" extra must hold an OrderListBean as JSON; every label and the pay request
        // read from this parsed bean.
        OrderListBean detailBean =  new Gson().fromJson(detailStr,OrderListBean.class);
        tv_name.setText(detailBean.getAhead_user_name());
        tv_order_price.setText(detailBean.getAmount());
        tv_order_state.setText(detailBean.getStatus_show());
        tv_order_no.setText(detailBean.getId());
        tv_remark.setText(detailBean.getRemark());
        tv_shop_name.setText(detailBean.getShop_name());
        id = detailBean.getId();
        shop_id = detailBean.getShop_id();
        title = detailBean.getTitle();
        tl.setTvTitle(title);
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_shop_name = (TextView) findViewById(R.id.tv_buy_shop);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    private void pay() {
        // The same request shape is sent by OrderPayResultActivity when it retries, using the
        // values this screen passes along.
        CommonRequest.request(this, ReqJsonCreate.getPayOrder(this, id,payment_amount, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean body) {
                Intent intent = new Intent(OrderPayActivity.this, OrderPayResultActivity.class);
                // type 1 makes the result screen show success; no retry data is sent because that
                // screen only pays again when type is -1.
                intent.putExtra("type", 1);
                intent.putExtra("name", title);
                startActivity(intent);
                // Posted before finish, so OrderListBean subscribers hear about the payment even
                // though this screen closes.
                EventBus.getDefault().post(new OrderListBean());
                finish();
            }

            @Override
            public void onFailure(String response) {
                // On failure this screen finishes. The id, shop and amount go with the intent so
                // the result screen can send the same pay request again.
                Intent intent = new Intent(OrderPayActivity.this, OrderPayResultActivity.class);
                // -1 is also the default the result screen uses when "type" is missing, so both
                // cases show the failure layout.
                intent.putExtra("type", -1);
                intent.putExtra("name", title);
                intent.putExtra("CASH", payment_amount);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", id);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
