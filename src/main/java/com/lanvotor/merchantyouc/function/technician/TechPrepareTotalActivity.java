/*
 * Shows a paged summary of artist sign-in reports filtered by shop, group, supervisor and date.
 * Choices return from three chooser activities through onActivityResult, keyed by request code, or
 * come from the date picker. Each choice is stored in a field and triggers initRequest, and
 * loadData sends all current filters with page. Loaded rows accumulate in items, which the adapter
 * shares by reference. The title menu posts the same filters to a print endpoint.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺人报备汇总
 */

public class TechPrepareTotalActivity extends BaseRefreshActivity implements View.OnClickListener {

    private TextView tv_merchant;
    private TextView tv_employee;
    private TextView tv_group;
    private ListView lv_list;
    private TechPrepareTotalLvAdapter adapter;

    private DatePickerView datePickerView;//日期选择器

    private String shop_id = "";//默认门店id
    private String group_id = "";//默认组别id
    /**
     * Null until a supervisor is chosen through request 202.
     */
    private String director_uid; // 主管id
    private List<DataArrayBean> items = new ArrayList<>(); //数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_prepare_total);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = ((TitleView) findViewById(R.id.tl));
        tl.setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_employee = (TextView) findViewById(R.id.tv_employee);
        findViewById(R.id.ll_choose_employee).setOnClickListener(this);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new TechPrepareTotalLvAdapter(this, items);
        lv_list.setAdapter(adapter);
        datePickerView = (DatePickerView) findViewById(R.id.datePicker);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // Date changes pass false to initRequest, whereas chooser results pass true.
                initRequest(false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //门店id ：默认name：门店名
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        // With no saved default the id stays empty and the label reads 全部门店.
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    @Override
    protected void loadData(boolean loading) {
        // All filters are read from fields at call time. On the first load, group is empty and
        // supervisor is null, so only the default shop and date carry set values.
        CommonRequest.request(this, ReqJsonCreate.getTechPrepareTotal(this, shop_id, group_id, datePickerView.getStartTime(), director_uid, page), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                //成功
                List<DataArrayBean> lv_items = JsonUtil.getDataList(data);
                // Page 1 replaces the list and later pages append. page grows only when a page
                // brings rows, so after a non-empty load it points one past the last page loaded.
                if (page == 1) {
                    items.clear();
                }
                if (lv_items.size() != 0) {
                    items.addAll(lv_items);
                    page++;

                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String error) {
                //失败
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws from items and stops the swipe refresh indicator.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_merchant://门店
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_employee://员工
                intent = new Intent(this, BookEmployeeChooseActivity.class);
                // The chooser gets the shop, the current supervisor id and label, api_type
                // director and a type label; its result returns under 202.
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", director_uid);
                intent.putExtra("name", tv_employee.getText().toString());
                intent.putExtra("api_type", "director");
                intent.putExtra("type", "艺人组别主管选择");
                startActivityForResult(intent, 202);
                break;
            case R.id.ll_choose_group://组别
                intent = new Intent(this, TechGroupChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                // The current shop and group id go to the group chooser, whose result returns
                // under 201.
                intent.putExtra("have_all", true);
                startActivityForResult(intent, 201);
                break;
            // Clicks on the title menu come here because initView registers this activity on the
            // TitleView.
            case R.id.tv_right:
                print();
                break;
        }
    }

    /**
     * 打印
     */
    private void print() {
        // Printing sends the same filters and the last loaded page as the list request.
        CommonRequest.request(this, ReqJsonCreate.getTechPrepareTotalPrint(this, shop_id, group_id, datePickerView.getStartTime(), director_uid, page > 1 ? page - 1 : page), true, new ResponseHandler() {
            // When page is above 1 the print request sends page - 1: after two pages load, page is
            // 3 and 2 is sent. At page 1 it sends 1.
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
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
        // Without a result Intent no filter changes and no reload runs.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://选择门店
                // The chosen shop replaces shop_id; group_id and director_uid are kept as they
                // were.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
            case 202: // 员工
                // The returned id becomes director_uid, and the name becomes the label shown and
                // passed back on the next pick.
                director_uid = data.getStringExtra("id");
                tv_employee.setText(data.getStringExtra("name"));
                initRequest(true);
                break;
            // 201 is the group chooser's request code from onClick.
            case 201:
                group_id = data.getStringExtra("id");
                tv_group.setText(data.getStringExtra("name"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
