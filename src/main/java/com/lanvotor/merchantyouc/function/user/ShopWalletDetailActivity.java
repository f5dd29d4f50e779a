/*
 * Shows the fund flow of one shop: a paged list of entries with income and spend totals. The shop
 * id and name come from the Intent, and its "type" extra decides which account filters appear.
 * loadData sends the date range, account_type and page, appends rows to items, which the adapter
 * shares, and updates the totals. A change of date or account hands off to initRequest in the base
 * class.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水详情
 */

public class ShopWalletDetailActivity extends BaseRefreshActivity {

    private ListView lv_list;
    private ShopWalletDetailLvAdapter adapter;
    private TextView tv_income, tv_spend, tv_shop_name;
    private DoubleDatePickerView datePickerView;
    private List<RowsBean> items = new ArrayList<>();
    private TypeChooseView type_choose_type;
    /**
     * Sent to the server as a string. It starts at "0" and is later set from the index the type
     * chooser reports.
     */
    private String account_type = "0";//账户类型: 0 全部账户(服务费账户:1，运营费账户:2，版权费账户:3)
    /**
     * types is used when the shop type is "2" and leaves out the fourth account option; types2 is
     * used for every other type.
     */
    private final String types[] = {"全部账户", "服务费账户", "运营费账户"};
    private final String types2[] = {"全部账户", "服务费账户", "运营费账户", "版权费账户"};
    private String shop_id, shop_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_wallet_detail);
        // Read before initView because initView chooses the filter options from it.
        shop_type = getIntent().getStringExtra("type");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datePickerView.dismissDialog();
        // Both pickers dismiss their dialogs here when the activity is destroyed.
        type_choose_type.dismissDialog();
    }

    private void initData() {
        // Read just before the first loadData, which sends it as the shop filter.
        shop_id = getIntent().getStringExtra("id");
        tv_shop_name.setText(getIntent().getStringExtra("name"));

        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ShopWalletDetailLvAdapter(items, this);
        lv_list.setAdapter(adapter);

        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_spend = (TextView) findViewById(R.id.tv_spend);

        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });

        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        // The constant goes first, so a missing "type" extra gives false and selects types2.
        if ("2".equals(shop_type)) {
            ChooseViewDataInit.setTypeData(type_choose_type, types);
        } else {
            ChooseViewDataInit.setTypeData(type_choose_type, types2);
        }
        type_choose_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int type, int number) {
                // Only the type index is used; number is ignored.
                account_type = type + "";
                initRequest(true);
            }
        });
    }

    @Override
    protected void loadData(boolean isShowProgress) {
        CommonRequest.request(this, ReqJsonCreate.getShopWalletDetail(this, shop_id, datePickerView.getStartTime(), datePickerView.getEndTime(),
                account_type, page), isShowProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean obj = JsonUtil.getDataObj(response);
                // A first page clears old rows so a refresh or filter change starts over.
                if (page == 1) {
                    items.clear();
                }
                // An empty page shows a toast and leaves page unchanged, so a later request asks
                // for the same page.
                if (null == obj.getRows() || obj.getRows().size() <= 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(obj.getRows());
                    page++;
                }
                // The totals are overwritten from every successful response, not only from the
                // first page.
                tv_income.setText("收入：" + PriceUtils.format2BitRMB(obj.getIncome()));
                tv_spend.setText("支出：" + PriceUtils.format2BitRMB(obj.getSpend()));
                // The list is redrawn only on success; a failure leaves the rows and totals as
                // they were.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
