/*
 * Fetches the send rules for the shops named in the "shop_id" extra, lets the user tick at most
 * one rule per shop, and returns the ticked rules to the caller. The request handler fills the
 * shared items list and pre-ticks the entries listed in the "id" extra, and onFinish then redraws
 * the list. The adapter reads and toggles the select flag on those same objects. Tapping the
 * title's right menu calls setComplete, which turns the ticked rows into three comma-separated
 * result extras and finishes the activity.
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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSendRuleChooseActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private MyAdapter adapter;
    private String shop_ids;
    /**
     * Single list shared by the request handler, the adapter and setComplete; a select value of 1
     * marks a ticked rule.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private String admin_id;
    /**
     * Comma-separated ids of rules chosen earlier; null leaves every rule unticked after loading.
     */
    private String send_set_rule_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_send_rule_choose);
        // initView must run first because it creates the adapter that loadData's onFinish calls
        // notifyDataSetChanged on.
        initView();
        initData();
    }

    private void initData() {
        shop_ids = getIntent().getStringExtra("shop_id");
        admin_id = getIntent().getStringExtra("admin_id");
        send_set_rule_id = getIntent().getStringExtra("id");
        loadData();
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getAdminSendSetList(this, shop_ids, null, 0), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean content) {
                DataArrayResponse dataResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A null or empty response only shows a toast; the pre-tick pass below still runs
                // over whatever items already holds.
                if (dataResponse.getResponse().getData() == null || dataResponse.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(dataResponse.getResponse().getData());
                }
                // For "12,15" each key ticks the first item whose id equals it, and the break
                // stops the scan at that first match.
                if (send_set_rule_id != null) {
                    String[] keys = send_set_rule_id.split(",");
                    for (String key : keys) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getId().equals(key)) {
                                items.get(i).setSelect(1);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
                // Redraws once the request completes, so both the appended rows and the pre-ticked
                // flags appear together.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                setComplete();
                break;
        }
    }

    /**
     * With rows A (id 3, shop 1) and B (id 7, shop 2) ticked, the result is choose "A,B", id "3,7"
     * and shop_id "1,2"; with nothing ticked all three are empty strings and RESULT_OK is still
     * returned.
     */
    private void setComplete() {
        StringBuilder choose = new StringBuilder();
        StringBuilder id = new StringBuilder();
        StringBuilder shop_id = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelect() == 1) {
                choose.append(items.get(i).getName());
                choose.append(",");

                id.append(items.get(i).getId());
                id.append(",");

                shop_id.append(items.get(i).getShop_id());
                shop_id.append(",");
            }
        }
        // Each builder gets its trailing comma removed only when it is non-empty, because
        // deleteCharAt(-1) on an empty builder would throw.
        if (choose.length() != 0) {
            choose.deleteCharAt(choose.length() - 1);
        }
        if (id.length() != 0) {
            id.deleteCharAt(id.length() - 1);
        }
        if (shop_id.length() != 0) {
            shop_id.deleteCharAt(shop_id.length() - 1);
        }
        Intent intent = new Intent();
        intent.putExtra("choose", choose.toString());
        intent.putExtra("shop_id", shop_id.toString());
        intent.putExtra("id", id.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setSendRule() {
        CommonRequest.request(this, ReqJsonCreate.chooseAdminSendRule(this, admin_id, items), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean content) {
                showToast("操作成功");
                setComplete();
            }

            @Override
            public void onFailure(String code) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Renders items directly; getItem returns null and getItemId returns 0, so only getCount and
     * getView carry data.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its views in a ViewHolder tag only when no recycled row is
            // supplied; recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeSendRuleChooseActivity.this).inflate(R.layout.activity_employee_choose_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_name.setText(items.get(position).getName());
            // The enabled state of the tick icon mirrors the select flag, and it is reset on every
            // bind because rows are recycled.
            holder.iv_choose.setEnabled(items.get(position).getSelect() == 1);
            // A fresh listener is attached on every bind so that it captures this row's final
            // position, not the position of an earlier row the view showed.
            holder.ll_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old flag is read before the loop because the loop also clears this row,
                    // which has the same shop_id. Example: rows r1 and r2 of shop 5 with r1
                    // ticked; tapping r2 clears both and then ticks r2, while tapping r1 clears
                    // both and leaves the shop with nothing ticked.
                    int select = items.get(position).getSelect();
                    // only one rule per shop can be selected
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getShop_id().equals(items.get(position).getShop_id())) {
                            items.get(i).setSelect(0);
                        }
                    }
                    items.get(position).setSelect(select == 1 ? 0 : 1);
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
