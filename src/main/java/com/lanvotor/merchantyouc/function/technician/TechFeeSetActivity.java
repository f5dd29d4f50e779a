/*
 * Lists technician fee settings for one shop, filtered by room type and level, with paging, delete
 * and add or edit. onCreate builds the views and the delete dialog, then reads the default shop
 * from preferences, fetches both filter lists and loads the first page. loadData fills the items
 * list that the adapter shares, and a change of filter or of shop resets state and reloads through
 * initRequest. Delete and edit act on the row position captured when a row button is clicked.
 * TechFeeSetAddEditActivity is opened for both add and edit with request code 555, and either
 * result leads to a reload.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechFeeSetActivity extends BaseRefreshActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private ListView lv_list;
    private TechFeeSetLvAdapter adapter;

    private TextView tv_merchant;
    private TypeChooseView type_choose_box_type, type_choose_level;
    /**
     * After each fetch, an entry with an empty id is put at index 0, so a chooser position is the
     * same as an index into this list.
     */
    private List<DataArrayBean> type = new ArrayList<>();
    /**
     * Built the same way as type: the empty-id entry at index 0 makes chooser positions line up
     * with indexes here.
     */
    private List<RowsBean> levels = new ArrayList<>();
    /**
     * The adapter holds this same list, so loadData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<RowsBean> items = new ArrayList<>();

    /**
     * These are the filters sent with every list request; a shop change sets the level and
     * room-type ids to empty strings.
     */
    private String shop_id, level_id, room_type_id;


    private Dialog dialog_del;
    /**
     * The row whose delete button was pressed; del() reads it only after the dialog is confirmed.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run before initData, because initData writes to tv_merchant and initView
        // is where it is looked up.
        setContentView(R.layout.activity_tech_fee_set);
        initView();
        initDialog();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both choosers and the delete dialog are dismissed, so none of them stays open after the
        // activity is destroyed.
        type_choose_box_type.dismissDialog();
        type_choose_level.dismissDialog();
        dismissDialogs(dialog_del);
    }

    private void initDialog() {
        // Built once and reused; confirming it deletes the row at index.
        dialog_del = DialogUtil.getAlertDialog(this, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                del();
            }
        });
    }

    private void del() {
        // Sends the id of the row at index with operation code b909. On success the list is
        // reloaded with initRequest(false), and a failure leaves the list unchanged.
        CommonRequest.request(TechFeeSetActivity.this, ReqJsonCreate.getIdOperate(TechFeeSetActivity.this, "b909", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                initRequest(false);
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void loadData(boolean dialog) {
        // Asks for the current page, using the shop, level and room-type filters that are set when
        // the call is made.
        CommonRequest.request(TechFeeSetActivity.this, ReqJsonCreate.techFeeSetList(TechFeeSetActivity.this, shop_id, level_id, room_type_id, page), dialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // Page 1 replaces the list and later pages add to it. page only goes up when rows
                // come back: if page 2 returns 10 rows, items grows by 10 and page becomes 3,
                // while an empty reply leaves page at 2.
                if (page == 1) items.clear();
                if (JsonUtil.getRowsList(response) == null || JsonUtil.getRowsList(response).size() == 0) {
                    return;
                }
                items.addAll(JsonUtil.getRowsList(response));
                page++;
            }

            @Override
            public void onFailure(String response) {
                // A failed request empties the list, so onFinish then hides the header.
                if (items.size() != 0) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // The column header is shown only while there is at least one row.
                if (items.size() == 0) {
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initData() {
        // When no default shop is stored, shop_id is an empty string and the label uses its
        // fallback text.
        shop_id = PreferencesUtils.getString(TechFeeSetActivity.this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(TechFeeSetActivity.this, "default_shop_name", "全部门店"));

        // Both filter fetches pass false for the dialog flag, and only the first page load passes
        // true.
        requestBoxType();
        requestLevel();

        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();

        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        // Setting the divider height to 0 removes the gaps between rows.
        lv_list.setDividerHeight(0);

        adapter = new TechFeeSetLvAdapter(this, items);
        // Delete only records the position and shows the confirm dialog, and no request is sent
        // until the user confirms.
        adapter.setDelListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setUpdateListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Copies the row's fields into extras for the editor, and the id tells it which
                // setting to edit; add uses the same request code 555 without an id.
                Intent intent = new Intent(getActivity(), TechFeeSetAddEditActivity.class);
                intent.putExtra("shop_id", items.get(position).getShop_id());
                intent.putExtra("shop", items.get(position).getShop_name());
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("room_type_name", items.get(position).getRoom_type_name());
                intent.putExtra("level", items.get(position).getLevel_name());
                intent.putExtra("fee_charge", items.get(position).getCharge());
                intent.putExtra("fee_charge_ex1", items.get(position).getExt_fee1());
                intent.putExtra("fee_charge_ex2", items.get(position).getExt_fee2());
                startActivityForResult(intent, 555);
            }
        });

        lv_list.setAdapter(adapter);

        // tv_merchant is looked up here, so initData must not run before this point.
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);

        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        type_choose_box_type = (TypeChooseView) findViewById(R.id.type_choose_box_type);
        type_choose_level = (TypeChooseView) findViewById(R.id.type_choose_level);

        type_choose_level.setOnGetTypeListener(this);
        type_choose_box_type.setOnGetTypeListener(this);
    }


    /**
     * 联网请求包厢类型
     */
    private void requestBoxType() {
        // Fetches room types for shop_id with code 1036, passing false for the dialog flag.
        CommonRequest.request(TechFeeSetActivity.this, ReqJsonCreate.getShopIdReq(TechFeeSetActivity.this, "1036", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                if (type.size() != 0) {
                    type.clear();
                }
                if (JsonUtil.getDataList(response) == null || JsonUtil.getDataList(response).size() == 0)
                    return;
                type.addAll(JsonUtil.getDataList(response));
            }

            @Override
            public void onFailure(String response) {
                if (type.size() != 0) {
                    type.clear();
                }
            }

            @Override
            public void onFinish() {
                // The all-types entry is added only when at least one type came back. For example,
                // two fetched types give three names, and position 0 maps to the empty id, which
                // means no room-type filter.
                List<String> b_types = new ArrayList<>();
                if (type.size() > 0) {
                    DataArrayBean data = new DataArrayBean();
                    data.setName("全部类型");
                    data.setId("");
                    type.add(0, data);
                }
                for (DataArrayBean data : type) {
                    b_types.add(data.getName());
                }
                type_choose_box_type.setShow(b_types);
            }
        });
    }

    private void requestLevel() {
        CommonRequest.request(TechFeeSetActivity.this, ReqJsonCreate.getShopIdList(TechFeeSetActivity.this, "b906", shop_id, 0, 0), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // As with box types, levels are cleared before parsing, so an empty result leaves
                // the level chooser empty.
                if (levels.size() != 0) {
                    levels.clear();
                }
                // The level reply is parsed with Gson into DataObjectResponse, and its rows are
                // read from the nested data object.
                DataObjectResponse dataObjectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean data = dataObjectResponse.getResponse().getData();
                if (data.getRows() == null || data.getRows().size() == 0) {
                    return;
                }
                levels.addAll(data.getRows());
            }

            @Override
            public void onFailure(String response) {
                if (levels.size() != 0) {
                    levels.clear();
                }
            }

            @Override
            public void onFinish() {

                List<String> level_names = new ArrayList<>();
                // Adds the all-levels entry just as the box-type chooser does, and only when at
                // least one level came back.
                if (levels.size() > 0) {
                    RowsBean data = new RowsBean();
                    data.setName("全部等级");
                    data.setId("");
                    levels.add(0, data);
                }
                for (RowsBean data : levels) {
                    level_names.add(data.getName());
                }
                type_choose_level.setShow(level_names);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_right:

                Intent intent1 = new Intent(this, TechFeeSetAddEditActivity.class);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent1, 555);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no Intent are ignored for both request codes.
        if (data == null) return;
        switch (requestCode) {
            case 1:
                // Choosing the shop already shown does nothing. Otherwise the shop changes, both
                // choosers go back to their default labels, and both filter ids are set to empty
                // before the reload.
                if (shop_id != null && data.getStringExtra("shop_id").equals(shop_id))
                    return;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));

                type_choose_box_type.initContent("包厢类型");
                type_choose_box_type.init(null);
                room_type_id = "";

                type_choose_level.initContent("全部等级");
                type_choose_level.init(null);
                level_id = "";

                // The filter lists are fetched again only for a non-empty shop id, but the fee
                // list reloads in every case.
                if (!shop_id.equals("")) {
                    requestBoxType();
                    requestLevel();
                }
                initRequest(true);

                break;
            case 555:
                // The editor can return a different shop. The screen switches to that shop but
                // keeps the current filters before reloading.
                if (shop_id != null && !data.getStringExtra("shop_id").equals(shop_id)) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                }
                initRequest(false);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int viewId) {
        switch (viewId) {
            case R.id.type_choose_box_type:
                room_type_id = type.get(position).getId();
                break;
            case R.id.type_choose_level:
                level_id = levels.get(position).getId();
                break;

        }
        // Any change to either filter reloads the list through initRequest(true).
        initRequest(true);
    }
}
