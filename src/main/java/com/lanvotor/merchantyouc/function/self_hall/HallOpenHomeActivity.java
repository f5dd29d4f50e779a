package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 大厅开台首页
 * The customer either opens a room directly (room type, then room and package) or comes for a
 * booking. A logged-in member's bookings are fetched and listed; without a login, or without
 * bookings, the booking code is typed in.
 * When the hall offers only this function, the page stays open after a member logs out and just
 * returns to its logged-out state.
 */
public class HallOpenHomeActivity extends BaseHallActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNoClose = true;
        setContentView(R.layout.activity_hall_open_home);
        initView();
    }

    private void initView() {
        initRightView();
        findViewById(R.id.ll_open_room).setOnClickListener(this);
        findViewById(R.id.ll_book).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_open_room:
                startActivity(new Intent(getActivity(), HallRoomTypeChooseActivity.class));
                break;
            case R.id.ll_book:
                if (HallDataManage.getInstance().isUserLogin()) {
                    getBookData();
                } else {
                    startActivity(new Intent(getActivity(), HallBookInputActivity.class));
                }
                break;
        }
        startTimeOutQuit();
    }

    /**
     * The logged-in member's bookings at this shop (function a2104).
     */
    private void getBookData() {
        CommonRequest.request(this, ReqJsonCreate.getHallData(this, "a2104"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                List<DataArrayBean> books = JsonUtil.getDataList(result);
                if (books == null || books.size() == 0) {
                    showToast("暂无预订，请输入预订验证码~");
                    startActivity(new Intent(getActivity(), HallBookInputActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), HallBookChooseActivity.class);
                    intent.putExtra("detail", new Gson().toJson(books));
                    startActivity(intent);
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
}
