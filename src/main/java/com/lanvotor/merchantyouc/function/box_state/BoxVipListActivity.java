/*
 * Lists the VIP entries for one room, paging them from the server into an items list shared with a
 * BoxVipLvAdapter. The launching intent supplies room_name, room_id and shop_id. Big landscape
 * screens use a GridView layout and other screens a ListView; either way, tapping a row opens
 * VipDetailActivity with that entry's VIP card and the shop id. initView must run before initData,
 * because initData fills tv_room_name and starts the first load, whose callbacks notify the
 * adapter.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BoxVipListActivity extends BaseRefreshActivity {

    private String room_id, shop_id;
    /**
     * Held by reference by the adapter, so changes made here show after notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private BoxVipLvAdapter adapter;
    private TextView tv_room_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBigLandSet()) {
            setContentView(R.layout.activity_box_vip_list_pc);
        } else
            setContentView(R.layout.activity_box_vip_list);
        initView();
        initData();
    }

    private void initData() {
        tv_room_name.setText(getIntent().getStringExtra("room_name"));
        room_id = getIntent().getStringExtra("room_id");
        shop_id = getIntent().getStringExtra("shop_id");
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);

        adapter = new BoxVipLvAdapter(this, items);
        // The layout chosen in onCreate decides which view ids exist, so this check must give the
        // same answer as the one there.
        if (isBigLandSet()) {
            GridView gv_list = (GridView) findViewById(R.id.gv_list);
            gv_list.setAdapter(adapter);
            gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClick(position);
                }
            });
        } else {
            ListView lv_list = (ListView) findViewById(R.id.lv_list);
            // Divider height is 0, so no gap is drawn between list rows.
            lv_list.setDividerHeight(0);
            lv_list.setAdapter(adapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClick(position);
                }
            });
        }

    }

    private void itemClick(int position) {
        Intent intent = new Intent(getActivity(), VipDetailActivity.class);
        // The click position maps directly to items because neither list has a header.
        intent.putExtra("VIP_CARD", items.get(position).getVip_card());
        intent.putExtra("shop_id", shop_id);
        startActivity(intent);
    }

    @Override
    protected void loadData(boolean isShowDialog) {
        // The page counter comes from the base class; the request asks for the current page for
        // this room.
        CommonRequest.request(this, ReqJsonCreate.getBoxVip(this, room_id, page), isShowDialog, new ResponseHandler(){
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean result) {
                DataArrayResponse response = new Gson().fromJson(resultStr, DataArrayResponse.class);
                // Page 1 means a fresh load, so old rows are dropped before new ones are added.
                if (page == 1)
                    items.clear();
                // A null or empty page leaves page unchanged and only shows a toast, so a later
                // load asks for the same page again.
                if (response.getResponse().getData() == null ||
                        response.getResponse().getData().size() == 0){
                    showToast(R.string.no_anymore);
                } else{
                    items.addAll(response.getResponse().getData());
                    page ++;
                }
            }
            @Override
            public void onFailure(String resultStr) {
                // A failed first page still clears the list, so rows from an earlier load are not
                // left on screen.
                if (page == 1)
                    items.clear();
            }
            @Override
            public void onFinish() {
                // Runs after success or failure, refreshing the list and stopping the refresh
                // spinner either way.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
