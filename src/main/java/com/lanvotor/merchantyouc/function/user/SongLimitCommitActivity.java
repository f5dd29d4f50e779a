/*
 * Shows a paged list of song-limit submissions and offers a title-bar action that opens
 * SongLimitCommitAddActivity. loadData requests the current page with code "00070" and fills the
 * items list that the adapter shares. The first page replaces the list, while later pages are
 * appended and advance the page counter. The swipe-refresh spinner is stopped when any request
 * finishes. Coming back from the add screen calls initRequest(false).
 */
package com.lanvotor.merchantyouc.function.user;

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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SongLimitCommitActivity extends BaseRefreshActivity implements View.OnClickListener {
    private ListView lv_list;
    /**
     * The adapter holds this same list instance, so loadData changes it in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private SongLimitCommitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_limit_commit);
        initView();
        initData();
    }

    private void initData() {
        loadData(true);
    }

    private void initView() {
        initSwipeRefreshLayout();
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new SongLimitCommitAdapter(items, this);
        adapter.setImgShowClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int position) {

            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void loadData(final boolean isShow) {
        CommonRequest.request(SongLimitCommitActivity.this, ReqJsonCreate.getFunctionList(SongLimitCommitActivity.this, "00070", page), isShow, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                // page comes from BaseRefreshActivity. When it is 1, old rows are cleared, so a
                // refresh replaces the list instead of adding duplicates.
                if (page == 1) {
                    items.clear();
                }
                if (JsonUtil.getDataList(jsonStr).size() > 0) {
                    items.addAll(JsonUtil.getDataList(jsonStr));
                    // The counter only moves past pages that returned rows. After an empty reply,
                    // the next load asks for the same page again and shows the "no more" toast.
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the pull-to-refresh indicator never
                // stays spinning.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                startActivityForResult(new Intent(SongLimitCommitActivity.this, SongLimitCommitAddActivity.class), 555);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the add screen, started with 555, trigger a reload. The result code is
        // not checked, so backing out of the add screen also reloads.
        if (requestCode == 555) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
