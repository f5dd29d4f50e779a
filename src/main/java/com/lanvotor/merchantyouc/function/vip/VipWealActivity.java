/*
 * Shows a paged list of member rights, with delete and edit actions on each row. loadData fetches
 * one page into the shared items list and page counter, and its handlers switch the screen between
 * an empty state and the list. The pull-down refresh, a finished add or edit, and a successful
 * delete all go through initRequest, which restarts from page 1. A delete takes two requests in
 * order: checkWealUse fills and opens the confirm dialog for the row in index, and the dialog's
 * confirm button runs delRule on that same index.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the list and also handles the clicks for the title menu, the load-more footer and the two
 * dialog buttons in one onClick.
 */
public class VipWealActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_add;
    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private TextView tv_load_more;

    /**
     * Holds every row loaded so far across pages; it is cleared only when a page-1 response
     * arrives.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and goes up by one after each non-empty page.
     */
    private int page = 1;
    private Dialog dialog_del;
    private TextView tv_notify_tip;
    /**
     * Position of the row whose delete button was last pressed, read later by checkWealUse and
     * delRule.
     */
    private int index;

    /**
     * Adapter over items; rows hold no data of their own and read items by position on every bind.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the row views only for a new row, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(VipWealActivity.this).inflate(R.layout.layout_table_item, null);

                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.v_line_status = convertView.findViewById(R.id.v_line_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // This screen reuses a shared table row layout, so the status line and number column
            // are hidden on every bind.
            holder.v_line_status.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.GONE);

            holder.tv_name.setText(items.get(position).getName());
            // Maps the cycle code 1, 2 or 3 to its label; any other value sets no text, so a
            // recycled row keeps the label it showed before.
            switch (items.get(position).getCycle()) {
                case 1:
                    holder.tv_cycle.setText("每年");
                    break;
                case 2:
                    holder.tv_cycle.setText("每月");
                    break;
                case 3:
                    holder.tv_cycle.setText("每周");
                    break;
            }

            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position because the usage check and the delete callbacks run
                    // later and read it from the field.
                    index = position;
                    checkWealUse();
                }
            });
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor with the row's current values; the id extra is what makes
                    // the editor run in edit mode instead of add mode.
                    Intent intent = new Intent(VipWealActivity.this, VipWealAddEditActivity.class);
                    intent.putExtra("cycle", items.get(position).getCycle());
                    intent.putExtra("name", items.get(position).getName());
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("remark", items.get(position).getDesc());
                    startActivityForResult(intent, 555);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_cycle, tv_num;
            Button btn_update, btn_del;
            View v_line_status;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_set);
        initView();
        initData();
    }

    /**
     * Hides both the empty-state view and the list until the first response decides which one to
     * show.
     */
    private void initData() {
        tv_add.setVisibility(View.GONE);
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        loadData(true);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setTvTitle("权益名称");
        titleView.setOnMenuClickListener(this);
        TextView tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        TextView tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        tv_tip1.setText("会员权益名称");
        tv_tip2.setText("权益周期");

        tv_add = (TextView) findViewById(R.id.tv_add);

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);

        View foot = View.inflate(this, R.layout.layout_tv_foot, null);
        TextView tv_remark = (TextView) foot.findViewById(R.id.tv_remark);
        tv_remark.setText(R.string.vip_right_remark);

        View footer = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = (TextView) footer.findViewById(R.id.tv_load_more);
        tv_load_more.setOnClickListener(this);

        // The load-more footer is added first, so it sits above the remark footer.
        lv_list.addFooterView(footer);
        lv_list.addFooterView(foot);

        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull from the bottom fetches the next page at the current page number; any
                // other direction restarts from page 1.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        // Builds the confirm dialog once; checkWealUse only changes its text before each show.
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_del = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * Hides the load-more footer while the list restarts; onFinish shows it again.
     */
    private void initRequest(boolean show) {
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        loadData(show);
    }

    private void loadData(boolean show) {
        CommonRequest.request(this, ReqJsonCreate.getFunctionList(this, "10047", page), show, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean response) {
                // Clears only on page 1, so a refresh replaces the list while later pages append
                // to it.
                DataArrayResponse response_bean = new Gson().fromJson(s, DataArrayResponse.class);
                if (page == 1) {
                    items.clear();
                }
                if (response_bean.getResponse().getData() == null || response_bean.getResponse().getData().size() == 0) {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                } else {
                    items.addAll(response_bean.getResponse().getData());
                    page++;
                    // A page shorter than the page size (30 on a large landscape screen, otherwise
                    // 15) is taken as the last one. For example, with a page size of 15, a reply
                    // of 15 rows keeps the footer active, while 7 rows disables it.
                    if (response_bean.getResponse().getData().size() < (ScreenUtils.isBigLandSet(VipWealActivity.this) ? 30 : 15)) {
                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    } else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                }
                // The empty-state view and the list are mutually exclusive, and the choice is
                // based on the total rows loaded, not on the page that just arrived.
                if (items.size() == 0) {
                    tv_add.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                } else {
                    tv_add.setVisibility(View.GONE);
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }
        });
    }

    private void delRule() {
        // Deletes the row at index, as last set by that row's delete button.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10048", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                // The row is removed locally and the list reloads from page 1, since the server's
                // pages shift after a delete.
                items.remove(index);
                adapter.notifyDataSetChanged();
                initRequest(false);
                dialog_del.dismiss();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dialog_del.dismiss();
                break;
            case R.id.tv_oks:
                delRule();
                break;
            case R.id.tv_right:
                startActivityForResult(new Intent(this, VipWealAddEditActivity.class), 555);
                break;
            case R.id.tv_load_more:
                loadData(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor sets its result with a non-null Intent only after a successful save, so
        // backing out of it does not trigger a reload.
        if (data != null) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkWealUse() {
        // Asks the server whether the right at index can be deleted, and sets the dialog text to
        // either a confirmation or an in-use message before showing it.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "10052", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean response) {
                DataObjectResponse response_bean = new Gson().fromJson(s, DataObjectResponse.class);
                if (response_bean.getResponse().getData().isCan_del()) {
                    tv_notify_tip.setText("确定删除权益【" + items.get(index).getName() + "】？");
                } else {
                    tv_notify_tip.setText("【" + items.get(index).getName() + "】被占用，请先在会员等级或会员资料将占用权益删除后，再删除！");
                }
                dialog_del.show();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });

    }
}
