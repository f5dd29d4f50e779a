/*
 * Shows a paged list of artist sign-in reports filtered by shop, group, date, report status and a
 * keyword matched by stage name or waist tag. Shop and group come back from chooser activities,
 * while status, search field and date come from in-page pickers. Each change stores its value in a
 * field and calls initRequest, and loadData then sends every current filter together with page.
 * Rows accumulate in items, which the adapter shares by reference and redraws in onFinish. The
 * title menu posts the same filters to a print endpoint.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 艺人报备详情
 */

public class TechPrepareDetailActivity extends BaseRefreshActivity implements View.OnClickListener,
        TypeChooseView.OnGetTypeListener {

    private TextView tv_merchant;
    private TextView tv_group;
    private ListView lv_list;
    private TechPrepareDetailLvAdapter adapter;

    private DatePickerView datePickerView;//日期选择器
    private EditText et_search;
    private TypeChooseView type_choose_search_type;
    private TypeChooseView type_choose_status;

    /**
     * Order matters: getTypeListener maps index 0 to stage_name and index 1 to waist_tag.
     */
    private final String[] search_type = {"艺名", "腰牌号"};
    /**
     * getTypeListener turns the picked index into the status code sent to the server. Index 0
     * sends empty, indexes 1 to 5 are sent as their index, and the last three map from the end to
     * -1, -2 and -3. Inserting an entry therefore shifts these codes.
     */
    private final String[] status_type = {"全部状态", "签到", "例假", "陪宴", "私事", "其他", "未报备", "迟到", "早退"};

    private String shop_id = "";//默认门店id
    private String group_id = "";//默认组别id
    /**
     * Status code sent with each request; it stays null until a status is picked, then becomes
     * empty or a numeric string.
     */
    private String type;
    private List<DataArrayBean> items = new ArrayList<>(); //数据集合
    /**
     * Server field the keyword is matched against; getTypeListener switches it between stage_name
     * and waist_tag.
     */
    private String key_word = "stage_name"; //默认艺名搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_prepare_detail);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each picker is told to close its dialog as the activity is torn down.
        type_choose_status.dismissDialog();
        type_choose_search_type.dismissDialog();
        datePickerView.dismissDialog();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = ((TitleView) findViewById(R.id.tl));
        tl.setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new TechPrepareDetailLvAdapter(this, items);
        lv_list.setAdapter(adapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置搜索按钮图标为搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME actions may pass a null KeyEvent, so the null check has to come before
                // getKeyCode; a hardware search key arrives with an event. Returning true consumes
                // the action.
                if (i == EditorInfo.IME_ACTION_SEARCH || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(this);
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_type);
        type_choose_status.setOnGetTypeListener(this);
        datePickerView = (DatePickerView) findViewById(R.id.datePicker);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // Date changes call initRequest with false, while shop, group, status and search
                // changes pass true.
                initRequest(false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //门店id ：默认name：门店名
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        // With no saved default the id stays empty and the label reads 全部门店.
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        // Loads at once; group, status and keyword are still at their initial values.
        loadData(true);
    }

    @Override
    protected void loadData(boolean loading) {
        // Every filter is read from its field at call time, so callers only update fields before
        // requesting. The keyword is sent even when it is empty.
        CommonRequest.request(this, ReqJsonCreate.getTechPrepareDetail(this, shop_id, group_id, datePickerView.getStartTime(), type, key_word, et_search.getText().toString(), page), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                //成功
                List<DataArrayBean> lv_items = JsonUtil.getDataList(data);
                // Page 1 replaces the list and later pages append. page advances only when rows
                // arrive: after pages 1 and 2 load it is 3, and an empty third page leaves it at
                // 3.
                if (page == 1) {
                    items.clear();
                }
                if (lv_items.size() != 0) {
                    items.addAll(lv_items);
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String error) {
                //失败
                if (page == 1) {
                    // A failed first page drops old rows so results for earlier filters are not
                    // shown; a failed later page keeps what is loaded.
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws from the shared items list and stops the swipe refresh indicator.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 搜索
     */
    private void doSearch() {
        // An empty keyword is rejected with a toast, and no request is made.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入检索信息~");
        } else {
            initRequest(true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_merchant://门店
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_group://组别
                intent = new Intent(this, TechGroupChooseActivity.class);
                // The current shop and group id go to the chooser, whose result returns under
                // request code 201.
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                intent.putExtra("have_all", true);
                startActivityForResult(intent, 201);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            // Clicks on the title menu arrive here because initView registers this activity on the
            // TitleView.
            case R.id.tv_right:
                print();
                break;
        }
    }

    /**
     * 打印
     */
    private void print() {
        // Printing sends the same filters and the last loaded page as the list request.
        CommonRequest.request(this, ReqJsonCreate.getTechPrepareDetailPrint(this, shop_id, group_id, datePickerView.getStartTime(), type, key_word, et_search.getText().toString(), page > 1 ? page - 1 : page), true, new ResponseHandler() {
            // Sent page example: when page is above 1 it is page - 1, so after pages 1 and 2 load,
            // page is 3 and 2 is sent. At page 1 it sends 1. Only success gives feedback.
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a result Intent no filter changes and no reload runs.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1://选择门店
                // Changing the shop leaves group_id and its label as they were.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
            case 201:
                // 201 matches the group chooser launched from onClick.
                group_id = data.getStringExtra("id");
                tv_group.setText(data.getStringExtra("name"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int resID) {
        switch (resID) {
            case R.id.type_choose_search_type:
                switch (position) {
                    case 0://艺名
                        key_word = "stage_name";
                        et_search.setHint("请输入艺人艺名");
                        break;
                    case 1://腰牌号
                        key_word = "waist_tag";
                        et_search.setHint("请输入艺人腰牌号");
                        break;
                }
                // Switching the search field re-queries only when there is a keyword; with none it
                // only changes the hint.
                if (!et_search.getText().toString().equals("")) {
                    //如果对应方式搜索内不为空，直接搜索
                    initRequest(true);
                }
                break;
            case R.id.type_choose_status:
                if (position == 0) {//全部状态,置空
                    // Empty means no status filter, unlike the initial null.
                    type = "";
                } else if (position == status_type.length - 1) {
                    // 早退
                    type = "-3";
                } else if (position == status_type.length - 2) {
                    //迟到
                    type = "-2";
                } else if (position == status_type.length - 3) {
                    //未报备
                    type = "-1";
                } else {
                    //其他状态
                    type = position + "";
                }
                // For example, 例假 at index 2 sends "2", and 迟到 at index 7 (length 9 minus 2) sends
                // "-2". Every status change re-queries.
                initRequest(true);
                break;
        }
    }
}
