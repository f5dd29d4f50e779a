/*
 * Creates or edits an area rule: a name, a shop, and a set of selected areas and rooms shown
 * through AreaRuleAddAdapter below a header view. With an "id" extra it is in edit mode: it loads
 * the shop's areas, then the rule detail, and marks the saved areas and rooms. Without an id it
 * selects everything and lets the user pick a shop. is_all holds 1 when every area is selected and
 * -1 otherwise, and both the header toggle and the adapter callback keep it current. Saving needs
 * a name and at least one selection, sends the rule, and returns RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AreaRuleEditActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;
    private ImageView iv_choose;
    private EditText et_name;
    private TextView tv_shop;
    private AreaRuleAddAdapter adapter;
    /**
     * Shared with the adapter and refilled in place, so the adapter always sees the current areas.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    /**
     * 1 when every area is selected, -1 otherwise; a new rule starts fully selected.
     */
    private int is_all = 1;
    private String shop_id, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_rule_edit);
        // Read before initView, because initView sets up the header differently for new and edit
        // mode.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        // With no shop in the intent, the saved default shop id and name are used.
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "请选择门店"));
        } else {
            tv_shop.setText(shop);
        }
        // In edit mode the progress dialog stays up across both requests and is dismissed when
        // getAreaSet finishes.
        if (id != null) {
            showProDialog();
        }
        getArea();
    }

    private void getArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdOperate(this,"Room","getAreaRooms",
                shop_id), id == null, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse dataResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // Cleared before the empty check, so a shop with no areas removes the previous
                // shop's areas.
                area.clear();
                // An empty reply leaves the area list empty.
                if (dataResponse.getResponse().getData() == null || dataResponse.getResponse().getData().size() == 0) {
                    return;
                }
                area.addAll(dataResponse.getResponse().getData());
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                // The detail is requested only after the area list request ends, so saved
                // selections can be matched against the loaded areas; a new rule instead gets
                // everything selected.
                if (id != null) {
                    getAreaSet();
                } else {
                    selectAll();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 查询区域详情
    private void getAreaSet() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "Permissions",
                "getPermissionsAreaDetail", id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean data = objectResponse.getResponse().getData();
                et_name.setText(data.getName());
                tv_shop.setText(data.getShop_name());
                // The saved rule's shop and is_all replace the values taken from the intent.
                shop_id = data.getShop_id();
                is_all = data.getIs_all();
                setAllChoose();
                if (is_all == 1) {
                    selectAll();
                } else if (data.getArea() != null && data.getArea().size() != 0) {
                    for (DataArrayBean areaDetail : data.getArea()) {
                        boolean l_break = false, l_areaSelect = false;
                        // Detail entries of type 2 name a whole area, so room_id is compared with
                        // room_area_id and that area and all its rooms are selected. Any other
                        // type names a single room and is compared with the room ids.
                        if (StringUtil.parseInt(areaDetail.getType()) == 2) {
                            l_areaSelect = true;
                        }
                        for (DataArrayBean areaItem : area) {
                            if (l_areaSelect) { // 匹配区域
                                if (areaDetail.getRoom_id().equals(areaItem.getRoom_area_id())) {
                                    areaItem.setSelect(true);
                                    for (DataArrayBean room : areaItem.getRooms()) {
                                        room.setSelect(true);
                                    }
                                    break;
                                }
                            } else { // 匹配房间
                                for (DataArrayBean room : areaItem.getRooms()) {
                                    if (areaDetail.getRoom_id().equals(room.getId())) {
                                        room.setSelect(true);
                                        l_break = true;
                                        break;
                                    }
                                }
                            }
                            // After a single room matches, l_break ends the search over the
                            // remaining areas; an area match leaves through its own break.
                            if (l_break) {
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                // Redraws the list and closes the dialog shown in initData.
                adapter.notifyDataSetChanged();
                dissmissProDialog();
            }
        });
    }

    /**
     * Marks every area and all of its rooms as selected, matching is_all == 1.
     */
    private void selectAll() {
        for (DataArrayBean areaItem : area) {
            areaItem.setSelect(true);
            for (DataArrayBean room : areaItem.getRooms()) {
                room.setSelect(true);
            }
        }
    }

    /**
     * Draws the header "all" radio from is_all.
     */
    private void setAllChoose() {
        iv_choose.setImageResource(is_all == 1 ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        View head = View.inflate(this, R.layout.activity_area_goods_rule_add_head, null);
        tv_shop = (TextView) head.findViewById(R.id.tv_shop);
        // Only a new rule lets the user change the shop; in edit mode the shop row is not
        // clickable and its arrow icon is hidden.
        if (id == null) { // 新增
            head.findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        } else {
            head.findViewById(R.id.iv_shop).setVisibility(View.GONE);
            tl.setTvTitle("修改区域规则");
        }
        et_name = (EditText) head.findViewById(R.id.et_name);
        iv_choose = (ImageView) head.findViewById(R.id.iv_choose);
        iv_choose.setOnClickListener(this);
        head.findViewById(R.id.ll_choose).setOnClickListener(this);
        lv_list.addHeaderView(head);
        adapter = new AreaRuleAddAdapter(area, this);
        // After each adapter toggle this counts the selected areas and sets is_all to 1 only when
        // all are selected, e.g. 2 of 3 gives -1; an empty list gives 0 == 0 and so 1.
        adapter.setDoInterface(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                int count = 0;
                for (int i = 0; i < area.size(); i++) {
                    if (area.get(i).isSelect()) {
                        count++;
                    }
                }
                is_all = count == area.size() ? 1 : -1;
                setAllChoose();
                adapter.notifyDataSetChanged();
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose:
            case R.id.ll_choose:
                // The header toggle flips is_all and pushes the new state to every area and room.
                is_all = is_all == 1 ? -1 : 1;
                setAllChoose();
                for (DataArrayBean areaItem : area) {
                    areaItem.setSelect(is_all == 1);
                    for (DataArrayBean room : areaItem.getRooms()) {
                        room.setSelect(is_all == 1);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_choose_shop:
                // The shop picker is started with request code 1, which onActivityResult handles.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_right:
                addRule();
                break;
        }
    }

    /**
     * Requires a non-empty name and at least one selected area or room before sending; id is null
     * for a new rule.
     */
    private void addRule() {
        if (et_name.getText().toString().equals("")) {
            showToast("请输入规则名称");
            return;
        }
        if (!isSelect()) {
            showToast("请选择包厢区域");
            return;
        }
        // The whole area list with its select flags is sent together with is_all, so the request
        // reflects exactly what is shown.
        CommonRequest.request(this, ReqJsonCreate.addEditAreaRuleManage(this, id, shop_id,
                et_name.getText().toString(), is_all, area), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("操作成功");
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Returns true as soon as any area, or any room of an unselected area, is selected.
     */
    private boolean isSelect() {
        boolean l_break = false;
        for (DataArrayBean areaItem : area) {
            if (areaItem.isSelect()) {
                l_break = true;
                break;
            }
            for (DataArrayBean room : areaItem.getRooms()) {
                if (room.isSelect()) {
                    l_break = true;
                    break;
                }
            }
            if (l_break) {
                break;
            }
        }
        return l_break;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A closed picker returns no data and changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Picking the same shop keeps the current selection; a different shop resets is_all to
            // 1 and reloads its areas, which are then all selected because the picker is only
            // reachable for a new rule.
            if (shop_id.equals(data.getStringExtra("shop_id"))) {
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            tv_shop.setText(data.getStringExtra("shop"));
            is_all = 1;
            setAllChoose();
            getArea();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
