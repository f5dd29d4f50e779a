/*
 * Lists recharge records page by page for the chosen shop, group, date range and name-or-tag
 * keyword, and lets the user refund an editable amount of a record or send a print request for the
 * current query. The filters are held in fields, the search box and the date picker, and loadData
 * reads them all for each request. Results fill items, the list TechFeeRechargeLvAdapter draws
 * from. The refund dialog is built once. A row tap fills it with that record's balance and amount
 * and stores the record's id, and confirming sends the id and the typed amount, then reloads.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

public class TechFeeRechargeActivity extends BaseRefreshActivity implements View.OnClickListener,
        TypeChooseView.OnGetTypeListener {
    private TypeChooseView type_choose_search_type;
    /**
     * Chooser labels. Position 0 maps to key_word "stage_name" and position 1 to "waist_tag" in
     * getTypeListener, so the two must stay in the same order.
     */
    private final String[] search_type = {"艺名", "腰牌号"};
    private DoubleDatePickerView datePickerView;
    private TextView tv_merchant, tv_group;
    private ListView lv_list;
    private EditText et_search;

    /**
     * Filters sent with every list and print request. shop_id is overwritten from preferences in
     * initData.
     */
    private String shop_id = "";
    private String group_id = "";
    /**
     * The adapter keeps this exact list, so loadData changes it in place and never replaces it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TechFeeRechargeLvAdapter adapter;
    private String key_word = "stage_name";
    /**
     * Built once in initDialog and reused for every record. It opens from the row listener and
     * closes on cancel or after a successful refund.
     */
    private Dialog dialog_refund;
    /**
     * Views inside the dialog layout. The row listener fills them before showing the dialog, and
     * refund() reads the amount from et_money.
     */
    private EditText et_money;
    private TextView tv_balance;
    /**
     * Id of the record whose refund dialog was last opened.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_fee_recharge);
        // initView sets up the list and filters first. initDialog then creates the views the row
        // listener writes into. initData comes last because its first loadData reads the date
        // picker and search box.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        // The cancel and confirm views route to this activity's onClick, which is why onClick also
        // handles tv_cancel and tv_oks.
        View view = View.inflate(this, R.layout.layout_dialog_tech_fee_refund, null);
        et_money = (EditText) view.findViewById(R.id.et_money);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_refund = new Dialog_view(this, view, R.style.dialog);
    }

    private void initView() {

        initSwipeRefreshLayout();

        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_group = (TextView) findViewById(R.id.tv_group);
        findViewById(R.id.ll_choose_group).setOnClickListener(this);


        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new TechFeeRechargeLvAdapter(this, items);
        adapter.setRefundClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                //退款操作是否可用状态
                if(!items.get(position).isRefund_operate()){
                    return;
                }
                // Fills the dialog from the tapped record: the formatted balance, and the record's
                // amount as the default refund amount. The amount is selected so typing replaces
                // it.
                tv_balance.setText("账户余额："+ PriceUtils.format2BitRMB(items.get(position).getBalance()));
                et_money.setText(items.get(position).getAmount());
                id = items.get(position).getId();
                et_money.selectAll();
                dialog_refund.show();
                // Keeps the soft keyboard up on the dialog window so the amount can be edited at
                // once.
                dialog_refund.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        lv_list.setAdapter(adapter);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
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
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A new date range reloads immediately, whether or not a keyword is typed.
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

    @Override
    protected void loadData(boolean hasLoadingWindow) {
        // The request is built from every current filter and the page counter. hasLoadingWindow
        // goes straight to CommonRequest.
        CommonRequest.request(this, ReqJsonCreate.getTechFeeRecharge(this, shop_id, group_id,
                datePickerView.getStartTime(), datePickerView.getEndTime(), key_word,
                et_search.getText().toString(), page), hasLoadingWindow, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // This local list shadows the field, so the field is reached through
                // TechFeeRechargeActivity.this.
                List<DataArrayBean> items = JsonUtil.getDataList(json);
                // Only page 1 replaces the list, and later pages append. A fresh query depends on
                // page being 1 when this runs.
                if (page == 1) {
                    TechFeeRechargeActivity.this.items.clear();
                }
                // page moves on only when rows come back. For example, after a full page 1, page
                // is 2. An empty page 2 shows the no_anymore toast and keeps page at 2, so the
                // next pull requests page 2 again.
                if(items.size()==0){
                    showToast(R.string.no_anymore);
                }else{
                    TechFeeRechargeActivity.this.items.addAll(items);
                    page++;
                }
            }

            @Override
            public void onFailure(String error) {
                // When page 1 fails, old rows are cleared so results from earlier filters do not
                // linger. A failed later page leaves loaded rows in place.
                if (page == 1) {
                    TechFeeRechargeActivity.this.items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Refreshes the rows and stops the pull-to-refresh spinner.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void doSearch() {
        // Only an explicit search insists on text. The date picker and chooser reloads send the
        // keyword even when it is empty.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入检索信息~");
            return;
        }
        initRequest(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // tv_oks and tv_cancel live in the refund dialog rather than the page layout, and
            // reach this handler through initDialog.
            case R.id.tv_oks:
                refund();
                break;
            case R.id.tv_cancel:
                dialog_refund.dismiss();
                break;
            case R.id.tv_right:
                print();
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.ll_choose_group: {
                Intent intent = new Intent(this, TechGroupChooseActivity.class);
                // The group chooser gets the current shop id, the current group id and have_all
                // set to true.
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
        CommonRequest.request(this, ReqJsonCreate.getTechFeeRechargePrint(this, shop_id, group_id,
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
        // A chooser closed without data leaves every filter unchanged.
        if(data==null){
            return;
        }
        switch(requestCode){
            case 201:
                // The group chooser returns id and name extras. They replace group_id and the
                // label, then the list reloads.
                group_id = data.getStringExtra("id");
                tv_group.setText(data.getStringExtra("name"));
                initRequest(true);
                break;
            case 1:
                // The shop chooser returns shop_id and shop extras. They replace the shop filter
                // and its label, then the list reloads.
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int viewId) {
        // Switching the search type updates key_word and the hint. The list reloads only if the
        // search box already has text.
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
    /**
     * Only an empty amount is rejected. The text is sent exactly as typed, along with the stored
     * id.
     */
    private void refund() {
        if (et_money.getText().toString().equals("")) {
            showToast("请输入退款金额");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.refundTechFeeRecharge(this,id,
                et_money.getText().toString()),true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // On success the list reloads without a loading window and the dialog closes. The
                // failure handler is empty, so after a failure the dialog stays open with the
                // entered amount.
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
}
