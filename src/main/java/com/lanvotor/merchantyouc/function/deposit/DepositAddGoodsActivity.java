/*
 * Lets the user pick goods and quantities to deposit for a room, starting from goods already
 * chosen (passed in as JSON) and the shop's goods list loaded from the server. The preselected
 * quantities are merged into the loaded list by merchant_goods_id. Only goods sharing one deposit
 * limit can be selected together: selectType and selectLimit track the current group and are
 * cleared when nothing stays selected. Quantities are entered in a dialog that accepts at most one
 * decimal place. Confirming returns the selected goods as JSON. The title menu opens
 * DepositAddShopGoodsActivity, whose result is forwarded unchanged.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DepositAddGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private EditText et_goods_num;
    private Dialog goods_num_dialog;
    private Dialog dialog_alert;
    private ListView lv_goods;
    /**
     * Backing list shared with the adapter; it is changed in place and then refreshed with
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> goods = new ArrayList<>();
    /**
     * Goods passed in plus goods confirmed through the quantity dialog; toggling a row on does not
     * add it here. This list is what gets forwarded to DepositAddShopGoodsActivity.
     */
    private List<DataArrayBean> select = new ArrayList<>();
    /**
     * Goods type name of the current selection group; null means nothing is selected, and the next
     * good picked then starts a group.
     */
    private String selectType = null;
    /**
     * Deposit limit of the current group, compared against each good before it can be selected or
     * edited; it is set to -1 when the group is cleared.
     */
    private int selectLimit;
    /**
     * Index into goods of the row whose quantity the dialog edits; it is set before the dialog is
     * shown.
     */
    private int pos;
    private TextView tv_notify_tip;
    private String shop_id;
    private String room_id;
    private DepositAddGoodsAdapter adapter;
    /**
     * Taken from the "type" extra (default 1) and only forwarded to DepositAddShopGoodsActivity.
     */
    private int goods_type;
    private static final int ADD_SHOP_GOODS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_add_goods);
        // initView must come first because it creates the adapter that the network callback in
        // initData notifies; initDialog creates the dialogs that the adapter listeners use.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        Gson gson = new Gson();
        // A missing "goods" extra makes Gson return null, which the check below handles by leaving
        // select empty.
        List<DataArrayBean> list = gson.fromJson(getIntent().getStringExtra("goods")
                , new TypeToken<List<DataArrayBean>>() {
                }.getType());
        goods_type = getIntent().getIntExtra("type", 1);
        if (list != null && list.size() != 0) {
            this.select.clear();
            this.select.addAll(list);
            // The group is taken from the first preselected good.
            this.selectType = this.select.get(0).getGoods_type_name();
            this.selectLimit = this.select.get(0).getDeposit_limit();
        }
        room_id = getIntent().getStringExtra("room_id");
        shop_id = getIntent().getStringExtra("shop_id");
        CommonRequest.request(this, ReqJsonCreate.getDepositAddGoods(this, shop_id, room_id)
                , true, new ResponseHandler() {

                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse data = new Gson().fromJson(responseStr, DataArrayResponse.class);
                        // Loaded goods are appended, each reset to unselected with an empty
                        // quantity, and then each preselected good is matched by
                        // merchant_goods_id. For example, a preselected id "A" with quantity "2"
                        // makes the loaded row "A" selected with quantity 2.
                        if (data.getResponse().getData() != null && data.getResponse().getData().size() != 0) {
                            goods.addAll(data.getResponse().getData());
                            for (int i = 0; i < goods.size(); i++) {
                                goods.get(i).setQuantity("");
                                goods.get(i).setSelect(false);
                            }
                            for (int i = 0; i < select.size(); i++) {
                                for (int j = 0; j < goods.size(); j++) {
                                    if (select.get(i).getMerchant_goods_id()
                                            .equals(goods.get(j).getMerchant_goods_id())) {
                                        goods.get(j).setQuantity(select.get(i).getQuantity());
                                        goods.get(j).setSelect(true);
                                    }
                                }
                            }
                        }
                        // Called even when no data came back, so the list redraws in either case.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String failureStr) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        adapter = new DepositAddGoodsAdapter(goods, this);
        adapter.setOnEditListener(new DepositAddGoodsAdapter.OnEditListener() {
            @Override
            public void onEditNum(int position) {
                // With no group yet, or with a matching deposit limit, the quantity dialog opens;
                // a different limit shows the alert instead. Opening the dialog does not set the
                // group, which happens only when the quantity is confirmed.
                if (selectType == null) {
                    et_goods_num.setText(goods.get(position).getQuantity());
                    pos = position;
                    if (!isFinishing())
                        goods_num_dialog.show();
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else if (selectLimit != goods.get(position).getDeposit_limit()) {
                    // The tip says the two types have different deposit periods, cannot be
                    // deposited together, and asks to deposit the current type first.
                    tv_notify_tip.setText(goods.get(position).getGoods_type_name() + "类 " +
                            "和 " + selectType + "类 寄存期限不一样，不能同时寄存，确定先寄存 "
                            + selectType + "类");
                    dialog_alert.show();
                } else {
                    et_goods_num.setText(goods.get(position).getQuantity());
                    pos = position;
                    if (!isFinishing())
                        goods_num_dialog.show();
                    et_goods_num.selectAll();
                    goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        adapter.setOnSelectListener(new DepositAddGoodsAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // The first pick starts the group from this good and toggles it.
                if (selectType == null) {
                    selectType = goods.get(position).getGoods_type_name();
                    selectLimit = goods.get(position).getDeposit_limit();
                    goods.get(position).setSelect(!goods.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                } else if (selectLimit != goods.get(position).getDeposit_limit()) {
                    tv_notify_tip.setText(goods.get(position).getGoods_type_name() + "类 " +
                            "和 " + selectType + "类 寄存期限不一样，不能同时寄存，确定先寄存 "
                            + selectType + "类");
                    dialog_alert.show();
                } else {
                    // When the good is toggled off, its quantity is cleared and it is dropped from
                    // select; the group is then taken from the first good still selected, or reset
                    // to null and -1 if none is.
                    goods.get(position).setSelect(!goods.get(position).isSelect());
                    if (!goods.get(position).isSelect()) {
                        goods.get(position).setQuantity("");
                        removeSelected(goods.get(position));
                        boolean has = false;
                        for (int i = 0; i < goods.size(); i++) {
                            if (goods.get(i).isSelect()) {
                                has = true;
                                selectType = goods.get(i).getGoods_type_name();
                                selectLimit = goods.get(i).getDeposit_limit();
                                break;
                            }
                        }
                        if (!has) {
                            selectType = null;
                            selectLimit = -1;
                        }
                    } else {
                        selectType = goods.get(position).getGoods_type_name();
                        selectLimit = goods.get(position).getDeposit_limit();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        lv_goods.setAdapter(adapter);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps at most one decimal digit. For "1.25": posDot is 1 and there are 2 digits
            // after it, so delete(3,4) leaves "1.2". That edit fires this method again, which then
            // finds one decimal and returns.
            String temp = s.toString().trim();
            if (s.toString().startsWith(".")) {
                et_goods_num.setText("");
            }
            int posDot = temp.indexOf(".");
            // Returns when there is no dot or the dot leads the text.
            if (posDot <= 0) {
                return;
            }
            if (temp.length() - posDot - 1 > 1) {  //设置默认小数位
                s.delete(posDot + 1 + 1, posDot + 2 + 1);
            }
        }
    };

    private void removeSelected(DataArrayBean bean) {
        // Iterates backwards so removing an entry does not skip the next one. It matches by
        // identity or by equal merchant_goods_id, so preselected beans built from JSON are removed
        // too, including any duplicates.
        for (int i = select.size() - 1; i >= 0; i--) {
            if (select.get(i) == bean || (bean.getMerchant_goods_id() != null
                    && bean.getMerchant_goods_id().equals(select.get(i).getMerchant_goods_id()))) {
                select.remove(i);
            }
        }
    }

    private void initDialog() {

        // Both dialogs use the same tv_oks and tv_cancel ids and this activity as their listener,
        // so onClick tells them apart by which dialog is showing.
        View dialog = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        dialog.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_goods_num = (EditText) dialog.findViewById(R.id.et_goods_num);
        et_goods_num.addTextChangedListener(watcher);
        goods_num_dialog = new Dialog_view(this, dialog, R.style.dialog);

        View alert = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) alert.findViewById(R.id.tv_tip);
        alert.findViewById(R.id.tv_oks).setOnClickListener(this);
        alert.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_alert = new Dialog_view(this, alert, R.style.dialog);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oks:
                if (pos == -1) {
                    showToast("请取消重试");
                    return;
                }
                // The input is rejected when it is empty or parses to 0 or less. On success the
                // row gets the quantity and is selected; remove-then-add keeps a single entry in
                // select, and the group becomes this good's.
                if (goods_num_dialog.isShowing()) {
                    if (et_goods_num.getText().toString().equals("")) {
                        showToast("请输入商品数量~");
                        return;
                    }
                    if (!et_goods_num.getText().toString().equals("")) {
                        if (PriceUtils.getDouble(et_goods_num.getText().toString()) <= 0) {
                            showToast("输入的商品数量要大于0~");
                            return;
                        }
                    }
                    goods.get(pos).setQuantity(et_goods_num.getText().toString());
                    goods.get(pos).setSelect(true);
                    removeSelected(goods.get(pos));
                    select.add(goods.get(pos));

                    selectType = goods.get(pos).getGoods_type_name();
                    selectLimit = goods.get(pos).getDeposit_limit();
                    adapter.notifyDataSetChanged();
                    goods_num_dialog.dismiss();
                } else if (dialog_alert.isShowing()) {
                    dialog_alert.dismiss();
                }
                break;
            case R.id.btn_sure:
                // Each selected good must have a parsed quantity above 0; the first one that fails
                // shows a toast naming the good and aborts.
                for (int i = 0; i < goods.size(); i++) {
                    Log.d("hjahah", StringUtil.parseDouble(goods.get(i).getQuantity())
                            + "--" + goods.get(i).getQuantity());
                    if (goods.get(i).isSelect()) {
                        if (StringUtil.parseDouble(goods.get(i).getQuantity()) <= 0) {
                            showToast("请输入要存入的" + goods.get(i).getGoods_name() + "数量~");
                            return;
                        }
                    }
                }
                // The result is built from goods, not select, so only selected rows from the
                // loaded list are returned.
                List<DataArrayBean> list = new ArrayList<>();
                for (int i = 0; i < goods.size(); i++) {
                    if (goods.get(i).isSelect()) {
                        list.add(goods.get(i));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("goods", new Gson().toJson(list));
                intent.putExtra("type", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_cancel:
                // Dismisses whichever dialog is open.
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                if (dialog_alert.isShowing()) {
                    dialog_alert.dismiss();
                }
                break;
            case R.id.tv_right:
                // Hands the current select list, shop, room and type on to the next screen.
                Intent i = new Intent(this, DepositAddShopGoodsActivity.class);
                i.putExtra("shop_id", shop_id);
                i.putExtra("room_id", room_id);
                i.putExtra("type", goods_type);
                i.putExtra("goods", new Gson().toJson(select));
                startActivityForResult(i, ADD_SHOP_GOODS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is forwarded, whatever its resultCode: its "goods" string
        // is returned as this screen's result with type 1, and this screen closes.
        if (requestCode == ADD_SHOP_GOODS && data != null) {
            String goods = data.getStringExtra("goods");
            Intent intent = new Intent();
            intent.putExtra("goods", goods);
            intent.putExtra("type", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
