/*
 * Lists fee records fetched page by page for the chosen shop, group, date range and a name-or-tag
 * keyword, and lets the user refund one record or send a print request for the current query. The
 * filters live in shop_id, group_id, key_word, the search box and the date picker, and loadData
 * reads all of them when it builds each request. Each filter change calls initRequest to reload.
 * Results go into items, which is the same list object TechFeePayLvAdapter draws from. A refund
 * goes through a confirmation dialog, sends the id stored from the tapped row, and then reloads
 * the list.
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
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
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
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

public class TechFeePayActivity extends BaseRefreshActivity implements View.OnClickListener,
        TypeChooseView.OnGetTypeListener {
    private TypeChooseView type_choose_search_type;
    /**
     * Labels for the search-type chooser. Index 0 maps to key_word "stage_name" and index 1 to
     * "waist_tag" in getTypeListener, so reordering this array means changing that switch too.
     */
    private final String[] search_type = {"艺名", "腰牌号"};
    private DoubleDatePickerView datePickerView;
    private TextView tv_merchant, tv_group;
    private ListView lv_list;
    private EditText et_search;

    /**
     * Shop and group filters sent with every list and print request. Both start empty, and
     * initData replaces shop_id with the saved default shop.
     */
    private String shop_id = "";
    private String group_id = "";
    /**
     * The adapter holds this same reference. loadData mutates the list and onFinish notifies the
     * adapter, so the field must not be reassigned to a new list.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TechFeePayLvAdapter adapter;
    /**
     * Sent with the search text to name the field it refers to. It starts as stage_name to match
     * the chooser's first entry.
     */
    private String key_word = "stage_name";
    /**
     * Rebuilt each time showDialogRefund runs. It is closed after a successful refund and in
     * onDestroy.
     */
    private Dialog dialog_refund;
    /**
     * Id of the row picked for refund, read by refund() when the dialog is confirmed.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_fee_pay);
        // initView must run before initData, because the first loadData reads the date picker and
        // search box that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open chooser, date and refund dialogs so none stays attached to the window of
        // the destroyed activity.
        type_choose_search_type.dismissDialog();
        datePickerView.dismissDialog();
        dismissDialogs(dialog_refund);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        initSwipeRefreshLayout();

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new TechFeePayLvAdapter(this, items);
        // The adapter forwards every button tap, including taps on rows already refunded. This
        // isRefund_operate check is what stops a second refund of the same record.
        adapter.setRefundClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                //退款操作是否可用状态
                if(!items.get(position).isRefund_operate()){
                    return;
                }
                // show() returns before the user can press confirm, so id is set in time for
                // refund() even though it is assigned after the dialog opens.
                showDialogRefund(items.get(position).getFee());
                id = items.get(position).getId();
            }
        });
        lv_list.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the keyboard's search action and a hardware search key start the search. Returning
        // true consumes the event, and false lets other keys through.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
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

        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        // A new date range reloads the list at once, even when the search box is empty.
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
    }


    private void initData() {
        //商户id
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    /**
     * Confirming the dialog calls refund() for the id stored from the tapped row. The message ends
     * with the fee as formatted by PriceUtils.
     */
    private void showDialogRefund(String fee) {
        dialog_refund = DialogUtil.getAlertDialog(this, "款项将退回至该艺人账户余额，是否确定退款"+
                PriceUtils.format2BitRMB(fee), new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                refund();
            }
        });
        dialog_refund.show();
    }
    private void refund() {
        // Sends the stored id with the operation code. On success it shows a toast, reloads
        // without a loading window and closes the dialog. The failure handler is empty, so on
        // failure the dialog stays open.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a1305", id), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        //刷新一下页面
                        initRequest(false);
                        dialog_refund.dismiss();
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
    protected void loadData(boolean hasLoadingWindow) {
        // Builds the query from all current filters and page; hasLoadingWindow is passed straight
        // through to CommonRequest.
        CommonRequest.request(this, ReqJsonCreate.getTechFeePay(this, shop_id, group_id,
                datePickerView.getStartTime(), datePickerView.getEndTime(), key_word,
                et_search.getText().toString(), page), hasLoadingWindow, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // This local list shadows the field, which is why the field is reached through
                // TechFeePayActivity.this.
                List<DataArrayBean> items = JsonUtil.getDataList(json);
                // Only a first-page response replaces the list, and later pages append to it. A
                // fresh query therefore depends on page being 1 when loadData runs.
                if (page == 1) {
                    TechFeePayActivity.this.items.clear();
                }
                // page advances only when rows arrive. For example, loading page 1 with rows moves
                // page to 2. An empty page 2 then shows the no_anymore toast and leaves page at 2,
                // so the next pull asks for page 2 again.
                if(items.size()==0){
                    showToast(R.string.no_anymore);
                }else{
                    TechFeePayActivity.this.items.addAll(items);
                    page++;
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed first page empties the list so rows from the previous filters do not
                // stay on screen. A failed later page keeps what is already loaded.
                if (page == 1) {
                    TechFeePayActivity.this.items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws the list from items and stops the pull-to-refresh indicator.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void doSearch() {
        // An explicit search needs text, although reloads from the date picker and choosers send
        // an empty keyword.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入检索信息~");
            return;
        }
        initRequest(true);
    }

    @Override
    public void onClick(View view) {
        // The two choosers answer through onActivityResult, using request code 201 for the group
        // and 1 for the shop.
        switch (view.getId()) {
            case R.id.tv_right:
                print();
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_group: {
                Intent intent = new Intent(this, TechGroupChooseActivity.class);
                // The group chooser receives the current shop and group ids, plus have_all set to
                // true.
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", group_id);
                intent.putExtra("have_all", true);
                startActivityForResult(intent, 201);
                break;
            }
            case R.id.ll_choose_merchant: {
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type",true);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    private void print() {
        // The print request sends the same filters and the last loaded page as the list, so it
        // matches the current query. Success only shows a toast.
        CommonRequest.request(this, ReqJsonCreate.getTechFeePayPrint(this, shop_id, group_id,
                datePickerView.getStartTime(), datePickerView.getEndTime(), key_word,
                et_search.getText().toString(), page > 1 ? page - 1 : page), true,
                new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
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
        // If a chooser closes without returning data, the filters stay as they were.
        if(data==null){
            return;
        }
        switch(requestCode){
            case 201:
                // Group result: the id and name extras replace the group filter and its label,
                // then the list reloads.
                group_id = data.getStringExtra("id");
                tv_group.setText(data.getStringExtra("name"));
                initRequest(true);
                break;
            case 1:
                // Shop result: the shop_id and shop extras replace the shop filter and its label,
                // then the list reloads.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int viewId) {
        // Switching the search type changes key_word and the hint. The list reloads only when the
        // box already holds text.
        switch (viewId) {
            case R.id.type_choose_search_type:
                switch (position) {
                    case 0:
                        key_word = "stage_name";
                        et_search.setHint("请输入艺人艺名");
                        break;
                    case 1:
                        key_word = "waist_tag";
                        et_search.setHint("请输入艺人腰牌号");
                        break;
                }
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
                break;
        }
    }
}
