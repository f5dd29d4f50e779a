/*
 * Shows the detail of one mic-game scoring record: a header with room, room-opening type and start
 * and end times, and below it a paged list of entries with score, name, song name and time.
 * Startup inflates the views, reads the record id and unique key from the launching intent, then
 * requests page 1 with a progress dialog. Each response rewrites the header, appends its rows to
 * the shared list and advances the page counter. Pulling from the top clears the list and restarts
 * at page 1, and pulling from the bottom fetches the next page.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleMicGameRankDetailsActivity extends BaseActivity {

    private ListView lv_list;

    private String id;//话单id
    private String unique_key;

    /**
     * Next page to request; starts at 1 and only moves forward after a response that carried rows,
     * so an empty page is asked for again on the next bottom pull.
     */
    private int page = 1;

    /**
     * Backing list for the adapter; filled only by appending in onSuccess and emptied only by
     * initRequest.
     */
    private List<RowsBean> rows = new ArrayList<>();

    private TextView tv_room,tv_order_type,tv_start_time,tv_end_time;

    private SwipeRefreshLayout swipeRefreshLayout;

    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game_rank_detail);
        // Views and the adapter must exist before initData starts the request, since its callbacks
        // write to the header views and notify the adapter.
        initView();
        initData();
    }

    private void initData() {
        id=getIntent().getStringExtra("id");
        unique_key=getIntent().getStringExtra("UNIQUE_KEY");
        loadData(true);
    }

    private void initView() {
        lv_list= (ListView) findViewById(R.id.lv_list);
        tv_room= (TextView) findViewById(R.id.tv_room);
        tv_order_type= (TextView) findViewById(R.id.tv_order_type);
        tv_start_time= (TextView) findViewById(R.id.tv_start_time);
        tv_end_time= (TextView) findViewById(R.id.tv_end_time);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction){
                    case BOTTOM:
                        loadData(false);
                        break;
                    case TOP:
                    default:
                        // Any direction other than BOTTOM, including TOP, is treated as a full
                        // reload without the dialog.
                        initRequest(false);
                        break;
                }
            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    /**
     * Resets paging before reloading: without clearing rows first, page 1 would be appended after
     * the rows already shown and duplicate them.
     */
    private void initRequest(boolean showDialog) {
        page = 1;
        rows.clear();
        // Notifies at once so the list empties on screen while the request is pending.
        adapter.notifyDataSetChanged();
        loadData(showDialog);
    }

    private void loadData(boolean showDialog) {

        CommonRequest.request(this, ReqJsonCreate.getMicGameRankDetail(this,id,unique_key, page + ""), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String respose, AllResponseBean.ResponseBean bean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(respose, DataObjectResponse.class);
                DataObjBean dataObjBean = dataObjectResponse.getResponse().getData();
                tv_room.setText("消费包厢: "+dataObjBean.getRoom_name());
                tv_order_type.setText("开房类型: "+dataObjBean.getType_name());
                tv_start_time.setText("开始时间: "+dataObjBean.getStart_time());
                tv_end_time.setText("结束时间: "+dataObjBean.getEnd_time());
                // Header fields are set on every page, but rows are only appended when the page is
                // non-empty; e.g. after pages 1 and 2 load, page is 3, and if page 3 comes back
                // empty it stays 3 and a toast says there is nothing more.
                if (dataObjBean.getRows() == null || dataObjBean.getRows().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    rows.addAll(dataObjBean.getRows());
                    page ++;
                }
            }

            // On failure page and rows keep their values, so the same page is requested again on
            // the next pull.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads rows directly from the activity's list, so it shows whatever loadData has appended
     * once notifyDataSetChanged is called; getItem and getItemId just return null and 0.
     */
    class MyAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return rows.size();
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
            // Inflates and caches child views only for a new row; a recycled row reuses its
            // ViewHolder from the tag.
            if (convertView==null){
                convertView = LayoutInflater.from(ShopSaleMicGameRankDetailsActivity.this).inflate(R.layout.activity_shop_sale_mic_game_rank_detail_item, null);
                holder=new ViewHolder();
                holder.tv_score= (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_song_name= (TextView) convertView.findViewById(R.id.tv_song_name);
                holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            holder.tv_score.setText(rows.get(position).getScore());
            holder.tv_name.setText(rows.get(position).getAhead_user_name());
            holder.tv_song_name.setText(rows.get(position).getSongs_name());
            holder.tv_time.setText(rows.get(position).getTime());

            return convertView;
        }

        class ViewHolder{
            TextView tv_score,tv_name,tv_song_name,tv_time;
        }
    }

}
