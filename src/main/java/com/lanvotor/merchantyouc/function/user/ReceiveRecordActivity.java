/*
 * Shows a paged list of receive records for the date range chosen in the date picker, with total
 * count and amount on top. loadData requests the current page and appends rows to items, the list
 * the adapter shares. It advances page only when rows arrive, and a first page also resets the
 * list and totals. The list footer doubles as a status line and a "load more" button. A new date
 * range hands off to initRequest in the base class.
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
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员收款记录
 */

public class ReceiveRecordActivity extends BaseRefreshActivity implements View.OnClickListener {


    private ListView lv_list;
    private ReceivedRecordLvAdapter adapter;
    private DoubleDatePickerView datePickerView;
    /**
     * Passed by reference to the adapter; loadData mutates it, and onFinish calls
     * notifyDataSetChanged so the list shows the change.
     */
    private List<DataBean> items = new ArrayList<>();
    /**
     * tv_load_more is the footer text. Its label and enabled state tell whether another page can
     * be requested.
     */
    private TextView tv_load_more, tv_total_num, tv_total_reward;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_record);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datePickerView.dismissDialog();
    }

    private void initView() {
        // Must run before any request, because onFinish uses swipeRefreshLayout to stop the
        // spinner.
        initSwipeRefreshLayout();
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_total_reward = (TextView) findViewById(R.id.tv_total_reward);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new ReceivedRecordLvAdapter(this, items);
        View view = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) view.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        // The footer is added before setAdapter, the order older Android versions require for
        // ListView footers.
        lv_list.addFooterView(view);
        lv_list.setAdapter(adapter);
        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
    }

    private void initData() {
        loadData(true);
    }

    @Override
    protected void loadData(boolean isShowProgress) {
        // Sends the picker's start and end times with the current page number, which the base
        // class holds.
        CommonRequest.request(this, ReqJsonCreate.getReceiveRecord(this, datePickerView.getStartTime(), datePickerView.getEndTime(),
                page), isShowProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean obj = JsonUtil.getDataObj(response);
                // Only the first page replaces the totals and clears old rows, so a refresh never
                // duplicates entries.
                if (page == 1) {
                    tv_total_reward.setText(PriceUtils.format2BitRMB(obj.getTotal_amount()));
                    tv_total_num.setText(obj.getCount() + "");
                    items.clear();
                }
                if (null == obj.getData() || obj.getData().size() == 0) {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                } else {
                    items.addAll(obj.getData());
                    // page advances only when rows arrived, so asking again after an empty reply
                    // requests the same page.
                    page++;

                    // A short page means the end of the data: the page size is 30 when
                    // isBigLandSet() is true, otherwise 15. For example, 12 rows on the 15 size
                    // disables the footer. Exactly 15 keeps it enabled, and if the next page comes
                    // back empty the branch above disables it.
                    if (obj.getData().size() < (isBigLandSet() ? 30 : 15)) {
                        tv_load_more.setText("没有更多数据了~");
                        tv_load_more.setEnabled(false);
                    } else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                }
            }

            @Override
            public void onFailure(String code) {
                // A failed first page empties the list; a failed later page keeps the rows already
                // loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws the list, stops the pull spinner and shows the footer, which stays in
                // place after a failure too.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_more://加载更多
                // The footer click asks for the next page with the progress dialog shown.
                loadData(true);
                break;
        }
    }
}
