/*
 * Shows a list of benefits fetched from the server and lets the user tick them, then hands the
 * ticked ones back to the caller. Benefits already chosen arrive as a JSON list in the "weal"
 * extra and start out ticked. The shared items list is filled by loadData, drawn by the adapter,
 * toggled by row clicks and filtered by setComplete. The title bar's menu click serializes the
 * ticked rows into the "weal" result extra and finishes. initView has to run before initData,
 * because the request callback refreshes the adapter that initView creates.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VipWealChooseActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private ListView lv_list;
    /**
     * Backing list for the adapter: the server response is appended to it once, and rows are then
     * toggled in place.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;

    /**
     * Set from the "vip" extra, which defaults to false; when true, every benefit returned gets
     * type "1".
     */
    private boolean isVipDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_weal_choose);

        // The order matters: loadData's onFinish calls adapter.notifyDataSetChanged, and adapter
        // is only assigned in initView.
        initView();
        initData();
    }

    private void initData() {
        isVipDetail = getIntent().getBooleanExtra("vip", false);
        // Gson returns null for a missing extra, so chosenItems can be null; loadData checks for
        // that before matching.
        chosenItems = new Gson().fromJson(getIntent().getStringExtra("weal"), new TypeToken<List<DataArrayBean>>() {
        }.getType());

        loadData();
    }

    List<DataArrayBean> chosenItems;

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getFunctionList(this, "10047", 0), true, new ResponseHandler() {
            @Override
            public void onSuccess(String content, AllResponseBean.ResponseBean res) {

                DataArrayResponse response = new Gson().fromJson(content, DataArrayResponse.class);
                // A response with null or empty data adds nothing, so the list stays empty.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    return;
                }
                // addAll appends rather than replaces, which is fine here because loadData only
                // runs once, from initData.
                items.addAll(response.getResponse().getData());
                // Items already chosen, passed in the "weal" extra, start out selected and keep
                // their times. They are matched by id, as stored benefits may carry no cycle.
                if (chosenItems != null) {
                    // Each fetched row is compared with every chosen entry. For example, a fetched
                    // row with id 5 and a chosen entry with id 5 and times 3 leave the row ticked
                    // with times 3.
                    for (DataArrayBean dab : items) {
                        for (DataArrayBean chosen : chosenItems) {
                            if (chosen != null && dab.getId() != null && dab.getId().equals(chosen.getId())) {
                                dab.setSelect(true);
                                dab.setTimes(chosen.getTimes());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // The refresh happens here rather than in onSuccess, so the list also redraws
                // after the early return for empty data.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click flips that row's flag, and the adapter redraws from the flag.
                items.get(position).setSelect(!items.get(position).isSelect());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                setComplete();
                break;
        }
    }

    private void setComplete() {
        Intent intent = new Intent();

        // The selected rows are the same objects held in items, so the setType below also changes
        // them in items.
        List<DataArrayBean> list = new ArrayList<>();
        for (DataArrayBean dab : items) {
            if (dab.isSelect()) {
                list.add(dab);
            }
        }

        if (isVipDetail) {
            for (DataArrayBean dab : list) {
                dab.setType("1");
            }
        }

        // With nothing ticked the result is still RESULT_OK, and "weal" carries an empty JSON
        // array.
        intent.putExtra("weal", new Gson().toJson(list));
        setResult(RESULT_OK, intent);
        finish();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A fresh row inflates the item layout and caches its views in a ViewHolder tag, and a
            // recycled row reuses them.
            if (convertView == null) {
                convertView = LayoutInflater.from(VipWealChooseActivity.this).inflate(R.layout.activity_vip_weal_choose_item, null);
                vh = new ViewHolder();
                vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                vh.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_name.setText(items.get(position).getName());

            // Only cycle values 1 to 3 set a label; any other value writes nothing, so a recycled
            // row keeps its previous label.
            switch (items.get(position).getCycle()) {
                case 1:
                    vh.tv_type.setText("每年");
                    break;
                case 2:
                    vh.tv_type.setText("每月");
                    break;
                case 3:
                    vh.tv_type.setText("每周");
                    break;
            }

            // The tick icon shows selection through its enabled state rather than through a
            // separate image.
            vh.iv_choose.setEnabled(items.get(position).isSelect());

            return convertView;
        }

        class ViewHolder {
            ImageView iv_choose;

            TextView tv_type;
            TextView tv_name;

            LinearLayout ll_choose;
        }
    }
}
