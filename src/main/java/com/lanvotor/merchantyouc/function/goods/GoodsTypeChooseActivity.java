/*
 * Lets the user pick several goods categories in a grid and returns the picks as JSON. Preselected
 * categories arrive as JSON in the "goods" extra. When the category request succeeds, the fetched
 * list gets a leading select-all entry with an empty id, entries matching a preselection by id and
 * is_ware are marked, and the preselection list is emptied. Taps keep the select-all entry
 * consistent with the others. The title's right button collects the marked entries after index 0
 * into the "goods" result extra and finishes with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeChooseActivity extends BaseActivity implements View.OnClickListener {


    private GridView gv_goods_type;
    /**
     * Once data loads, index 0 is the select-all entry and indexes 1 onward are the fetched
     * categories.
     */
    private List<DataArrayBean> goods_type = new ArrayList<>();
    /**
     * Holds the incoming preselection until a successful load, then collects the result when the
     * user confirms.
     */
    private List<DataArrayBean> select_goods_type = new ArrayList<>();
    private GoodsTypeChooseAdapter adapter;
    private String api_type;
    private String shop_id;
    private String id;
    private int select_pos = -1;
    private boolean isHaveAll;
    private boolean isHavePackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gv_item_choose);
        // initView must run first: it creates the adapter, which the request's onFinish refreshes.
        initView();
        initData();
    }

    private void initData() {
        api_type = getIntent().getStringExtra("api_type");
        shop_id = getIntent().getStringExtra("shop_id");
        id = getIntent().getStringExtra("id");
        isHaveAll = getIntent().getBooleanExtra("have_all", false);
        isHavePackage = getIntent().getBooleanExtra("have_package", false);
        Gson gson = new Gson();
        TypeToken<List<DataArrayBean>> typeToken = new TypeToken<List<DataArrayBean>>() {
        };
        // Gson returns null for a missing or empty extra, and the check below covers that case.
        List<DataArrayBean> list = gson.fromJson(getIntent().getStringExtra("goods"), typeToken.getType());
        if (list != null && list.size() != 0) {
            select_goods_type.addAll(list);
        }
        getGoodsType();
    }

    private void getGoodsType() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "2016", api_type), true, new ResponseHandler() {
            @Override
            public void onSuccess(String resp, AllResponseBean.ResponseBean response) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(resp, DataArrayResponse.class);
                // The select-all entry is added only when categories came back, so an empty
                // response leaves the grid empty.
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    goods_type.addAll(dataArrayResponse.getResponse().getData());
                    DataArrayBean itemBean = new DataArrayBean();
                    itemBean.setName("全部");
                    itemBean.setId("");
                    goods_type.add(0, itemBean);
                }
                int all = 0;
                // The inner loop starts at 1 to skip select-all. It stops at the first match, so
                // each preselected entry counts once toward all.
                for (int y = 0; y < select_goods_type.size(); y++) {
                    for (int i = 1; i < goods_type.size(); i++) {
                        // A match needs equal ids and is_ware values that StringUtil.equalString2
                        // treats as equal.
                        if (goods_type.get(i).getId().equals(select_goods_type.get(y).getId()) && StringUtil.equalString2(goods_type.get(i).getIs_ware(), select_goods_type.get(y).getIs_ware())) {
                            goods_type.get(i).setSelect(true);
                            all++;
                            break;
                        }
                    }
                }
                // 无类型数据时没有"全部"项
                if (!goods_type.isEmpty()) {
                    // For example, with 5 fetched categories the list size is 6; all 5 preselected
                    // and matched gives all = 5 = 6 - 1, so select-all starts marked.
                    goods_type.get(0).setSelect(all == goods_type.size() - 1);
                }
                // Clearing the list lets onClick refill it with only the current choices, so the
                // preselected entries don't appear twice. After a failure they stay and go back
                // as they came.
                select_goods_type.clear();
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String resp) {

            }
        });
    }

    private void initView() {
        TitleView tlTitle = (TitleView) findViewById(R.id.tl);
        tlTitle.setTvTitle("商品类型选择");
        tlTitle.setTvRight("完成");
        tlTitle.setOnMenuClickListener(this);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        gv_goods_type = findViewById(R.id.gv_box);
        int padding;
        // Big landscape screens get 9 columns with 10dp spacing; others get 3. For example, a
        // width of 1080 gives 1080*15/750 = 21 pixels after integer division.
        if (isBigLandSet()) {
            gv_goods_type.setNumColumns(9);
            padding = ScreenUtils.dp2px(this, 10);
        } else {
            gv_goods_type.setNumColumns(3);
            padding = ScreenUtils.getScreenWidth(this) * 15 / 750;
        }
        gv_goods_type.setPadding(padding, padding, padding, 0);
        gv_goods_type.setHorizontalSpacing(padding);
        gv_goods_type.setVerticalSpacing(padding);
        adapter = new GoodsTypeChooseAdapter(goods_type, this);
        gv_goods_type.setAdapter(adapter);
        gv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped entry is flipped first. Tapping select-all then copies its new state
                // to every category.
                goods_type.get(position).setSelect(!goods_type.get(position).isSelect());
                if (position == 0) {
                    for (int i = 1; i < goods_type.size(); i++) {
                        goods_type.get(i).setSelect(goods_type.get(0).isSelect());
                    }
                } else {
                    // Any other tap recounts the marked categories. For example, with 4 categories
                    // where 3 are marked, marking the fourth gives 4 = 5 - 1, which turns
                    // select-all on.
                    int selectedCount = 0;
                    for (int i = 1; i < goods_type.size(); i++) {
                        if (goods_type.get(i).isSelect()) {
                            selectedCount++;
                        }
                    }
                    goods_type.get(0).setSelect(selectedCount == goods_type.size() - 1);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Starts at 1 so the select-all entry is never returned. Picks are added in grid
                // order.
                for (int i = 1; i < goods_type.size(); i++) {
                    if (goods_type.get(i).isSelect()) {
                        select_goods_type.add(goods_type.get(i));
                    }
                }
                Intent intent = new Intent();
                Gson gson = new Gson();
                // Uses the same "goods" key and list type that initData reads from the incoming
                // intent.
                intent.putExtra("goods", gson.toJson(select_goods_type));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
