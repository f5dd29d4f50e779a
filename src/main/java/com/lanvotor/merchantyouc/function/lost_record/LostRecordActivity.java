/*
 * Shows a paged lost-item list filtered by shop, status, type and date range, appending each
 * response page to a list shared with LostListAdapter. A filter change, pull-down, delete, or
 * return from the add or pickup screen resets page to 1 through initRequest. The next response for
 * page 1 then replaces the list. Pull-up calls loadData directly to fetch the following page.
 * Deleting takes two steps: the adapter callback stores the row index and opens a confirm dialog,
 * and its confirm button sends the delete.
 */
package com.lanvotor.merchantyouc.function.lost_record;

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
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * file:客遗记录列表
 */

public class LostRecordActivity extends BaseActivity implements View.OnClickListener, TypeChooseView.OnGetTypeListener {
    private ListView lv_list;
    private DoubleDatePickerView datePickerView;
    private TypeChooseView type_choose_status, type_choose_type;
    private TextView tv_merchant;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LostListAdapter adapter;
    /**
     * This is the same list instance the adapter reads; it is changed only here and then redrawn
     * with notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    /**
     * getTypeListener matches these labels by position, so reordering them changes which filter
     * value is sent.
     */
    private final String[] statusArray = {"全部状态", "已取物品", "未取物品"};
    private final String[] typeArray = {"全部类型", "客遗酒水", "私人物品"};
    /**
     * status and type stay null until the first choice from their selector; shop_id starts from
     * the saved default shop.
     */
    private String shop_id = "", status, type;
    /**
     * page is the next page to request and starts at 1. index is the row picked for deletion, set
     * just before the confirm dialog opens.
     */
    private int page = 1, index;

    private Dialog dialog_del;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_record_list);

        initView();

        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the pickers' and delete dialog's windows here keeps them from leaking after
        // the activity is destroyed.
        datePickerView.dismissDialog();
        type_choose_type.dismissDialog();
        type_choose_status.dismissDialog();

        dismissDialogs(dialog_del);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        //删除客遗信息对话框
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View view) {
                        doDel();
                    }
                });

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // If nothing is saved, the id falls back to an empty string and the name to the all-shops
        // label.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new LostListAdapter(this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                // The position is stored because the dialog's confirm callback receives no
                // position; doDel reads it from here.
                index = position;
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pull-down restarts from page 1. Pull-up fetches the page after the last one
                // loaded, without a progress indicator.
                switch (direction) {
                    case TOP:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });

        datePickerView = (DoubleDatePickerView) findViewById(R.id.datePicker);
        datePickerView.setMouthChoose();
        datePickerView.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });

        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        type_choose_type = (TypeChooseView) findViewById(R.id.type_choose_type);
        ChooseViewDataInit.setTypeData(type_choose_status, statusArray);
        ChooseViewDataInit.setTypeData(type_choose_type, typeArray);
        type_choose_status.setOnGetTypeListener(this);
        type_choose_type.setOnGetTypeListener(this);
    }

    private void doDel() {
        // Deletes the item at the index stored when the dialog opened. onFailure does nothing, so
        // on failure the dialog stays open.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "25004", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                // The row is removed locally for an immediate redraw, and the list is then
                // refetched from page 1 so the server's page boundaries match again.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String errorMessage) {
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
        CommonRequest.request(this, ReqJsonCreate.getLostList(this, shop_id, status, type,
                datePickerView.getStartTime(), datePickerView.getEndTime(), page), showProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                DataArrayResponse responseBean = new Gson().fromJson(responseStr, DataArrayResponse.class);
                // Page 1 means a fresh query, so old rows are dropped before the new ones are
                // added; later pages append.
                if (page == 1) {
                    items.clear();
                }
                // A null or empty page shows the no-more toast and leaves page unchanged, so the
                // next pull-up asks for the same page. For example, after pages 1 and 2 have
                // loaded, page is 3 and stays 3.
                if (responseBean.getResponse().getData() == null || responseBean.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(responseBean.getResponse().getData());
                    page++;
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed first page empties the list, so rows from the previous filter are not
                // shown under the new one. A failed later page keeps what has already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // The two callbacks above only change the list; this redraw makes their changes
                // visible, and stopping the spinner ends a pull-to-refresh.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_merchant:
                Intent merchantIntent = new Intent(this, MerchantChooseActivity.class);
                merchantIntent.putExtra("type", true);
                startActivityForResult(merchantIntent, 1);
                break;
            case R.id.tv_right://添加客遗
                Intent addIntent = new Intent(this, LostAddActivity.class);
                // The add screen receives the current shop id and the displayed shop name; request
                // code 555 reloads the list when it returns.
                addIntent.putExtra("shop_id", shop_id);
                addIntent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(addIntent, 555);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 555://添加客遗返回
            case 900://去取客遗返回
                // Add (555) and pickup (900) reload from page 1 only when the returning screen
                // sends back an Intent; the result code is not checked.
                if (data != null) {
                    initRequest(false);
                }
                break;
            case 1:
                if (data != null) {
                    // Choosing the shop already in use returns here, which skips both the reload
                    // and the super.onActivityResult call below.
                    if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int index, int id) {
        switch (id) {
            case R.id.type_choose_status:
                // Status positions map to fixed codes: 0 to empty for all, 1 to "1", and 2 to
                // "-1", the value for which the adapter shows the pickup button. Any other
                // position keeps the previous value.
                switch (index) {
                    case 0:
                        status = "";
                        break;
                    case 1:
                        status = "1";
                        break;
                    case 2:
                        status = "-1";
                        break;
                }
                break;
            case R.id.type_choose_type:
                if (index == 0) {
                    type = "";
                } else {
                    // The type value is the selector position itself, so position 2 sends "2",
                    // while position 0 sends an empty string for all types.
                    type = "" + index;
                }
                break;
            default:
                break;
        }
        // Any selector event reloads from page 1, even when the chosen value did not change.
        initRequest(true);
    }
}
