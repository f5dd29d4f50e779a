/*
 * Lists technician orders for a chosen shop, filtered by order type, payment status, date range
 * and a search keyword matched against a selectable field. Each filter control writes one of the
 * fields shop_id, type, status or key_word and then calls initRequest. loadData sends those fields
 * with the base class's page and appends the results to the items list that TechOrderLvAdapter
 * renders. A row's refund button fills the single refund dialog and stores the order id.
 * Confirming that dialog calls refund(), which on success closes the dialog and requests the list
 * again. initView must run before initData, because loadData reads the date picker and the search
 * box.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

public class TechOrderActivity extends BaseRefreshActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private TypeChooseView type_choose_search_type;
    private TypeChooseView type_choose_order_type;
    private TypeChooseView type_choose_pay_state;
    private TextView tv_merchant;
    private ListView lv_list;
    private TechOrderLvAdapter adapter;
    private EditText et_search;
    private EditText et_reason;
    private EditText et_money;
    private TextView tv_refund_price;
    private DoubleDatePickerView datePickerView;

    /**
     * These labels are indexed by the picker position that getTypeListener receives. Their order
     * must match the switch cases there, because the position, not the label text, decides the
     * request value.
     */
    private final String[] status_type = {"全部支付状态", "未付款", "已付款", "退款完成"};
    private final String[] order_type = {"全部订单类型", "一口价订单", "计时订单"};
    private final String[] search_type = {"订单号", "艺名", "腰牌号"};
    /**
     * These are the current filters sent by loadData. An empty string for status, type or shop_id
     * means no filter. key_word names the field the search text is matched against, and it starts
     * on the order id field to match the first search-type label.
     */
    private String status = "";
    private String type = "";
    private String shop_id = "";
    private String key_word = "id";
    /**
     * These are set when a row's refund button is tapped. refund_money is the remaining amount
     * shown in the dialog, and id is the order id that refund() later sends.
     */
    private double refund_money;
    private Dialog dialog_refund;
    private List<DataArrayBean> items = new ArrayList<>();
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_order);
        initView();

        initDialog();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any popup that the pickers or the refund dialog may still have open as the
        // activity is destroyed.
        datePickerView.dismissDialog();
        type_choose_search_type.dismissDialog();
        type_choose_order_type.dismissDialog();
        type_choose_pay_state.dismissDialog();

        dismissDialogs(dialog_refund);
    }

    private void initDialog() {
        View dialog_view = View.inflate(TechOrderActivity.this, R.layout.layout_dialog_refund, null);
        // The dialog's cancel and confirm buttons use this activity's onClick, so their ids are
        // handled in the same switch as the screen's own buttons.
        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_reason = (EditText) dialog_view.findViewById(R.id.et_reason);
        et_money = (EditText) dialog_view.findViewById(R.id.et_refund_money);
        tv_refund_price = (TextView) dialog_view.findViewById(R.id.tv_refund_price);
        dialog_refund = new Dialog_view(TechOrderActivity.this, dialog_view, R.style.dialog);
    }

    private void initData() {
        // Starts on the shop saved under default_shop_id. If none is saved, shop_id stays empty
        // and the label falls back to the all-shops text. The first load then shows a progress
        // dialog.
        shop_id = PreferencesUtils.getString(TechOrderActivity.this, "default_shop_id", "");

        tv_merchant.setText(PreferencesUtils.getString(TechOrderActivity.this, "default_shop_name", "全部门店"));

        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new TechOrderLvAdapter(TechOrderActivity.this, items);
        // The remaining refundable amount is actual pay minus what was already refunded. For
        // example, 100.00 paid with 30.00 refunded shows 70.00. The adapter only shows this button
        // when that difference is above zero.
        adapter.setRefundClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                //获取最多可退用于显示到退款dialog
                refund_money = PriceUtils.getDouble(items.get(position).getActual_pay()) - PriceUtils.getDouble(items.get(position).getRefund_pay());
                tv_refund_price.setText("最多可退：" + PriceUtils.format2BitRMB(refund_money));
                id = items.get(position).getId();//订单id用于退款
                // The one dialog built in initDialog is reused for every order. Only the
                // max-refund label and the stored id change on each tap.
                dialog_refund.show();
            }
        });
        lv_list.setAdapter(adapter);
        et_search = (EditText) findViewById(R.id.et_search);
        // Puts a search key on the soft keyboard. The listener below accepts either that IME
        // action or a hardware search key, and returns false for anything else so other keys keep
        // their default handling.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    initRequest(true);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        type_choose_order_type = (TypeChooseView) findViewById(R.id.type_choose_order_type);
        type_choose_pay_state = (TypeChooseView) findViewById(R.id.type_choose_pay_state);
        ChooseViewDataInit.setTypeData(type_choose_order_type, order_type);
        ChooseViewDataInit.setTypeData(type_choose_pay_state, status_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(this);
        type_choose_order_type.setOnGetTypeListener(this);
        type_choose_pay_state.setOnGetTypeListener(this);
        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        // Picking a date range re-queries. loadData reads the start and end times straight from
        // this view.
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
    }


    @Override
    protected void loadData(boolean isShowDialog) {
        // Sends every current filter plus the page counter. Results are appended to the shared
        // items list through addItems, and onFinish stops the refresh spinner and redraws the
        // list.
        CommonRequest.request(TechOrderActivity.this, ReqJsonCreate.getTechOrder(TechOrderActivity.this,
                shop_id, type, status, datePickerView.getStartTime(),
                datePickerView.getEndTime(), key_word, et_search.getText().toString(), page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                addItems(items, JsonUtil.getDataList(result));
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                initRequest(true);
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(TechOrderActivity.this, MerchantChooseActivity.class);
                // Request code 1 is the code that onActivityResult checks for the returned shop.
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
                dialog_refund.dismiss();
                break;
            case R.id.tv_oks:
                refund();
                break;
        }
    }

    private void refund() {
        // The amount and reason are sent as the text typed into the dialog, along with the order
        // id stored when the refund button was tapped.
        CommonRequest.request(TechOrderActivity.this, ReqJsonCreate.getTechRefund(TechOrderActivity.this,
                id, et_money.getText().toString(), et_reason.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                // On success the dialog closes, a toast confirms, and the list is requested again
                // without a progress dialog.
                dialog_refund.dismiss();
                showToast("操作成功~");
                initRequest(false);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser that returns no intent is ignored here, and the method returns before any
        // extras are read.
        if (data == null)
            return;
        if (requestCode == 1) {
            // Choosing the shop that is already selected returns early, so no new request is made.
            if (StringUtil.equalString(shop_id, data.getStringExtra("shop_id")))
                return;
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int type_position, int viewId) {
        switch (viewId) {
            case R.id.type_choose_order_type:
                // Order type is sent as the picker position itself: position 1 sends "1", position
                // 2 sends "2", and position 0 sends an empty type for all orders.
                if (type_position == 0) {
                    type = "";
                } else {
                    type = "" + type_position;
                }
                initRequest(true);
                break;
            case R.id.type_choose_pay_state:
                // Pay-state positions map to server status codes, not to their index. Position 1
                // sends -1, which TechOrderLvAdapter treats as unpaid; 2 sends 1; 3 sends 4; and 0
                // clears the filter.
                switch (type_position) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "-1";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case 3:
                        status = "4";
                        break;
                }
                initRequest(true);
                break;
            case R.id.type_choose_search_type:
                switch (type_position) {
                    case 0:
                        key_word = "id";
                        et_search.setHint("请输入订单号");
                        break;
                    case 1:
                        key_word = "stage_name";
                        et_search.setHint("请输入艺人艺名");
                        break;
                    case 2:
                        key_word = "waist_tag";
                        et_search.setHint("请输入腰牌号");
                        break;
                }
                // Changing only the search field re-queries just when the box has text. With an
                // empty box, the new field is kept for the next search.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
                break;
        }

    }
}
