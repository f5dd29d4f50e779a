/*
 * Lists service comments for a shop, with a rating filter and a keyword search on one of two
 * fields. The swipe layout, page counter, addItems and initRequest come from the refresh base
 * class; loadData is overridden to send the current shop_id, key_word, search text, type and page.
 * The shop starts from saved preferences and can be changed through a chooser started with request
 * code 1. Changing the shop, the rating filter, or the search field while text is present restarts
 * from the first page, and so does searching. Results are appended to items, which the list
 * adapter reads directly.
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
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师服务评价
 */

public class TechCommActivity extends BaseRefreshActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {

    private TextView tv_merchant;
    /**
     * Shop filter. It is empty until initData loads the saved default, and it is replaced by the
     * chooser result.
     */
    private String shop_id = "";
    private List<DataArrayBean> items = new ArrayList<>();
    private TechCommLvAdapter commLvAdapter;
    private ListView lv_comment;
    private TypeChooseView type_choose_comment;
    /**
     * Rating filter labels. The chosen index becomes type, and index 0 means no filter.
     */
    private final String[] commentArray = {"全部评价", "好评", "中评", "差评"};
    /**
     * Empty for all comments; otherwise it holds the chosen label index as a string.
     */
    private String type = "";
    private EditText et_search;
    /**
     * Request field that the search text applies to, either stage_name or waist_tag. The second
     * chooser switches it, in the same index order as search_type.
     */
    private String key_word = "stage_name";
    private final String[] search_type = {"艺名", "腰牌号"};
    private TypeChooseView type_choose_search_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_serve_comment);
        initView();
        initData();
    }

    private void initData() {
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        // When nothing is saved, the shop label falls back to the all-shops text, and shop_id
        // stays empty.
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    @Override
    protected void loadData(boolean isShow) {
        // The search text is read when the request is built, so later page loads use whatever is
        // in the box, even if it was edited without searching.
        CommonRequest.request(this, ReqJsonCreate.getTechServeComm(this, shop_id,
                key_word, et_search.getText().toString(), type, page), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // Parsed rows are appended through the inherited addItems. The adapter holds this
                // same list, so notifying it is enough to show them.
                addItems(items, JsonUtil.getDataList(response));
                commLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String responseString) {

            }
        });
    }

    private void initView() {
        initSwipeRefreshLayout();
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        type_choose_comment = (TypeChooseView) findViewById(R.id.type_choose_comment);
        ChooseViewDataInit.setTypeData(type_choose_comment, commentArray);
        type_choose_comment.setOnGetTypeListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(this);
        commLvAdapter = new TechCommLvAdapter(this, items);
        lv_comment = (ListView) findViewById(R.id.lv_list);
        lv_comment.setDividerHeight(0);
        lv_comment.setAdapter(commLvAdapter);
        findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 84 is KeyEvent.KEYCODE_SEARCH
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch() {
        // Empty search text only shows a toast and sends no request.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索内容");
            return;
        }
        initRequest(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_merchant:
                Intent intent1 = new Intent(this, MerchantChooseActivity.class);
                // Starts the shop chooser with type set to true and request code 1.
                // onActivityResult reads shop_id and shop from the reply.
                intent1.putExtra("type", true);
                startActivityForResult(intent1, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser that returns no data is ignored. Picking the shop already in use also returns
        // early, which avoids reloading the same list.
        if (data == null)
            return;
        if (requestCode == 1) {
            if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int id) {
        switch (id) {
            case R.id.type_choose_comment:
                // Index 0 clears the rating filter; any other index is sent as text, so index 3
                // sends type "3".
                if (position != 0) {
                    type = "" + position;
                } else {
                    type = "";
                }
                initRequest(true);
                break;
            case R.id.type_choose_search_type:
                if (position == 0) {
                    key_word = "stage_name";
                    et_search.setHint("请输入艺人艺名");
                } else {
                    key_word = "waist_tag";
                    et_search.setHint("请输入艺人腰牌号");
                }
                // The search field only affects results when there is a keyword. With an empty
                // box, only the hint changes and nothing reloads.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
                break;
        }
    }
}
