/*
 * Lists the payment entries of one bill and lets the user refund each one or cancel it. onCreate
 * wires the views, builds three dialogs once, reads bill_no, total and from from the launching
 * Intent, and fetches the entries into the shared items list that the adapter renders. A tap on a
 * row stores its position in index. The amount dialog's buttons and the refund and cancel
 * confirmations read index later to pick their entry. After a successful refund or cancel the
 * activity sets RESULT_OK and reloads, and each reload ends by refreshing the list and dismissing
 * all three dialogs.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderRefundActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks only from the OK and cancel buttons of the amount input dialog; the row buttons
 * get their own listeners in the adapter.
 */
public class BillRefundActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_wait_pay;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Cleared and refilled in place by loadData, so the adapter always reads the same list
     * instance; refund, cancelFree and the amount dialog reach into it through index.
     */
    private List<DataArrayBean> items=new ArrayList<>();
    private Dialog dialog_set_money;
    private EditText et_money;
    private Dialog dialog_refund_alert,dialog_cancel_free;
    private String bill_no;
    /**
     * Set by a row's click handler right before one of its dialogs opens, and read when that
     * dialog is confirmed.
     */
    private int index;
    /**
     * Passed unchanged with bill_no to the refund detail request.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_refund);
        // The views must be built before initData, because loadData's onFinish calls
        // adapter.notifyDataSetChanged and dismisses the dialogs, so the adapter and dialogs have
        // to exist first.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses all three dialogs as the activity goes away, so none stays on screen after it.
        super.onDestroy();
        DialogUtil.dismissDialog(dialog_cancel_free);
        DialogUtil.dismissDialog(dialog_refund_alert);
        DialogUtil.dismissDialog(dialog_set_money);
    }

    private void initDialog() {
        // One input view backs every row's amount dialog, and its text persists between openings,
        // so the row click handler sets the text again each time before showing it.
        View view = View.inflate(this,R.layout.layout_dialog_goods_num_input,null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_alert)).setText("退款金额");
        et_money = (EditText) view.findViewById(R.id.et_goods_num);
        et_money.setHint("请输入退款金额");
        // The filter only controls what can be typed. Whether the amount fits the refundable
        // balance is checked when OK is pressed in onClick.
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_set_money = new Dialog_view(this,view,R.style.dialog);
        // Neither confirmation dialog knows its row; on confirm they act on whatever entry index
        // points at.
        dialog_refund_alert = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_refund, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                refund();
            }
        });
        dialog_cancel_free = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_cancel_free, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                cancelFree();
            }
        });
    }

    /**
     * 取消
     */
    private void cancelFree() {
        // Sends the pay id of the entry at index, with the loading indicator shown. On success it
        // marks the result so the caller can see the bill changed, then reloads quietly; failure
        // and finish add nothing here.
        CommonRequest.request(this, ReqJsonCreate.getBillCancelFree(this, items.get(index).getPay_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                loadData(false);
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
     * 退款
     */
    private void refund() {
        // Sends the pay id and the refund amount stored on the entry, which is either the preset
        // refundable balance or the text confirmed in the amount dialog. For example, a balance of
        // "50.00" changed to "20" in the dialog sends "20".
        CommonRequest.request(this, ReqJsonCreate.getBillRefund(this, items.get(index).getPay_id(),items.get(index).getRefund_amount()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                showToast("操作成功~");
                setResult(RESULT_OK, new Intent());
                loadData(false);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initData() {
        bill_no = getIntent().getStringExtra("bill_no");
        tv_wait_pay.setText("¥"+getIntent().getStringExtra("total"));
        from = getIntent().getStringExtra("from");
        // The first load shows the loading indicator; later reloads pass false.
        loadData(true);
    }

    private void loadData(boolean isShow) {
        CommonRequest.request(this, ReqJsonCreate.getBillRefundDetail(this, bill_no,from), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean data) {
                // Emptying first means an empty response or a failure leaves no stale rows from a
                // previous load.
                if(items.size()!=0){
                    items.clear();
                }
                // Parses the raw json again into DataArrayResponse and does not use the data
                // argument.
                DataArrayResponse response=new Gson().fromJson(json,DataArrayResponse.class);
                if(response.getResponse().getData()==null||response.getResponse().getData().size()==0){
                    showToast(R.string.no_anymore);
                }else{
                   for(DataArrayBean dataArrayBean:response.getResponse().getData()){
                       // Presets each entry's refund amount to its refundable balance, so a row
                       // shows the full amount and can be refunded without opening the amount
                       // dialog.
                       dataArrayBean.setRefund_amount(dataArrayBean.getRefundable_balance());
                   }
                    items.addAll(response.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                if(items.size()!=0){
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws the rows after the list changed.
                adapter.notifyDataSetChanged();
                // index may no longer point at the chosen row, so its dialogs are closed.
                DialogUtil.dismissDialog(dialog_cancel_free);
                DialogUtil.dismissDialog(dialog_refund_alert);
                DialogUtil.dismissDialog(dialog_set_money);
            }
        });
    }

    private void initView() {
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter=new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                dialog_set_money.dismiss();
                break;
            case R.id.tv_oks:
                // Empty input shows a toast and keeps the dialog open with the row unchanged.
                if(et_money.getText().toString().equals("")){
                    showToast("请输入退款金额~");
                    return;
                }
                // Compares both values as doubles and rejects only a strictly larger amount. With
                // a balance of "50.00", an input of "60" is refused and "50" is accepted.
                if(!et_money.getText().toString().equals("")&&PriceUtils.getDouble(et_money.getText().toString())> PriceUtils.getDouble(items.get(index).getRefundable_balance())){
                    showToast("请输入退款金额不能大于可退金额~");
                    return;
                }

                // Stores the text as typed; refund later sends this exact string. Then it redraws
                // the row and closes the dialog.
                items.get(index).setRefund_amount(et_money.getText().toString());
                adapter.notifyDataSetChanged();
                dialog_set_money.dismiss();
                break;
        }
    }
   /**
    * Reloads the list without the loading indicator when called with an OrderListBean event; the
    * event's content is not read.
    */
   public void onEventMainThread(OrderListBean event) {
       loadData(false);
   }
    /**
     * Each row reads its entry directly from items by position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row once and caches its subviews in the tag. Reused rows keep the
            // previous row's state, which is why every visibility, enabled flag and text below is
            // set in both branches.
            if(contentView==null){
                contentView=LayoutInflater.from(BillRefundActivity.this).inflate(R.layout.activity_bill_refund_item,null);
                holder=new ViewHolder();
                holder.tv_pay_type = (TextView) contentView.findViewById(R.id.tv_pay_type);
                holder.tv_can_refund_money = (TextView) contentView.findViewById(R.id.tv_can_refund_money);
                holder.tv_refund_back = (TextView) contentView.findViewById(R.id.tv_refund_back);
                holder.tv_refund_money = (TextView) contentView.findViewById(R.id.tv_refund_money);
                holder.btn_refund = (Button) contentView.findViewById(R.id.btn_refund);
                holder.btn_cancel_free= (Button) contentView.findViewById(R.id.btn_cancel_free);
                contentView.setTag(holder);
            }else {
                holder= (ViewHolder) contentView.getTag();
            }

            holder.tv_pay_type.setText(items.get(position).getPay_platform());
            holder.tv_can_refund_money.setText(items.get(position).getRefundable_balance());
            holder.tv_refund_back.setText(items.get(position).getRefund_way());
            // Each bind reads the entry's order pay platform; together with the type it decides
            // which buttons the row shows.
            final String PAY_PLATFORM=items.get(position).getOrder_pay_platform();
            // A null amount clears the field so a reused row does not show the previous row's
            // value.
            if(items.get(position).getRefund_amount()!=null){
                holder.tv_refund_money.setText(items.get(position).getRefund_amount());
            }else {
                holder.tv_refund_money.setText("");
            }

            // The cancel button appears only when the order pay platform is "11".
            if("11".equals(PAY_PLATFORM)){
                holder.btn_cancel_free.setVisibility(View.VISIBLE);
                holder.btn_cancel_free.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries of type 1 open order details by relation id instead of the
                        // cancel confirmation.
                        if(StringUtil.parseInt(items.get(position).getType())==1){
                            Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
                            intent.putExtra("id",items.get(position).getRelation_id());
                            startActivity(intent);
                        }else {
                            // Set before showing, so cancelFree targets this row.
                            index=position;
                            dialog_cancel_free.show();
                        }

                    }
                });
            }else {
                holder.btn_cancel_free.setVisibility(View.GONE);
            }

            //平台为 11 且类型不为 1 时，不可修改退款金额，也不显示退款按钮
            if("11".equals(PAY_PLATFORM)&&StringUtil.parseInt(items.get(position).getType())!=1){
                holder.tv_refund_money.setEnabled(false);
                holder.btn_refund.setVisibility(View.GONE);
            }else {
                holder.tv_refund_money.setEnabled(true);
                holder.btn_refund.setVisibility(View.VISIBLE);
                // Each bind replaces the listener, capturing this position. Tapping prefills the
                // dialog with the current amount, else the refundable balance, else nothing;
                // selectAll lets new typing replace the prefilled text.
                holder.tv_refund_money.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(items.get(position).getRefund_amount()!=null){
                            et_money.setText(items.get(position).getRefund_amount());
                            et_money.selectAll();
                        }else if(items.get(position).getRefundable_balance()!=null){
                            et_money.setText(items.get(position).getRefundable_balance());
                            et_money.selectAll();
                        }else {
                            et_money.setText(null);
                        }
                        index=position;
                        dialog_set_money.show();
                        // Keeps the soft keyboard visible for the input once the dialog is
                        // showing.
                        dialog_set_money.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });
                holder.btn_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //订单退款
                        if(StringUtil.parseInt(items.get(position).getType())==1){
                            // If the order allows a refund, it opens the order refund screen with
                            // the order's ids, type, platform and room-change message; otherwise
                            // it shows the server's refund message as a toast.
                            if(items.get(position).isOrder_is_can_refund()){
                                Intent intent1 = new Intent(getActivity(), OrderRefundActivity.class);
                                intent1.putExtra("order_id",items.get(position).getRelation_id());
                                intent1.putExtra("shop_id",items.get(position).getShop_id());
                                intent1.putExtra("type",items.get(position).getOrder_type());
                                intent1.putExtra("PAY_PLATFORM",items.get(position).getOrder_pay_platform());
                                intent1.putExtra("old_order_id",items.get(position).getBefore_order_id());
                                intent1.putExtra("CHANGE_MSG",items.get(position).getChange_room_msg());
                                BillRefundActivity.this.startActivity(intent1);
                            }else {
                                showToast(""+items.get(position).getOrder_refund_msg());
                            }
                        }else {
                            index=position;
                            // Because loadData presets the amount, it is null here only when the
                            // refundable balance was null. In that case the confirmation is not
                            // shown.
                            if(items.get(position).getRefund_amount()==null){
                                showToast("请输入退款金额~");
                                return;
                            }
                            dialog_refund_alert.show();
                        }
                    }
                });
            }

            return contentView;
        }

        class ViewHolder {
            TextView tv_pay_type,tv_can_refund_money,tv_refund_back,tv_refund_money;
            Button btn_refund,btn_cancel_free;
        }
    }
}
