/*
 * Lists the supplementary punch records for a shop and lets the user filter them or delete one.
 * The filters live in fields: shop_id, keyword, type, the search text and the picker's start and
 * end times. loadData reads all of them at call time and appends the parsed rows to items, the
 * same list TechPunchLvAdapter displays. Choosing a merchant, returning from the add screen,
 * picking dates, changing a type or searching all call initRequest. Deleting works in steps: the
 * row's id is saved in logId, a confirm dialog opens, and del sends the request and then reloads.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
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
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 补打卡记录
 */
public class TechPunchActivity extends BaseRefreshActivity implements View.OnClickListener,
        TypeChooseView.OnGetTypeListener {
    private TypeChooseView type_choose_search_type;
    private TypeChooseView type_choose_type;
    private DoubleDateTimePickerView pickerView;
    /**
     * Starts as "pson" to match position 0 of search_type; getTypeListener switches it to "user"
     * for position 1.
     */
    private String keyword = "pson";
    private ListView lv_list;
    private TextView tv_merchant;
    private String shop_id;
    private EditText et_search;
    private TechPunchLvAdapter adapter;
    /**
     * The array indexes are the positions that getTypeListener receives from each chooser.
     */
    private final String[] search_type = {"补卡人", "操作人"};
    private final String[] type_array = {"全部类型", "补上下钟", "补签到"};
    /**
     * Stays null until a type is chosen, so the first load sends no type value.
     */
    private String type;
    private Dialog dialog_question;
    private List<DataArrayBean> items = new ArrayList<>();
    private Dialog dialog_del;
    /**
     * The adapter's delete callback sets this before the confirm dialog opens, and del reads it
     * when the user confirms.
     */
    private String logId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_punch_record);
        // initView must run first, because initData writes to tv_merchant and loadData uses
        // pickerView and adapter, all assigned in initView.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Closes any dialog the date picker is holding before the activity is torn down.
        pickerView.dismissDialog();
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no saved default, shop_id is empty and the label falls back to "全部门店".
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new TechPunchLvAdapter(this, items);
        adapter.setDelClickListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int position) {
                // The position indexes into items directly; this works because the adapter was
                // built over this same list.
                logId = items.get(position).getId();
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);
        findViewById(R.id.iv_doc).setOnClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(this);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_type, type_array);
        type_choose_type.setOnGetTypeListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware search key. The event
                // null check comes first because IME actions may pass no KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        pickerView = (DoubleDateTimePickerView) findViewById(R.id.datePicker);
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        dialog_question = DialogUtil.getMsgDialog(this, R.string.tech_punch_time);
        // The confirm button calls del, which uses whichever logId the last delete tap stored.
        dialog_del = DialogUtil.getAlertDialog(this, "确定删除该条记录？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                del();
            }
        });
    }

    /**
     * 删除打卡记录
     */
    private void del() {
        // Sends the operation code with logId. On success it shows a toast, closes the dialog and
        // reloads through initRequest(false).
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "b13043", logId), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                dialog_del.dismiss();
                initRequest(false);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 执行搜索操作
     */
    private void doSearch() {
        // Only exactly empty text is rejected; the text is not trimmed, so whitespace-only input
        // still searches.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入检索信息~");
            return;
        }
        initRequest(true);
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(boolean isShowProgress) {
        // page comes from BaseRefreshActivity; every filter value is read fresh on each call.
        CommonRequest.request(this, ReqJsonCreate.getTechPunchRecord(this, shop_id, keyword, et_search.getText()
                .toString(), type, pickerView.getStartTime(), pickerView.getEndTime(), page), isShowProgress,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        // Appends to the existing items instead of replacing them, so the adapter
                        // shows the accumulated list.
                        addItems(items, JsonUtil.getDataList(result));
                    }

                    @Override
                    public void onFinish() {
                        // The adapter is notified here so appended rows appear, and the
                        // pull-to-refresh spinner is stopped.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_doc:
                dialog_question.show();
                break;
            case R.id.ll_choose_merchant:
                // Request code 1 marks the merchant choice, which onActivityResult handles; the
                // "type" extra is set to true.
                Intent intent1 = new Intent(this, MerchantChooseActivity.class);
                intent1.putExtra("type", true);
                startActivityForResult(intent1, 1);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            // Opens the add screen with the current shop name and id; request code 555 makes the
            // list reload when it returns.
            case R.id.tv_right:
                Intent intent = new Intent(this, TechPunchAddActivity.class);
                intent.putExtra("shop", tv_merchant.getText().toString());
                intent.putExtra("shop_id", shop_id);
                startActivityForResult(intent, 555);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent returns before any filter changes, and super is not called in
        // that case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Replaces the shop id and its displayed name, then reloads with the new shop.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
            case 555:
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int viewId) {
        switch (viewId) {
            case R.id.type_choose_search_type:
                // For example, position 1 sets keyword to "user" and shows the operator-name hint.
                switch (position) {
                    case 0:
                        keyword = "pson";
                        et_search.setHint("请输入补卡人艺名或腰牌号");
                        break;
                    case 1:
                        keyword = "user";
                        et_search.setHint("请输入操作人姓名或工号");
                        break;
                }
                // With an empty search box the keyword change only updates the hint; a reload
                // happens only when there is text to search.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
                break;
            case R.id.type_choose_type:
                // Sends the chooser position as a string, for example "补签到" at position 2 becomes
                // "2" and "全部类型" becomes "0".
                type = position + "";
                initRequest(true);
                break;
        }
    }
}
