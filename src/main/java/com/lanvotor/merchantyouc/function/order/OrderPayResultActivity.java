/*
 * Shows the outcome of an order payment. The "type" extra picks the success layout (1) or the
 * failure layout (anything else), and the title comes from "name". On failure the "id", "CASH" and
 * "shop_id" extras let the button send the same pay request again. A successful retry switches the
 * screen to success in place and posts an OrderListBean; after that the button just closes the
 * screen.
 */
package com.lanvotor.merchantyouc.function.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

/**
 * 支付结果
 */
public class OrderPayResultActivity extends BaseActivity implements View.OnClickListener{

    private TitleView tl;
    private Button btn_sure;
    /**
     * The current outcome: 1 after success, -1 when the payment failed. onClick reads it to choose
     * between retrying and finishing.
     */
    private int type;
    private TextView tv_pay;
    private ImageView iv_pay_status;
    private String id, payment_amount, shop_id;
    private LinearLayout ll_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        tl = (TitleView) findViewById(R.id.tl);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        iv_pay_status = (ImageView) findViewById(R.id.iv_pay_status);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        // A missing extra gives -1, so the failure layout and the retry behaviour are the default.
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            btn_sure.setText("完成");
            tv_pay.setText("支付成功");
            iv_pay_status.setImageResource(R.mipmap.cashier_pay_success);
            ll_head.setBackgroundResource(R.mipmap.cashier_pay_success_bg);
        } else {
            btn_sure.setText("重新支付");
            tv_pay.setText("支付失败");
            iv_pay_status.setImageResource(R.mipmap.cashier_pay_failure);
            ll_head.setBackgroundResource(R.mipmap.cashier_pay_failure_bg);
        }
        tl.setTvTitle(getIntent().getStringExtra("name"));
        // Only the failure path of OrderPayActivity sends these; after a success they stay null,
        // but they are then never used because the button finishes.
        payment_amount = getIntent().getStringExtra("CASH");
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The button retries only when type is exactly -1; any other value, including 1,
                // closes the screen.
                if (type == -1) {
                    pay();
                }else{
                    finish();
                }
                break;
        }
    }


    private void pay() {
        CommonRequest.request(this, ReqJsonCreate.getPayOrder(this, id,payment_amount, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean body) {
                // Setting type to 1 makes the next button click finish instead of paying again.
                type = 1;
                btn_sure.setText("完成");
                tv_pay.setText("支付成功");
                iv_pay_status.setImageResource(R.mipmap.cashier_pay_success);
                ll_head.setBackgroundResource(R.mipmap.cashier_pay_success_bg);
                EventBus.getDefault().post(new OrderListBean());
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
