/*
 * Shows one stock-taking record: header fields come from the launching intent, and the goods rows
 * are loaded page by page with request "a302" into the goods list that backs goodsAdapter. When
 * the "status" extra is 2 the page is editable. A row can be deleted through dialog_del and
 * requestDel, or edited in StockGoodsSetDialogFragment, which calls back into dialogGoodsSet and
 * updateStockGoods. The whole list can also be replaced by the scan page's result, and the record
 * can be completed with "a312". The adapter callbacks store the tapped row in index, and every
 * later delete or update acts on goods.get(index).
 */
package com.lanvotor.merchantyouc.function.stock_taking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemEditInterface;
import com.lanvotor.merchantyouc.callback.DialogGoodsSelectInterface;
import com.lanvotor.merchantyouc.dialog.StockGoodsSetDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家 盘点详细信息页面
 */

public class StockTakingDetailActivity extends BaseRefreshActivity implements View.OnClickListener, DialogGoodsSelectInterface {

    private String shop_id;
    private String store_id;
    private String end_time;//盘点期间

    private TextView tv_merchant, tv_employee, tv_stock, tv_time;
    private ListView lv_goods;

    private List<RowsBean> goods = new ArrayList<>();
    private StockGoodsAdapter goodsAdapter;
    /**
     * Value 2 selects the editable layout in initView; when the extra is absent it defaults to 1,
     * which gives the read-only detail view.
     */
    private int status;

    private String id;//盘点单id

    private Dialog dialog_del, dialog_confirm;
    /**
     * Position of the row last tapped for delete or edit. It is written by the adapter listeners
     * before a dialog opens, and requestDel, updateStockGoods and dialogGoodsSet all read the row
     * through it.
     */
    private int index;

