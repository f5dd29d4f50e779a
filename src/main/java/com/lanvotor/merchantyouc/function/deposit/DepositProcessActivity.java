/*
 * Shows the status history of one deposit order as a vertical timeline. The order id from the
 * intent is sent to the server, and the returned statuses are appended to statues. A new adapter
 * is then set on the list. Each row shows a status name; the last row is drawn as the current
 * state, and the connector lines are hidden at both ends.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DepositProcessActivity extends BaseActivity {
    private ListView lv_list;
    private MyAdapter adapter;
    private List<DataArrayBean> statues = new ArrayList<>();
    private static final String[] DEPOSIT_STATE = {"完成", "取酒成功", "配送中", "取酒", "寄存成功", "审核中", "自助寄存提交"};
    private String id;
    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_process);
        initView();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", -1);
        id = getIntent().getStringExtra("id");
        loadData();
    }

    private void loadData() {
        // Fetched once from initData; a success with no data still sets an adapter, leaving an
        // empty list.
        CommonRequest.request(this, ReqJsonCreate.getDepositState(this, id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                List<DataArrayBean> data = new Gson().fromJson(msg, DataArrayResponse.class).getResponse().getData();
                if (data != null && data.size() > 0) {
                    statues.addAll(data);
                }
                initProgress();
                adapter = new MyAdapter();
                lv_list.setAdapter(adapter);
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initProgress() {

    }


    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_state;
        TextView tv_solve;
        ImageView iv_clock;
        ImageView iv_new;
        View v_line1;
        View v_line2;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return statues.size();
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DepositProcessActivity.this).inflate(R.layout.activity_deposit_process_item, null);
                holder = new ViewHolder();
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
                holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
                holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
                holder.v_line1 = convertView.findViewById(R.id.v_line1);
                holder.v_line2 = convertView.findViewById(R.id.v_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_state.setText(statues.get(position).getStatus_name());
            // The last entry is the current state: accent color and the new badge, no time, and no
            // line below it. Earlier entries show their time in gray with the line below visible.
            if (position == statues.size() - 1) {
                holder.v_line2.setVisibility(View.INVISIBLE);
                holder.iv_new.setVisibility(View.VISIBLE);
                holder.tv_time.setVisibility(View.GONE);
                holder.iv_clock.setImageResource(R.mipmap.ic_order_state_time_y);
                holder.tv_state.setTextColor(ContextCompat.getColor(DepositProcessActivity.this, R.color.colorAccent));
            } else {
                holder.v_line2.setVisibility(View.VISIBLE);
                holder.iv_new.setVisibility(View.INVISIBLE);
                holder.tv_time.setVisibility(View.VISIBLE);
                holder.tv_time.setText(statues.get(position).getCreate_time());
                holder.iv_clock.setImageResource(R.mipmap.ic_order_state_time_n);
                holder.tv_state.setTextColor(ContextCompat.getColor(DepositProcessActivity.this, R.color.gray_8));
            }
            // Only the first row hides the line above it. With 3 statuses, row 0 hides the upper
            // line and row 2 hides the lower one; with 1 status both are hidden.
            if (position == 0) {
                holder.v_line1.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line1.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
