/*
 * Shows a paged list of rules fetched with request code "21002". Each row can be deleted through a
 * confirmation dialog, which sends request code "21003", or opened in SendSetAdd_EditActivity for
 * editing. The title menu opens the same screen with no extras. The activity keeps three pieces of
 * shared state: the page counter, the items list behind the adapter, and the index of the row
 * picked for deletion. Pull-to-refresh, the load-more footer and returning results all route
 * through loadData or initRequest.
 */
package com.lanvotor.merchantyouc.function.send_set;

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
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SendSetActivity extends BaseActivity implements View.OnClickListener {
    
    private MyAdapter adapter;
    private ListView lv_list;
    private TextView tv_add, tv_load_more, tv_notify_tip;
    
    /**
     * page is the next page to request; it starts at 1 and advances only after a non-empty page
     * arrives. index holds the position of the row whose delete button was last pressed, and
     * delRule reads it later.
     */
    private int page = 1, index;
    
    /**
     * These are the rows backing MyAdapter. They are cleared whenever a response arrives while
     * page is 1, so a reset followed by a load replaces the list instead of appending to it.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    private Dialog dialog_del;
    private SwipeRefreshLayout swipeRefreshLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_set);
        
        // initView must run first, because initData and loadData use the views and adapter it
        // assigns.
        initView();
        initData();
    }
    
    private void initData() {
        // Everything starts hidden, and the first response decides between the empty state
        // (tv_add) and the list.
        tv_add.setVisibility(View.GONE);
        findViewById(R.id.ll_head).setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lv_list.setVisibility(View.GONE);
        
        loadData(true);
    }
    
    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        
        tv_add = ((TextView) findViewById(R.id.tv_add));
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        View remarkView = View.inflate(this, R.layout.layout_tv_foot, null);
        ((TextView) remarkView.findViewById(R.id.tv_remark)).setText(R.string.send_rule_remark);
        View footView = View.inflate(this, R.layout.layout_load_more, null);
        tv_load_more = ((TextView) footView.findViewById(R.id.tv_load_more));
        tv_load_more.setOnClickListener(this);
        // The load-more footer is added before the remark footer, so it sits above the remark
        // text.
        lv_list.addFooterView(footView);
        lv_list.addFooterView(remarkView);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Pulling up from the bottom fetches the next page without a loading indicator.
                // Any other direction resets to page 1.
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
        
        View dialogView = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        dialogView.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // One dialog is built and reused for every delete; only tv_notify_tip changes per row.
        dialog_del = new Dialog_view(this, dialogView, R.style.dialog);
    }
    
    private void initRequest(boolean isShowLoad) {
        // The footer stays hidden until onFinish shows it again. Resetting page to 1 makes
        // onSuccess clear the old rows.
        tv_load_more.setVisibility(View.GONE);
        page = 1;
        loadData(isShowLoad);
    }
    
    /**
     * 加载数据
     */
    private void loadData(boolean isShowLoad) {
        CommonRequest.request(this, ReqJsonCreate.getFunctionList(this, "21002", page), isShowLoad, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                // The raw response string is parsed again as DataArrayResponse to read the typed
                // data array.
                DataArrayResponse dataResponse = new Gson().fromJson(responseStr, DataArrayResponse.class);
                
                if (page == 1) {
                    items.clear();
                }
                
                // A null or empty data array means nothing is left to load, so the footer shows
                // the "all loaded" text and is disabled. page is not advanced in this case.
                if (dataResponse.getResponse().getData() == null || dataResponse.getResponse().getData().size() == 0) {
                    tv_load_more.setText("已经全部加载完毕");
                    tv_load_more.setEnabled(false);
                } else {
                    items.addAll(dataResponse.getResponse().getData());
                    page++;
                    // The expected page size is 30 on big land-set screens and 15 otherwise, and
                    // any shorter page is treated as the last. For example, 12 rows on a normal
                    // screen gives 12 < 15, so the footer is disabled. Exactly 15 rows keeps it
                    // enabled, and the next request may come back empty.
                    if (dataResponse.getResponse().getData().size() < (ScreenUtils.isBigLandSet(SendSetActivity.this) ? 30 : 15)) {
                        tv_load_more.setText("已经全部加载完毕");
                        tv_load_more.setEnabled(false);
                    } else {
                        tv_load_more.setEnabled(true);
                        tv_load_more.setText("点击或上拉加载更多");
                    }
                }
                
                // The empty state shows tv_add and hides the header, refresh layout and list. Any
                // rows reverse this.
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
            public void onFinish() {
                // The pull-to-refresh spinner stops here, and the footer hidden by initRequest
                // becomes visible again.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                tv_load_more.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onFailure(String responseStr) {
                // On a failed first-page request the old rows are dropped rather than shown as
                // current.
                if (page == 1) {
                    items.clear();
                }
            }
        });
    }
    
    /**
     * 删除规则
     */
    private void delRule() {
        // This deletes the row whose position the delete button stored in index.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "21003", items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                // On success the row is removed locally and the list is reloaded from page 1, and
                // the dialog closes only on success.
                items.remove(index);
                adapter.notifyDataSetChanged();
                dialog_del.dismiss();
                initRequest(false);
            }
            
            @Override
            public void onFinish() {
            }
            
            @Override
            public void onFailure(String responseStr) {
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // This opens the add/edit screen without extras, unlike the row's edit button.
                // Request code 555 is the same one the edit button uses.
                startActivityForResult(new Intent(this, SendSetAdd_EditActivity.class), 555);
                break;
            case R.id.tv_load_more:
                // page was already advanced by the last successful load, so this fetches the
                // following page with a loading indicator.
                loadData(true);
                break;
            case R.id.tv_cancel:
                dialog_del.dismiss();
                break;
            case R.id.tv_oks:
                delRule();
                break;
        }
    }
    
    /**
     * getItem and getItemId return placeholders; getView reads items directly by position.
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
            // Inflated rows are reused through the ViewHolder stored as the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SendSetActivity.this).inflate(R.layout.layout_table_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                holder.v_line_status = convertView.findViewById(R.id.v_line_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The shared row layout has a count field and a status line that this list does not
            // use, so both are hidden on every bind.
            holder.v_line_status.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.GONE);
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_name.setText(items.get(position).getName());
            
            // The listeners are set again on each bind so that they capture this position and not
            // one left over from a recycled row.
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is saved for delRule, which runs when the dialog's confirm
                    // button (tv_oks) is tapped.
                    index = position;
                    tv_notify_tip.setText("删除后设置过“" + items.get(position).getName() + "”员工的赠送规则将失效，确定删除");
                    dialog_del.show();
                }
            });
            
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(SendSetActivity.this, SendSetAdd_EditActivity.class);
                    // The shop, name and id extras send the editor the row's existing values.
                    it.putExtra("shop_id", items.get(position).getShop_id());
                    it.putExtra("shop", items.get(position).getShop_name());
                    it.putExtra("name", items.get(position).getName());
                    it.putExtra("id", items.get(position).getId());
                    startActivityForResult(it, 555);
                }
            });
            
            return convertView;
        }
        
        class ViewHolder {
            TextView tv_shop, tv_name, tv_num;
            Button btn_update, btn_del;
            View v_line_status;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent reloads the list from page 1, whatever the request or result code.
        if (data != null) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
