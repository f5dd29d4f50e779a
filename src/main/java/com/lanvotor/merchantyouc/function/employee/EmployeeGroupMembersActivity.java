/*
 * Shows a paged list of a group's members, with each row giving mobile, name and work number.
 * onCreate builds the views, reads the group id from the intent and requests page 1 with a loading
 * indicator. A pull from the bottom asks for the next page, and a pull from any other direction
 * goes through initRequest, which resets page to 1. On success loadData clears the list for page
 * 1, appends the results and advances page only when data came back; its finish handler refreshes
 * the adapter and stops the refresh spinner.
 */
package com.lanvotor.merchantyouc.function.employee;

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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工组别成员详情
 */
public class EmployeeGroupMembersActivity extends BaseActivity {
    private ListView lv_list;
    private MyAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The next page to request. It starts at 1 and rises only after a non-empty page, so after an
     * empty or failed load the same page is asked for again.
     */
    private int page = 1;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_group_members);
        initView();
        // id must be set before loadData, because every page request sends it.
        id = getIntent().getStringExtra("id");
        loadData(true);
    }

    /**
     * 初始化view
     */
    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        // The title is taken from the "name" extra.
        tl.setTvTitle(getIntent().getStringExtra("name"));
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page. Any other direction restarts from page 1
                // without the loading dialog.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                }
            }
        });
    }

    /**
     * 初始化请求
     */
    private void initRequest(boolean showLoading) {
        page = 1;
        loadData(showLoading);
    }

    /**
     * 加载数据
     */
    private void loadData(boolean showLoading) {
        CommonRequest.request(EmployeeGroupMembersActivity.this, ReqJsonCreate.getIdList(EmployeeGroupMembersActivity.this, "20123", id, page), showLoading, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse employeeResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // The clear happens only when the response arrives, so old rows stay visible
                // during a refresh; on page 1 the new data then replaces them.
                if (page == 1) {
                    items.clear();
                }
                // An empty page shows a toast and leaves page unchanged, so the next bottom pull
                // asks for that page again.
                if (employeeResponse.getResponse().getData() != null && employeeResponse.getResponse().getData().size() != 0) {
                    items.addAll(employeeResponse.getResponse().getData());
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
                // Hides the header row when the list holds no members, for example when page 1
                // came back empty.
                if (items.size() == 0)
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                else
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                // A failed first-page request empties the list, while a failure on a later page
                // keeps the rows already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                // Stops the swipe indicator whichever direction started the load.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Draws items directly, reusing rows through the ViewHolder kept in each view's tag.
     */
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(EmployeeGroupMembersActivity.this).inflate(R.layout.activity_employee_group_members_item, null);
                holder = new ViewHolder();
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            holder.tv_phone.setText(items.get(position).getMobile());
            holder.tv_name.setText(items.get(position).getName());
            holder.tv_num.setText(items.get(position).getWork_number());
            return convertView;
        }

        class ViewHolder {
            TextView tv_phone;
            TextView tv_name;
            TextView tv_num;
        }
    }
}
