/*
 * Lets a shop pick a service package and pay for it through WeChat, optionally adding any negative
 * wallet balance to the charge. onCreate reads shop_id, registers the WeChat API, wires the views,
 * then loads the package list and the balance. The first-load default and the list click listener
 * keep package_id and price pointing at the one selected item. The recharge button validates,
 * posts an order and hands the returned signed fields to WeChat. A later pay-success message opens
 * the success screen and closes this one.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.model.DataArrayResponseSec;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopWalletServeRechargeActivity extends BaseActivity {

    /**
     * Shop whose packages are listed and charged; taken from the launching intent and sent with
     * both requests.
     */
    private String shop_id;
    /**
     * Backing list shared with the adapter by reference, so it is filled in place and followed by
     * notifyDataSetChanged; at most one entry carries the selected flag.
     */
    private List<DataArrayBeanSec> items = new ArrayList<>();
    private ListView lv_item;
    private TextView mTvEmpty;
    private ShopWalletServeLvAdapter adapter;
    /**
     * Id of the selected package; with price it stays null until the load yields items or the user
     * taps one, and the button and recharge rely on both.
     */
    private String package_id;
    private IWXAPI api;
    private String price;
    private TextView tv_balance;
    /**
     * Parsed wallet balance; a negative value is a debt that is shown and can be added to the
     * charge.
     */
    private double balanceMoney;
    private String balance;
    private CheckBox cb_fee;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet_serve_recharge);
        shop_id = getIntent().getStringExtra("shop_id");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // initView must run first because the load callbacks use adapter and tv_balance, which it
        // assigns.
        initView();
        initData();
    }

    private void initData() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a1109", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponseSec arrayResponse = new Gson().fromJson(response, DataArrayResponseSec.class);
                // Results are appended, not replaced; initData runs once per onCreate, so the list
                // starts empty.
                if (arrayResponse.getResponse().getData() != null && arrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(arrayResponse.getResponse().getData());
                }
                balance = responseBean.getBalance();
                balanceMoney = StringUtil.parseDouble(balance);
                // The balance row is shown only when in debt, with the debt as a positive figure:
                // a balance of "-20.5" parses to -20.5 and shows format2BitRMB(20.5).
                if (balanceMoney >= 0) {
                    findViewById(R.id.rl_balance).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_balance).setVisibility(View.VISIBLE);
                    tv_balance.setText(PriceUtils.format2BitRMB(-balanceMoney));
                }

                // Preselects the first package so the button works without a tap.
                if (items.size() != 0) {
                    items.get(0).setSelect(true);
                    package_id = items.get(0).getId();
                    price = items.get(0).getActual_price();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {

                // Visibility depends only on items, so a load that adds nothing leaves the empty
                // text showing and the list hidden.
                if (items.size() > 0) {
                    mTvEmpty.setVisibility(View.GONE);
                    lv_item.setVisibility(View.VISIBLE);
                } else {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    lv_item.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        lv_item = (ListView) findViewById(R.id.lv_item);
        adapter = new ShopWalletServeLvAdapter(items, this);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting the tapped one, keeping a single selection that
                // package_id and price mirror.
                for (DataArrayBeanSec item : items) {
                    item.setSelect(false);
                }
                items.get(position).setSelect(true);
                package_id = items.get(position).getId();
                price = items.get(position).getActual_price();
                adapter.notifyDataSetChanged();

            }
        });

        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (no packages, nothing selected, WeChat not installed); each
                // shows a toast and stops before any request.
                if (items.size() == 0) {
                    showToast("暂无可用套餐");
                    return;
                }
                if (package_id == null) {
                    showToast("请选择套餐~");
                    return;
                }

                if (!api.isWXAppInstalled()) {
                    showToast("您未安装微信客户端");
                    return;
                }
                recharge();
            }
        });
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        cb_fee = (CheckBox) findViewById(R.id.cb_fee);
    }

    private void recharge() {
        String amount=price;
        String fee_flag=null;
        // Debt is added only when the fee box is ticked and the balance is negative; otherwise
        // amount is the package price and fee_flag stays null. Example: price "100.00" with
        // balance -20.5 gives 100.0 minus -20.5, so amount is "120.5" and fee_flag is "1".
        // BigDecimal.valueOf subtracts the decimal forms of the two doubles, so toPlainString
        // yields no binary-rounding tail or exponent.
        if (cb_fee.isChecked()&&balanceMoney<0){
            amount= BigDecimal.valueOf(StringUtil.parseDouble(price)).subtract(BigDecimal.valueOf(balanceMoney)).toPlainString();
            fee_flag="1";
        }
        CommonRequest.request(this, ReqJsonCreate.shopServeRecharge(this, "1", package_id, shop_id, amount,fee_flag),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjBean objBean = JsonUtil.getDataObj(response);
                        // Copies the server-signed prepay fields unchanged into a WeChat PayReq;
                        // sendReq only opens the WeChat payment, and its outcome reaches this
                        // screen later as a message to onEventMainThread.
                        PayReq request = new PayReq();
                        request.appId = objBean.getAppid();
                        request.partnerId = objBean.getPartnerid();
                        request.prepayId = objBean.getPrepay_id();
                        request.nonceStr = objBean.getNoncestr();
                        request.timeStamp = objBean.getTimestamp();
                        request.packageValue = objBean.getPackage_value();
                        request.sign = objBean.getSign();

                        api.sendReq(request);
                    }

                    @Override
                    public void onFailure(String data) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    /**
     * Opens the success screen with the package price as CASH, reports RESULT_OK to the caller and
     * closes this screen.
     */
    private void successRecharge() {
        Intent intent = new Intent(this, VipRechargeSuccessActivity.class);
        intent.putExtra("CASH", price);
        intent.putExtra("type", "101");
        startActivity(intent);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Receives payment result messages; only the success message acts, while the failure message
     * leaves the screen as it is.
     */
    public void onEventMainThread(String message) {
        if ("code_pay_failure".equals(message)) {


        } else if ("code_pay_success".equals(message)) {
            successRecharge();
        }

    }

}
