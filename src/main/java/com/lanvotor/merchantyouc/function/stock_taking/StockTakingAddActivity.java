/*
 * Builds a new stock-taking order. The header lets the user pick a merchant, a warehouse and an
 * end date, and the goods list below it is filled from the scan page's result. Choosing a
 * warehouse clears the goods and the end date, then fetches the start time. The first scan tap
 * posts the header to the server, keeps the returned id and locks the header; later taps go
 * straight to scanning. Edits and deletions of single rows go to the server, and "finish" sends
 * the id and closes. The field index carries the row being deleted or edited from the adapter
 * listener to the dialog callbacks.
 */
package com.lanvotor.merchantyouc.function.stock_taking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.callback.DialogGoodsSelectInterface;
import com.lanvotor.merchantyouc.dialog.StockGoodsSetDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description :新增盘点单页面
 */

public class StockTakingAddActivity extends BaseActivity implements View.OnClickListener,DialogGoodsSelectInterface {

    private TextView tv_stock, tv_merchant, tv_start_time, tv_end_time;
    /**
     * Backs the adapter, so every change here must be followed by notifyDataSetChanged. It is
     * replaced wholesale by the scan result and cleared whenever the merchant or warehouse
     * changes.
     */
    private List<RowsBean> goods = new ArrayList<>();
    private StockGoodsAdapter goodsAdapter;
    private ListView lv_goods;
    /**
     * Starts empty but is overwritten from the launching intent in initData, where getStringExtra
     * yields null if the extra is absent.
     */
    private String shop_id = "";
    private Dialog dialog_warehouse_picker, dialog_date, dialog_del, dialog_confirm;
    private View head;

    private StockGoodsSetDialogFragment goodsSetDialogFragment;

    /**
     * Positions line up with the warehouse picker: picker value i selects warehouse.get(i) in
     * onClick.
     */
    private List<DataArrayBean> warehouse = new ArrayList<>();
    /**
     * store_id stays null until a warehouse is confirmed and guards scanning, the end date and
     * finishing. id stays null until setStockTakingInfo succeeds, and that decides whether
     * scanning creates the order first. end_time is null when no date is chosen.
     */
    private String store_id, end_time, start_time, id;

    private NumberPicker picker_warehouse;//盘点仓库
    private DatePicker picker_date;//日期
    /**
     * Holds the month 1-based, while DatePicker uses 0-based months, hence the -1 and +1 wherever
     * the two meet.
     */
    private DateEntity dateEntity;
    /**
     * Shared between the delete and edit listeners and their later callbacks, so it must still
     * point at the same row when a request returns.
     */
    private int index;

