/*
 * Shows the outcome of a cashier payment using values from the launching intent. onCreate picks a
 * layout. initView then reads the result type and sets the title, icon and visible buttons.
 * initData fills in the amount, the payment-method label and the print label. The order matters,
 * because initView needs room_id from onCreate and initData relies on the type that initView sets.
 * Clicks print a receipt, open the room, the order details or the shop cashier, re-query the order
 * on the server, or close the screen.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

public class CashierResultActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_sure, btn_order, btn_print, btn_show_box, btn_check_exception;
    private TextView tv_pay, tv_pay_way, tv_after_pay_tip;
    private ImageView iv_pay_status;
    private LinearLayout ll_head;

    private TitleView tl;

    /**
     * Result code from the intent. A value of 1 drives the success layout in initView, -1 gives
     * the failure text in initData, and it is 0 when the extra is absent.
     */
    private int type;
    /**
     * All of these come from the launching intent. order_id and have_goods are read only when type
     * is not -1, and when both stay null the order button is hidden.
     */
    private String room_id, room_name, order_type, have_goods, printType, shop_id, total_cost, order_id, pay_platform;
    private boolean isCashier, isCountOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wide layout uses different images and keeps the default button text sizes, so
        // isBigLandSet is checked again in initView and setBtnSize.
        if (isBigLandSet()) {
            setContentView(R.layout.activity_cashier_pay_result_pc);
        } else {
            setContentView(R.layout.activity_cashier_pay_result);
        }
        // The room extras are read before initView, because initView shows the view-room button
        // only when room_id is set.
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        initView();
        initData();
    }

    private void initData() {
        order_type = getIntent().getStringExtra("BUY_TYPE");
        shop_id = getIntent().getStringExtra("shop_id");
        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        total_cost = getIntent().getStringExtra("total");
        tv_pay.setText("¥" + total_cost);
        // getPayWay maps pay_platform to a label. For example, "2" with a non-failure type shows
        // 支付宝支付成功, while an unlisted code gives an empty label, leaving only 成功 or 失败.
        String pay_way = getPayWay();
        if (type == -1) {
            tv_pay_way.setText(pay_way + "失败");
        } else {
            order_id = getIntent().getStringExtra("order_id");
            have_goods = getIntent().getStringExtra("status");
            tv_pay_way.setText(pay_way + "成功");
            // Code 10 is the 后买单操作 case and also reveals the after-payment tip.
            if (pay_platform.equals("10")) {
                tv_after_pay_tip.setVisibility(View.VISIBLE);
            }
        }

        // Only order types 5 to 9 show the print button, each with its own label. Any other or
        // missing type leaves printType null and the print button untouched.
        if (order_type != null) {
            switch (order_type) {
                case "5":
                    btn_print.setText("打印时间费结账单");
                    setBtnSize();
                    break;
                case "6":
                    btn_print.setText("打印时间预买单");
                    setBtnSize();
                    break;
                case "7":
                    btn_print.setText("打印预买续时单");
                    setBtnSize();
                    break;
                case "8":
                    btn_print.setText("打印时间包断单");
                    setBtnSize();
                    break;
                case "9":
                    btn_print.setText("打印包断续时单");
                    setBtnSize();
                    break;
            }
        }
        // With neither an order id nor a goods status there is no order to open, so the confirm
        // button becomes a plain 完成 and the order button is hidden.
        if (order_id == null && have_goods == null) {
            btn_sure.setText("完成");
            btn_order.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the print button and sets printType, then resizes the four action buttons: 16sp on
     * tablets and 12sp otherwise. On the wide layout the sizes are left unchanged.
     */
    private void setBtnSize() {
        btn_print.setVisibility(View.VISIBLE);
        printType = "6";
        if (isBigLandSet()) return;
        if (getResources().getBoolean(R.bool.isTablet)) {
            btn_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            btn_show_box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            btn_order.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_print.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            btn_show_box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

    }

    //判断选择
    private String getPayWay() {
        // Starts empty so that an unmatched code yields an empty label rather than null.
        String name = "";
        switch (pay_platform) {
            case "1":
                name = "微信支付";
                break;
            case "2":
                name = "支付宝支付";
                break;
            case "4":
                name = "现金支付";
                break;
            case "5":
                name = "刷卡支付";
                break;
            case "15":
                name = "赠送账户余额";
                break;
            case "6":
                name = "包房余额支付";
                break;
            case "3":
                name = "会员卡支付";
                break;
            case "7":
                name = "商品赠送";
                break;
            case "10":
                name = "后买单操作";
                break;
            case "11":
                name = "免单招待";
                break;
            case "8":
                name = "团购";
                break;
            case "14":
                name = "多支付";
                break;
        }
        return name;
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_order = (Button) findViewById(R.id.btn_order);
        btn_print = (Button) findViewById(R.id.btn_print);
        btn_show_box = (Button) findViewById(R.id.btn_show_box);
        btn_check_exception = (Button) findViewById(R.id.btn_check_exception);

        btn_order.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        btn_print.setOnClickListener(this);
        btn_check_exception.setOnClickListener(this);

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay_way = (TextView) findViewById(R.id.tv_pay_way);
        tv_after_pay_tip = (TextView) findViewById(R.id.tv_after_pay_tip);

        iv_pay_status = (ImageView) findViewById(R.id.iv_pay_status);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        // type defaults to 0, and any value other than 1 takes the failure branch below.
        type = getIntent().getIntExtra("type", 0);
        isCountOpen = getIntent().getBooleanExtra("Count", false);
        if (type == 1) {
            // When counting is open, the confirm button is swapped for the cashier button, whose
            // listener is attached only here.
            if (isCountOpen) {
                btn_sure.setVisibility(View.GONE);
                findViewById(R.id.btn_cashier).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_cashier).setOnClickListener(this);
            }
            // The view-room button gets its listener only in this branch, so it stays inert on
            // failure or when no room was passed.
            if (room_id != null) {
                //是包房的就显示查看包房
                btn_show_box.setVisibility(View.VISIBLE);
                btn_show_box.setOnClickListener(this);
            }
            btn_order.setVisibility(View.VISIBLE);
            tl.setTvTitle("支付成功");
            if (isBigLandSet()) {
                iv_pay_status.setImageResource(R.mipmap.ic_success2);
            } else {
                iv_pay_status.setImageResource(R.mipmap.cashier_pay_success);
                ll_head.setBackgroundResource(R.mipmap.cashier_pay_success_bg);
            }
        } else {
            // On failure the confirm button is relabelled 重新支付, but its click still just finishes
            // this screen.
            btn_sure.setText("重新支付");
            btn_order.setVisibility(View.GONE);
            tl.setTvTitle("支付失败");
            if (isBigLandSet()) {
                iv_pay_status.setImageResource(R.mipmap.ic_failure2);
            } else {
                iv_pay_status.setImageResource(R.mipmap.cashier_pay_failure);
                ll_head.setBackgroundResource(R.mipmap.cashier_pay_failure_bg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_print:
                // Uses the printType set by setBtnSize; this button is visible only when that
                // method ran.
                PrinterKeyUtils.print(this, shop_id, order_id, printType);
                break;
            case R.id.btn_show_box:
                intent = new Intent(this, BoxStateActivity.class);
                intent.putExtra("id", room_id);
                startActivity(intent);
                // Subscribers of this string event are notified before this screen closes.
                EventBus.getDefault().post("show_box");
                finish();
                break;
            case R.id.btn_sure:
                finish();
                break;
            case R.id.btn_order:
                // Only reachable when the order button is visible, which needs a non-failure
                // result with an order id or goods status.
                intent = new Intent(this, OrderDetailsActivity.class);
                intent.putExtra("id", order_id);
                intent.putExtra("status", have_goods);
                startActivity(intent);
                break;
            case R.id.btn_cashier:
                // Opens the shop cashier for the same room and shop, then closes this result
                // screen.
                intent = new Intent(this, CashierShopActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_name", room_name);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_check_exception:
                checkPay();
                break;
        }
    }

    //查询结账
    private void checkPay() {
        // Queries the server again for order_id and shows the message from the response as a
        // toast. The failure and finish callbacks are empty, so a failed query shows nothing.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(), "a521", order_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseInfo, AllResponseBean.ResponseBean data) {
                showToast(JsonUtil.getDataObj(responseInfo).getMsg());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing this screen, so
        // users leave through one of the buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) return false;
        else
            return super.onKeyDown(keyCode, event);
    }
}
