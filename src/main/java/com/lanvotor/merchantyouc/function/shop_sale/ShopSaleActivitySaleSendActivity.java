/*
 * Shows a paged, pull-to-refresh list of coupon-sending activities for one shop, filtered by
 * review status, and lets the user delete an entry after confirming. Every load goes through
 * loadData, which requests action 22004 with the current shop_id, status and page. initRequest
 * first resets page to 1, so the response replaces the list instead of adding to it. The items
 * list is the same object the adapter renders, so each response changes it and the adapter is then
 * notified. Picking a shop, and results with request code 555 that carry data, reload the list
 * from page 1.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店营销-营销活动-发券活动
 */
public class ShopSaleActivitySaleSendActivity extends BaseActivity implements View.OnClickListener {

    private TypeChooseView type_choose_status;
    private TextView tv_merchant;

    private ListView lv_list;

    /**
     * A single confirmation dialog serves every row; confirming it calls doDel for the row stored
     * in index.
     */
    private Dialog dialog_del;

    private List<DataArrayBean> items = new ArrayList<>();
    private ShopSaleActivitySaleSendAdapter adapter;

    /**
     * The row position last passed in by the adapter's delete callback; doDel reads it when the
     * dialog is confirmed.
     */
    private int index;

    /**
     * Filter labels; their positions map to the status sent to the server in the type listener
     * below.
     */
    private final String[] status_array = new String[]{"全部状态", "审核中", "审核通过", "驳回", "发送中", "发送完成"};
    /**
     * Stays null until a filter is picked, and that null is what the first loads pass along.
     */
    private String status;

    /**
     * Empty when no default shop is stored; it is replaced by the shop chosen in
     * MerchantChooseActivity.
     */
    private String shop_id = "";
    /**
     * The next page to request. loadData raises it only when a response returns rows, and
     * initRequest puts it back to 1.
     */
    private int page = 1;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_sale_activity_sale_send_coupon);

        initView();

        // The first load shows the progress dialog, while pull refreshes run without it.
        loadData(true);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                doDel();
            }
        });

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);

        // The shop filter starts from the stored default, and the label falls back to the
        // all-shops text when no name is saved.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ShopSaleActivitySaleSendAdapter(ShopSaleActivitySaleSendActivity.this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                // The position is saved before the dialog opens because the dialog's confirm
                // callback has no position of its own.
                index = position;
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    // Pulling from the bottom appends the next page; any other direction reloads
                    // from page 1.
                    case BOTTOM:
                        loadData(false);
                        break;

                    default:
                        initRequest(false);
                        break;
                }
            }
        });

        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_array);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int first_position, int second_position) {
                // Maps a label position to the status parameter: 0 sends an empty status, 1 sends
                // -1, and from 2 on the position minus one is sent, so 2 gives 1 and 5 gives 4.
                // The adapter treats -1 as in review, 1 as sendable and 2 as rejected.
                if (first_position == 0) {
                    status = "";
                } else if (first_position == 1) {
                    status = "-1";
                } else {
                    status = first_position - 1 + "";
                }
                initRequest(true);
            }
        });
    }

    private void doDel() {
        // Sends action 22006 with the id of the row at index, so index must still match the row
        // that was tapped.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "22006", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // The row is removed locally at once, and the page-1 reload that follows then
                // replaces the whole list.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Resets paging so the next response clears the list instead of adding to it.
     */
    private void initRequest(boolean show_dialog) {
        page = 1;
        loadData(show_dialog);
    }

    private void loadData(boolean show_dialog) {
        CommonRequest.request(this, ReqJsonCreate.getActivitySaleList(this, "22004", shop_id, status, page + ""), show_dialog, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);

                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    items.clear();
                }

                // A missing or empty data array shows a no-more toast and leaves page unchanged,
                // so the next bottom pull asks for the same page again.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(response.getResponse().getData());
                    page++;
                }
            }

            @Override
            public void onFailure(String result) {
                // A failed first-page load empties the list, so rows from a previous shop or
                // filter are not left on screen. A failed later page keeps what is shown.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // Redraws the list and stops the pull-to-refresh spinner for this request.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;

            // The title bar's right menu opens the create screen for the current shop, and its
            // result comes back under request code 555.
            case R.id.tv_right:
                Intent intent3 = new Intent(this, ShopSaleActivitySaleSendEditActivity.class);
                intent3.putExtra("shop_id", shop_id);
                intent3.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent3, 555);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the shop picker. Code 555 covers the create screen opened here and the send
        // and update screens the adapter opens through this activity. Results are ignored when no
        // Intent data comes back, and resultCode is not checked.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The new shop replaces the filter, and the list reloads from page 1 with the
                    // progress dialog.
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;

            case 555:
                if (data != null) {
                    initRequest(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs(dialog_del);
    }
}