    /**
     * initView must run before initData, because initData writes to tv_merchant, which initView
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_taking_add);
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        tv_merchant.setText(getIntent().getStringExtra("shop"));
        // Loads the warehouse list for the shop just read from the intent.
        getWarehouse();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("新增盘点单");
        tl.setTvRight("盘点完成");
        tl.setOnMenuClickListener(this);

        // A single fragment instance is reused for every edit; its result comes back through
        // dialogGoodsSet.
        goodsSetDialogFragment = new StockGoodsSetDialogFragment();

        findViewById(R.id.ll_scan).setOnClickListener(this);

        lv_goods = (ListView) findViewById(R.id.lv_goods);

        // The header with merchant, warehouse and time rows scrolls with the list. It is added
        // before setAdapter, which older ListView versions require.
        head = View.inflate(this, R.layout.activity_stock_taking_add_head, null);
        tv_stock = (TextView) head.findViewById(R.id.tv_stock);
        tv_merchant = (TextView) head.findViewById(R.id.tv_merchant);
        tv_start_time = (TextView) head.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) head.findViewById(R.id.tv_end_time);
        head.findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        head.findViewById(R.id.ll_stock).setOnClickListener(this);
        head.findViewById(R.id.ll_end_time).setOnClickListener(this);
        lv_goods.addHeaderView(head);

        goodsAdapter = new StockGoodsAdapter(this, goods, false);
        // Deleting only records the position and asks for confirmation; requestDel reads index
        // once the user confirms.
        goodsAdapter.setDelListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                dialog_del.show();
            }
        });
        // Editing records the position and opens the set dialog with that row.
        goodsAdapter.setEditListener(new AdapterItemEditInterface() {
            @Override
            public void doItem(int position) {
                index = position;
                showGoodsSetDialog(goods.get(index));
            }
        });
        lv_goods.setAdapter(goodsAdapter);

        initDialog();
    }

    private void showGoodsSetDialog(RowsBean rowsBean) {
        // The row is serialized to JSON and passed as the tag argument of show().
        goodsSetDialogFragment.show(getSupportFragmentManager(),new Gson().toJson(rowsBean));
    }

    //初始化弹框
    private void initDialog() {
        // Both bottom dialogs use the ids tv_cancel and tv_sure, which all go to onClick; onClick
        // tells them apart by which dialog is showing.
        View view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((LinearLayout) view.findViewById(R.id.ll_menu)).getLayoutParams();
        // Widening the menu to the screen width makes the bottom sheet span the whole width.
        params.width = ScreenUtils.getScreenWidth(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("盘点仓库选择");
        picker_warehouse = (NumberPicker) view.findViewById(R.id.picker);
        PickerUIUtil.setNumberPickerDividerColor(this,picker_warehouse);
        dialog_warehouse_picker = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                requestDel();
            }
        });
        dialog_confirm = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_taking, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                goodsPanDian();
            }
        });

        View dateView = View.inflate(this, R.layout.layout_date_picker, null);
        LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) ((LinearLayout) dateView.findViewById(R.id.ll_menu)).getLayoutParams();
        dateParams.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, dateView, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        dateView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dateView.findViewById(R.id.tv_sure).setOnClickListener(this);
        picker_date = (DatePicker) dateView.findViewById(R.id.datePicker);
        // Blocking descendant focus keeps the picker's inner text fields from taking focus and
        // being typed into, so dates change only by scrolling.
        picker_date.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        dateEntity = new DateEntity();
        DateUtils.initDate(dateEntity);
        // Setting the max to the current moment stops future end dates.
        picker_date.setMaxDate(Calendar.getInstance().getTimeInMillis());
        //初始化默认时间
        picker_date.init(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
    }

    /**
     * 删除盘点商品
     **/
    private void requestDel() {
        // Sends the row's stocktaking_info_id. On success the row at index is removed locally; on
        // failure the list is left unchanged.
        CommonRequest.request(this, ReqJsonCreate.delStockingGoods(this, goods.get(index).getStocktaking_info_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                goods.remove(index);
                goodsAdapter.notifyDataSetChanged();
                showToast("操作成功");
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 请求 盘点仓库数据
     **/
    private void getWarehouse() {
        // Fetches the warehouses for the current shop_id. It runs again whenever the merchant
        // changes, so the list is cleared on both success and failure, and old warehouses never
        // survive.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "6011", shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);

                if (warehouse.size() != 0) {
                    warehouse.clear();
                }

                // Empty or missing data leaves the list empty; onFinish still runs.
                if (dataArrayResponse.getResponse().getData() == null || dataArrayResponse.getResponse().getData().size() == 0) {
                    return;
                }
                warehouse.addAll(dataArrayResponse.getResponse().getData());
            }

            @Override
            public void onFailure(String response) {
                if (warehouse.size() != 0) {
                    warehouse.clear();
                }
            }

            @Override
            public void onFinish() {
                // Rebuilds the picker from the names, in list order, so that picker positions
                // match warehouse indexes.
                String[] strings = new String[warehouse.size()];
                for (int i = 0; i < warehouse.size(); i++) {
                    strings[i] = warehouse.get(i).getName();
                }
                if (warehouse.size() > 0) {
                    // Displayed values are cleared before the range changes, so the old array
                    // never has to cover a larger new range. For example, going from 2 names to 5
                    // sets max to 4 while the old array holds only 2 entries.
                    picker_warehouse.setDisplayedValues(null);
                    picker_warehouse.setMinValue(0);
                    picker_warehouse.setMaxValue(strings.length - 1);
                    picker_warehouse.setDisplayedValues(strings);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the title menu, the scan bar, the header rows and both bottom
        // dialogs.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (dialog_warehouse_picker.isShowing()) {
                    dialog_warehouse_picker.dismiss();
                }
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            case R.id.tv_sure:
                if (dialog_warehouse_picker.isShowing()) {
                    // Picker value is an index into warehouse.
                    store_id = warehouse.get(picker_warehouse.getValue()).getId();
                    tv_stock.setText(warehouse.get(picker_warehouse.getValue()).getName());
                    tv_stock.setTextColor(ContextCompat.getColor(StockTakingAddActivity.this, R.color.black_5f));
                    dialog_warehouse_picker.dismiss();

                    // Goods and end time belong to the earlier warehouse, so both are reset before
                    // the new start time is fetched.
                    if (goods.size() != 0) {
                        goods.clear();
                        goodsAdapter.notifyDataSetChanged();
                    }

                    end_time = null;
                    tv_end_time.setText("请选择结束时间");
                    tv_end_time.setTextColor(ContextCompat.getColor(StockTakingAddActivity.this, R.color.gray_9));

                    getStockInfo();
                } else if (dialog_date.isShowing()) {
                    // The previous date is kept so it can be restored if the new one is rejected.
                    int lastYear = dateEntity.getYear();
                    int lastMonth = dateEntity.getMonth();
                    int lastDay = dateEntity.getDay();
                    dateEntity.setYear(picker_date.getYear());
                    dateEntity.setMonth(picker_date.getMonth() + 1);
                    dateEntity.setDay(picker_date.getDayOfMonth());

                    // The chosen day at 08:00 is compared with start_time. If start_time is later
                    // than 08:00 on that same day, the choice is rejected and the earlier date is
                    // restored.
                    if (DateUtils.getTimeSecond2Min(dateEntity.toString() + " 08:00") < DateUtils.getTimeSecond2Date(start_time)) {
                        dateEntity.setYear(lastYear);
                        dateEntity.setMonth(lastMonth);
                        dateEntity.setDay(lastDay);
                        showToast("结束时间(选择日期默认时间8:00)不能早于开始时间");
                        return;
                    }

                    // dateEntity's string form becomes end_time, both for display and for the
                    // requests.
                    end_time = dateEntity.toString();
                    tv_end_time.setText(dateEntity.toString());
                    tv_end_time.setTextColor(ContextCompat.getColor(StockTakingAddActivity.this, R.color.black_5f));
                    dialog_date.dismiss();
                }

                break;
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                // Request code 1 is handled in onActivityResult, which resets the warehouse and
                // goods if the shop changes.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_scan:
                if (store_id == null) {
                    showToast("请选择盘点仓库");
                    return;
                }

                // The first scan creates the order on the server; after that, id is set and
                // scanning opens directly.
                if (id == null) {
                    setStockTakingInfo();
                } else {
                    gotoGetGoods();
                }

                break;
            case R.id.ll_stock:
                // Without warehouses the picker has no range, so it is not shown.
                if (warehouse.size() == 0) {
                    showToast("暂无仓库信息~");
                    return;
                }
                dialog_warehouse_picker.show();
                break;
            case R.id.tv_right:
                // The title's right action only opens a confirmation; goodsPanDian runs when the
                // user confirms.
                dialog_confirm.show();
                break;
            case R.id.ll_end_time:
                if (store_id == null) {
                    showToast("请选择盘点仓库");
                    return;
                }
                // Reopens the picker on the last accepted date.
                picker_date.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
                dialog_date.show();
                break;
        }
    }

    //前置生成基本信息
    private void setStockTakingInfo() {
        // end_time may still be null here if no date was picked.
        CommonRequest.request(this, ReqJsonCreate.setStockInfo(this, shop_id, store_id, end_time), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                // Keeps the server's order id, which later requests and the scan page use.
                DataObjBean dataObjBean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                id = dataObjBean.getId();
                setUnableClick();
                gotoGetGoods();
                // RESULT_OK is set at once, so the caller learns that an order now exists even if
                // the user backs out afterwards.
                setResult(RESULT_OK, new Intent());
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //请求成功后置灰
    private void setUnableClick() {
        // Merchant, warehouse and end time are locked once the order exists on the server, and the
        // row arrows are hidden.
        head.findViewById(R.id.ll_choose_merchant).setEnabled(false);
        head.findViewById(R.id.ll_stock).setEnabled(false);
        head.findViewById(R.id.ll_end_time).setEnabled(false);
        head.findViewById(R.id.iv_row_shop).setVisibility(View.INVISIBLE);
        head.findViewById(R.id.iv_row_stock).setVisibility(View.INVISIBLE);
        head.findViewById(R.id.iv_row_end_time).setVisibility(View.INVISIBLE);

        // Clears the placeholder text when the order was created without an end time.
        if (end_time == null) {
            tv_end_time.setText(null);
        }
    }

    private void gotoGetGoods(){
        // Copies the current state into the inherited scan_* fields before startScanPage. The
        // current goods travel as JSON, and scanCode is 203, the code onActivityResult treats as
        // the returned goods list.
        scan_type = 4;
        scan_shop_id = shop_id;
        scan_store_id = store_id;
        scan_shop_name = tv_merchant.getText().toString();
        scan_store_name = tv_stock.getText().toString();
        scan_goods_json = new Gson().toJson(goods);
        scanCode = 203;
        scan_end_time = end_time;
        scan_stock_taking_id = id;
        startScanPage();
    }

    //重新获取商品盘点信息
    private void resetGoods() {
        // Returns early with no goods, since there is nothing to refresh.
        if (goods.size() == 0) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.resetStockGoods(this, store_id, shop_id, end_time, goods), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);

                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    for (DataArrayBean dataArrayBean : dataArrayResponse.getResponse().getData()) {
                        for (RowsBean goodsBean : goods) {
                            // Each returned entry is matched to rows by merchant_goods_id. A match
                            // gets the new system stock, and profit_loss becomes actual minus
                            // system, so actual 8 and system 10 gives "-2".
                            if (dataArrayBean.getMerchant_goods_id().equals(goodsBean.getMerchant_goods_id())) {
                                goodsBean.setSystem_stock(dataArrayBean.getSystem_stock());
                                goodsBean.setProfit_loss((StringUtil.parseInt(goodsBean.getActual_stock()) - StringUtil.parseInt(goodsBean.getSystem_stock())) + "");
                            }
                        }
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //获取盘点仓库信息 -- 包括开始时间
    private void getStockInfo() {
        // Both ids are needed for the request, so it is skipped until a warehouse is chosen.
        if (shop_id == null || store_id == null) {
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getStockInfo(this, store_id, shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                DataObjBean dataObjBean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                // The server's last_time becomes the start time, which the end-date check in
                // onClick compares against.
                start_time = dataObjBean.getLast_time();
                tv_start_time.setText(start_time);
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void goodsPanDian() {
        // The same checks run here because finishing is reached from the title bar, not from the
        // header.
        if (store_id == null) {
            showToast("请选择盘点仓库");
            return;
        }

        if (goods.size() == 0) {
            showToast("请选择盘点商品");
            return;
        }
        // Sends the order id with the operation code "a312"; success returns RESULT_OK to the
        // caller and closes this screen.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a312", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data means the opened screen returned nothing, so the current state is kept.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            // Picking the same shop again changes nothing and keeps the chosen warehouse and
            // goods.
            if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                return;
            }
            shop_id = data.getStringExtra("shop_id");
            tv_merchant.setText(data.getStringExtra("shop"));

            // A different shop makes the warehouse, start time and goods invalid; they are reset
            // and the warehouse list is reloaded.
            store_id = null;
            tv_stock.setText("请选择盘点仓库");
            tv_stock.setTextColor(ContextCompat.getColor(StockTakingAddActivity.this, R.color.gray_9));
            tv_start_time.setText(null);
            getWarehouse();

            if (goods.size() != 0) {
                goods.clear();
                goodsAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 203) {
            // The scan page's "goods" extra replaces the whole list. A missing extra gives null
            // from Gson, which leaves the list empty.
            List<RowsBean> list = new Gson().fromJson(data.getStringExtra("goods"), new TypeToken<List<RowsBean>>() {
            }.getType());

            if (goods.size() != 0) {
                goods.clear();
            }

            if (list != null) {
                goods.addAll(list);
            }

            goodsAdapter.notifyDataSetChanged();
            // Tells the caller the order's contents have changed.
            setResult(RESULT_OK, new Intent());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dialogGoodsSet(RowsBean goodsBean) {
        // A null result from the dialog is ignored.
        if (goodsBean == null){
            return;
        }
        // Applies the edit only when the edited item's merchant_goods_id matches the row at index.
        if (goods.get(index).getMerchant_goods_id().equals(goodsBean.getMerchant_goods_id())) {
            updateStockGoods(goodsBean);
        }
    }

    /**
     * 更新单一商品信息
     **/
    private void updateStockGoods(RowsBean goodsBean) {
        // isReqIng is set before sending, so a repeated submission returns at once while the flag
        // stays set; resetIsReqIng is called right after setting it.
        if (isReqIng) {
            return;
        }
        isReqIng = true;
        resetIsReqIng();
        // The server gets the row's stocktaking id, goods id, system stock, actual stock and
        // remark from the edited copy.
        CommonRequest.request(this, ReqJsonCreate.updateStockingGoods(this, goodsBean.getStocktaking_info_id(), goodsBean.getMerchant_goods_id(), goodsBean.getSystem_stock(), goodsBean.getActual_stock(), goodsBean.getRemark()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseBean) {
                // Only remark, actual stock and profit/loss are copied onto the row at index. The
                // dialog closes only on success, so after a failure it stays open for another try.
                goods.get(index).setRemark(goodsBean.getRemark());
                goods.get(index).setActual_stock(goodsBean.getActual_stock());
                goods.get(index).setProfit_loss(goodsBean.getProfit_loss());
                goodsAdapter.notifyDataSetChanged();
                goodsSetDialogFragment.dismiss();
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
