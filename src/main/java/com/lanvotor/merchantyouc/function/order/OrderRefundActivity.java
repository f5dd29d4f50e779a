/*
 * Screen for refunding one order. It loads the order's goods rows and payment records from the
 * server, then lets the user pick goods and return quantities, set a refund amount per payment
 * record and build a reason from checkboxes. onCreate calls initView, initDialog and initData in
 * that order: initData needs the views and the pay-record adapter already set up, and its
 * getRefundInfo response fills the shared items and pay_record lists behind both adapters.
 * tv_right validates the summed amounts and submits through refund(). A negative unpaid bill
 * amount in the reply leads on to BillRefundActivity.
 */
package com.lanvotor.merchantyouc.function.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.bill.BillRefundActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the title menu, the select-all row and both input dialogs'
 * buttons, and as the checked listener for the four reason checkboxes.
 */
public class OrderRefundActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox cb_reason_no_goods, cb_reason_change, cb_reason_cancel, cb_reason_refund;
    private TextView tv_money, tv_input_alert;
    private EditText et_reason, et_goods_num, et_money;
    private LinearLayout ll_check,ll_order_head,ll_goods_head;
    private String order_id,shop_id,pay_platform;
    private ImageView iv_check;
    /**
     * True when every goods row is selected; the select-all tap flips it and applies it to all
     * rows.
     */
    private boolean isAll;
    private List<RowsBean> items = new ArrayList<>();
    private RefundOrderGoodsAdapter adapter;
    private Dialog dialog_refund,goods_num_dialog,dialog_set_money;
    private Dialog dialog_bill_refund;
    private ListView lv_item, lv_pay_record;
    /**
     * Row index being edited by whichever input dialog is open; -1 until a goods row or a payment
     * row is first tapped.
     */
    private int index = -1;
    private List<InvoiceInfoBean> pay_record = new ArrayList<>();
    private OrderRefundPayLogAdapter payLogAdapter;
    /**
     * When false, goods rows are preselected, each payment record starts at its full refundable
     * balance, and taps on payment rows are ignored.
     */
    private boolean isCanEdit;
    private String type;
    /**
     * Refundable balance from the server, compared against the summed input amounts on submit.
     */
    private String canRefundMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        order_id = getIntent().getStringExtra("order_id");
        shop_id = getIntent().getStringExtra("shop_id");
        type = getIntent().getStringExtra("type");
        String old_order_id = getIntent().getStringExtra("old_order_id");
        // Editing is offered for type "2" only when a CHANGE_MSG extra is present and there is no
        // old_order_id.
        boolean showEdit = !TextUtils.isEmpty(getIntent().getStringExtra("CHANGE_MSG")) && TextUtils.isEmpty(old_order_id);
        pay_platform=getIntent().getStringExtra("PAY_PLATFORM");
        // Requires the type and PAY_PLATFORM extras to be non-null, since equals is called on
        // them. For example, type "1" with platform "3" is editable; type "4", or platform "5" or
        // "11", never is.
        isCanEdit=(!type.equals("2")||showEdit)&&!type.equals("4")&&!pay_platform.equals("5")&&!pay_platform.equals("11");
      // getRefundInfo later sets this section's visibility again from the number of payment
      // records.
      if(pay_platform.equals("7")){
          findViewById(R.id.ll_refund_money).setVisibility(View.GONE);
      }
        if(isCanEdit){
            ll_check.setEnabled(true);
            ll_check.setOnClickListener(this);
        }else{
            ll_check.setEnabled(false);
        }
        // Non-editable orders get every row selected in getRefundInfo, so the select-all state
        // starts true to match.
        isAll=!isCanEdit;
        adapter = new RefundOrderGoodsAdapter(this, items,isCanEdit);
        adapter.setSelectItemClick(new AdapterItemClickInterface() {
                    @Override
                    public void click(View v, int pos) {
                        items.get(pos).setSelect(!items.get(pos).isSelect());
                        // Ticking one row turns on select-all only when it completes the set: for
                        // example, the third of three rows.
                        if (items.get(pos).isSelect()) {
                            // The full-check icon appears only when every row is selected. isAll
                            // becomes true only then, so the next header tap clears all rows.
                            iv_check.setImageResource(getSelectCount() == items.size() ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
                            isAll = getSelectCount() == items.size();
                        } else {
                            iv_check.setImageResource(R.mipmap.ic_order_refund_all_check_no);
                            isAll = false;
                        }
                        // A changed selection changes the goods amount, so the single payment
                        // record's default refund is recomputed.
                        setDefaultRefund();
                        lv_item.requestFocusFromTouch();
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        adapter.setNumUpdateItemClick(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // Prefills the dialog with the row's current count and stores the row in index for
                // the tv_oks handler.
                et_goods_num.setText(items.get(pos).getGoods_count() + "");
                index = pos;
                goods_num_dialog.show();
                et_goods_num.selectAll();
                // Asks for the keyboard to show as soon as the dialog opens.
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        );
        lv_item.setAdapter(adapter);
        getRefundInfo();
    }

    private void getRefundInfo() {
        CommonRequest.request(OrderRefundActivity.this, ReqJsonCreate.getOrderRefundInfo(this,order_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String results, AllResponseBean.ResponseBean allBean) {
                // The "¥" prefix is one character; the submit check drops it with substring(1)
                // before parsing.
                tv_money.setText("¥"+allBean.getActual_pay());
                canRefundMoney=allBean.getRefundable_balance();
                // Rows are appended to items; the list is not cleared first.
                if(allBean.getGoods_info() != null&&allBean.getGoods_info().size()!=0)
                    items.addAll(allBean.getGoods_info());
                //  记录数据
                if(allBean.getPay_info()!=null&&allBean.getPay_info().size()!=0){
                    // Cleared and refilled rather than replaced, so payLogAdapter keeps seeing the
                    // same list object.
                    if(pay_record.size()!=0){
                        pay_record.clear();
                    }
                    pay_record.addAll(allBean.getPay_info());
                    for(InvoiceInfoBean invoiceInfoBean:pay_record) {
                        // An editable order with goods starts each payment at 0.00 so amounts come
                        // from the selection or the user. Otherwise each payment defaults to its
                        // full refundable balance.
                        if (isCanEdit && items.size() != 0) {
                            invoiceInfoBean.setActual_pay("0.00");
                        }else{
                            invoiceInfoBean.setActual_pay(invoiceInfoBean.getRefundable_balance());
                        }

                    }
                    payLogAdapter.notifyDataSetChanged();
                }
                  for(int i=0;i<items.size();i++) {
                      // Return count starts at the full quantity. Integer.parseInt throws if a
                      // quantity is not a whole number.
                      items.get(i).setGoods_count(Integer.parseInt(items.get(i).getQuantity()));
                      items.get(i).setSelect(!isCanEdit);
                  }
                if(items.size()>0){
                    ll_goods_head.setVisibility(View.VISIBLE);
                    ll_order_head.setVisibility(View.VISIBLE);
                }else{
                    ll_goods_head.setVisibility(View.GONE);
                    ll_order_head.setVisibility(View.GONE);
                }
                if(pay_record.size()>0){
                    findViewById(R.id.ll_refund_money).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_refund_money).setVisibility(View.GONE);
                }
               // The icon shows the isAll value set in initData.
               iv_check.setImageResource(isAll ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
                //  刷新控件
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Both dialogs inflate the same layout, so they share the tv_oks and tv_cancel ids. onClick
     * tells them apart by which one is showing.
     */
    private void initDialog() {
        View goodsNumView = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        goodsNumView.findViewById(R.id.tv_oks).setOnClickListener(this);
        goodsNumView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tv_alert = (TextView) goodsNumView.findViewById(R.id.tv_alert);
        tv_alert.setText("退货数量");
        et_goods_num = (EditText) goodsNumView.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入退货数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        goods_num_dialog = new Dialog_view(this, goodsNumView, R.style.dialog);
        View moneyView = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        moneyView.findViewById(R.id.tv_oks).setOnClickListener(this);
        moneyView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_input_alert = (TextView) moneyView.findViewById(R.id.tv_alert);
        et_money = (EditText) moneyView.findViewById(R.id.et_goods_num);
        et_money.setHint("请输入金额");
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_set_money = new Dialog_view(this, moneyView, R.style.dialog);
    }

    /**
     * Asks whether to go on to the bill refund after the order refund succeeds. Cancel closes this
     * dialog and any open confirm dialog; confirm opens the bill refund.
     */
    private void showBillRefund(final String bill_unpay_amount, final String bill_no) {
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        final TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        TextView oks_tv = (TextView) view.findViewById(R.id.tv_oks);
        TextView cancel_tv = (TextView) view.findViewById(R.id.tv_cancel);
        cancel_tv.setText("暂不处理");
        oks_tv.setText("去账单退款");
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_bill_refund != null)
                    dialog_bill_refund.dismiss();
                if (dialog_refund != null && dialog_refund.isShowing()) {
                    dialog_refund.dismiss();
                }
            }
        });
        oks_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBillRefund(bill_unpay_amount, bill_no);
            }
        });
        String str = PriceUtils.format2BitRMB(bill_unpay_amount);
        String baseTip = "订单退款完成，当前包厢账单未收款为：";
        String tip = baseTip + str + "，是否继续到账单操作退款？";
        SpannableStringBuilder ss = new SpannableStringBuilder(tip);
        // The span starts right after the fixed text and covers exactly the formatted amount, so
        // only the amount is shown in red.
        int start = baseTip.length();
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        ss.setSpan(fcs, start, start + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);
        dialog_bill_refund = new Dialog_view(this, view, R.style.dialog);
        dialog_bill_refund.show();
    }

    /**
     * Passes the bill number, the amount as "total" and "order" as the source. This screen then
     * finishes, so going back skips it.
     */
    private void toBillRefund(String amount, String bill_no) {
        Intent intent = new Intent(this, BillRefundActivity.class);
        intent.putExtra("bill_no", bill_no);
        intent.putExtra("total", amount);
        intent.putExtra("from", "order");
        if (dialog_bill_refund != null && dialog_bill_refund.isShowing())
            dialog_bill_refund.dismiss();
        startActivity(intent);
        finish();
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        lv_item = (ListView) findViewById(R.id.lv_item);
        lv_pay_record=(ListView)findViewById(R.id.lv_pay_record);
        payLogAdapter=new OrderRefundPayLogAdapter(OrderRefundActivity.this,pay_record);
        payLogAdapter.setInputDoInterface(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
               // Non-editable orders keep their preset amounts, so the tap does nothing.
               if(!isCanEdit)
                 return;
                index=position;
                et_money.setText(pay_record.get(position).getActual_pay() + "");
                // The dialog title shows the payment platform with its refundable balance in
                // brackets, as the upper limit for the input.
                tv_input_alert.setText(pay_record.get(position).getPay_platform()+"(" +PriceUtils.format2BitRMB(pay_record.get(position).getRefundable_balance())+")");
                dialog_set_money.show();
                et_money.selectAll();
               dialog_set_money.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
             }
        });
        lv_pay_record.setAdapter(payLogAdapter);
        cb_reason_no_goods = (CheckBox) findViewById(R.id.cb_reason_no_goods);
        cb_reason_change = (CheckBox) findViewById(R.id.cb_reason_change);
        cb_reason_cancel = (CheckBox) findViewById(R.id.cb_reason_cancel);
        cb_reason_refund = (CheckBox) findViewById(R.id.cb_reason_refund);
        cb_reason_no_goods.setOnCheckedChangeListener(this);
        cb_reason_change.setOnCheckedChangeListener(this);
        cb_reason_cancel.setOnCheckedChangeListener(this);
        cb_reason_refund.setOnCheckedChangeListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        et_reason = (EditText) findViewById(R.id.et_reason);
        ll_order_head= (LinearLayout) findViewById(R.id.ll_order_head);
        ll_goods_head= (LinearLayout) findViewById(R.id.ll_goods_head);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check:
                // Toggles between all rows selected and none, then recomputes the default refund
                // from the new selection.
                isAll = !isAll;
                for (RowsBean bean : items) {
                    bean.setSelect(isAll);
                }
                adapter.notifyDataSetChanged();
                setDefaultRefund();
                iv_check.setImageResource(isAll ? R.mipmap.ic_order_refund_all_check : R.mipmap.ic_order_refund_all_check_no);
                break;
            case R.id.tv_right:
                // Unless the platform is "11", the summed payment inputs must not exceed the paid
                // amount. For example, inputs of 30 and 25 against ¥50.00 paid are rejected.
                if(!"11".equals(pay_platform)){
                    if(getInputRefundMoney() >StringUtil.parseDouble(tv_money.getText().toString().substring(1))){
                        showToast("退款金额不可大于实付金额~");
                        return;
                    }
                }
                if(!"11".equals(pay_platform)){
                    // The sum must also not exceed canRefundMoney. Platform "10" then asks for
                    // confirmation before refund(); other platforms submit directly.
                    if(getInputRefundMoney() > StringUtil.parseDouble(canRefundMoney)) {
                        showToast("退款金额不可大于可退金额￥"+canRefundMoney);
                        return;
                    }
                }
                if(pay_platform.equals("10")){
                    showRefund("确定退款退货？");
                }else{
                    refund();
                }

                break;
            case R.id.tv_cancel:
                // Either dialog can be the open one, so both are checked and dismissed.
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (dialog_set_money.isShowing()) {
                    dialog_set_money.dismiss();
                }
                break;
            case R.id.tv_oks:
                // -1 means no row has been tapped yet, so the dialog has no target row.
                if (index == -1) {
                    showToast("请取消重试");
                    break;
                }
                // The goods dialog is checked first. The money dialog's values are saved only when
                // the goods dialog is not showing.
                if (goods_num_dialog.isShowing()) {
                    setGoodsNum();
                }else if(dialog_set_money.isShowing()) {
                    setRefundMoney();
                }
                break;
        }
    }

    /**
     * Validates the return count against the row's quantity. For quantity "3", input 4 is
     * rejected, input 0 is rejected and input 2 is saved.
     */
    private void setGoodsNum() {
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        if (!et_goods_num.getText().toString().equals("") && PriceUtils.getDouble(et_goods_num.getText().toString()) > PriceUtils.getDouble(items.get(index).getQuantity())) {
            showToast("输入的退货数量要不能大于可退数量~");
            return;
        }
        if (!et_goods_num.getText().toString().equals("") && PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
            showToast("输入的退货数量要大于0~");
            return;
        }
        // The field accepts numbers only, so parseInt is applied once the empty and range checks
        // have passed.
        items.get(index).setGoods_count(Integer.parseInt(et_goods_num.getText().toString()));
        // Setting a count also selects the row, so the count is included in the refund.
        items.get(index).setSelect(true);
        setDefaultRefund();
        adapter.notifyDataSetChanged();
        goods_num_dialog.dismiss();
    }

    private void setRefundMoney() {
        // index is shared with the goods dialog, so it is range-checked against the payment
        // records before use.
        if(index>=pay_record.size())
            return;
        if (et_money.getText().toString().equals("")) {
            showToast("请输入金额~");
            return;
        }
        // Each payment's input is limited to that payment's own refundable balance.
        if (PriceUtils.getDouble(et_money.getText().toString()) > PriceUtils.getDouble(pay_record.get(index).getRefundable_balance())) {
            showToast("退款金额不可比可退金额多~");
            return;
        }
        pay_record.get(index).setActual_pay(et_money.getText().toString());
        payLogAdapter.notifyDataSetChanged();
        dialog_set_money.dismiss();
    }

    /**
     * Sums the entered amounts over all payment records. For example, 10.50 and 5 give 15.5, the
     * figure checked on submit.
     */
    private double getInputRefundMoney() {
        double result=0;
        for (InvoiceInfoBean bean:pay_record){
            result+= PriceUtils.getDouble(bean.getActual_pay());
        }
        return result;
    }

    /**
     * Counts selected rows that have a positive return count; this is a count of rows, not units.
     */
    private int getRefundGoodsNum() {
        int result = 0;
        for (RowsBean bean : items) {
            if (bean.isSelect() && bean.getGoods_count() > 0) {
                result++;
            }
        }
        return result;
    }

    /**
     * True when any payment record has platform "5".
     */
    private boolean isMutlCanRefund() {
        boolean result=false;
        for (InvoiceInfoBean bean:pay_record){
            if(bean.getPay_platform().equals("5")){//   多方支付
                result=true;
            }
        }
        return result;
    }

    // 全部商品都选中时退整单可退金额，否则按所选商品数量与单价累加
    private double getGoodsCanRefundMoney(double order_total) {
        // For example, with row quantities 2 and 1 at prices 10 and 5, selecting only the first
        // row with count 2 returns 20. Selecting both rows at full counts returns order_total
        // instead.
        double result = 0;
        int goods_count = 0;
         int goods_selected_count=0;
        for (int i = 0; i < items.size(); i++) {
            // goods_count totals every row's quantity, while goods_selected_count totals only
            // selected counts. Rows with a null price add to neither result nor the selected
            // total.
            goods_count += StringUtil.parseInt(items.get(i).getQuantity());
            if (items.get(i).isSelect() && items.get(i).getGoods_count() > 0 && items.get(i).getPrice() != null) {
                goods_selected_count+=items.get(i).getGoods_count();
                result += items.get(i).getGoods_count() * StringUtil.parseDouble(items.get(i).getPrice());
            }
        }
        if(goods_count==goods_selected_count){
            return  order_total;
        }
        return result;
    }

    /**
     * Only a single payment record gets an automatic amount: it is set to the goods refund amount
     * formatted to two decimals. With several records the user enters each amount. Platform "7" is
     * skipped.
     */
    private void setDefaultRefund() {
        if(pay_platform.equals("7"))
            return;
        double order_can_refund_total = 0;
        if (pay_record.size() == 1) {
            order_can_refund_total = PriceUtils.getDouble(pay_record.get(0).getRefundable_balance());
            pay_record.get(0).setActual_pay(PriceUtils.format2Bit(getGoodsCanRefundMoney(order_can_refund_total)));
            payLogAdapter.notifyDataSetChanged();
        }
    }

    private void refund() {
        // Sends the reason text, the goods rows with their selection and counts, and each
        // payment's entered amount.
        CommonRequest.request(OrderRefundActivity.this, ReqJsonCreate.getOrderRefund2(this, shop_id, order_id, et_reason.getText().toString(), items, pay_record), true, new ResponseHandler() {
            @Override
            public void onSuccess(String results, AllResponseBean.ResponseBean allBean) {
                // Posts an OrderListBean on the EventBus for subscribers after a successful
                // refund.
                EventBus.getDefault().post(new OrderListBean());
                // The raw response is parsed again as DataObjectResponse to read the apply message
                // and the bill fields.
                DataObjBean dataBean = new Gson().fromJson(results, DataObjectResponse.class).getResponse().getData();
                if (!TextUtils.isEmpty(dataBean.getApply_msg()))
                    showToast(dataBean.getApply_msg());
                // A negative unpaid bill amount leads to the bill refund prompt; otherwise the
                // screen closes.
                if (PriceUtils.getDouble(dataBean.getBill_unpay_amount()) < 0) {
                    showBillRefund(dataBean.getBill_unpay_amount(), dataBean.getBill_no());
                } else {
                    finish();
                }
            }
            @Override
            public void onFailure(String errorMsg) {
            }
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Counts selected rows whatever their return count; used to decide the select-all icon.
     */
    private int getSelectCount() {
        int count = 0;
        for (RowsBean bean : items) {
            if (bean.isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_reason_cancel:
                setReasonEdit(cb_reason_cancel, isChecked);
                break;
            case R.id.cb_reason_change:
                setReasonEdit(cb_reason_change, isChecked);
                break;
            case R.id.cb_reason_no_goods:
                setReasonEdit(cb_reason_no_goods, isChecked);
                break;
            case R.id.cb_reason_refund:
                setReasonEdit(cb_reason_refund, isChecked);
                break;
        }
    }

    /**
     * Checking a box appends its text, with "、" as a separator when the field already has text.
     * Unchecking removes it: "A、B" with A unchecked becomes "、B", then the leading separator is
     * dropped, giving "B".
     */
    private void setReasonEdit(CheckBox cb, boolean isChecked) {
        String reason = cb.getText().toString();
        StringBuilder builderNow = new StringBuilder(et_reason.getText().toString());
        if (isChecked) {
            if (builderNow.length() > 0) {
                builderNow.append("、");
                builderNow.append(reason);
            } else {
                builderNow.append(reason);
            }
        } else {
            // replaceAll reads the checkbox text as a regular expression, and it removes every
            // occurrence, including any the user typed.
            String replaceNow = builderNow.toString().replaceAll("、" + reason, "").replaceAll(reason, "");
            builderNow = new StringBuilder(replaceNow);
            if (builderNow.length() > 0 && replaceNow.startsWith("、")) {
                builderNow.deleteCharAt(0);
            }
        }
        et_reason.setText(builderNow.toString());
    }

    /**
     * Any confirm dialog still showing is dismissed before a new one is built, so only one is open
     * at a time. Confirming submits through refund().
     */
    private void showRefund(String require) {
        if (dialog_refund != null && dialog_refund.isShowing()) {
            dialog_refund.dismiss();
        }
        dialog_refund = DialogUtil.getAlertDialog(OrderRefundActivity.this, require, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                refund();
            }
        });
        dialog_refund.show();
    }

}
