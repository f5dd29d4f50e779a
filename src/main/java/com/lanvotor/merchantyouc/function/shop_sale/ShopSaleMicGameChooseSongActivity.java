/*
 * Lets the user pick a song from a paged server list, filtered by search text, and hands the song
 * name, singer and song code back to the screen that opened it. onCreate builds the views first,
 * then shows any current choice from the intent and loads page 1. The rows list and the page
 * counter are shared by the refresh, search and load paths. initRequest resets both before
 * loading, while a bottom pull only appends the next page.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class ShopSaleMicGameChooseSongActivity extends BaseActivity {

    private TextView tv_song;
    private TextView tv_singer;
    private EditText et_search;
    private ListView lv_list;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backs the adapter. Only loadData appends to it and only initRequest clears it.
     */
    private List<RowsBean> rows = new ArrayList<>();
    /**
     * Next page to request. It starts at 1 and goes up by one only after a response brings rows,
     * so a later bottom pull asks for an empty page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_mic_game_song_choose);
        // Views must exist before initData fills them and before loadData reads the search box and
        // the adapter.
        initView();
        initData();

    }


    private void initData() {
        // The current choice is shown only when both song and singer are passed. If either one is
        // missing, its row keeps the layout's visibility.
        if ((getIntent().getStringExtra("song") != null) && getIntent().getStringExtra("singer") != null) {
            tv_song.setText(getIntent().getStringExtra("song"));
            tv_singer.setText(getIntent().getStringExtra("singer"));
            findViewById(R.id.rl_choose).setVisibility(View.VISIBLE);
        }
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_singer = (TextView) findViewById(R.id.tv_singer);
        tv_song = (TextView) findViewById(R.id.tv_song_name);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard search action, on a hardware search key, or on Enter at
                // key down only, so one Enter press does not search on both down and up. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the song name, the singer and the song code as id, plus the caller's
                // Index echoed back, or -1 when none was sent, then closes this screen.
                intent.putExtra("song", rows.get(position).getSzSong_name());
                intent.putExtra("singer", rows.get(position).getSzPlayer());
                intent.putExtra("id", rows.get(position).getSzSong_code());
                intent.putExtra("Index", getIntent().getIntExtra("Index", -1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * Requests one page using the current search text and page number. If rows come back, it
     * appends them and advances page. If none come back, it only shows a toast and leaves page
     * unchanged. onFinish stops the refresh spinner and redraws the list.
     */
    private void loadData(boolean showProgress) {
        CommonRequest.request(this,
                ReqJsonCreate.getMicGameSongList(this, et_search.getText().toString(), page + ""),
                showProgress, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean responseBean) {
                        // Parses the raw response string again with Gson into the typed wrapper to
                        // reach its data rows.
                        DataObjBean data = new Gson().fromJson(responseStr, DataObjectResponse.class).getResponse().getData();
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
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Resets to page 1 and empties the list, redrawing at once so old rows are not shown while the
     * new request is out.
     */
    private void initRequest(boolean showProgress) {
        page = 1;
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(showProgress);
    }

    /**
     * Draws each entry of rows with its song name and singer, reusing recycled views through a
     * holder kept in the view's tag.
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
            // Inflates the row and looks up its two text views only for a new view. A recycled
            // view reuses the holder already stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleMicGameChooseSongActivity.this).inflate
                        (R.layout.activity_shop_sale_mic_game_choose_song_item, null);
                holder = new ViewHolder();
                holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
                holder.tv_singer = (TextView) convertView.findViewById(R.id.tv_singer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_song_name.setText(rows.get(position).getSzSong_name());
            holder.tv_singer.setText(rows.get(position).getSzPlayer());
            return convertView;
        }

        class ViewHolder {
            TextView tv_song_name;
            TextView tv_singer;
        }
    }

    /**
     * An empty search box only shows a hint toast. Any other text restarts paging from page 1 with
     * that text.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入歌曲、首字母");
        } else {
            initRequest(true);
        }
    }
}
