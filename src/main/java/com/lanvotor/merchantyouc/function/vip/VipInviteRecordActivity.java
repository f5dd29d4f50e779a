/*
 * Lists the users invited by one member under one campaign, paging through the server list for the
 * "id" and "uid" extras and showing the invited total in a header. A single page counter serves
 * both pull directions: a top pull resets it to 1, and the response handler replaces the rows when
 * the page is 1 and appends them otherwise. Each request's onFinish refreshes the adapter and
 * stops the swipe indicator.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipInviteRecordActivity extends BaseActivity {

    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Next page to fetch. It starts at 1 and grows only when a response carries rows, so a bottom
     * pull after an empty page asks for the same page again.
     */
    private int page = 1;
    private String id,uid;
    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_name,tv_num;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite_record);
        initView();
        initData();
    }

    private void initData(){
        id = getIntent().getStringExtra("id");
        uid = getIntent().getStringExtra("uid");
        tv_name.setText(getIntent().getStringExtra("name")+"的邀请总人数");
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(2);
        lv_list.setDivider(new ColorDrawable(Color.parseColor("#f6f6f6")));
        adapter = new MyAdapter();
        View head = View.inflate(this,R.layout.activity_vip_invite_record_head,null);
        tv_name = (TextView) head.findViewById(R.id.tv_name);
        tv_num = (TextView) head.findViewById(R.id.tv_num);
        // The header takes list position 0. The adapter's positions count data rows only.
        lv_list.addHeaderView(head);
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull fetches the stored next page. Any other direction goes through
                // initRequest, which restarts from page 1.
                switch (direction){
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
    }

    private void initRequest(boolean loading){
        // Only the page is reset here. The rows are cleared when the page-1 reply or failure
        // arrives, so the old list stays visible in the meantime.
        page = 1;
        loadData(loading);
    }
    private void loadData(boolean loading) {
        CommonRequest.request(this, ReqJsonCreate.getVipInviteRecordList(this,id,uid, page), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String obj, AllResponseBean.ResponseBean bean) {
                DataArrayResponse body = new Gson().fromJson(obj,DataArrayResponse.class);
                // page is checked before it is advanced, so a value of 1 marks a first or
                // refreshed load whose rows replace the old ones.
                if(page == 1){
                    items.clear();
                }
                // An empty page shows the no-more toast and keeps page unchanged.
                if(body.getResponse().getData() == null || body.getResponse().getData().size() ==0){
                    showToast(R.string.no_anymore);
                }else{
                    items.addAll(body.getResponse().getData());
                    page ++;
                }
                // The invited total comes from the response envelope's count, not from the number
                // of rows loaded so far.
                tv_num.setText(bean.getCount()+"人");
            }

            @Override
            public void onFailure(String msg) {
                // A failed first-page load empties the list, while a failed later page keeps the
                // rows already shown.
                if(page == 1){
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    class MyAdapter extends BaseAdapter{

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
            ViewHolder viewHolder = null;
            // The hidden coupon line and the name and time colours are set once, when a row view
            // is inflated. Recycled views keep them, so later calls only bind data.
            if(convertView == null){
                convertView = LayoutInflater.from(VipInviteRecordActivity.this).inflate(R.layout.activity_shop_sale_activity_send_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tv_coupon.setVisibility(View.GONE);
                viewHolder.tv_name.setTextColor(ContextCompat.getColor(VipInviteRecordActivity.this,R.color.black_25));
                viewHolder.tv_time.setTextColor(ContextCompat.getColor(VipInviteRecordActivity.this,R.color.black_25));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null or empty avatar URL falls back to the default head image.
            if(items.get(position).getHeadimgurl() != null && !items.get(position).getHeadimgurl().equals("")){
                UILUtils.displayImage(items.get(position).getHeadimgurl(),viewHolder.iv_head);
            }else{
                viewHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
            }
            viewHolder.tv_time.setText(items.get(position).getTime());
            viewHolder.tv_name.setText(items.get(position).getNickname());
            return convertView;
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_coupon;
            TextView tv_time;
            ImageView iv_head;
        }
    }
}
