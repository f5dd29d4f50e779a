/*
 * Shows a paged result list for one entry, identified by the "id" and "shop_id" intent extras, and
 * passes the "name" extra to its adapter. Refresh goes through the base class hooks: initRequest
 * starts again from page 1, and loadData fetches the current page. A footer view works both as a
 * tap-to-load-more control and as the end-of-list label. On each response, the header, swipe
 * layout and list are shown when items exist and hidden when they do not.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondKillDetailResultActivity extends BaseRefreshActivity implements View.OnClickListener {
    /**
     * Taken from the intent and sent with every page request.
     */
    private String id, shop_id;
    private ListView lv_list;
    private TextView tv_load_more;
    /**
     * The adapter's backing list; page 1 responses replace it and later pages append to it.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private SecondKillDetailAdapter adapter;
    private String goods_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_second_kill_detail);
        goods_name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        initView();
        initData();
    }

    /**
     * 设置列表的基本信息
     */
    private void initData() {

        // The header stays hidden until a response brings at least one item.
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        // The footer's text and enabled state show whether more pages can be requested.
        View footView = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) footView.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);
        lv_list.addFooterView(footView);
        adapter = new SecondKillDetailAdapter(items, this, goods_name);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void initRequest(boolean progress) {
        // The footer is hidden while a fresh load runs, and onFinish shows it again.
        tv_load_more.setVisibility(View.GONE);
        // page is inherited from the base class; setting it to 1 makes onSuccess and onFailure
        // clear the old items.
        page = 1;
        loadData(progress);
    }

    @Override
    protected void loadData(boolean progress) {
        CommonRequest.request(this, ReqJsonCreate.getSecondKillResult(this, id, shop_id, page), progress, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                List<DataArrayBean> array = JsonUtil.getDataList(response);
                // On page 1 the list is replaced rather than appended, so a refresh does not
                // duplicate rows.
                if (page == 1) {
                    items.clear();
                }
                if (array.size() != 0) {
                    items.addAll(array);
                    page++;
                    // A short page ends the list, with a page size of 30 on big-land screens and
                    // 15 otherwise; for example, 12 rows on a normal screen append and then
                    // disable the footer, while exactly 15 keep it enabled.
                    if (array.size() < (ScreenUtils.isBigLandSet(SecondKillDetailResultActivity.this) ? 30 : 15)) {
                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    } else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                } else {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                }
                // When there is nothing to show, the whole list area is hidden, including the
                // swipe layout.
                if(items.size()==0){
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                }else{
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed first page clears stale rows so a failed refresh does not keep the old
                // list.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                // Restores the footer that initRequest hid.
                tv_load_more.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_more:
                // Requests the page after the last successful one, with a progress indicator; the
                // footer is disabled once the last page has loaded.
                loadData(true);
                break;
        }
    }
}
