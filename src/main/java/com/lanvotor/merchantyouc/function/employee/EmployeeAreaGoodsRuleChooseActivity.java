/*
 * Lets the user pick several areas or goods from a list and returns the picks to the caller. The
 * intent's "function" value selects both the title and the server list, "shop_id" scopes the
 * request, and "id" holds a comma-separated list of ids to preselect. Selection is stored on each
 * row object and toggled by the adapter. The title bar's right menu joins the selected rows'
 * names, ids and shop ids into parallel comma-separated strings and finishes with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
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

public class EmployeeAreaGoodsRuleChooseActivity extends BaseActivity implements View.OnClickListener {
    private MyAdapter adapter;
    private List<RowsBean> items = new ArrayList<>();
    private ListView lv_list;
    private TitleView tl;
    private String shop_ids, ids, function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_area_goods_rule_choose);
        initView();
        initData();
    }

    private void initData() {
        shop_ids = getIntent().getStringExtra("shop_id");
        ids = getIntent().getStringExtra("id");
        function = getIntent().getStringExtra("function");

        // Only the exact value "getPermissionsAreaList" gets the area title; every other value
        // gets the goods title.
        if (function.equals("getPermissionsAreaList")) {
            tl.setTvTitle("管辖区域");
        } else {
            tl.setTvTitle("管辖商品");
        }

        loadData();
    }

    private void loadData() {
        // Requests a single list with 0 as its last argument; there is no further paging.
        CommonRequest.request(this, ReqJsonCreate.getAreaGoodsManageList(this, function, shop_ids, 0), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse result = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean dataObjBean = result.getResponse().getData();
                if (dataObjBean.getRows() != null && dataObjBean.getRows().size() != 0) {
                    items.addAll(dataObjBean.getRows());
                } else {
                    showToast(R.string.no_anymore);
                }
                // Marks rows after they load. For each id in the comma list, only the first row
                // with that id is selected, so "3,7" selects the rows with ids 3 and 7, and ids
                // not in the list are ignored.
                if (ids != null) {
                    String[] temp = ids.split(",");
                    for (String id : temp) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getId().equals(id)) {
                                items.get(i).setSelect(true);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String failureResponse) {

            }

            @Override
            public void onFinish() {
                // Redraws in onFinish, so the list is refreshed after failures as well.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            setComplete();
        }
    }

    private void setComplete() {
        StringBuilder sb = new StringBuilder();
        StringBuilder sb_id = new StringBuilder();
        StringBuilder sb_ids = new StringBuilder();
        // The three builders grow together, so the same position in each string describes the same
        // row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                sb.append(items.get(i).getName()).append(",");
                sb_id.append(items.get(i).getId()).append(",");
                sb_ids.append(items.get(i).getShop_id()).append(",");
            }
        }

        // Every selected row appends a comma, so a non-empty sb means at least one pick and its
        // last character is a comma. Rows A (id 3, shop 10) and B (id 7, shop 11) give "A,B",
        // "3,7" and "10,11".
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb_id.deleteCharAt(sb_id.length() - 1);
            sb_ids.deleteCharAt(sb_ids.length() - 1);
        }
        Intent result = new Intent();
        result.putExtra("choose", sb.toString());
        result.putExtra("shop_id", sb_ids.toString());
        result.putExtra("id", sb_id.toString());
        // With nothing selected, the result is still RESULT_OK with three empty strings.
        setResult(RESULT_OK, result);
        finish();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Nothing calls getItem or getItemId here; views read rows directly from items.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeAreaGoodsRuleChooseActivity.this).inflate(R.layout.activity_employee_choose_item, null);
                vh = new ViewHolder();
                vh.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                vh.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_shop.setText(items.get(position).getShop_name());
            vh.tv_name.setText(items.get(position).getName());
            // The enabled state of the icon shows whether the row is selected.
            vh.iv_choose.setEnabled(items.get(position).isSelect());

            // The listener is set again on every bind because a recycled view must toggle the row
            // at its new position.
            vh.ll_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the row object itself, and the redraw that follows updates
                    // the icon.
                    items.get(position).setSelect(!items.get(position).isSelect());
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop, tv_name;
            ImageView iv_choose;
            LinearLayout ll_choose;
        }
    }


}
