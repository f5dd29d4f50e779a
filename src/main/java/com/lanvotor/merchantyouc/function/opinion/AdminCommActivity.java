/*
 * Shows a paged, pull-to-refresh list of service comments for a shop, filtered by rating class and
 * by a keyword matched against a chosen field (name, work number or mobile). The filter state
 * lives in shop_id, type, key_word and the search box text, and loadData reads all of it, together
 * with the inherited page, each time it builds a request. The shop picker result, both type
 * pickers and the search action each update that state and then call initRequest. Successful
 * responses are appended to items, which is the same list AdminCommLvAdapter displays. initView
 * must run before initData, because initData writes to tv_merchant and loadData reads et_search.
 */
package com.lanvotor.merchantyouc.function.opinion;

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

public class AdminCommActivity extends BaseRefreshActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private AdminCommLvAdapter commLvAdapter;
    /**
     * Stays empty until initData reads the stored default shop, and is replaced later by the shop
     * picker result.
     */
    private String shop_id = "";
    private List<DataArrayBean> items = new ArrayList<>();
    private ListView lv_comment;
    private EditText et_search;
    private TextView tv_merchant;
    private TypeChooseView type_choose_comment;
    /**
     * The picker index chosen from these labels becomes type in getTypeListener, so the order of
     * entries matters.
     */
    private final String[] commentArray = new String[]{"全部评价", "好评", "中评", "差评"};
    /**
     * Empty means no rating filter; otherwise it holds the picker index as text, e.g. "2" for the
     * third label.
     */
    private String type = "";
    private TypeChooseView type_choose_search_type;
    /**
     * The field the search text is matched against, sent with each request; it starts as "name" to
     * agree with the picker label set in initView.
     */
    private String key_word = "name";
    /**
     * The order must match the index mapping in getTypeListener: 0 is name, 1 is work_number, and
     * any other index is mobile.
     */
    private final String[] search_type = new String[]{"姓名", "工号", "手机号"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_serve_comm);
        initView();
        initData();
    }

    private void initData() {
        // Falls back to an empty shop id, which pairs with the all-shops label shown on the next
        // line.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    @Override
    protected void loadData(boolean showDlg) {
        // Every filter is read when the call is made, so a changed picker or changed search text
        // applies to the next load or page; page comes from the base class.
        CommonRequest.request(this,
                ReqJsonCreate.getAdminServeComm(
                        this,
                        shop_id,
                        key_word,
                        et_search.getText().toString(),
                        type,
                        page),
                showDlg,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // Appends rather than replaces, so the list grows with each loaded page;
                        // the adapter holds this same list and only needs the change notification.
                        addItems(items, JsonUtil.getDataList(response));
                        commLvAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so the refresh spinner stops either
                        // way.
                        swipeRefreshLayout.setRefreshing(false);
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
        // The adapter keeps this exact list reference, which is why appending in loadData is
        // enough to update the rows.
        commLvAdapter = new AdminCommLvAdapter(this, items);
        lv_comment = (ListView) findViewById(R.id.lv_list);
        lv_comment.setDividerHeight(0);
        lv_comment.setAdapter(commLvAdapter);

        findViewById(R.id.iv_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入姓名或电话搜索员工");
        // Keeps the picker label in step with the initial key_word value of "name".
        type_choose_search_type.setTv_typeStr("姓名");

        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware search key; event can
                // be null for editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch() {
        // An empty box is rejected with a toast, so clearing the text never starts a search.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索内容");
        } else {
            initRequest(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 is the one handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker returns no data, the method returns here before super is called.
        if (data == null)
            return;
        switch (requestCode) {
            case 1:
                // Same shop chosen again: nothing to reload
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                // A different shop replaces the filter and the shown name, then the list is
                // requested again.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int type, int id) {
        switch (id) {
            case R.id.type_choose_comment:
                // Index 0 is the all-ratings entry and clears the filter; index 3, for example,
                // sends "3".
                if (type != 0) {
                    this.type = "" + type;
                } else
                    this.type = "";
                initRequest(true);
                break;
            case R.id.type_choose_search_type:
                if (type == 0)
                    key_word = "name";
                else if (type == 1)
                    key_word = "work_number";
                else
                    key_word = "mobile";
                // A new search field reloads only when there is text to search; with an empty box,
                // the field is simply kept for the next search.
                if (!et_search.getText().toString().equals(""))
                    initRequest(true);
                break;
        }
    }
}
