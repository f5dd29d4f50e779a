/*
 * Shows the details of one version-package payment. onCreate binds three text views before
 * initData reads the order id from the intent and requests the record. On success, setInfo fills
 * the views with order, money and invoice text.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;

public class ShopWalletVersionRechargeDetailActivity extends BaseActivity {

    private String id;
    private TextView tv_base_info;
    private TextView tv_money_info;
    private TextView tv_open_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet_version_rechange_detail);
        // initView runs first because setInfo writes into the views it binds.
        initView();
        initData();
    }

    private void initData() {
        // The id must be read before getDetail, which sends it with the request.
        id = getIntent().getStringExtra("id");
        getDetail();
    }

    private void getDetail(){
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a1112", id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        setInfo(JsonUtil.getDataObj(response));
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
     * Builds three newline-separated blocks from the record: order and package facts, the paid and
     * credited amounts formatted by format2BitYuan, and the invoice title and email under a fixed
     * invoice-type label.
     */
    private void setInfo(DataObjBean dataObjBean) {
        String detail = "订单编号：" + dataObjBean.getId()
                + "\n支付时间：" + dataObjBean.getCreated_at()
                + "\n支付操作人：" + dataObjBean.getAdmin_name()
                + "\n套餐名称：" + dataObjBean.getPackage_name()
                + "\n折扣：" + dataObjBean.getPackage_discount_rate()
                + "\n支付类型：" + dataObjBean.getPay_platform_name();
        tv_base_info.setText(detail);

        String moneyInfo="实付金额：" + PriceUtils.format2BitYuan(dataObjBean.getAmount())
                +"\n到账金额：" + PriceUtils.format2BitYuan(dataObjBean.getBalance());
        tv_money_info.setText(moneyInfo);

        String invoiceInfo="发票类型：电子发票"
                +"\n发票抬头：" + dataObjBean.getInvoice_head()
                +"\n收票邮箱："+dataObjBean.getInvoice_email();
        tv_open_info.setText(invoiceInfo);
    }

    private void initView() {
        tv_base_info = (TextView) findViewById(R.id.tv_base_info);
        tv_money_info = (TextView) findViewById(R.id.tv_money_info);
        tv_open_info = (TextView) findViewById(R.id.tv_open_info);
    }
}
