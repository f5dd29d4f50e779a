/*
 * Lets a user choose which rooms of a shop, grouped by area, can be used from the hall, then
 * submits the choice. On start it sends two requests. One loads the areas with their rooms into
 * area, and the other loads the rooms already set into areaChoose. Each request's onFinish calls
 * setReqResult, which waits for the second call and then marks the saved rooms, and every area
 * whose rooms are all saved, as selected. The adapter and the select-all toggle edit the select
 * flags on the same area objects, and the title's right menu submits the whole area list.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅可用的包厢 Activity
 */
public class HallRoomUseableChooseActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private AreaBoxChooseAdapter adapter;
    private TextView tv_shop, tv_choose_all;
    /**
     * area holds the areas with their rooms and their select flags, and areaChoose holds the saved
     * entries matched by room_id.
     */
    private List<DataArrayBean> area = new ArrayList<>(), areaChoose = new ArrayList<>();
    /**
     * Set to 1 when every area is selected and -1 otherwise; it decides which select-all icon is
     * drawn.
     */
    private int is_all = -1;
    private String shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_box_useable);
        initView();
        initData();
    }

    /**
     * Counts finished startup requests; setReqResult does its work only when this reaches 2.
     */
    private int reqCount;

    /**
     * Set when the saved hall-usable rooms could not be loaded, so the shown selections are unknown.
     */
    private boolean areaSetFailed;

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        tv_shop.setText(getIntent().getStringExtra("shop"));
        // One progress dialog covers both requests and is dismissed in setReqResult once both have
        // finished.
        showProDialog();
        getArea();
        getAreaSet();
    }

    private void getArea() {
        CommonRequest.request(HallRoomUseableChooseActivity.this, ReqJsonCreate.getShopIdOperate(this, "Room", "getAreaRooms", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                Gson gson = new Gson();
                DataArrayResponse res = gson.fromJson(paramsStr, DataArrayResponse.class);
                if (res.getResponse().getData() == null || res.getResponse().getData().size() == 0) {
                    return;
                }
                area.clear();
                area.addAll(res.getResponse().getData());
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {
                setReqResult();
            }
        });
    }

    /**
     * 两个请求都结束后，按已设置的包厢标记选中状态
     */
    private void setReqResult() {
        // Pre-increment: the first request to finish makes this 1 and returns, the second makes it
        // 2 and continues, in either order.
        if (++reqCount < 2) {
            return;
        }
        dissmissProDialog();
        if (area.size() == 0) {
            showToast("暂无数据~");
            return;
        }
        // With no saved rooms the list is shown with nothing selected and the select-all icon is
        // left unchanged.
        if (areaChoose.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A room is selected when its id equals some saved entry's room_id, and an area when all
        // its rooms are, so an area with no rooms counts as selected. With area A (rooms 1, 2),
        // area B (room 3) and saved ids 1 and 2, only A is selected, areaCount is 1 of 2, and
        // is_all is -1.
        int areaCount = 0;
        for (DataArrayBean areaB : area) {
            int roomCount = 0;
            for (DataArrayBean room : areaB.getRooms()) {
                for (DataArrayBean roomC : areaChoose) {
                    if (StringUtil.equalString(room.getId(), roomC.getRoom_id())) {
                        room.setSelect(true);
                        roomCount++;
                        break;
                    }
                }
            }
            if (roomCount == areaB.getRooms().size()) {
                areaB.setSelect(true);
                areaCount++;
            }
        }
        is_all = areaCount != area.size() ? -1 : 1;
        setAllChoose();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取已设置的大厅可用包厢
     */
    private void getAreaSet() {
        CommonRequest.request(HallRoomUseableChooseActivity.this, ReqJsonCreate.getShopIdReq(this,"a1107", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                Gson gson = new Gson();
                DataArrayResponse res = gson.fromJson(paramsStr, DataArrayResponse.class);
                if (res.getResponse().getData() == null || res.getResponse().getData().size() == 0) {
                    return;
                }
                areaChoose.clear();
                areaChoose.addAll(res.getResponse().getData());
            }

            @Override
            public void onFailure(String respInfo) {
                // Remembered so that setRoomUseable refuses to submit selections built without the
                // saved set.
                areaSetFailed = true;
                showToast("获取已设置的包厢失败~");
            }

            @Override
            public void onFinish() {
                setReqResult();
            }
        });
    }

    /**
     * Marks every area and every room in it as selected, then redraws the list.
     */
    private void selectAll() {
        for (DataArrayBean areaB : area) {
            areaB.setSelect(true);
            for (DataArrayBean room : areaB.getRooms()) {
                room.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setAllChoose() {
        int res = is_all == 1 ? R.mipmap.ic_radio_select : R.mipmap.ic_radio_no_select;
        TextViewUtil.setDrawableRight(tv_choose_all, res);
    }

    private void initView() {
        TitleView tl = findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = findViewById(R.id.lv_list);
        tv_shop = findViewById(R.id.tv_shop);
        tv_choose_all = findViewById(R.id.tv_choose_all);
        tv_choose_all.setOnClickListener(this);
        adapter = new AreaBoxChooseAdapter(area, this);
        // The adapter calls this after a row's selection changes; counting the selected areas
        // keeps the select-all icon in step.
        adapter.setDoInterface(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int index) {
                int count = 0;
                for (int i = 0; i < area.size(); i++) {
                    if (area.get(i).isSelect()) {
                        count++;
                    }
                }
                is_all = count == area.size() ? 1 : -1;
                setAllChoose();
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose:
            case R.id.ll_choose:
                break;
            case R.id.tv_choose_all:
                // Flips is_all and applies the new state to every area and every room in it.
                is_all = is_all == 1 ? -1 : 1;
                setAllChoose();
                for (DataArrayBean areaB : area) {
                    areaB.setSelect(is_all == 1);
                    for (DataArrayBean room : areaB.getRooms()) {
                        room.setSelect(is_all == 1);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_right:
                setRoomUseable();
                break;
        }
    }

    /**
     * 提交大厅可用的包厢
     */
    private void setRoomUseable() {
        // Submission is blocked when the saved set failed to load, because the shown selections
        // may not match what is stored.
        if (areaSetFailed) {
            showToast("获取已设置的包厢失败~");
            return;
        }
        // Sends the whole area list with its current select flags; on success the screen closes.
        CommonRequest.request(HallRoomUseableChooseActivity.this, ReqJsonCreate.updateHallUseableRoom(this, shop_id, area), true, new ResponseHandler() {
            @Override
            public void onSuccess(String paramsStr, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                finish();
            }

            @Override
            public void onFailure(String respInfo) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
