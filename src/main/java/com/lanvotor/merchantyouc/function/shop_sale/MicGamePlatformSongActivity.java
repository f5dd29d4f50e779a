/*
 * Shows a paged list of platform contest entries and lets the user pick exactly one, returning its
 * id, name and required count to the calling screen as the activity result. Rows are fetched by
 * loadData, which requests the current page and appends the results; page advances only when a
 * page brings rows. A swipe from the bottom fetches the next page, while any other swipe direction
 * goes through initRequest, which clears the list and starts again from page 1. Selection is
 * stored on each RowsBean, the adapter keeps it single, and the title-bar menu click reads it back
 * before finishing.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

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
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MicGamePlatformSongActivity extends BaseActivity implements View.OnClickListener
{
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Shared backing list for the adapter; it grows by appending pages and is emptied only by
     * initRequest.
     */
    private List<RowsBean> rows = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request; it starts at 1 and is reset to 1 by initRequest.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mic_game_plat_song);
        initView();
        // The first load shows a progress indicator; swipe-triggered loads pass false because the
        // swipe layout already shows its own spinner.
        loadData(true);
    }

    private void loadData(boolean progress)
    {
        CommonRequest.request(MicGamePlatformSongActivity.this, ReqJsonCreate.getMicGamePlatformSong(MicGamePlatformSongActivity.this, page), progress, new ResponseHandler()
        {
            @Override
            public void onSuccess(final String response, AllResponseBean.ResponseBean responseBean)
            {
                // The raw response is parsed again as a DataObjectResponse to reach the rows under
                // response.data.
                DataObjBean dataObjBean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                // An empty or missing rows list means nothing was left to load, so page is not
                // advanced and the next bottom pull asks for the same page.
                if(dataObjBean.getRows()==null||dataObjBean.getRows().size()==0)
                {
                    showToast(R.string.no_anymore);
                }
                else
                {
                    rows.addAll(dataObjBean.getRows());
                    page++;
                }
            }

            @Override
            public void onFailure(String message)
            {
            }

            @Override
            public void onFinish()
            {
                // Runs when the request ends, so the list redraws and the swipe spinner stops
                // whatever the outcome.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView()
    {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Any direction other than BOTTOM, such as a pull from the top, resets the list;
                // the position of the default label does not change which case matches.
                switch (direction) {
                    default:
                        initRequest();
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                }
            }
        });
    }


    /**
     * 请求数据
     */
    private void initRequest()
    {
        page = 1;
        // The list is cleared and the adapter notified before the request, so the ListView never
        // holds a row count that no longer matches rows while the new page 1 loads.
        rows.clear();
        adapter.notifyDataSetChanged();
        loadData(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The title bar's menu click arrives here with this id, because initView registers
            // this activity as the TitleView menu listener.
            case R.id.tv_right:
                String id = null;
                String name = null;
                int num = 0;
                // Only the first selected row is used; the adapter keeps at most one row selected.
                for (RowsBean rowsBean : rows)
                {
                    if (rowsBean.isSelect())
                    {
                        id = rowsBean.getId();
                        name = rowsBean.getName();
                        num = rowsBean.getNeed_num();
                        break;
                    }
                }
                // id stays null when no row is selected, so a toast is shown and the screen stays
                // open.
                if (id != null)
                {
                    Intent intent = new Intent();
                    // The caller reads back the extras "id", "name" and "num" from the result
                    // intent.
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    intent.putExtra("num", num);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    showToast("请选择平台赛歌曲");
                }
                break;
        }
    }

    /**
     * Binds rows directly and stores each row's selection flag back into its RowsBean.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(MicGamePlatformSongActivity.this).inflate(R.layout.activity_mic_game_plat_song_item, null);
                holder = new ViewHolder();
                holder.tv_song = (TextView) convertView.findViewById(R.id.tv_song);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Song names arrive comma-separated and are shown one per line, so "A,B" is displayed
            // as two lines.
            holder.tv_song.setText(rows.get(position).getSongs_name().replace(",", "\n"));
            holder.tv_name.setText(rows.get(position).getName());
            // The row's selection is shown through the image's enabled state.
            holder.iv_choose.setEnabled(rows.get(position).isSelect());

            // The listener is set again on every bind so that a recycled view acts on its current
            // position.
            holder.ll_choose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Every flag is cleared before the tapped row is set, which keeps the
                    // selection to a single row and lets the title-bar handler take the first
                    // match.
                    for (int i = 0; i < rows.size(); i++)
                    {
                        rows.get(i).setSelect(false);
                    }
                    rows.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder
        {
            TextView tv_song, tv_name;
            ImageView iv_choose;
            LinearLayout ll_choose;

        }
    }

}
