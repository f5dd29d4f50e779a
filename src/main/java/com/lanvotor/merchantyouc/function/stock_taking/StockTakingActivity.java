/*
 * Shows a paged list of stock-taking records filtered by shop, warehouse and a month range, and
 * lets the user delete a record or open the add screen. onCreate builds the views, then loads page
 * 1 and separately fetches the warehouse options. Date, warehouse and shop changes, returns from
 * the add screen and top pulls all go through initRequest, which resets page to 1 before loadData.
 * loadData replaces items on page 1 and appends on later pages, sharing the items list with the
 * adapter. Deletion records the tapped position in index, shows a confirm dialog and only then
 * sends the delete request.
 */
package com.lanvotor.merchantyouc.function.stock_taking;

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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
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

public class StockTakingActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private List<RowsBean> items = new ArrayList<>();
    private StockListAdapter adapter;
    /**
     * shop_id is overwritten from preferences in initView. store_id stays null until a warehouse
     * is picked or the shop changes, when it becomes "". It is passed unchanged to getStockList.
     */
    private String shop_id = "", store_id, store_name;
    /**
     * Next page number to request. initRequest sets it back to 1, and it is incremented only after
     * a non-empty page arrives, so a bottom pull after an empty page asks for the same page again.
     */
    private int page = 1;
    private TextView tv_merchant;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DoubleDatePickerView datePickerView;
    private TypeChooseView type_choose_stock;
    /**
     * Chooser options. Once any warehouse has loaded, index 0 is a synthetic all-warehouses entry
     * with an empty id, so chooser positions map straight onto this list.
     */
    private List<DataArrayBean> warehouse = new ArrayList<>();
    /**
     * Row position captured when the delete icon is tapped; doDel reads it after the user
     * confirms.
     */
    private int index;
    private Dialog dialog_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_taking_list);
        initView();
        // loadData is called directly because page already starts at 1. The warehouse fetch is a
        // separate request that the list load does not wait for.
        loadData(true);
        getWarehouse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pickers' dialogs and the delete dialog are dismissed here so none is left showing
        // after the activity is destroyed.
        datePickerView.dismissDialog();
        type_choose_stock.dismissDialog();
        dismissDialogs(dialog_del);
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);

        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del,
                new DialogUtil.SureListener() {
                    @Override
                    public void sureClickEvent(View view) {
                        doDel();
                    }
                });

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        // Falls back to the all-shops label when no default shop name is saved.
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new StockListAdapter(this, items);
        adapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_del.show();
            }
        });
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection swipeRefreshLayoutDirection) {
                // A bottom pull appends the next page without resetting. Any other direction
                // restarts from page 1 without the blocking dialog.
                switch (swipeRefreshLayoutDirection) {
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
        type_choose_stock = (TypeChooseView) findViewById(R.id.type_choose_stock);
        type_choose_stock.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {

            @Override
            public void getTypeListener(int position, int type) {
                // Uses position directly as an index into warehouse, relying on the names given to
                // setShow having been built from this list in the same order.
                store_id = warehouse.get(position).getId();
                store_name = warehouse.get(position).getName();
                initRequest(true);
            }
        });
    }

    private void doDel() {
        // Sends request code "a304" with the id of the row at the saved index.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this,"a304", items.get(index).getId()),
                true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                        // The row is removed locally for immediate feedback, then page 1 is
                        // reloaded so paging matches the server. The dialog is dismissed here only
                        // on success.
                        items.remove(index);
                        adapter.notifyDataSetChanged();
                        initRequest(false);
                        dialog_del.dismiss();
                    }

                    @Override
                    public void onFailure(String s) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    private void initRequest(boolean isShowDialog) {
        // Example: after pages 1 and 2 have loaded, page is 3. Setting it to 1 makes the next
        // successful response clear items before adding rows.
        page = 1;
        loadData(isShowDialog);
    }

    private void loadData(boolean isShowDialog) {

        CommonRequest.request(this, ReqJsonCreate.getStockList(this, shop_id, store_id, datePickerView.getStartTime(),
                datePickerView.getEndTime(), page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                Gson gson = new Gson();
                DataObjBean bean = gson.fromJson(s, DataObjectResponse.class).getResponse().getData();
                // Page 1 means a fresh query, so the old rows are cleared and a filter change
                // replaces the list instead of appending to it.
                if (page == 1) {
                    items.clear();
                }
                // With null or empty rows, page is left unchanged and the no-more toast is shown.
                // For example, an empty page 3 keeps page at 3.
                if (null != bean.getRows() && bean.getRows().size() != 0) {
                    items.addAll(bean.getRows());
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String s) {
                // If the first page fails, the list is emptied so rows from the previous filter do
                // not linger. A failure on a later page keeps the rows already shown.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                // The adapter refresh and the spinner stop sit here rather than in onSuccess or
                // onFailure, since both of those change items.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    private void getWarehouse() {
        // The list is cleared before refetching so a shop change does not mix warehouses from two
        // shops.
        if (warehouse.size() != 0) {
            warehouse.clear();
        }

        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "6011", shop_id), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                        Gson gson = new Gson();
                        DataArrayResponse data = gson.fromJson(s, DataArrayResponse.class);
                        if (null != data.getResponse().getData() && data.getResponse().getData()
                                .size() != 0) {
                            warehouse.addAll(data.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                    }

                    @Override
                    public void onFinish() {
                        List<String> warehouse_name = new ArrayList<>();
                        // The all-warehouses entry is prepended only when at least one warehouse
                        // came back. For example, a response of [A, B] becomes [all, A, B], and
                        // position 1 selects A. With no warehouses, the chooser receives an empty
                        // list.
                        if (warehouse.size() > 0) {
                            DataArrayBean db = new DataArrayBean();
                            db.setName("全部仓库");
                            db.setId("");
                            warehouse.add(0, db);
                        }
                        for (DataArrayBean bean : warehouse) {
                            warehouse_name.add(bean.getName());
                        }
                        type_choose_stock.setShow(warehouse_name);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_right is delivered through the TitleView menu listener set in initView. It opens
            // the add screen with the current shop id and its displayed name; request code 555
            // triggers a reload on return.
            case R.id.tv_right:
                Intent intent2 = new Intent(this, StockTakingAddActivity.class);
                intent2.putExtra("shop_id", shop_id);
                intent2.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent2, 555);
                break;
            case R.id.ll_choose_merchant:
                Intent intent1 = new Intent(this, MerchantChooseActivity.class);
                intent1.putExtra("type", true);
                intent1.putExtra("no_all", true);
                // Request code 1 is handled in onActivityResult as a shop change.
                startActivityForResult(intent1, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the shop that is already selected returns early, with no reload.
                    if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    // A new shop invalidates the warehouse filter, so it is reset to "" and to the
                    // all label before the warehouses and page 1 are fetched again.
                    store_id = "";
                    type_choose_stock.initContent("全部仓库");
                    type_choose_stock.init(null);
                    getWarehouse();
                    initRequest(true);
                }
                break;
            case 555:
                // Returning from the add screen with result data reloads page 1 without the
                // blocking dialog. With null data the list is left as it is.
                if (data != null) {
                    initRequest(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
