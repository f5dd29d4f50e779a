/*
 * Shows a paged list of records for one room, fetched with the a1404 request and the room_id
 * extra. Each successful response's data list is appended to items through BaseRefreshActivity's
 * addItems, and onFinish redraws the list and stops the refresh spinner.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FtHistoryActivity extends BaseRefreshActivity {
    private List<DataArrayBean> items = new ArrayList<>();
    private FtHistoryAdapter adapter;
    private ListView lv_list;
    private String room_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_state_detail_ft_history);
        // initView must run before initData, because the first load's onFinish uses adapter and
        // swipeRefreshLayout.
        initView();
        initData();
    }

    private void initData() {
        room_id = getIntent().getStringExtra("room_id");
        loadData(true);
    }

    @Override
    protected void loadData(boolean isShowDialog) {
        // page is inherited state sent with each request; this method only builds and sends the
        // request for it.
        CommonRequest.request(this, ReqJsonCreate.getRoomID_List(this, "a1404", room_id, page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                addItems(items, JsonUtil.getDataList(result));
            }

            // A failed request adds nothing to items, so the rows already shown stay as they were.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        initSwipeRefreshLayout();
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new FtHistoryAdapter(items, this);
        lv_list.setAdapter(adapter);
    }
}
