/*
 * Lets a shop buy a version package through WeChat, requiring invoice details before paying.
 * onCreate reads the shop id, an alert flag and optional signing data from the intent, wires the
 * views, loads the packages with the first one preselected, and may open a signing dialog. Invoice
 * fields come back from InvoiceInfoActivity through onActivityResult and are sent with the order.
 * The recharge button checks package, invoice and WeChat before posting the order, whose signed
 * fields go to WeChat. A pay-success message opens the success screen, and a SignBean with code
 * "finish" closes this screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.dialog.CavacSignDialogFragment;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.model.DataArrayResponseSec;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.SignBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShopWalletVersionRechargeActivity extends BaseActivity implements View.OnClickListener {

    private String shop_id;
    private List<DataArrayBeanSec> items = new ArrayList<>();
    private ListView lv_item;
    private ShopWalletServeLvAdapter adapter;
    private String package_id;
    private IWXAPI api;
    private String price;
    /**
     * Holds the string extra "server"; only the value "true" shows the alert row.
     */
    private String balance_lack;
    /**
     * Invoice type, "1" until the invoice screen returns another; type "2" also requires a tax
     * number before paying.
     */
    private String invoice_type="1";
    private String invoice_ein;
    private String invoice_email;
    private String invoice_head;
    /**
     * Signing flag from the intent; the dialog opens only when it equals "true".
     */
    private String sign;
    private String sign_url;
    private CavacSignDialogFragment cavacSignDialogFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet_version_recharge);
        shop_id = getIntent().getStringExtra("shop_id");
        balance_lack = getIntent().getStringExtra("server");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initData();
        // These extras are read after initData has fired its request, and are used only for the
        // dialog below.
        sign = getIntent().getStringExtra("sign");
        sign_url = getIntent().getStringExtra("sign_url");
        String id = getIntent().getStringExtra("id");
        if ("true".equals(sign)) {
            cavacSignDialogFragment = new CavacSignDialogFragment();
            // The dialog receives the JSON of SignBean(sign_url, id) as the tag string passed to
            // show(manager, tag).
            cavacSignDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(new SignBean(sign_url, id)));
        }

    }

    private void initData() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "a1111", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponseSec arrayResponse = new Gson().fromJson(response, DataArrayResponseSec.class);
                // Appends to the shared list and preselects the first entry, so package_id and
                // price are set once any package exists.
                if (arrayResponse.getResponse().getData() != null && arrayResponse.getResponse().getData().size() != 0) {
                    items.addAll(arrayResponse.getResponse().getData());
                }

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

            }
        });
    }

    private void initView() {
        // Any value other than "true", including a missing extra, hides the alert row.
        if ("true".equals(balance_lack)) {
            findViewById(R.id.ll_alert).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_alert).setVisibility(View.GONE);
        }
        lv_item = (ListView) findViewById(R.id.lv_item);
        adapter = new ShopWalletServeLvAdapter(items, this);
        adapter.setCavcaType(1);
        lv_item.setAdapter(adapter);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: clears all flags, marks the tapped row and copies its id and
                // actual price for the order.
                for (DataArrayBeanSec item : items) {
                    item.setSelect(false);
                }
                items.get(position).setSelect(true);
                package_id = items.get(position).getId();
                price = items.get(position).getActual_price();
                adapter.notifyDataSetChanged();

            }
        });

        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.ll_invoice).setOnClickListener(this);

    }

    private void recharge() {
        // Sends the selected price and package with the four invoice fields; the reply's signed
        // prepay fields are copied into a PayReq and handed to WeChat, whose outcome arrives later
        // through onEventMainThread.
        CommonRequest.request(this, ReqJsonCreate.versionRecharge(this, shop_id, price, package_id,invoice_type,invoice_head,invoice_ein,invoice_email),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjBean objBean = JsonUtil.getDataObj(response);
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
     * Opens the success screen with the package price as CASH, returns RESULT_OK and closes.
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
     * Only the success message acts; the failure branch does nothing.
     */
    public void onEventMainThread(String message) {
        if ("code_pay_failure".equals(message)) {


        } else if ("code_pay_success".equals(message)) {
            successRecharge();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_invoice:
//                发票信息
                Intent invoiceIntent = new Intent(this, InvoiceInfoActivity.class);
                // Current invoice values are passed so the invoice screen can show them; request
                // code 900 routes its reply back to onActivityResult.
                invoiceIntent.putExtra("type", invoice_type);
                invoiceIntent.putExtra("title", invoice_head);
                invoiceIntent.putExtra("ein", invoice_ein);
                invoiceIntent.putExtra("email", invoice_email);
                startActivityForResult(invoiceIntent, 900);
                break;
            case R.id.btn_recharge:
                // Validation order is packages loaded, one selected, invoice title, invoice email,
                // tax number only for type "2", then WeChat installed; the first failure shows a
                // toast and returns without ordering.
                if (items.size() == 0) {
                    showToast("暂无可用套餐");
                    return;
                }
                if (package_id == null) {
                    showToast("请选择套餐~");
                    return;
                }
                if (TextUtils.isEmpty(invoice_head)) {
                    showToast("请填写发票抬头~");
                    return;
                }
                if (TextUtils.isEmpty(invoice_email)) {
                    showToast("请填写发票邮箱~");
                    return;
                }
                if (TextUtils.isEmpty(invoice_ein) && "2".equals(invoice_type)) {
                    showToast("请填写税号~");
                    return;
                }

                if (!api.isWXAppInstalled()) {
                    showToast("您未安装微信客户端");
                    return;
                }
                recharge();
                break;
        }
    }

    /**
     * Overload for signing events: a SignBean whose code is "finish" closes this screen, and other
     * codes are ignored.
     */
    public void onEventMainThread(SignBean bean) {
        if ("finish".equals(bean.getCode())) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent nothing is updated, and the super call is skipped too.
        if (data == null)
            return;

        switch (requestCode) {
            case 900:
                // Overwrites all four invoice fields from the result, so any extra the invoice
                // screen leaves out becomes null here.
                invoice_type = data.getStringExtra("type");
                invoice_head = data.getStringExtra("title");
                invoice_ein = data.getStringExtra("ein");
                invoice_email = data.getStringExtra("email");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