    private StockGoodsSetDialogFragment goodsSetDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_taking_detail);
        // Read before initView because initView branches on status to build the title, the adapter
        // and the scan entry.
        status = getIntent().getIntExtra("status", 1);
        // initView must run first: initData writes into the header TextViews it inflates, and the
        // callbacks of loadData use goodsAdapter.
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        // The extra key is "stock_id", but the value is kept in store_id and later handed to the
        // scan page as scan_store_id.
        store_id = getIntent().getStringExtra("stock_id");
        end_time = getIntent().getStringExtra("end_time");

        tv_merchant.setText(getIntent().getStringExtra("shop"));
        tv_stock.setText(getIntent().getStringExtra("stock_name"));
        tv_time.setText(getIntent().getStringExtra("time"));
        tv_employee.setText(getIntent().getStringExtra("admin_name"));

        id = getIntent().getStringExtra("id");
        loadData(true);
    }

    @Override
    protected void loadData(final boolean isProgressDialog) {
        // Requests one page of rows for this record id, using the page counter inherited from the
        // base class.
        CommonRequest.request(this, ReqJsonCreate.getIdList(this, "a302", id, page), isProgressDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean objBean = objectResponse.getResponse().getData();
                // A first-page load replaces the list, and later pages append to it.
                if (page == 1) {
                    goods.clear();
                }
                // A page with no rows leaves page unchanged, so the next load asks for the same
                // page again. Only a non-empty page advances the counter, for example from 1 to 2.
                if (objBean.getRows() == null || objBean.getRows().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    goods.addAll(objBean.getRows());
                    page++;
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed first-page load empties the list, while a failure on a later page keeps
                // the rows already shown.
                if (page == 1) {
                    goods.clear();
                }
            }

            @Override
            public void onFinish() {
                // Refreshes the list and stops the pull-to-refresh spinner in onFinish, separately
                // from the success and failure paths.
                goodsAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        initSwipeRefreshLayout();

        TitleView tl = (TitleView) findViewById(R.id.tl);

        lv_goods = (ListView) findViewById(R.id.lv_list);
        lv_goods.setDividerHeight(0);

        View headView = View.inflate(this, R.layout.activity_stock_taking_detail_head, null);
        tv_stock = (TextView) headView.findViewById(R.id.tv_stock);
        tv_merchant = (TextView) headView.findViewById(R.id.tv_merchant);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_employee = (TextView) headView.findViewById(R.id.tv_employee);

        // In-progress mode: adds the "complete" title action, the required-field stars, the edit
        // dialog, the row delete and edit listeners, and the scan entry.
        if (status == 2) {
            tl.setTvTitle("盘点中");
            tl.setTvRight("盘点完成");
            tl.setOnMenuClickListener(this);
            headView.findViewById(R.id.tv_star1).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.tv_star2).setVisibility(View.VISIBLE);

            goodsSetDialogFragment = new StockGoodsSetDialogFragment();

            goodsAdapter = new StockGoodsAdapter(this, goods, false);
            goodsAdapter.setDelListener(new AdapterItemEditInterface() {
                @Override
                public void doItem(int position) {
                    index = position;
                    // dialog_del is created later in initDialog, but it is ready by the time a row
                    // can be tapped.
                    dialog_del.show();
                }
            });
            goodsAdapter.setEditListener(new AdapterItemEditInterface() {
                @Override
                public void doItem(int position) {
                    index = position;
                    // Opens the edit dialog with the tapped row; the result comes back through
                    // dialogGoodsSet.
                    showGoodsSetDialog(goods.get(index));
                }
            });
            findViewById(R.id.ll_scan).setOnClickListener(this);
            findViewById(R.id.ll_scan).setVisibility(View.VISIBLE);
        } else {
            goodsAdapter = new StockGoodsAdapter(this, goods, true);
            tl.setTvTitle("盘点单详情");
        }

        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        lv_goods.addHeaderView(headView);
        lv_goods.setAdapter(goodsAdapter);

        initDialog();
    }

    private void initDialog() {

        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                requestDel();
            }
        });

        dialog_confirm = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_taking, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                goodsPanDian();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scan:
                // Fills the inherited scan_* fields before startScanPage. The current goods are
                // serialized so the scan page starts from the existing rows, and scanCode 203
                // matches the request code checked in onActivityResult.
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
                break;
            case R.id.tv_right://盘点完成
                dialog_confirm.show();
                break;
        }
    }

    private void showGoodsSetDialog(RowsBean bean) {
        Gson gson = new Gson();
        // The row's JSON goes in as the tag argument of DialogFragment.show.
        goodsSetDialogFragment.show(getSupportFragmentManager(), gson.toJson(bean));
    }

    //盘点完成
    private void goodsPanDian() {
        // Completion is refused while the list is empty, and no request is sent.
        if (goods.size() == 0) {
            showToast("请选择盘点商品");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a312", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // Returns RESULT_OK with an empty intent to the caller, then closes the page.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void requestDel() {
        // Deletes on the server by the row's stocktaking_info_id, and removes the row locally only
        // after success.
        CommonRequest.request(this, ReqJsonCreate.delStockingGoods(this, goods.get(index).getStocktaking_info_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                goods.remove(index);
                goodsAdapter.notifyDataSetChanged();
                showToast("操作成功");
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //添加或者修改盘点商品
    private void updateStockGoods(final RowsBean goodsBean) {
        // The inherited isReqIng flag drops repeated submissions while it is set.
        if (isReqIng) {
            return;
        }
        isReqIng = true;
        resetIsReqIng();
        CommonRequest.request(this, ReqJsonCreate.updateStockingGoods(this, goodsBean.getStocktaking_info_id(), goodsBean.getMerchant_goods_id(), goodsBean.getSystem_stock(),
                goodsBean.getActual_stock(), goodsBean.getRemark()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // Copies only the remark, actual stock and profit/loss onto the existing row at
                // index, and leaves its other fields unchanged. The dialog is dismissed only on
                // success, so it stays open after a failure.
                goods.get(index).setRemark(goodsBean.getRemark());
                goods.get(index).setActual_stock(goodsBean.getActual_stock());
                goods.get(index).setProfit_loss(goodsBean.getProfit_loss());
                goodsAdapter.notifyDataSetChanged();
                goodsSetDialogFragment.dismiss();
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
        // A null result returns early, which also skips super.onActivityResult.
        if (data == null) {
            return;
        }
        if (requestCode == 203) {
            //扫描的商品
            String goods_json = data.getStringExtra("goods");
            Gson gson = new Gson();
            Type type = new TypeToken<List<RowsBean>>() {
            }.getType();
            List<RowsBean> scan_goods = gson.fromJson(goods_json, type);
            // Scanned goods replace the whole list. If the JSON parses to null, the list is left
            // empty.
            if (goods.size() != 0) {
                goods.clear();
            }
            if (scan_goods != null) {
                goods.addAll(scan_goods);
            }
            goodsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dialogGoodsSet(RowsBean bean) {
        if (bean == null) {
            return;
        }
        // Updates only when the edited goods id matches the row at index, so a result that does
        // not match that row is ignored.
        if (goods.get(index).getMerchant_goods_id().equals(bean.getMerchant_goods_id())) {
            //盘点真实数量赋值 updateStockGoods
            updateStockGoods(bean);
        }
    }
}
