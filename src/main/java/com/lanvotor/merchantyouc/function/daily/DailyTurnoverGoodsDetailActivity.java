/*
 * Shows a paged list of goods revenue rows for one shop and date, taking the shop, date, type and
 * name from the launching intent. The activity works in two modes: when the "id" extra is present
 * it shows the detail of a single good (adapter mode 2, discount views shown); without it it lists
 * a whole category (mode 1), and tapping a row opens this same activity again with that row's id
 * and name, which lands in the first mode. Each loadData call requests the current page, appends
 * the rows to items and advances page, which comes from the base class.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description 营收详情
 */
public class DailyTurnoverGoodsDetailActivity extends BaseRefreshActivity {

    private ListView lv_item;
    private GoodsSaleDetailAdapter adapter;
    private List<RowsBean> items = new ArrayList<>();
    private String goods_type;
    private String merchant_goods_id;
    private String shop_id;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadData because the request reads the fields filled from the
        // intent extras, and onFinish calls the adapter that initView creates.
        setContentView(R.layout.activity_daily_turn_goods_detail);
        initView();
        loadData(true);
    }

    @Override
    protected void loadData(boolean isCache){
        // The isCache flag is not read here; each call requests the inherited page number with the
        // filters read in initView.
        CommonRequest.request(this, ReqJsonCreate.getDailyGoodsDetail(this, shop_id, time, goods_type, merchant_goods_id, page),
                true, new ResponseHandler() {
                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // A first-page response replaces the list and any later page is appended,
                        // so a reload only starts fresh when page is back at 1.
                        if (page == 1)
                            items.clear();
                        DataObjectResponse r = new Gson().fromJson(response, DataObjectResponse.class);
                        DataObjBean dataObjBean = r.getResponse().getData();
                        // An empty or missing rows list leaves page unchanged, so the next call
                        // asks for the same page again.
                        if (dataObjBean.getRows() == null || dataObjBean.getRows().size() == 0){
                            showToast(R.string.no_anymore);
                        } else {
                            items.addAll(dataObjBean.getRows());
                            page ++;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Redraws the list from items and stops the pull-to-refresh spinner.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initView(){
        initSwipeRefreshLayout();
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        goods_type = getIntent().getStringExtra("type");
        merchant_goods_id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        time = getIntent().getStringExtra("time");
        lv_item = (ListView) findViewById(R.id.lv_list);
        lv_item.setDividerHeight(0);
        // A null id means the screen lists a whole goods category rather than one good.
        if (merchant_goods_id != null){
            findViewById(R.id.tv_goods_discount_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.v_goods_discount).setVisibility(View.VISIBLE);
            adapter = new GoodsSaleDetailAdapter(this, items, 2);
            titleView.setTvTitle(getIntent().getStringExtra("name") + "营收");
        } else {
            titleView.setTvTitle(getIntent().getStringExtra("name") + "类商品营收");
            adapter = new GoodsSaleDetailAdapter(this, items, 1);
            adapter.setItemClickInterface(new AdapterItemClickInterface() {
                @Override
                public void click(View v, int position) {
                    // Drill-down reuses this activity, passing on type, time and shop_id and
                    // adding the tapped row's goods id and name; no header is added to this list,
                    // so position indexes items directly.
                    Intent i = new Intent(getActivity(), DailyTurnoverGoodsDetailActivity.class);
                    i.putExtra("type", goods_type);
                    i.putExtra("time", time);
                    i.putExtra("shop_id", shop_id);
                    i.putExtra("id", items.get(position).getMerchant_goods_id());
                    i.putExtra("name", items.get(position).getGoods_name());
                    startActivity(i);
                }
            });
        }
        lv_item.setAdapter(adapter);
    }

}
