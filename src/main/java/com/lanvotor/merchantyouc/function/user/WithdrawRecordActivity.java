/*
 * Shows a paged list of withdrawal records with totals, filtered by a date range and a status.
 * loadData sends the current date range, status code and page. The first page refreshes the three
 * totals and replaces the list, and later pages append to the shared items list that the adapter
 * displays. A footer below the list loads the next page on tap and reports when the end is
 * reached. Changing either filter re-queries through initRequest(true).
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseRefreshActivity implements View.OnClickListener {

    private TextView tv_total_num, tv_total_reward, tv_total_actual, tv_load_more;
    private ListView lv_list;
    private WithdrawRecordLvAdapter adapter;
    private DoubleDatePickerView datePickerView;
    private TypeChooseView type_choose_status;

    /**
     * Backing list shared with the adapter. It is changed only in the response callbacks and
     * redrawn in onFinish.
     */
    private List<DataBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open picker dialogs before the view references are dropped.
        type_choose_status.dismissDialog();
        datePickerView.dismissDialog();
        type_choose_status = null;
        datePickerView = null;
    }

    private void initView() {
        initSwipeRefreshLayout();
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_total_reward = (TextView) findViewById(R.id.tv_total_reward);
        tv_total_actual = (TextView) findViewById(R.id.tv_total_actual);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new WithdrawRecordLvAdapter(this, items);
        // The footer is added before setAdapter, and its text also shows the paging status.
        View v = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) v.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        lv_list.addFooterView(v);
        lv_list.setAdapter(adapter);


        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // Any new date range starts a fresh query with the current status.
                initRequest(true);
            }
        });
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_type);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int pos, int subPos) {
                // Positions follow status_type. Position 0 (全部状态) sends an empty status, 1 (申请中)
                // sends "-1", 2 (提现成功) sends "1" and 3 (提现失败) sends "2". Any other position leaves
                // status unchanged.
                switch (pos) {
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
                        status = "2";
                        break;
                }
                initRequest(true);
            }
        });
    }

    private void initData() {
        // The first load runs with no status filter and shows loading.
        loadData(true);
    }

    //各种状态对应
    private String status = "";
    private final String[] status_type = new String[]{"全部状态", "申请中", "提现成功", "提现失败"};

    @Override
    protected void loadData(boolean isShow) {
        // page is read here and advanced only after a non-empty response.
        CommonRequest.request(WithdrawRecordActivity.this, ReqJsonCreate.getWithdrawRecord(WithdrawRecordActivity.this, datePickerView.getStartTime(), datePickerView.getEndTime(), status, page), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataObjBean dataObj = JsonUtil.getDataObj(result);
                // Totals are taken only from page 1. Clearing the list here keeps rows from the
                // previous query from mixing with the new ones.
                if (page == 1) {
                    tv_total_reward.setText(PriceUtils.format2BitRMB(dataObj.getTotal_amount()));
                    tv_total_num.setText(dataObj.getCount()+"");
                    tv_total_actual.setText(PriceUtils.format2BitRMB(dataObj.getTotal_actual_amount()));
                    items.clear();
                }
                // An empty page returns before page++, so a later tap would ask for the same page
                // again. The footer is disabled to stop that.
                if (dataObj.getData() == null || dataObj.getData().size() == 0) {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                    return;
                }
                items.addAll(dataObj.getData());
                page++;
                // A page shorter than the page size means the end was reached. The size is 30 when
                // isBigLandSet() is true and 15 otherwise, so 15 rows on a normal device keep
                // loading enabled, while 7 rows disable it.
                if (dataObj.getData().size() < (isBigLandSet() ? 30 : 15)) {
                    tv_load_more.setText("没有更多数据了~");
                    tv_load_more.setEnabled(false);
                } else {
                    tv_load_more.setEnabled(true);
                    tv_load_more.setText("点击或上拉加载更多");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed first page empties the list rather than leaving rows that belong to a
                // different filter. A failed later page keeps what is already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, including after the early return for an empty
                // page, so the list, spinner and footer are always updated.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_more:
                // Loads the next page with a loading indicator. page was already advanced by the
                // previous successful response.
                loadData(true);
                break;
            default:
                break;
        }
    }
}
