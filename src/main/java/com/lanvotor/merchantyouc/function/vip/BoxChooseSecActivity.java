/*
 * Lets the user choose box areas and single rooms in a shop, and returns the choice to the caller.
 * getArea loads the areas with their rooms into the area list shared with the adapter, then marks
 * everything selected. The adapter's item callback and the all-choose toggle keep is_all in step
 * with the selections, and setAllBoxChoose mirrors it on the icon. The confirm menu item checks
 * that something is selected, collects ids and names through areaDataSet and returns them with
 * is_all as the result.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.area_goods_manage.AreaRuleAddAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BoxChooseSecActivity extends BaseActivity implements View.OnClickListener {

    private String shop_id, room_id;
    private ImageView iv_all_choose;
    private ListView gv_box_all;
    private String id;
    private String room_name;
    // 1: 全选, -1: 部分选择
    private int is_all = 1;
    private boolean isHaveAll;
    private AreaRuleAddAdapter adapter;
    private List<DataArrayBean> area = new ArrayList<>();

    /**
     * Result lists filled only by areaDataSet. They stay empty when everything is selected.
     */
    private List<String> areaIdResult = new ArrayList<>();
    private List<String> roomNameResult = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_choose_sec);
        initView();
        initData();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        gv_box_all = (ListView) findViewById(R.id.gv_box_all);
        iv_all_choose = (ImageView) findViewById(R.id.iv_all_choose);
        iv_all_choose.setOnClickListener(this);
        findViewById(R.id.ll_all_choose).setOnClickListener(this);
        adapter = new AreaRuleAddAdapter(area, this);
        adapter.setDoInterface(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                // Counts only top-level areas, so is_all becomes 1 only when every area is
                // selected, whatever the state of its rooms. With an empty list, size and
                // area.size() are both 0, so is_all becomes 1.
                int size = 0;
                for (int i = 0; i < area.size(); i++) {
                    if (area.get(i).isSelect()) size++;
                }
                is_all = size == area.size() ? 1 : -1;
                setAllBoxChoose();
            }
        });
        gv_box_all.setAdapter(adapter);

    }

    private void initData() {
        // Read from the caller with a default of -1. getArea's onFinish later sets it to 1 and
        // selects everything.
        is_all = getIntent().getIntExtra("is_all", -1);
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        isHaveAll = getIntent().getBooleanExtra("have_all", false);
        getArea();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_all_choose:
            case R.id.ll_all_choose:
                // Flips the mode and applies it to every area and every room inside it, so after
                // the toggle every item matches the icon.
                is_all = is_all == 1 ? -1 : 1;
                setAllBoxChoose();
                for (DataArrayBean dataBean : area) {
                    dataBean.setSelect(is_all == 1);
                    for (DataArrayBean dataArrayBean :dataBean.getRooms()){
                        dataArrayBean.setSelect(is_all == 1);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_right:
                // Rejected only when no area and no room is selected.
                if (!isSelect()) {
                    showToast("请选择包厢区域");
                    return;
                }
                areaDataSet();
                Intent intent = new Intent();
                // The lists are sent in their toString form, for example "[a, b]", and is_all as
                // the string "1" or "-1". When is_all is 1, both lists are "[]".
                intent.putExtra("room_id", areaIdResult.toString());
               intent.putExtra("room_name",roomNameResult.toString());
                intent.putExtra("is_all", String.valueOf(is_all));
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    private void areaDataSet() {
        // When everything is selected no ids are collected, and the caller gets is_all 1 instead.
        if (is_all == 1 || area == null) return;
        for (DataArrayBean dataBean : area) {
            // A selected area adds its room_area_id once plus the names of all its rooms. An
            // unselected area adds the id and name of each of its selected rooms. Example: area A
            // is selected with rooms r1 and r2, and area B is unselected with only r3 selected.
            // This gives ids [A's area id, r3's id] and names [r1, r2, r3].
            if (dataBean.isSelect()) {//选中区域
                areaIdResult.add(dataBean.getRoom_area_id());
                for (int i=0; i<dataBean.getRooms().size(); i++){
                    roomNameResult.add( dataBean.getRooms().get(i).getName());
                }

            } else {
                for (DataArrayBean roomBean : dataBean.getRooms()) {
                    if (roomBean.isSelect()) {
                        areaIdResult.add(roomBean.getId());
                        roomNameResult.add(roomBean.getName());
                    }
                }
            }
        }
    }

    private boolean isSelect() {
        for (DataArrayBean dataBean : area) {
            // Stops at the first selected area or room.
            if (dataBean.isSelect()) return true;
            for (DataArrayBean roomBean : dataBean.getRooms()) {
                if (roomBean.isSelect()) return true;
            }
        }
        return false;
    }

    private void selectAll() {
        for (DataArrayBean dataBean : area) {
            dataBean.setSelect(true);
            for (DataArrayBean roomBean : dataBean.getRooms()) {
                roomBean.setSelect(true);
            }
        }
    }

    //设置全选按钮
    private void setAllBoxChoose() {
        // The icon shows as selected only when is_all is 1. A value of -1 shows the unselected
        // icon.
        iv_all_choose.setImageResource(is_all == 1 ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);
    }

    private void getArea() {
        List<DataArrayBean> areaList = new ArrayList<>();
        List<DataArrayBean> areaSec = new ArrayList<>();
        // Fetches the shop's areas with their rooms through the "Room" / "getAreaRooms" operation.
        CommonRequest.request(this, ReqJsonCreate.getShopIdOperate(this, "Room", "getAreaRooms", shop_id), id == null, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataArrayResponse areaResponse = new Gson().fromJson(result, DataArrayResponse.class);
                // A missing or empty data list leaves the current list untouched.
                if (areaResponse.getResponse().getData() == null || areaResponse.getResponse().getData().size() == 0)
                    return;
                // Replacing the contents rather than the reference keeps the adapter bound to the
                // same list.
                BoxChooseSecActivity.this.area.clear();
                BoxChooseSecActivity.this.area.addAll(areaResponse.getResponse().getData());
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so every loaded area and room starts selected and
                // is_all is forced to 1, overriding the intent extra.
                selectAll();
                is_all = 1;
                setAllBoxChoose();
                adapter.notifyDataSetChanged();
            }

        });
    }
}
