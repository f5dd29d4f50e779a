/*
 * Lists personal-coupon records for one shop, page by page, and lets the user delete one record,
 * clear all of them, switch shop or open an edit screen. The shop starts as the saved default from
 * preferences. Choosing another shop through MerchantChooseActivity replaces shop_id and reloads.
 * Returning from the edit screen with data reloads from page 1. The list, delete and clear calls
 * all go through CommonRequest with the current shop_id or a row id. items is shared with
 * ShopSaleActivitySalePersonalAdapter. It is replaced when a page-1 response arrives and extended
 * on later pages.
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleActivitySalePersonalActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_merchant;
    private ListView lv_list;
    private ShopSaleActivitySalePersonalAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * dialog_del is built once in initView and reused. dialog_clear is built again on each
     * showClearData call.
     */
    private Dialog dialog_del, dialog_clear;
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Empty until read from preferences. It is sent as-is when no default shop has been saved.
     */
    private String shop_id = "";
    /**
     * Position of the row awaiting delete confirmation. The adapter callback sets it, and doDel
     * reads it after the user confirms.
     */
    private int index;
    /**
     * Next page to request. It is reset to 1 by initRequest and advanced only when a page returns
     * rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_personal);
        initView();
        loadData(true);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        // Menu clicks are routed to onClick, where the tv_right case opens the edit screen.
        tl.setOnMenuClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                doDel();
            }
        });
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Falls back to an empty shop id and the "全部门店" label when no default shop is stored.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        // The adapter gets this same list, so changes made here appear after notifyDataSetChanged.
        adapter = new ShopSaleActivitySalePersonalAdapter(this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                // The position is saved before the dialog opens, because the confirm callback
                // receives no position.
                index = position;
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Same split as the birthday list: BOTTOM loads the next page, and any other
                // direction reloads page 1.
                switch (direction) {
                    default:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                }
            }
        });
    }

    private void doDel() {
        // Removes the row locally on success, then reloads from page 1 so later pages line up with
        // the server's rows. The dialog stays open if the request fails.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "23005", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String mResponse, AllResponseBean.ResponseBean mResponseBean) {
                // Removes the row that was confirmed, using index as captured when the dialog
                // opened.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String mErrorMessage) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Unlike the birthday list, items is not cleared here. The old rows stay on screen until the
     * page-1 response clears them in onSuccess or onFailure.
     */
    private void initRequest(boolean show) {
        page = 1;
        loadData(show);
    }

    private void loadData(boolean show) {
        CommonRequest.request(this, ReqJsonCreate.getShopIdList(this, "23003", shop_id, page), show, new ResponseHandler() {
            @Override
            public void onSuccess(String mResponse, AllResponseBean.ResponseBean mResponseBean) {
                DataArrayResponse response = new Gson().fromJson(mResponse, DataArrayResponse.class);
                // page == 1 marks a fresh load, so the reply replaces the list instead of
                // extending it. Example: after two pages page is 3; a top pull sets it to 1, the
                // reply clears and refills items, and page becomes 2.
                if (page == 1) {
                    items.clear();
                }
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(response.getResponse().getData());
                    page++;
                }
            }

            @Override
            public void onFailure(String mErrorMessage) {
                // A failed page-1 load leaves an empty list rather than stale rows. A failed later
                // page keeps the rows already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(this, ShopSaleActivitySalePersonalEditActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                // Request code 555 is matched in onActivityResult to reload after editing.
                startActivityForResult(intent, 555);
                break;
            case R.id.iv_clear:
                showClearData();
                break;
            case R.id.ll_choose_merchant:
                Intent intent1 = new Intent(this, MerchantChooseActivity.class);
                intent1.putExtra("type", true);
                // Request code 1 is matched in onActivityResult, which takes the chosen shop id
                // and name from the result.
                startActivityForResult(intent1, 1);
                break;
        }
    }

    private void showClearData() {
        // Confirming runs clearData and closes the dialog at once, without waiting for the
        // request.
        dialog_clear = DialogUtil.getAlertDialog(this, "清空后无法恢复，确定清空个人专享券全部记录？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                clearData();
                dialog_clear.dismiss();
            }
        });
        dialog_clear.show();
    }

    private void clearData() {
        // Clears the records for the current shop_id. On success only the local list is emptied;
        // page is not touched.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "23006", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String mResponse, AllResponseBean.ResponseBean mResponseBean) {
                showToast("操作成功~");
                items.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String mErrorMessage) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a non-null data intent alone triggers the reload.
        switch (requestCode) {
            case 555:
                if (data != null) {
                    initRequest(false);
                }
                break;
            case 1:
                if (data != null) {
                    // Replaces the shop used by every later list, delete and clear call, then
                    // reloads from page 1 with the progress indicator shown.
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
