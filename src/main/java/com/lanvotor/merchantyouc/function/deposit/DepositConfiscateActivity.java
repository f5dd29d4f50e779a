/*
 * Lets the user pick a warehouse and then confiscate one deposit into it. On creation the
 * warehouse list is fetched for the shop_id extra and loaded into a NumberPicker inside a bottom
 * dialog. Tapping the warehouse row opens that dialog, and confirming it stores the chosen
 * warehouse's id in store_id. The submit button sends the intent's deposit id with store_id, and a
 * successful reply returns RESULT_OK to the caller and closes the screen. The picker index and the
 * warehouse list index must stay aligned, because confirmation reads warehouse at
 * picker_warehouse.getValue().
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DepositConfiscateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_warehouse_name;
    private String shop_id;
    private String id;
    /**
     * Warehouses from the last non-empty reply. Their order defines the picker indices, and while
     * the list is empty the picker dialog is not shown.
     */
    private List<DataArrayBean> warehouse = new ArrayList<>();

    private NumberPicker picker_warehouse;
    private Dialog dialog_warehouse_picker;
    /**
     * Id of the confirmed warehouse. It stays null until tv_sure is tapped, and btn_sure uses that
     * to block submission.
     */
    private String store_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_confiscate);
        initView();
        // initDialog runs before initData so picker_warehouse already exists when the warehouse
        // request's onFinish fills it.
        initDialog();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        id = getIntent().getStringExtra("id");
        getWarehouse();
    }

    private void getWarehouse() {
        CommonRequest.request(DepositConfiscateActivity.this, ReqJsonCreate.getShopIdReq(DepositConfiscateActivity.this, "6011", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String str, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(str, DataArrayResponse.class);
                // The list is replaced only when the reply has at least one entry. An empty or
                // missing data array leaves any earlier warehouses in place.
                if (response.getResponse().getData() != null
                        && response.getResponse().getData().size() != 0) {
                    if (warehouse.size() != 0) {
                        warehouse.clear();
                    }
                    warehouse.addAll(response.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            // Builds the picker from whatever the list holds after either success or failure. With
            // three warehouses the labels are their names and the range is 0 to 2, so picker value
            // n maps to warehouse.get(n). With none, the picker is left untouched.
            @Override
            public void onFinish() {
                String[] values = new String[warehouse.size()];
                for (int i = 0; i < warehouse.size(); i++) {
                    values[i] = warehouse.get(i).getName();
                }
                if (warehouse.size() > 0) {
                    picker_warehouse.setDisplayedValues(values);
                    picker_warehouse.setMinValue(0);
                    picker_warehouse.setMaxValue(values.length - 1);
                }
            }
        });
    }

    private void initDialog() {
        View dialog = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) dialog.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();

        layoutParams.width = ScreenUtils.getScreenWidth(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("充公仓库选择");

        picker_warehouse = (NumberPicker) dialog.findViewById(R.id.picker);
        picker_warehouse.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerUIUtil.setNumberPickerDividerColor(this, picker_warehouse);
        dialog_warehouse_picker = new Dialog_view(this, dialog, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);//平铺底部
    }

    private void initView() {
        tv_warehouse_name = (TextView) findViewById(R.id.tv_warehouse_name);

        findViewById(R.id.ll_warehouse).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_warehouse:
                // The empty check keeps tv_sure from indexing an empty list, since this dialog is
                // the only way to reach it.
                if (warehouse.size() == 0) {
                    showToast("暂无仓库信息~");
                } else {
                    dialog_warehouse_picker.show();
                }
                break;
            case R.id.tv_cancel:
                dialog_warehouse_picker.dismiss();
                break;
            case R.id.tv_sure:
                // Reads the picker's current value, which starts at 0, so confirming without
                // scrolling picks the first warehouse.
                store_id = warehouse.get(picker_warehouse.getValue()).getId();
                tv_warehouse_name.setText(warehouse.get(picker_warehouse.getValue()).getName());
                // Switches the label to the selected text colour once a real warehouse has been
                // chosen.
                tv_warehouse_name.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
                dialog_warehouse_picker.dismiss();
                break;
            case R.id.btn_sure:
                if (store_id == null) {
                    showToast("请选择充公仓库~");
                } else {
                    confiscateDeposit();
                }
                break;
        }
    }

    private void confiscateDeposit() {
        CommonRequest.request(DepositConfiscateActivity.this, ReqJsonCreate.confiscateDeposit(DepositConfiscateActivity.this, id, store_id), true, new ResponseHandler() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String msg) {
            }

            // Only success has effects. The empty Intent with RESULT_OK tells the opening screen
            // that the confiscation went through, and then this screen closes.
            @Override
            public void onSuccess(String str, AllResponseBean.ResponseBean bean) {
                showToast("充公成功~");
                setResult(RESULT_OK, new Intent());
                finish();
            }

        });
    }

}
