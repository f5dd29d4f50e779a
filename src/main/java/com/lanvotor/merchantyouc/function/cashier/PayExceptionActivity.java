/*
 * Reports a payment that ended abnormally, for either an order or a bill, and lets the user query
 * it again or open its details. The int extra "type" picks the case: 1, or no extra at all, means
 * an order, and any other value means a bill. initData reads only the ids for the chosen case and
 * relabels the details button. The check button then queries the server with the order id or the
 * pay-log id and toasts the message it returns. The details button opens order details or bill
 * details. initView must run first because initData writes into the views it finds.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;

public class PayExceptionActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_pay_type, tv_money;
    private Button btn_show_order;
    private String pay_platform;
    private String total_cost;
    private String order_id, have_goods;
    private String pay_log_id, unique_key;
    /**
     * Only the value 1 is treated as an order. Every other value, for example 2 or 0, takes the
     * bill branches.
     */
    private int type;//1：订单 其他:账单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_exception);
        initView();
        initData();
    }

    private void initData() {
        // The default of 1 means that a missing extra counts as an order.
        type = getIntent().getIntExtra("type", 1);
        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        // The guard matters because a Java switch on a null String throws. Without a platform
        // extra, the label keeps its layout text.
        if (pay_platform != null) {
            tv_pay_type.setText(getPayWay());
        }
        // The total is read for both cases and formatted by format2BitRMB.
        tv_money.setText(PriceUtils.format2BitRMB(getIntent().getStringExtra("total")));
        // Each branch fills only its own fields. The click handlers repeat the same type test, so
        // they read only fields that were filled here.
        if (type == 1) {//订单
            btn_show_order.setText("查看订单");
            order_id = getIntent().getStringExtra("order_id");
            have_goods = getIntent().getStringExtra("status");
        } else {//账单
            btn_show_order.setText("查看账单");
            pay_log_id = getIntent().getStringExtra("pay_log_id");
            unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        }
    }

    private void initView() {
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_show_order = (Button) findViewById(R.id.btn_show_order);
        btn_show_order.setOnClickListener(this);
        findViewById(R.id.btn_check_exception).setOnClickListener(this);
    }

    /**
     * "1" gives the WeChat exception label and "2" the Alipay one. Any other value returns an
     * empty string, which blanks the label.
     */
    private String getPayWay() {
        String pay_way = "";
        switch (pay_platform) {
            case "1":
                pay_way = "微信·支付异常";
                break;
            case "2":
                pay_way = "支付宝·支付异常";
                break;
        }
        return pay_way;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_exception:
                if (type == 1) {//订单
                    checkOrder();
                } else {//账单
                    checkBillOrder();
                }
                break;
            case R.id.btn_show_order:
                if (type == 1) {//订单
                    Intent intent = new Intent(PayExceptionActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", order_id);
                    intent.putExtra("status", have_goods);
                    startActivity(intent);
                } else {//账单
                    // Bill details are keyed by UNIQUE_KEY, while the bill check sends pay_log_id.
                    // Both are read in the bill branch of initData.
                    Intent intent = new Intent(PayExceptionActivity.this, BillDetailActivity.class);
                    intent.putExtra("UNIQUE_KEY", unique_key);
                    startActivity(intent);
                }
                break;
        }
    }

    private void checkOrder() {
        // Sends action "a521" with the order id. On success the toast shows the msg of the
        // returned data object. Failure and finish are not handled here.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "a521", order_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean model) {
                showToast(JsonUtil.getDataObj(result).getMsg());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void checkBillOrder() {
        // Same as checkOrder, but sends action "a522" with the bill's pay_log_id.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoPayLogId(getActivity(), "a522", pay_log_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean model) {
                showToast(JsonUtil.getDataObj(result).getMsg());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
