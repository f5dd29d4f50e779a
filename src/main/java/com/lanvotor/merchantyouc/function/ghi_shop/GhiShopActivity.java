/*
 * Shows a refreshable grid of goods fetched from the server and opens a detail screen for the
 * tapped one. loadData requests the current page with function code "a2201" and hands the parsed
 * list, along with the shared items list, to addItems. onFinish then redraws the grid and stops
 * the refresh spinner. The adapter holds the same list object as items, so changes made to items
 * show up after notifyDataSetChanged. initView must run before loadData because the callbacks use
 * the adapter and swipeRefreshLayout.
 */
package com.lanvotor.merchantyouc.function.ghi_shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */

public class GhiShopActivity extends BaseRefreshActivity {

    private GridView gv_goods;
    private GoodsItemGvAdapter goodsItemGvAdapter;
    /**
     * Shared by reference with the adapter, so replacing this list with a new object would
     * disconnect the grid from its data.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghi_shop);

        initView();
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        gv_goods = (GridView) findViewById(R.id.gv_goods);

        goodsItemGvAdapter = new GoodsItemGvAdapter(this, items);

        // A large landscape setup gets 9 columns, and the adapter is told the same count so cell
        // widths are computed for 9. Otherwise the adapter keeps its default of 2, which matches
        // setNumColumns(2).
        if (isBigLandSet()) {
            gv_goods.setNumColumns(9);
            goodsItemGvAdapter.setcNum(9);
        } else {
            gv_goods.setNumColumns(2);
        }

        gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GhiShopDetailActivity.class);
                // The tapped item is passed as JSON under the key "detail", which the detail
                // screen parses back into a DataArrayBean.
                intent.putExtra("detail", new Gson().toJson(items.get(position)));
                startActivity(intent);
            }
        });

        gv_goods.setAdapter(goodsItemGvAdapter);

    }

    @Override
    protected void loadData(boolean showCacheData) {

        // page is sent as a string, and showCacheData is passed through unchanged; the first load
        // from onCreate passes true.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionListReq(this, "a2201", page + ""), showCacheData, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean responseBean) {
                addItems(items, JsonUtil.getDataList(s));
            }

            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {


                // onFinish runs for both success and failure, so the spinner stops even when the
                // request fails.
                goodsItemGvAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
}
