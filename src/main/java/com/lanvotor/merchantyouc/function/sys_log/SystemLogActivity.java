/*
 * Lists system log entries filtered by shop, by the date range in the picker, and by log type,
 * loading them page by page into items, which backs SystemLogLvAdapter. A change of type, date or
 * shop calls the inherited initRequest(true) to reload. Log types are fetched once with "f1000",
 * and a synthetic all-types entry is put at position 0 so that positions in types line up with the
 * strings shown in type_choose_type. The shop filter starts from saved preferences and is changed
 * through MerchantChooseActivity under request code 1.
 */
package com.lanvotor.merchantyouc.function.sys_log;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息--日志系统
 */

public class SystemLogActivity extends BaseRefreshActivity implements View.OnClickListener {

    private String shop_id = "";//默认选择全部的门店
    /**
     * Stays null until a type is picked, and is sent to getSysLog as it is.
     */
    private String type;//默认全部的类型

    private TextView tv_merchant;
    private ListView lv_list;
    private TypeChooseView type_choose_type;//默认全部
    private SystemLogLvAdapter adapter;

    private DoubleDateTimePickerView pickerView;//日期选择

    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Index i holds the type whose name is the i-th entry shown in type_choose_type, because the
     * display list is built from this list in order.
     */
    private List<DataArrayBean> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_log);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog the picker shows before the activity is torn down.
        pickerView.dismissDialog();
        super.onDestroy();
    }

    private void initView() {

        initSwipeRefreshLayout();

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);

        adapter = new SystemLogLvAdapter(this, items);
        lv_list.setAdapter(adapter);

        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int topIndex, int bottomIndex) {
                // Only topIndex is used, as an index into types; bottomIndex is ignored.
                type = types.get(topIndex).getId();
                initRequest(true);
            }
        });

        pickerView = (DoubleDateTimePickerView) findViewById(R.id.datePicker);
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
    }

    private void initData() {
        // Falls back to "" when no default shop is saved. The label then falls back to "全部门店".
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // The log list and the type list load independently, so the first log page is requested
        // while type is still null.
        loadData(true);
        loadMsgType();
    }

    @Override
    protected void loadData(final boolean isProgressDialog) {
        // The start and end times are read from the picker each time a request is built.
        CommonRequest.request(this, ReqJsonCreate.getSysLog(this, shop_id, pickerView.getStartTime(), pickerView.getEndTime(), type, page), isProgressDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // Rows are merged into items by the inherited addItems helper.
                List<DataArrayBean> dataList = JsonUtil.getDataList(response);
                addItems(items, dataList);
            }

            @Override
            public void onFailure(String error) {
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadMsgType() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "f1000"), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {

                DataArrayResponse resp = new Gson().fromJson(response, DataArrayResponse.class);
                // Types are filled only when the server returns at least one. The list is appended
                // to rather than cleared, and loadMsgType runs only from initData.
                if (resp.getResponse().getData() != null && resp.getResponse().getData().size() != 0) {

                    //直接加上一个默认全部的类型
                    DataArrayBean allType = new DataArrayBean();
                    allType.setName("全部类型");
                    // The synthetic all-types entry carries id "0", which is what the log request
                    // receives when it is chosen.
                    allType.setId("0");
                    types.add(allType);
                    types.addAll(resp.getResponse().getData());

                    List<String> show = new ArrayList<>();
                    for (DataArrayBean item : types) {
                        show.add(item.getName());
                    }

                    type_choose_type.setShow(show);
                }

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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 is matched in onActivityResult to apply the chosen shop.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result returns without applying a shop and skips super.onActivityResult.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Applies the returned shop id and name, then reloads the log list with the new
                // filter.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
