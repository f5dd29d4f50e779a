/*
 * Shows a paged, filterable list of consume-and-send coupon activities for one shop and lets the
 * user delete an entry or toggle whether it is enabled. Every list request goes through loadData,
 * which merges the server results into the shared items list that the adapter displays. loadData
 * reads page, status and shop_id as its query state. Row buttons record the tapped row in index
 * and open a confirmation dialog; its confirm action sends a request with that row's id and then
 * reloads from page 1. Picking a shop or coming back from the edit screen also resets to page 1
 * and reloads.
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

public class ShopSaleActivityConsumeSendActivity extends BaseActivity implements
        View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_list;
    private ShopSaleActivityConsumSendAdapter adapter;

    private Dialog dialog_del, dialog_status;

    private TypeChooseView type_choose_status;

    /**
     * Backing list shared with the adapter. It is cleared only when a first page loads or fails,
     * and later pages are appended to it.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    /**
     * Labels for the status filter. The listener set up in initView maps their positions, 0 to 4,
     * to request values.
     */
    private final String[] status_array = new String[]{
            "全部状态", "禁用", "启用", "未开始", "已过期"
    };
    /**
     * Status filter sent with each list request. It stays null until the user picks a filter and
     * becomes empty for position 0.
     */
    private String status;
    /**
     * Next page to request. initRequest resets it to 1, and it advances only after a page returns
     * data, so an empty page leaves it in place for the next pull.
     */
    private int page = 1;
    private TextView tv_merchant;
    /**
     * Position of the row whose delete or status button was tapped last. doDel and changeStatus
     * read it, so it must be set before either dialog is confirmed.
     */
    private int index;
    /**
     * Shop filter sent with list requests. It starts from the saved default and is replaced by the
     * merchant chooser's result.
     */
    private String shop_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_send_coupon);
        initView();
        // The first load shows the progress indicator and asks for page 1 with the saved default
        // shop and no status chosen yet.
        loadData(true);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        titleView.setTvTitle("消费送券列表");
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify,
                R.string.confirm_del, new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View v) {
                        doDel();
                    }
                }
        );

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        // When no default shop is saved, the id stays empty and the label falls back to the
        // all-shops text.
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ShopSaleActivityConsumSendAdapter(this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_del.show();
            }
        });
        adapter.setChangeStausListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                String msg;
                // A status of -1 marks a disabled activity, the same value the disable filter
                // sends, so the prompt asks to enable it. Any other status asks to disable it.
                if (items.get(position).getStatus() == -1) {
                    msg = "确定启用该活动？";
                } else {
                    msg = "确定禁用该活动？";
                }
                showChangeStatusDialog(msg);
            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling from the bottom loads the next page, from the top reloads the first one
                switch (direction) {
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
            public void getTypeListener(int position, int viewId) {
                // Example: position 3 sets status to "2", while position 4 sets "3" and then falls
                // into the empty default. Any choice restarts at page 1 with the progress
                // indicator shown.
                switch (position) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "-1";
                        break;
                    case 2:
                        status = "1";
                        break;
                    case 3:
                        status = "2";
                        break;
                    case 4:
                        status = "3";
                    default:
                        break;
                }
                initRequest(true);
            }
        });
    }

    /**
     * Deletes the row at index by its id. On success the list reloads from page 1 before the
     * dialog closes, and on failure the dialog stays open.
     */
    private void doDel() {
        CommonRequest.request(this,
                ReqJsonCreate.getIdOperate(this, "b810", items.get(index).getId()), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                        initRequest(false);
                        dialog_del.dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * A fresh dialog is built each time so the message matches the tapped row. The field keeps
     * only the latest one, which changeStatus dismisses and onDestroy releases.
     */
    private void showChangeStatusDialog(String msg) {
        dialog_status = DialogUtil.getAlertDialog(this, msg,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View v) {
                        changeStatus();
                    }
                }
        );
        dialog_status.show();
    }

    /**
     * Sends the status toggle for the row at index. The row on screen changes only through the
     * page-1 reload that runs on success.
     */
    private void changeStatus() {
        CommonRequest.request(this,
                ReqJsonCreate.getIdOperate(this, "b809", items.get(index).getId()), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                        initRequest(false);
                        dialog_status.dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Restarts paging, since loadData replaces items only when page is 1 and appends otherwise.
     */
    private void initRequest(boolean isShowProgress) {
        page = 1;
        loadData(isShowProgress);
    }

    /**
     * Requests the current page using the current shop and status filters. Example: after pages 1
     * and 2 both returned rows, page is 3. A bottom pull then asks for page 3, and if it comes
     * back empty a no-more toast shows and page stays 3.
     */
    private void loadData(boolean isShowProgress) {
        CommonRequest.request(this,
                ReqJsonCreate.getActivitySaleList(this, "b807", shop_id, status, page + ""), isShowProgress,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                        DataArrayResponse dataResponse =
                                new Gson().fromJson(result, DataArrayResponse.class);
                        // Clearing here, once the response has arrived, keeps the old rows on
                        // screen while a reload is in flight.
                        if (page == 1) {
                            items.clear();
                        }

                        // A null or empty data list shows the toast and does not advance page.
                        if (dataResponse.getResponse().getData() == null ||
                                dataResponse.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            items.addAll(dataResponse.getResponse().getData());
                            page ++;
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed first page empties the list instead of showing stale rows from
                        // an earlier filter. A failed later page keeps the rows already loaded.
                        if (page == 1) {
                            items.clear();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Redraws the list from items and stops the pull-to-refresh spinner once
                        // the request ends.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right button opens the editor for a new activity and passes it the
            // current shop id and label. Request code 555 brings the result back.
            case R.id.tv_right:
                Intent i = new Intent(this, ShopSaleActivityConsumeSendEditActivity.class);
                i.putExtra("shop_id", shop_id);
                i.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(i, 555);
                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                // Request code 1 marks the shop chooser's result in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 555:
                // Any returned intent triggers a reload, whatever the result code. Returning
                // without data skips the reload.
                if (data != null) {
                    initRequest(false);
                }
                break;
            case 1:
                if (data != null) {
                    // The chosen shop becomes the filter for all later requests, and the list
                    // restarts at page 1 with progress shown.
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are released here. dialog_status may still be null if no status change was
        // ever asked for.
        dismissDialogs(dialog_del, dialog_status);
    }
}
