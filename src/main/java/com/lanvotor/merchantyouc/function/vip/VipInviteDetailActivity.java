/*
 * Shows one member-invitation campaign: a header filled from JSON in the "detail" extra, and two
 * paged server lists for the campaign "id", type 1 (users who claimed) and type 2 (coupons used).
 * Each list keeps its own rows, next page number and count of requests in flight. show_items
 * copies whichever list listType selects, and each request's onFinish rebuilds it. A tab group
 * inside the list header and a floating copy outside it stay in step, and the scroll listener
 * decides which of the two drives tab changes. Tapping a claimed-user row opens
 * VipInviteRecordActivity for that user.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipInviteDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private String id;
    private ListView lv_list;

    private RadioGroup rg_type,rg_type_head;
    private RadioButton rb_send_head,rb_use_head;
    private RadioButton rb_send,rb_use;
    private TextView tv_status, tv_coupon, tv_shop, tv_name;
    private View head2;
    /**
     * Top of the in-list tab header, read on every scroll. A value above zero means the header has
     * not yet reached the list's top edge.
     */
    private int filterViewTopMargin;
    private int titleViewHeight;
    /**
     * True while the floating tab group is shown. onCheckedChanged only acts on events from the
     * group that matches this flag.
     */
    private boolean isStickyTop;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    /**
     * Rows the adapter draws. It always holds a copy of send_items or use_items and is never
     * filled straight from a response.
     */
    private List<DataArrayBean> show_items = new ArrayList<>();
    //已领用户
    private List<DataArrayBean> send_items = new ArrayList<>();
    //已使用券
    private List<DataArrayBean> use_items = new ArrayList<>();
    //1-已领；2-已使用
    private int listType = 1;
    /**
     * Next page to request for each list. It starts at 1 and advances only when a response carries
     * rows, so a bottom pull after an empty page asks for the same page again.
     */
    private int use_page = 1;
    private int send_page = 1;
    // Number of requests still in flight for each list.
    private int send_pending = 0;
    private int use_pending = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_send_detail);
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        getDetail();
        // Both lists are fetched at once so that both tab counts fill in, each from page 1. Only
        // the first request shows the loading indicator.
        getCouponRecordDetail(true, 1,send_page);
        getCouponRecordDetail(false, 2,use_page);
    }

    private void getDetail() {
        String detail = getIntent().getStringExtra("detail");
        // Any exception while parsing or filling, such as from a missing or malformed extra, only
        // shows a toast. Text views set before the failing step keep their values.
        try {
            DataArrayBean value = new Gson().fromJson(detail, DataArrayBean.class);
            // Status 1 shows the enabled label; any other value shows the disabled one.
            if(value.getStatus() == 1){
                tv_status.setText("启用");
            }else{
                tv_status.setText("禁用");
            }
            if(value.getGift_info() != null){
                // Joins each gift as name, quantity and unit followed by a comma, then drops the
                // final comma. Gifts A×2 and B×1 give "A2张,B1张". An empty gift list leaves the
                // text empty.
                StringBuilder giftStr = new StringBuilder();
                for (DataArrayBean v:value.getGift_info()){
                    giftStr.append(v.getGift_name()).append(v.getQuantity()).append("张,");
                }
                if(giftStr.length() != 0){
                    giftStr.deleteCharAt(giftStr.length()-1);
                }
                tv_coupon.setText(giftStr.toString());
            }
            tv_shop.setText(value.getShop_name());
            tv_name.setText(value.getName());
        }catch (Exception e){showToast("数据异常");}
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setTvTitle("邀请注册会员详情");
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        rb_send = (RadioButton) findViewById(R.id.rb_send);
        rb_use = (RadioButton) findViewById(R.id.rb_used);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull asks the current tab for its stored next page without the loading
                // indicator. Any other direction reloads that tab from page 1.
                switch (direction){
                    case BOTTOM:
                        int page = 0;
                        switch (listType){
                            case 1:
                                page = send_page;
                                break;
                            case 2:
                                page = use_page;
                                break;
                        }
                        getCouponRecordDetail(false, listType,page);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });

        View head1 = View.inflate(this, R.layout.activity_vip_invite_detail_head, null);
        tv_status = (TextView) head1.findViewById(R.id.tv_status);
        tv_coupon = (TextView) head1.findViewById(R.id.tv_coupon);
        tv_shop = (TextView) head1.findViewById(R.id.tv_shop);
        tv_name = (TextView) head1.findViewById(R.id.tv_name);
        //Head 2
        head2 = View.inflate(this, R.layout.activity_shop_sale_activity_send_detail_type_head, null);
        rg_type_head = (RadioGroup) head2.findViewById(R.id.rg_type_head);
        rb_send_head = (RadioButton) head2.findViewById(R.id.rb_send_head);
        rb_send_head.setText("已领用户");
        rb_use_head = (RadioButton) head2.findViewById(R.id.rb_used_head);
        rg_type_head.setOnCheckedChangeListener(this);
        rg_type_head.setVisibility(View.VISIBLE);
        // head1 and head2 are added as header views, so they take list positions 0 and 1, and data
        // rows start at position 2.
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.addHeaderView(head1);
        lv_list.addHeaderView(head2);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(head2 != null){
                    filterViewTopMargin = head2.getTop() ;
                }
                // The floating tab group is hidden only while the in-list tab header is still
                // below the top edge and the first visible item is one of the two headers. Once
                // the header scrolls to or past the top, the floating copy takes its place.
                if (filterViewTopMargin > 0 && firstVisibleItem <= 1) {
                    isStickyTop = false;
                    rg_type.setVisibility(View.GONE);
                } else {
                    isStickyTop = true;
                    rg_type.setVisibility(View.VISIBLE);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Used-coupon rows and the two headers ignore taps. A tap at position 5, for
                // example, maps to show_items index 3.
                if(listType == 2 || position < 2){
                    return;
                }
                int p = position - 2;
                Intent intent1 = new Intent(VipInviteDetailActivity.this,VipInviteRecordActivity.class);
                intent1.putExtra("uid",show_items.get(p).getUid());
                intent1.putExtra("id",VipInviteDetailActivity.this.id);
                intent1.putExtra("name",show_items.get(p).getNickname());
                startActivity(intent1);
            }
        });
    }

    /**
     * Clears the current tab's stored rows and restarts it at page 1. show_items is left alone
     * here, so the old rows stay on screen until the request's onFinish rebuilds them.
     */
    private void initRequest(boolean loading) {
        if(listType == 1){
            send_page = 1;
            if(send_items.size() != 0){
                send_items.clear();
            }
            getCouponRecordDetail(loading, listType,send_page);
        }else if(listType == 2){
            use_page = 1;
            if(use_items.size() != 0){
                use_items.clear();
            }
            getCouponRecordDetail(loading, listType,use_page);
        }
    }

    private void getCouponRecordDetail(boolean loading, final int type, int page) {
        // Only a request that is sent counts: without a network CommonRequest returns at once and
        // no onFinish follows.
        if(NetworkUtils.isNetworkAvailable(this)){
            if(type == 1){
                send_pending ++;
            }else if(type == 2){
                use_pending ++;
            }
        }
        // type is sent as a string. page is the value passed in; the page field for that type
        // advances only in onSuccess.
        CommonRequest.request(this, ReqJsonCreate.getVipInviteDetailList(this, id, type + "", page), loading, new ResponseHandler() {
            @Override
            public void onSuccess(String obj, AllResponseBean.ResponseBean bean) {
                DataArrayResponse body = new Gson().fromJson(obj, DataArrayResponse.class);
                // A missing or empty data array adds nothing and leaves the page number as it is.
                if(body.getResponse().getData() == null || body.getResponse().getData().size() ==0){
                }else{
                    if(type == 1){
                        send_items.addAll(body.getResponse().getData());
                        send_page ++;
                    }else if(type == 2){
                        use_items.addAll(body.getResponse().getData());
                        use_page ++;
                    }
                }
                // The count from the response envelope goes into both tab groups, so the floating
                // and in-list tabs show the same totals.
                if(type == 1){
                    rb_send.setText("已领用户（"+bean.getCount()+"）");
                    rb_send_head.setText("已领用户（"+bean.getCount()+"）");
                }else if (type == 2){
                    rb_use.setText("已使用券（"+bean.getCount()+"）");
                    rb_use_head.setText("已使用券（"+bean.getCount()+"）");
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // Every finished request, for either list, rebuilds show_items from the tab now
                // selected. A reply for the hidden tab therefore still refreshes the display and
                // stops the swipe indicator.
                if(type == 1){
                    send_pending --;
                }else if(type == 2){
                    use_pending --;
                }
                //往集合赋值
                if(show_items.size() != 0){
                    show_items.clear();
                }
                switch (listType){
                    case 1:
                        show_items.addAll(send_items);
                        break;
                    case 2:
                        show_items.addAll(use_items);
                        break;
                }
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {
        // Both radio groups report here. Only the group that isStickyTop marks as active switches
        // data. The matching check on the other group calls this method again but fails the guard,
        // so each tap switches only once.
        switch (checkedId){
            case R.id.rb_send:
                if(isStickyTop){
                    changeData(1, send_items);
                    rg_type_head.check(R.id.rb_send_head);
                }
                break;
            case R.id.rb_used:
                if(isStickyTop){
                    changeData(2, use_items);
                    rg_type_head.check(R.id.rb_used_head);
                }
                break;

            case R.id.rb_send_head:
                if(!isStickyTop){
                    changeData(1, send_items);
                    rg_type.check(R.id.rb_send);
                }
                break;
            case R.id.rb_used_head:
                if(!isStickyTop){
                    changeData(2, use_items);
                    rg_type.check(R.id.rb_used);
                }
                break;
        }
    }
    /**
     * Switches tabs. An empty list with no request in flight is fetched from page 1 with the
     * loading indicator; otherwise the stored rows are shown without a request.
     */
    private void changeData(int type, List<DataArrayBean> items) {
        listType = type;
        // The pending check stops a tab whose first fetch is still in flight from sending a second
        // page-1 request; that fetch's onFinish fills the rows instead.
        if(items.size() == 0 && (type == 1 ? send_pending : use_pending) == 0){
            initRequest(true);
        }else{
            show_items.clear();
            show_items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws show_items rows according to the current listType: claimed users get an arrow and no
     * coupon line, and used coupons get the coupon name and no arrow. Positions here count data
     * rows only, because the ListView offsets them past its headers.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return show_items.size();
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
            if(convertView == null){
                convertView = LayoutInflater.from(VipInviteDetailActivity.this).inflate(R.layout.activity_vip_invite_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null or empty avatar URL falls back to the default head image, so a recycled row
            // never keeps the previous row's picture.
            if(show_items.get(position).getHeadimgurl() != null && !show_items.get(position).getHeadimgurl().equals("")){
                UILUtils.showImageViewToCircle(show_items.get(position).getHeadimgurl(),viewHolder.iv_head);
            }else{
                viewHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
            }
            viewHolder.tv_time.setText(show_items.get(position).getTime());
            viewHolder.tv_name.setText(show_items.get(position).getNickname());
            if(listType == 1){
                viewHolder.tv_coupon.setVisibility(View.GONE);
                viewHolder.iv_row.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_coupon.setVisibility(View.VISIBLE);
                viewHolder.tv_coupon.setText("使用的券："+show_items.get(position).getGift_name());
                viewHolder.iv_row.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder{
            TextView tv_name;
            TextView tv_coupon;
            TextView tv_time;
            ImageView iv_head;
            ImageView iv_row;
        }
    }
}
