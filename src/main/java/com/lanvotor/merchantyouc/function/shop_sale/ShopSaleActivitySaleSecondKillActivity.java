/*
 * Lists sale activities for a chosen shop and status, page by page, with delete, enable and
 * disable actions on each row. Rows in items are shared with
 * ShopSaleActivitySaleSecondKillAdapter. Its listeners store the tapped position in index and open
 * a confirm dialog, and confirming calls doDel or doEnable, which act on items.get(index). Every
 * change of shop, status or data goes back through initRequest, which restarts at page 1. The
 * starting shop comes from saved preferences, and later from the results of MerchantChooseActivity
 * or the add screen.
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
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

public class ShopSaleActivitySaleSecondKillActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private TextView tv_merchant;
    private ShopSaleActivitySaleSecondKillAdapter adapter;
    private List<RowsBean> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The three confirm dialogs are built once in initView, shown from the adapter callbacks, and
     * dismissed in onDestroy.
     */
    private Dialog dialog_del, dialog_enable, dialog_disable;
    /**
     * Position of the row whose action was last tapped. It is set before a dialog is shown and
     * read when the user confirms.
     */
    private int index;
    private TypeChooseView type_choose_status;
    /**
     * Filter positions map to request values in the filter listener: 0 → "" (all), 1 → "1"
     * (enabled), 2 → "-1" (disabled).
     */
    private final String[] status_array = {"全部状态", "启用", "禁用"};
    /**
     * Stays null until a filter is chosen, and is passed to the list request as it is.
     */
    private String status;
    private String shop_id = "";
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_second_kill);

        initView();
        // Only the first load shows progress; pull-to-refresh loads rely on the swipe spinner
        // instead.
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the filter dialog and the confirm dialogs so none of them outlives the
        // activity.
        type_choose_status.dismissDialog();
        dismissDialogs(dialog_del, dialog_enable, dialog_disable);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                doDel();
            }
        });
        dialog_enable = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_activity_enable, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                // Confirming sends "1" to enable; the disable dialog below sends "-1", the same
                // codes the status filter uses.
                doEnable("1");
            }
        });
        dialog_disable = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_activity_disable, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                doEnable("-1");
            }
        });
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Stored defaults seed the shop filter, with "" and the label "全部门店" when nothing is
        // saved.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ShopSaleActivitySaleSecondKillAdapter(this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setDisableListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_disable.show();
            }
        });
        adapter.setEnableListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_enable.show();
            }
        });
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM: // 加载更多
                        loadData(false);
                        break;
                    default:// 刷新
                        initRequest(false);
                        break;
                }
            }
        });
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_array);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int viewId) {
                // Any filter change reloads from page 1 with progress shown.
                if (position == 0)
                    status = "";
                else if (position == 1)
                    status = "1";
                else if (position == 2)
                    status = "-1";
                initRequest(true);
            }
        });
    }

    private void doDel() {
        // On success the row is removed locally, then the list reloads from page 1 so later pages
        // line up with the server's rows.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "b804", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseText, AllResponseBean.ResponseBean response) {
                // index still points at the row whose delete was confirmed, so that row is removed
                // locally before the reload.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                // The dialog is dismissed only on success; after a failure it stays open.
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String detailMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void doEnable(String status) {
        // Sends operation "b803" with the chosen row's id and the new status, then reloads from
        // page 1 on success.
        CommonRequest.request(this, ReqJsonCreate.getId_Status(this, "b803", items.get(index).getId(), status), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseText, AllResponseBean.ResponseBean response) {
                initRequest(false);
                // One handler serves both dialogs, so it closes whichever one is showing.
                if (dialog_enable.isShowing())
                    dialog_enable.dismiss();
                if (dialog_disable.isShowing())
                    dialog_disable.dismiss();
            }

            @Override
            public void onFailure(String detailMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initRequest(boolean showProgress) {
        page = 1;
        loadData(showProgress);
    }

    private void loadData(boolean showProgress) {
        // Requests operation "b802" filtered by shop_id and status for the current page.
        CommonRequest.request(this, ReqJsonCreate.getShopId_StatusReq(this, "b802", shop_id, status, "" + page), showProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String responseText, AllResponseBean.ResponseBean response) {
                DataObjectResponse res = new Gson().fromJson(responseText, DataObjectResponse.class);
                DataObjBean bean = res.getResponse().getData();
                if (page == 1)
                    items.clear();
                // An empty page shows a "no more" toast and leaves page unchanged, so a refresh
                // that finds no rows both empties the list and shows the toast.
                if (bean.getRows() != null && bean.getRows().size() != 0) {
                    items.addAll(bean.getRows());
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String detailMsg) {
                // A failed first-page load empties the list, so rows from an earlier shop or
                // status do not stay on screen; failed later pages keep the loaded rows.
                if (page == 1)
                    items.clear();
            }

            @Override
            public void onFinish() {
                // The adapter is notified and the spinner stopped here, after the success or
                // failure handling has changed items.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The title's right menu opens the add screen with the current shop, and expects a
            // result under request code 555.
            case R.id.tv_right:
                intent = new Intent(this, ShopSaleActivitySaleSecondKillAddActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent, 555);
                break;
            case R.id.ll_choose_merchant:
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a result is applied whenever data is non-null. A shop pick
        // (1) reloads with progress, and a return from the add screen (555) reloads without it.
        switch (requestCode) {
            case 1:// 获取到商户
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
            case 555:
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
