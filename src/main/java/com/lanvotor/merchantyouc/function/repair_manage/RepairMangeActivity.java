/*
 * Lists repair reports for one shop and room, filtered by status, a date range and a keyword
 * matched against either phone number or report number, with paging and pull-to-refresh. Each
 * filter control writes its value into a field (status, key_word, shop_id, room_id) and then calls
 * initRequest(true); loadData reads all those fields and page when it runs to build the request.
 * Shop and room choices come back from picker screens through onActivityResult. Tapping a row
 * opens the detail screen with that row serialized to JSON.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修管理页
 */
public class RepairMangeActivity extends BaseRefreshActivity implements View.OnClickListener {
    /**
     * Labels for the chosen shop and room; onClick also passes their text to the add screen.
     */
    private TextView tv_merchant, tv_box_name;

    private EditText et_search;

    private TypeChooseView type_choose_status, type_choose_search_type;

    private ListView lv_list;
    private RepairManageLvAdapter adapter;
    /**
     * Backing list shared with the adapter: loadData mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<RowsBean> items = new ArrayList<>();

    private String shop_id;
    /**
     * Starts empty and is sent as-is in the request; choosing a different shop sets it to null.
     */
    private String room_id = "";
    private DoubleDatePickerView datePickerView;


    /**
     * Index 0 sends an empty status; any other index is sent as its number in text, e.g. index 2
     * sends "2".
     */
    private final String[] statusArray = {"全部状态", "审批中", "已完成", "不通过"};
    /**
     * Index 0 maps to key_word "mobile" and index 1 to "item_no" in the search-type listener.
     */
    private final String[] search_type = {"手机号", "报修单号"};
    /**
     * Starts as "mobile" to match the initial search-type label set in initView.
     */
    private String key_word="mobile";
    private String status = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to tv_merchant and loadData
        // reads et_search and datePickerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_manage);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog the three picker widgets may still hold once the activity goes away.
        super.onDestroy();
        datePickerView.dismissDialog();
        type_choose_search_type.dismissDialog();
        type_choose_status.dismissDialog();

    }

    private void initData() {
        // Shop id and name come from saved preferences; a missing name falls back to the default
        // label.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this,"default_shop_name","全部门店"));
        loadData(true);
    }


    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        initSwipeRefreshLayout();
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_box_name = (TextView) findViewById(R.id.tv_box_name);
        findViewById(R.id.ll_choose_box).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new RepairManageLvAdapter(items, this);
        lv_list.setAdapter(adapter);

        //日期选择器
        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setDateMax();
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A new date range re-runs the query with the current filters.
                initRequest(true);
            }
        });
        //搜索框
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入手机号后四位");
        //设置输入框可以搜索
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware search key; returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        //状态选择
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, statusArray);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int which, int choose_id) {
                if (which == 0) {
                    status = "";
                } else {
                    status = which + "";
                }

                // A status change always re-queries, even when the search box is empty.
                initRequest(true);
            }
        });
        //种类选择
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        type_choose_search_type.setTv_typeStr("手机号");
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int which, int choose_id) {
                switch (which){
                    case 0:
                        key_word="mobile";
                        break;
                    case 1:
                        key_word="item_no";
                        break;
                }
                // The hint follows the chosen search type.
                et_search.setHint("请输入"+search_type[which]+"搜索");
                // Re-queries only when there is text, so the keyword type alone triggers no
                // request.
                if (!et_search.getText().toString().equals("")){
                    initRequest(true);

                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),RepairDetailActivity.class);
                // The adapter is built over items, so position indexes items directly; the row
                // travels as JSON under "detail".
                intent.putExtra("detail",new Gson().toJson(items.get(position)));
                startActivity(intent);
            }
        });
    }

    /**
     * An empty box only shows a toast, so clearing the text never starts a request from here.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索信息");
        } else {
            initRequest(true);
        }
    }

    @Override
    protected void loadData(final boolean isShow) {
        CommonRequest.request(this,
                ReqJsonCreate.getRepairList(this, status, shop_id, room_id, key_word, et_search.getText().toString(), datePickerView.getStartTime(), datePickerView.getEndTime(), page + ""),
                isShow,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String rspData, AllResponseBean.ResponseBean response) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }
                        List<RowsBean> tempList = JsonUtil.getRowsList(rspData);
                        // page advances only when rows arrive. Example: page 1 returns 20 rows,
                        // giving 20 items and page 2; page 2 returns none, leaving items and page
                        // unchanged.
                        if (tempList.size() != 0) {
                            items.addAll(tempList);
                            page++;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the refresh spinner always stops.
                        swipeRefreshLayout.setRefreshing(false);


                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_box:
                // The room picker needs a shop id, so it is blocked until a shop is chosen.
                if (TextUtils.isEmpty(shop_id)) {
                    showToast("请选择门店");
                    return;
                }
                Intent intent1 = new Intent(this, BoxChooseActivity.class);
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("room_id", room_id);
                intent1.putExtra("have_all", true);
                startActivityForResult(intent1, 200);
                break;
            case R.id.tv_right:
                // The add screen is prefilled with the current shop and room ids and their label
                // texts.
                Intent intent2=new Intent(this, RepairAddActivity.class);
                intent2.putExtra("shop_id",shop_id);
                intent2.putExtra("shop",tv_merchant.getText().toString());
                intent2.putExtra("room_id",room_id);
                intent2.putExtra("room_name",tv_box_name.getText().toString());
                startActivityForResult(intent2,555);
                break;
            case R.id.iv_search:
                doSearch();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent returns early, before super is called, so nothing changes.
        if (data==null){
            return;
        }
        switch (requestCode) {
            case 200:
                // Choosing the same room again skips the reload.
                if (data.getStringExtra("room_id").equals(room_id)) {
                    return;
                }
                room_id = data.getStringExtra("room_id");
                tv_box_name.setText(data.getStringExtra("room_name"));

                initRequest(true);
                break;
            case 1:
                if (data.getStringExtra("shop_id").equals(shop_id)) {
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                // The previous room selection came from the old shop, so it is cleared and its
                // label reset.
                room_id = null;
                tv_box_name.setText("全部包厢");
                initRequest(true);
                break;
            case 555:
                // Any returned intent from the add screen reloads the list, whatever the
                // resultCode.
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
