/*
 * Shows the songs stored on one box, identified by the mac extra, as a paged, searchable list, and
 * lets the user delete a song. loadData requests one page using the current search text and the
 * base class's page counter. On success it appends that page, clearing the list first when page is
 * 1, and onFinish then redraws the adapter and stops the refresh spinner. Deleting a row sends the
 * song's id and file name, then resets page to 1 and reloads, so the list is rebuilt from the
 * server.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 盒子歌曲删除页
 */

public class BoxDelSongActivity extends BaseRefreshActivity implements View.OnClickListener {
    private ListView lv_song;
    private EditText et_search;
    private TextView tv_search_tip;
    /**
     * This is the same list instance handed to SongDelLvAdapter in initView, so it is cleared and
     * appended in place and the adapter only needs notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private SongDelLvAdapter adapter;
    private String mac;
    private LinearLayout ll_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_del_song);
        initView();
        initData();
    }

    private void initData() {
        // The box identifier comes from the launching intent and is sent with every list and
        // delete request; it is null if the extra is missing.
        mac = getIntent().getStringExtra("mac");
        loadData(true);
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        // An empty search box sends null keywords rather than an empty string.
        String keywords = null;
        if (!et_search.getText().toString().equals("")) {
            keywords = et_search.getText().toString();
        }
        CommonRequest.request(BoxDelSongActivity.this, ReqJsonCreate.getBoxSongList(BoxDelSongActivity.this, mac, keywords, page), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean allResponseBean) {
                // Clearing happens only on page 1 and only after a successful response, so a
                // failed refresh leaves the old rows in place.
                if (page == 1) {
                    items.clear();
                }
                DataArrayResponse response = new Gson().fromJson(data, DataArrayResponse.class);
                // A missing or empty data array only shows the no-more toast and adds nothing.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(response.getResponse().getData());
                    // Page advances only after rows arrive. Loading page 2 with ten songs appends
                    // them and sets page to 3, while an empty page 3 keeps page at 3.
                    page++;
                }
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {
                // The header row is hidden when the list is empty, and the search tip is shown
                // whenever the search box holds text.
                if (items.size() > 0) {
                    ll_head.setVisibility(View.VISIBLE);
                } else {
                    ll_head.setVisibility(View.GONE);
                }
                if (!et_search.getText().toString().equals("")) {
                    tv_search_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_search_tip.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        initSwipeRefreshLayout();
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        tv_search_tip = (TextView) findViewById(R.id.tv_search_tip);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Both the keyboard's search action and a hardware search key run doSearch. Returning true
        // consumes the event, and any other action falls through.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);

        lv_song = (ListView) findViewById(R.id.lv_list);
        lv_song.setDividerHeight(0);
        adapter = new SongDelLvAdapter(this, items);
        adapter.setDelSongListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {
                //删除歌曲
                delSong(position);
            }
        });
        lv_song.setAdapter(adapter);
    }

    private void delSong(int position) {
        // The song id and file name are read from the row at the clicked position at the moment of
        // the click.
        CommonRequest.request(this, ReqJsonCreate.delBoxSong(this, mac,
                items.get(position).getSong_id(), items.get(position).getSong_filename()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean allResponseBean) {
                // Reload from page 1 so the deleted song leaves the list. The toast shows the
                // server's error_msg text.
                page = 1;
                loadData(false);
                showToast(allResponseBean.getError_msg());
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                doSearch();
                break;

        }
    }

    private void doSearch() {
        // An empty search box only shows a toast asking for a song name; otherwise the base
        // class's initRequest(true) starts a new query with the typed text.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入歌曲名称");
        } else {
            initRequest(true);
        }
    }
}
