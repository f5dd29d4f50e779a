/*
 * Shows a paged ranking for one game id, with a header of participant count and start time that is
 * rewritten from every page response. onCreate builds the views, then reads the id from the intent
 * and loads page 1. The rows list and the page counter are shared: a top pull restarts paging
 * through initRequest, and a bottom pull appends the next page. Each row shows its rank as an
 * image for the first three positions and as a number after that. Tapping a row opens the details
 * screen for that entry.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleMicGameRankActivity extends BaseActivity {

    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    /**
     * Next page to request. It starts at 1 and goes up by one only after a response brings rows,
     * so a later bottom pull asks for an empty page again.
     */
    private int page = 1;
    /**
     * Backs the adapter. Only loadData appends to it and only initRequest clears it.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private TextView tv_player_num;
    private TextView tv_time;
    /**
     * Game id from the intent. It is sent with every rank request and passed on to the details
     * screen.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game_rank);
        // Views must exist before the first response writes the header and redraws the list.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_player_num = (TextView) findViewById(R.id.tv_player_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A top pull restarts from page 1 and a bottom pull appends the next page. Neither
                // shows the progress indicator, since the refresh layout shows its own spinner
                // until onFinish stops it.
                switch (direction) {
                    case TOP:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }

            }
        });
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Opens the room session (话单) behind this score: game id plus the row's unique_key.
                Intent intent = new Intent(ShopSaleMicGameRankActivity.this, ShopSaleMicGameRankDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("UNIQUE_KEY", rows.get(position).getUnique_key());
                startActivity(intent);
            }
        });
    }

    private void initRequest(boolean showProgress) {
        // Starts paging over; the emptied list is redrawn now and again in onFinish once the response is handled.
        page = 1;
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(showProgress);
    }

    /**
     * Requests one page of the ranking for the current id and page number. If rows come back, it
     * appends them and advances page. If none come back, it only shows a toast and leaves page
     * unchanged. onFinish redraws the list and stops the refresh spinner.
     */
    private void loadData(boolean showProgress) {
        CommonRequest.request(this, ReqJsonCreate.getMicGameRank
                        (this, id, page + ""),
                showProgress, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean responseBean) {
                        // Parses the raw response string again with Gson into the typed wrapper to
                        // reach the total, the start time and the rows.
                        DataObjBean data = new Gson().fromJson(responseStr, DataObjectResponse.class).getResponse().getData();
                        // The header is rewritten from each page's response, even a page with no
                        // rows.
                        tv_player_num.setText("参赛人数：" + data.getTotal());
                        tv_time.setText("赛事启用时间：" + data.getStart_time());
                        if ((data.getRows() == null) || (data.getRows().size() == 0)) {
                            showToast(R.string.no_anymore);
                        } else {
                            rows.addAll(data.getRows());
                            page++;
                        }

                    }

                    @Override
                    public void onFailure(String msgError) {

                    }

                    @Override
                    public void onFinish() {
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Draws each ranking row with score, user name, song and room, plus a rank derived from the
     * list position. Recycled views are reused through a holder kept in the view's tag.
     */
    class MyAdapter extends BaseAdapter {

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
            // Inflates the row and looks up its six views only for a new view. A recycled view
            // reuses the holder already stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleMicGameRankActivity.this).inflate
                        (R.layout.activity_shop_sale_mic_game_rank_item, null);
                holder = new ViewHolder();
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_wechat_name = (TextView) convertView.findViewById(R.id.tv_wechat_name);
                holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
                holder.tv_rank_num = (TextView) convertView.findViewById(R.id.tv_rank_num);
                holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
                holder.iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_score.setText(rows.get(position).getTop_score());
            holder.tv_wechat_name.setText(rows.get(position).getAhead_user_name());
            holder.tv_song_name.setText(rows.get(position).getSongs_name());
            // Room text is cleared when the name is null or empty, so a recycled view does not
            // keep the previous row's room. A name such as "A" gets the room suffix appended.
            if ((rows.get(position).getRoom_name() != null) && (!rows.get(position).getRoom_name().equals(""))) {
                holder.tv_room_name.setText(rows.get(position).getRoom_name() + "包厢");
            } else {
                holder.tv_room_name.setText("");
            }
            // The rank shown is the list position plus one, so it follows the order in which pages
            // were appended.
            int i = position + 1;
            // Each branch sets the visibility of both the image and the number, because a recycled
            // view may come from another branch. For example, a view last used for rank 1 and
            // reused for rank 5 must hide its image and show its number.
            switch (i) {
                case 1:
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank_num.setVisibility(View.GONE);
                    holder.iv_rank.setImageResource(R.mipmap.mic_rank_1);
                    break;
                case 2:
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank_num.setVisibility(View.GONE);
                    holder.iv_rank.setImageResource(R.mipmap.mic_rank_2);
                    break;
                case 3:
                    holder.iv_rank.setVisibility(View.VISIBLE);
                    holder.tv_rank_num.setVisibility(View.GONE);
                    holder.iv_rank.setImageResource(R.mipmap.mic_rank_3);
                    break;
                default:
                    holder.iv_rank.setVisibility(View.GONE);
                    holder.tv_rank_num.setVisibility(View.VISIBLE);
                    // One-digit ranks are zero-padded: rank 4 shows "04" and rank 42 shows "42".
                    // Ranks of 100 or more are printed as is, for example "105".
                    if (i < 100) {
                        holder.tv_rank_num.setText(String.format("%02d", i));
                    } else {
                        holder.tv_rank_num.setText(i + "");
                    }
                    break;
            }
            return convertView;

        }

        class ViewHolder {
            TextView tv_score;
            TextView tv_wechat_name;
            TextView tv_song_name;
            TextView tv_rank_num;
            TextView tv_room_name;
            ImageView iv_rank;
        }
    }
}
