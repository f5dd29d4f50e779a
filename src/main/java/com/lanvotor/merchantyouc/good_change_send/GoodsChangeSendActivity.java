/*
 * Lists a room's orders whose goods can be given away, loaded by the UNIQUE_KEY extra, and submits
 * a gift after manager credentials are verified. Each load fills allGoodSendData, then copies it
 * into showGoodSendData, the list given to the adapter. Adapter callbacks record the touched order
 * and row in parantPos, childPos and order_id, a shared cursor that the quantity dialog, the
 * selection toggles and the send request all read later. The send path runs: the send button
 * checks that rows are selected, the manager dialog calls adminPayCheck, its success stores
 * admin_uid and calls changeSendDo, and that success reloads the list.
 */
package com.lanvotor.merchantyouc.good_change_send;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterChildItemClickInterface;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢换送
 */
public class GoodsChangeSendActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlNoData;
    private TitleView mTvGoodChangeSend;
    private ListView mGoodChangeSendList;
    /**
     * Mutated only by clear and addAll and never reassigned, so the list handed to the adapter in
     * initView stays the same object.
     */
    private List<DataArrayBean> showGoodSendData = new ArrayList<>();
    /**
     * Latest server result; showGoodSendData is rebuilt from it after each load.
     */
    private List<DataArrayBean> allGoodSendData = new ArrayList<>();
    private GoodsChangeSendAdapter adapter;
    private String room_id;
    private TextView tv_tips;
    private String room_name;//包厢名称
    private String shop_id = "";
    private String unique_key;//包厢标识
    private Dialog goods_num_dialog;
    private EditText et_goods_num;
    private EditText et_admin;//管理员名称 或 工号
    private EditText et_admin_pwd;//管理员密码
    private Dialog dialog_good_send_admin_check;
    private String admin_uid;//管理员id
    private String order_id;//订单id
    /**
     * parantPos and childPos index the last touched order and goods row; every dialog and toggle
     * reads them, so each callback sets them before acting.
     */
    private int parantPos;
    private int childPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_change_send);
        // initView comes first because loadData's callbacks use the adapter and the list and tip
        // views.
        initView();
        initData();
        initDialog();
    }

    private void initDialog() {
        //商品数量修改dialog
        View inflate = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        inflate.findViewById(R.id.tv_oks).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tv_alert = (TextView) inflate.findViewById(R.id.tv_alert);
        tv_alert.setText("转赠数量");
        et_goods_num = (EditText) inflate.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入转赠数量");
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        goods_num_dialog = new Dialog_view(this, inflate, R.style.dialog);

        //经理转赠验证dialog
        inflate = View.inflate(this, R.layout.layout_dialog_admin_pay_check, null);
        tv_alert = (TextView) inflate.findViewById(R.id.tv_alert);
        tv_alert.setText("经理赠送");
        et_admin = (EditText) inflate.findViewById(R.id.et_pay_admin);
        et_admin_pwd = (EditText) inflate.findViewById(R.id.et_pay_admin_pwd);
        et_admin.setHint("请输入经理账号/工号");
        et_admin_pwd.setHint("请输入密码");
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog_good_send_admin_check.dismiss());
        inflate.findViewById(R.id.tv_admin_check).setOnClickListener(v -> adminPayCheck());
        dialog_good_send_admin_check = new Dialog_view(this, inflate, R.style.dialog);
    }

    private void initData() {
        // unique_key is what loadData sends to select the orders.
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        shop_id = getIntent().getStringExtra("shop_id");
        unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        loadData();
    }

    private void initView() {
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mTvGoodChangeSend = (TitleView) findViewById(R.id.tv_good_change_send);
        mGoodChangeSendList = (ListView) findViewById(R.id.lv_good_change_send);
        mGoodChangeSendList.setDividerHeight(0);
        adapter = new GoodsChangeSendAdapter(this, showGoodSendData);
        setListClickListener();
        mGoodChangeSendList.setAdapter(adapter);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
    }

    private void setListClickListener() {
        adapter.setAllChooseClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Toggles the whole order and copies its flag to every row, resetting each row's
                // count to its full quantity; for rows with quantities 3 and 1, selecting the
                // order gives counts 3 and 1, both selected.
                showGoodSendData.get(position).setSelect(!showGoodSendData.get(position).isSelect());
                for (RowsBean rowsBean : showGoodSendData.get(position).getGoods_info()) {
                    rowsBean.setSelect(showGoodSendData.get(position).isSelect());
                    rowsBean.setGoods_count(Integer.parseInt(rowsBean.getQuantity()));
                }
                parantPos = position;
                order_id = showGoodSendData.get(parantPos).getId();
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setGoodsSelectItemClick(new AdapterChildItemClickInterface() {
            @Override
            public void click(View v, int parant_positio, int position) {
                parantPos = parant_positio;
                childPos = position;
                order_id = showGoodSendData.get(parantPos).getId();
                // The row's count is reset to its full quantity before its selection is toggled.
                showGoodSendData.get(parantPos).getGoods_info().get(childPos).setGoods_count(Integer.parseInt(showGoodSendData.get(parant_positio).getGoods_info().get(position).getQuantity()));
                setChildSelect();
            }
        });
        adapter.setGoodsNumUpdateItemClick(new AdapterChildItemClickInterface() {
            @Override
            public void click(View v, int godos_parant_position, int goods_child_position) {
                // Prefilled with the available quantity; selectAll lets typing replace it.
                et_goods_num.setText(showGoodSendData.get(godos_parant_position).getGoods_info().get(goods_child_position).getQuantity() + "");
                parantPos = godos_parant_position;
                childPos = goods_child_position;
                goods_num_dialog.show();
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        adapter.setChangeSendClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                parantPos = position;
                order_id = showGoodSendData.get(parantPos).getId();
                // getSendGoodsNum counts selected rows with positive quantity, so an order with
                // nothing chosen never reaches the manager dialog.
                if (getSendGoodsNum(parantPos) <= 0) {
                    showToast("请选择要转赠送的商品！");
                    return;
                }
                dialog_good_send_admin_check.show();
            }
        });
    }

    private void initGoodSendData() {
        // The clear before addAll keeps a reload from appending duplicates of earlier rows.
        if (showGoodSendData.size() != 0) {
            showGoodSendData.clear();
        }
        showGoodSendData.addAll(allGoodSendData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the quantity dialog's buttons route here; the manager dialog's cancel button
            // has its own lambda listener.
            case R.id.tv_cancel:
                if (goods_num_dialog.isShowing()) {
                    goods_num_dialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                if (goods_num_dialog.isShowing()) {
                    setGoodsNum();
                }
                break;
        }
    }

    private void setChildSelect() {
        // After flipping the row, the order's flag is recomputed so it is set only when every row
        // is selected.
        showGoodSendData.get(parantPos).getGoods_info().get(childPos).setSelect(!showGoodSendData.get(parantPos).getGoods_info().get(childPos).isSelect());
        showGoodSendData.get(parantPos).setSelect(isAllChoose());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns false at once if the current row is unselected; otherwise it counts selected rows,
     * so 2 selected out of 3 gives false and 3 out of 3 gives true.
     */
    private boolean isAllChoose() {
        if (!showGoodSendData.get(parantPos).getGoods_info().get(childPos).isSelect()) {
            return false;
        }
        int i = 0;
        for (RowsBean rowsInfo : showGoodSendData.get(parantPos).getGoods_info()) {
            if (rowsInfo.isSelect()) i++;
        }
        return i == showGoodSendData.get(parantPos).getGoods_info().size();
    }

    /**
     * Checks that the input is non-empty, not above the row's quantity, and above zero; with
     * quantity "5", input "7" is rejected and "2" stores a count of 2.
     */
    private void setGoodsNum() {
        if (et_goods_num.getText().toString().equals("")) {
            showToast("请输入商品数量~");
            return;
        }
        // Comparisons parse as doubles while the stored count below is parsed as an int.
        if (!et_goods_num.getText().toString().equals("") && StringUtil.parseDouble(et_goods_num.getText().toString()) > StringUtil.parseDouble(showGoodSendData.get(parantPos).getGoods_info().get(childPos).getQuantity())) {
            showToast("输入的转赠数量要不能大于可转赠数量~");
            return;
        }
        if (!et_goods_num.getText().toString().equals("") && StringUtil.parseDouble(et_goods_num.getText().toString()) <= 0) {
            showToast("输入的转赠数量要大于0~");
            return;
        }
        showGoodSendData.get(parantPos).getGoods_info().get(childPos).setGoods_count(Integer.parseInt(et_goods_num.getText().toString()));
        // Entering a count also selects the row, so the edit counts toward getSendGoodsNum.
        showGoodSendData.get(parantPos).getGoods_info().get(childPos).setSelect(true);
        adapter.notifyDataSetChanged();
        goods_num_dialog.dismiss();
    }

    //获取大订单下选中商品的数量
    private int getSendGoodsNum(int goods_parant_position) {
        int sum = 0;
        for (RowsBean rowsInfo : showGoodSendData.get(goods_parant_position).getGoods_info()) {
            if (rowsInfo.isSelect() && Integer.parseInt(rowsInfo.getQuantity()) > 0) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Verifies the typed manager account and password; only on success is the returned id stored
     * and the gift submitted, so a failure leaves the dialog open with nothing sent.
     */
    private void adminPayCheck() {
        CommonRequest.request(this, ReqJsonCreate.adminPayCheck(this, et_admin.getText().toString(), et_admin_pwd.getText().toString(), "user", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String successInfo, AllResponseBean.ResponseBean bean) {
                Gson gson = new Gson();
                DataObjectResponse dataObjectResponse = gson.fromJson(successInfo, DataObjectResponse.class);
                DataObjBean data = dataObjectResponse.getResponse().getData();
                admin_uid = data.getId();
                changeSendDo();
            }

            @Override
            public void onFailure(String failureInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Rebuilds allGoodSendData from the response, switching to the no-data view when the result is
     * null or empty, and then mirrors it into showGoodSendData.
     */
    protected void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getCanChangeSendDataReq(this, unique_key), true, new ResponseHandler() {
            @Override
            public void onSuccess(String successInfo, AllResponseBean.ResponseBean bean) {

                if (allGoodSendData.size() != 0) allGoodSendData.clear();
                Gson gson = new Gson();
                DataArrayResponse response = gson.fromJson(successInfo, DataArrayResponse.class);
                // An empty result still runs initGoodSendData, so the shown list is emptied too.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    mGoodChangeSendList.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                    tv_tips.setVisibility(View.GONE);
                } else {
                    allGoodSendData.addAll(response.getResponse().getData());
                }
                initGoodSendData();
            }

            @Override
            public void onFailure(String failureInfo) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the adapter is redrawn whenever a load
                // ends.
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Sends order_id, admin_uid, the manager password and the full goods_info list of order
     * parantPos, whose rows carry their own select flags and counts. Success closes the manager
     * dialog and reloads, replacing all selection state with fresh server data.
     */
    private void changeSendDo() {
        CommonRequest.request(this, ReqJsonCreate.getChangeSendDo(this, order_id, admin_uid, et_admin_pwd.getText().toString(), showGoodSendData.get(parantPos).getGoods_info()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String successInfo, AllResponseBean.ResponseBean bean) {
                dialog_good_send_admin_check.dismiss();
                showToast("赠送成功~");
                loadData();
            }

            @Override
            public void onFailure(String failureInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
