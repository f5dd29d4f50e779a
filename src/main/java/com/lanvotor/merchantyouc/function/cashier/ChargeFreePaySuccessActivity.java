/*
 * Shows the outcome of a free-of-charge recharge order and lets the user move on from it. The
 * room, shop and order ids come from the launching intent, and the server is then asked for that
 * order's result. The response fills in the amounts and the member's balances. The buttons and the
 * back key open order details, open the room state screen, or return to CashierShopActivity with
 * the same room and shop extras. Every route except order details finishes this screen.
 * free_order_id is shared state: it starts as the intent value and is replaced by the server's
 * value, which the order button then sends.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

public class ChargeFreePaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTl;
    private TextView mTvFreeAmount;
    private TextView mTvAccount;
    private TextView mTvRoomAccount;
    private Button mBtnOrder;
    private Button mBtnClose;
    private String room_id;
    private String room_name;
    private String shop_id;
    private String free_order_id;
    private TextView mTvRechargeAmountBig;
    private TextView mTvRechargeAmount;
    private Button mBtnShowBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on BaseActivity's isBigLandSet. Both layouts must contain every id
        // looked up in initView, or the listener and setText calls on those views fail.
        setContentView(isBigLandSet() ? R.layout.activity_charge_free_pay_pc : R.layout.activity_charge_free_pay);
        // initView runs before initData so the view fields exist by the time the response handler
        // started in initData writes into them.
        initView();
        initData();
    }

    private void initData() {
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        shop_id = getIntent().getStringExtra("shop_id");
        free_order_id = getIntent().getStringExtra("free_order_id");
        // The request reads free_order_id, so it must run after the extras are read.
        getChargeFreeResultReq();

    }

    private void initView() {
        mTl = (TitleView) findViewById(R.id.tl);
        // The room, shop and name fields are read when the click happens, not here, so they
        // already hold the extras that initData stored.
        mTl.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeFreePaySuccessActivity.this, CashierShopActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_name", room_name);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                finish();
            }
        });
        mTvFreeAmount = (TextView) findViewById(R.id.tv_free_amount);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvRoomAccount = (TextView) findViewById(R.id.tv_room_account);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnOrder.setOnClickListener(this);
        mBtnShowBox = (Button) findViewById(R.id.btn_show_box);
        mBtnShowBox.setOnClickListener(this);
        mBtnClose = (Button) findViewById(R.id.btn_sure);
        mBtnClose.setOnClickListener(this);
        mTvRechargeAmountBig = (TextView) findViewById(R.id.tv_recharge_amount_Big);
        mTvRechargeAmount = (TextView) findViewById(R.id.tv_recharge_amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Order details opens without finish(), so pressing back there returns to this screen.
            // The id is the server's free_order_id if the response has arrived, otherwise the
            // intent value.
            case R.id.btn_order:
                Intent intent = new Intent(ChargeFreePaySuccessActivity.this, OrderDetailsActivity.class);
                intent.putExtra("id", free_order_id);
                startActivity(intent);
                break;
            case R.id.btn_show_box:
                // The room id goes out under the key "id", and this screen closes.
                Intent intentState = new Intent(ChargeFreePaySuccessActivity.this, BoxStateActivity.class);
                intentState.putExtra("id", room_id);
                startActivity(intentState);
                finish();
                break;
            case R.id.btn_sure:
                Intent intentClose = new Intent(ChargeFreePaySuccessActivity.this, CashierShopActivity.class);
                intentClose.putExtra("room_id", room_id);
                intentClose.putExtra("room_name", room_name);
                intentClose.putExtra("shop_id", shop_id);
                startActivity(intentClose);
                finish();
                break;
        }
    }

    private void getChargeFreeResultReq() {
        CommonRequest.request(ChargeFreePaySuccessActivity.this, ReqJsonCreate.getChargeFreeResultReq(ChargeFreePaySuccessActivity.this, free_order_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean model) {
                // The raw result string is parsed again with Gson instead of using model. The
                // lines below expect both data and its vip_infos object to be present.
                DataObjBean data = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                // The large amount goes through format2Bit and then subZeroAndDot. The smaller
                // recharge line uses format2Bit alone, and the free amount is shown exactly as the
                // server sent it.
                mTvRechargeAmountBig.setText("¥ " + PriceUtils.subZeroAndDot(PriceUtils.format2Bit(data.getRecharge_amount())));
                mTvFreeAmount.setText("免单金额：" + "¥" + data.getFree_amount());
                mTvRechargeAmount.setText("充值金额：" + "¥" + PriceUtils.format2Bit(data.getRecharge_amount()));
                // The mobile number goes through StringUtil.getMobileHide before it is displayed.
                mTvAccount.setText("会员详情：" + data.getVip_infos().getUsername() + " " + StringUtil.getMobileHide(data.getVip_infos().getMobile()));
                mTvRoomAccount.setText("通用余额：" + data.getVip_infos().getAccount() + ";房费余额：" + data.getVip_infos().getRoom_account() + ";赠送余额：" + data.getVip_infos().getPresent_account());
                // From here on the order button sends the id returned by the server instead of the
                // one from the intent.
                free_order_id = data.getFree_order_id();
            }

            // Failure and finish are left empty, so on error the views keep the text from the
            // layout.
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

        switch (keyCode) {
            // The back key takes the same route as the title bar's back arrow. After the switch,
            // every key, back included, is still passed to super.onKeyDown.
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent(ChargeFreePaySuccessActivity.this, CashierShopActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_name", room_name);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
                finish();
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
