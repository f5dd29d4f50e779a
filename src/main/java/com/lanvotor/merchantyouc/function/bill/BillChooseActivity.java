/*
 * Shows a refreshable, searchable list of bills for one shop, room and date, and returns the
 * chosen bill or bills when the title's right button is pressed. In single mode a tap marks
 * exactly one row and selectPos points at it. In multi mode ("is_multi") each tap toggles a row,
 * and setBillSelect keeps bill_id and bill_no as matching semicolon-joined strings. loadData
 * fetches a page using the current date label and search text, then re-marks rows whose id appears
 * in bill_id, so selections passed in through the intent reappear. Only in multi mode does the
 * date label open TimeChooseDialogFragment; chooseTime clears the selection and reloads when the
 * date changes.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.TimeChooseInterface;
import com.lanvotor.merchantyouc.dialog.TimeChooseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择账单活动，不单独采用Item点击选择，采用按钮确定选择
 */

public class BillChooseActivity extends BaseRefreshActivity implements
        View.OnClickListener, TimeChooseInterface {

    private ListView lv_list;
    private BillChooseAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * -1 until a row is tapped or a passed-in id is matched during loading; the confirm button
     * checks it.
     */
    private int selectPos = -1;//选中的账单

    private TextView tv_merchant;//门店名称
    private TextView tv_room_name;//房间名称
    private TextView tv_time;//时间
    private EditText et_search;//搜索的条件
    private TitleView tl;
    private TimeChooseDialogFragment timeChooseDialogFragment;//时间选择器
    private DateEntity dateTimeEntity;

    private String bill_no;//选择的账单号
    private String bill_id;//选择的账单id
    private String date;//选择的时间
    private String shop_id;//门店id
    private String room_id;//房间id

    private String isLostAdd;//判断是不是在挂账流水中选择账单

    private boolean isMulti;//是否支持多选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_choose);
        // Read before initView, which uses it to decide whether the date label becomes a picker.
        isMulti = getIntent().getBooleanExtra("is_multi", false);
        initView();
        initData();
    }

    private void initData() {
        isLostAdd = getIntent().getStringExtra("is_lost_add");
        // "1" only changes the title; the request and the result are the same either way.
        if (isLostAdd != null && isLostAdd.equals("1"))
            tl.setTvTitle("选择开房账单");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");

        bill_id = getIntent().getStringExtra("id");
        bill_no = getIntent().getStringExtra("bill_no");

        tv_merchant.setText(getIntent().getStringExtra("shop"));
        tv_room_name.setText(getIntent().getStringExtra("room_name"));
        date = getIntent().getStringExtra("time");
        tv_time.setText(date);
        // dateTimeEntity exists only in multi mode; the date click and the multi-mode confirm both
        // use it, and the date label is clickable only in that mode.
        if (isMulti) {
            //如果是可多选，则允许点击时间搜索
            dateTimeEntity = new DateEntity();
            DateUtils.initDate2(dateTimeEntity, date);
        }
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new BillChooseAdapter(this, items);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                    l) {
                // In multi mode the tap toggles the row and rebuilds the joined strings. selectPos
                // just records the last tapped row.
                if (isMulti) {
                    items.get(i).setSelect(!items.get(i).isSelect());
                    setBillSelect(i);
                    selectPos = i;
                    adapter.notifyDataSetChanged();
                } else {
                    // In single mode every row is cleared and then the tapped one is marked.
                    // bill_no is left alone here because the result is read from items at
                    // selectPos.
                    for (DataArrayBean bean : items)
                        bean.setSelect(false);
                    items.get(i).setSelect(true);
                    selectPos = i;
                    bill_id = items.get(i).getId();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (isMulti) {
            TextViewUtil.setDrawableRight(tv_time, R.mipmap.ic_show_down);
            int value = ScreenUtils.dp2px(this, 8);
            tv_time.setPadding(value, 0, value, 0);
            tv_time.setOnClickListener(this);
            timeChooseDialogFragment = new TimeChooseDialogFragment();
        }

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入账单号");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    //相应的方法执行搜索功能
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }


    //更新多选时以分号拼接的账单id和账单号
    private void setBillSelect(int pos) {
        // If either string is null, both start empty so their entries stay paired by index.
        if (bill_id == null || bill_no == null) {
            bill_id = "";
            bill_no = "";
        }
        // For example, bill_id "12;15" and bill_no "A;B" split into two entries each. An empty
        // string splits into one empty entry, which the rebuild loop drops.
        String[] ids = bill_id.split(";");
        String[] nos = bill_no.split(";");
        List<String> idlist = new ArrayList<>(Arrays.asList(ids));
        List<String> nolist = new ArrayList<>(Arrays.asList(nos));
        //先移除
        for (int i = 0; i < idlist.size() && i < nolist.size(); i++) {
            if (idlist.get(i).equals(items.get(pos).getId())) {
                idlist.remove(i);
                nolist.remove(i);
                break;
            }
        }
        //有则添加
        if (items.get(pos).isSelect()) {
            idlist.add(items.get(pos).getId());
            nolist.add(items.get(pos).getBill_no());
        }
        StringBuilder no = new StringBuilder();
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < idlist.size() && i < nolist.size(); i++) {
            // Empty ids and "0" are dropped from both lists, and so is the matching bill number.
            if (idlist.get(i) != null && !idlist.get(i).equals("") && !idlist.get
                    (i).equals("0")) {
                id.append(idlist.get(i)).append(";");
                no.append(nolist.get(i)).append(";");
            }
        }
        //去除最后一个分号
        if (no.length() != 0) {
            id.deleteCharAt(id.length() - 1);
            no.deleteCharAt(no.length() - 1);
        }
        bill_no = no.toString();
        bill_id = id.toString();
    }

    private void doSearch() {
        // Empty search text only shows a toast. Otherwise loading restarts through initRequest.
        if (et_search.getText().toString().equals(""))
            showToast("请输入检索信息~");
        else
            initRequest(true);
    }

    @Override
    protected void loadData(boolean showLoadingLayout) {
        // The date comes from the label text, not the date field, so a date picked later in multi
        // mode applies to the next load.
        CommonRequest.request(this, ReqJsonCreate.getBillList(this, shop_id, room_id, tv_time
                .getText().toString(), et_search.getText().toString(), page + ""),
                showLoadingLayout, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean
                            responseBean) {
                        addItems(items, JsonUtil.getDataList(response));

                        // Re-marks selections after each page loads. Single mode marks the first
                        // matching row; multi mode marks a row for each joined id, leaving
                        // selectPos on the last match.
                        if (bill_id != null) {
                            if (!isMulti) {
                                for (int i = 0; i < items.size(); i++) {
                                    if (bill_id.equals(items.get(i).getId())) {
                                        selectPos = i;
                                        items.get(i).setSelect(true);
                                        break;
                                    }

                                }
                            } else {
                                String[] ids = bill_id.split(";");
                                for (String s : ids) {
                                    for (int j = 0; j < items.size(); j++) {
                                        if (items.get(j).getId().equals(s)) {
                                            items.get(j).setSelect(true);
                                            selectPos = j;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(String response) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the list is redrawn and the refresh
                        // spinner always stops.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                if (isMulti) {
                    //多选时返回拼接的账单id和账单号
                    if (selectPos == -1 || bill_id == null || bill_id.equals("")) {
                        showToast("请选择开房账单~");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("id", bill_id);
                    intent.putExtra("bill_no", bill_no);
                    // Multi mode also returns the chosen date as "time", taken from
                    // dateTimeEntity.
                    intent.putExtra("time", dateTimeEntity.toString());
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    if (selectPos == -1) {
                        showToast("请选择账单~");
                        return;
                    }
                    Intent intent = new Intent();
                    // Single mode returns id, bill number, start time and end time, all read from
                    // the row at selectPos.
                    intent.putExtra("id", items.get(selectPos).getId());
                    intent.putExtra("bill_no", items.get(selectPos).getBill_no());
                    intent.putExtra("start_time", items.get(selectPos).getTime());
                    intent.putExtra("end_time", items.get(selectPos).getEnd_time
                            ());//账单的结束时间
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Reachable only in multi mode, because that is the only mode that sets this click
            // listener.
            case R.id.tv_time:
                dateTimeEntity.setTitle("选择账单日期");
                dateTimeEntity.setNoTime(true);
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson
                        ().toJson(dateTimeEntity));
                break;
        }
    }

    @Override
    public void chooseTime(DateEntity entity) {
        dateTimeEntity = entity;
        // Picking the same date only closes the dialog. A new date updates the label, clears both
        // joined strings and reloads from the start.
        if (StringUtil.equalString(tv_time.getText().toString(), dateTimeEntity
                .toString())) {
            timeChooseDialogFragment.dismiss();
            return;
        }
        tv_time.setText(dateTimeEntity.toString());
        timeChooseDialogFragment.dismiss();
        bill_no = "";
        bill_id = "";
        initRequest(true);
    }
}
