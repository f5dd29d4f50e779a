/*
 * Shows a coupon campaign's details in a list header and, below them, two paged lists of records,
 * type 1 and type 2. The details are parsed from the JSON "detail" intent extra, and both lists
 * are fetched at start. Each list keeps its own cached rows and next page number. show_items is
 * the only list the adapter draws; it is rebuilt from whichever cache listType selects. Two radio
 * groups pick the list: one scrolls inside the header and one stays fixed above the list, shown
 * once the header group scrolls away. Pulling from the top reloads the current list from page 1,
 * and pulling from the bottom appends its next page.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleActivitySaleSendDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private TitleView tl;
    private ListView lv_list;
    private RadioGroup rg_type;

    private TextView tv_status, tv_sms_num, tv_time, tv_name, tv_coupon, tv_shop, tv_obj, tv_platform, tv_send_obj_tip,
            tv_send_time, tv_desc, tv_desc_tip, tv_img_tip;
    private ImageView iv_img;
    private MyAdapter adapter;
    private RadioButton rb_send, rb_use;
    private View head2;
    private RadioGroup rg_type_head;
    private RadioButton rb_send_head, rb_use_head;

    /**
     * Rows the adapter draws; a copy of send_items or use_items, replaced whenever the list
     * changes or any request finishes.
     */
    private List<DataArrayBean> show_items = new ArrayList<>();
    private List<DataArrayBean> send_items = new ArrayList<>();
    private List<DataArrayBean> use_items = new ArrayList<>();
    private String id;
    private int page_type;//1消费送券
    private SwipeRefreshLayout swipeRefreshLayout;
    private int titleViewHeight;
    private boolean isStickyTop;
    private int filterViewTopMargin;
    private int listType = 1;//1已发送，2已使用
    /**
     * Next page to request for each list; advanced only when a response brings at least one row.
     */
    private int use_page = 1;
    private int send_page = 1;
    private boolean[] loading = new boolean[3];//indexed by list type, true while a request is in flight

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_send_detail);
        // initView must run first, because getDetail writes into header views that initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        page_type = getIntent().getIntExtra("type", 0);

        getDetail();
        // Both lists start at page 1; only the first request shows the loading indicator.
        getCouponRecordDetail(true, 1, send_page);
        getCouponRecordDetail(false, 2, use_page);
    }

    /**
     * Any exception while parsing or filling ends in the toast, for example a missing or malformed
     * extra that leaves detail null. Fields already set before the failure keep their text.
     */
    private void getDetail() {
        String json = getIntent().getStringExtra("detail");

        try {
            Gson gson = new Gson();
            DataArrayBean detail = gson.fromJson(json, DataArrayBean.class);

            tv_status.setText("状态：" + detail.getStatus_name());
            tv_sms_num.setText("已发短信：" + detail.getSend_sms() + "条");
            tv_name.setText(detail.getName());
            tv_time.setText("活动时间：" + detail.getStart_time() + "至" + detail.getEnd_time());
            if (detail.getSend_time() == null || detail.getSend_time().equals("")) {
                tv_send_time.setVisibility(View.GONE);
            } else {
                tv_send_time.setText("发券时间：" + detail.getSend_time());
            }

            if (detail.getGift_info() != null) {
                // Each gift adds name, quantity and a separator; gifts A×2 and B×1 give "A2张,B1张,"
                // and the trailing comma is then removed.
                StringBuilder builder = new StringBuilder();
                for (DataArrayBean bean : detail.getGift_info()) {
                    builder.append(bean.getGift_name());
                    builder.append(bean.getQuantity());
                    builder.append("张,");
                }
                // An empty gift list leaves the builder empty, so nothing is deleted and the
                // coupon text becomes empty.
                if (builder.length() != 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                tv_coupon.setText(builder.toString());
            }
            tv_shop.setText("活动门店：" + detail.getShop_name());
            // page_type 1 shows scene info under a relabelled tip and sets the title. Any other
            // type shows user info under the layout's own label.
            if (page_type == 1) {
                tv_obj.setText(detail.getScene_info());
                tv_send_obj_tip.setText("消费场景：");

                tl.setTvTitle("消费送券详情");

            } else {
                tv_obj.setText(detail.getUser_info());
            }
            tv_platform.setText("通知渠道：" + detail.getPlatform_info());
            if (detail.getDesc() == null || detail.getDesc().equals("")) {
                tv_desc.setVisibility(View.GONE);
                tv_desc_tip.setVisibility(View.GONE);
            } else {
                tv_desc.setText(detail.getDesc());
            }

            if (detail.getImg() == null || detail.getImg().equals("")) {
                iv_img.setVisibility(View.GONE);
                tv_img_tip.setVisibility(View.GONE);
            } else {
                UILUtils.displayImage(detail.getImg(), iv_img);
                iv_img.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            showToast("数据异常");
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        rb_send = (RadioButton) findViewById(R.id.rb_send);
        rb_use = (RadioButton) findViewById(R.id.rb_used);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        // listType only ever holds 1 or 2, so page always becomes one of the two
                        // counters.
                        int page = 0;
                        switch (listType) {
                            case 1:
                                page = send_page;
                                break;
                            case 2:
                                page = use_page;
                                break;
                        }
                        getCouponRecordDetail(false, listType, page);
                        break;

                    default:
                        initRequest(false);
                        break;
                }
            }
        });

        // headView holds the campaign details and head2 holds the in-list radio group. Both are
        // added as list headers before setAdapter, which older Android versions require.
        View headView = View.inflate(this, R.layout.activity_shop_sale_activity_send_detail_head, null);
        tv_status = (TextView) headView.findViewById(R.id.tv_status);
        tv_sms_num = (TextView) headView.findViewById(R.id.tv_sms_num);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_send_time = (TextView) headView.findViewById(R.id.tv_send_time);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_coupon = (TextView) headView.findViewById(R.id.tv_coupon);
        tv_shop = (TextView) headView.findViewById(R.id.tv_shop);
        tv_obj = (TextView) headView.findViewById(R.id.tv_obj);
        tv_send_obj_tip = (TextView) headView.findViewById(R.id.tv_send_obj_tip);
        tv_platform = (TextView) headView.findViewById(R.id.tv_platform);

        tv_desc = (TextView) headView.findViewById(R.id.tv_desc);
        tv_desc_tip = (TextView) headView.findViewById(R.id.tv_desc_tip);
        tv_img_tip = (TextView) headView.findViewById(R.id.tv_img_tip);

        iv_img = (ImageView) headView.findViewById(R.id.iv_img);

        head2 = View.inflate(this, R.layout.activity_shop_sale_activity_send_detail_type_head, null);
        rg_type_head = (RadioGroup) head2.findViewById(R.id.rg_type_head);
        rb_send_head = (RadioButton) head2.findViewById(R.id.rb_send_head);
        rb_use_head = (RadioButton) head2.findViewById(R.id.rb_used_head);
        rg_type_head.setOnCheckedChangeListener(this);
        rg_type_head.setVisibility(View.VISIBLE);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.addHeaderView(headView);
        lv_list.addHeaderView(head2);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (head2 != null) {
                    filterViewTopMargin = head2.getTop();
                }

                if (filterViewTopMargin > 0 && firstVisibleItem <= 1) {
                    isStickyTop = false;
                    rg_type.setVisibility(View.GONE);
                } else {
                    isStickyTop = true;
                    rg_type.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Resets the current list to page 1 and clears its cache, so the reloaded page replaces the
     * old rows instead of being appended. show_items keeps the old rows until the request's
     * onFinish rebuilds it.
     */
    private void initRequest(boolean isShowLoad) {
        if (listType == 1) {
            send_page = 1;
            if (send_items.size() != 0) {
                send_items.clear();
            }
            getCouponRecordDetail(isShowLoad, 1, send_page);

        } else if (listType == 2) {
            use_page = 1;
            if (use_items.size() != 0) {
                use_items.clear();
            }
            getCouponRecordDetail(isShowLoad, 2, use_page);
        }
    }

    /**
     * The API code depends on page_type, and type goes to the server as a string ("1" or "2"). In
     * onSuccess, rows are appended to the matching cache. An empty page leaves the counter
     * unchanged, so the next bottom pull asks for the same page again.
     */
    private void getCouponRecordDetail(boolean isShowLoad, final int type, int page) {
        String api = "22005";
        if (page_type == 1) {
            api = "b808";
        }

        loading[type] = true;
        CommonRequest.request(this, ReqJsonCreate.getCouponRecordList(this, api, id, type + "", page), isShowLoad, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseResponse) {
                Gson gson = new Gson();
                DataArrayResponse data = gson.fromJson(response, DataArrayResponse.class);

                if (data.getResponse().getData() != null && data.getResponse().getData().size() != 0) {
                    if (type == 1) {
                        send_items.addAll(data.getResponse().getData());
                        send_page++;
                    } else if (type == 2) {
                        use_items.addAll(data.getResponse().getData());
                        use_page++;
                    }
                }

                // The server's count is written to both the fixed and the in-list button for that
                // list, so the two groups show the same labels.
                if (type == 1) {
                    rb_send.setText("已发用户（" + baseResponse.getCount() + "）");
                    rb_send_head.setText("已发用户（" + baseResponse.getCount() + "）");
                } else if (type == 2) {
                    rb_use.setText("已使用券（" + baseResponse.getCount() + "）");
                    rb_use_head.setText("已使用券（" + baseResponse.getCount() + "）");
                }
            }

            @Override
            public void onFailure(String failureMsg) {

            }

            @Override
            public void onFinish() {
                // show_items is rebuilt from the list currently selected by listType, not from
                // this request's type. A finished request for the other list therefore still
                // redraws the visible one.
                if (show_items.size() != 0) {
                    show_items.clear();
                }

                switch (listType) {
                    case 1:
                        show_items.addAll(send_items);
                        break;
                    case 2:
                        show_items.addAll(use_items);
                        break;
                }

                // Clearing the flag lets changeData start a fresh fetch later if this list is
                // still empty.
                loading[type] = false;
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_send:
                if (isStickyTop) {
                    changeData(1, send_items);
                    rg_type_head.check(R.id.rb_send_head);
                }
                break;

            case R.id.rb_used:
                if (isStickyTop) {
                    changeData(2, use_items);
                    rg_type_head.check(R.id.rb_used_head);
                }
                break;

            case R.id.rb_send_head:
                if (!isStickyTop) {
                    changeData(1, send_items);
                    rg_type.check(R.id.rb_send);
                }
                break;

            case R.id.rb_used_head:
                if (!isStickyTop) {
                    changeData(2, use_items);
                    rg_type.check(R.id.rb_used);
                }
                break;
        }
    }

    /**
     * Switching to a list that has no rows and no request in flight fetches it from page 1 with
     * loading shown. Otherwise the cached rows are shown without a request.
     */
    private void changeData(int listType, List<DataArrayBean> items) {
        // listType is set before anything else, so initRequest, onFinish and the adapter all work
        // on the newly chosen list.
        this.listType = listType;

        // The loading check stops a second request while the initial fetch for this list is still
        // running; its onFinish will fill show_items.
        if (items.size() == 0 && !loading[listType]) {
            initRequest(true);
        } else {
            show_items.clear();
            show_items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Draws rows from show_items; getItem and getItemId are not used by the activity.
     */
    class MyAdapter extends BaseAdapter {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleActivitySaleSendDetailActivity.this).inflate(R.layout.activity_shop_sale_activity_send_detail_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows without an avatar URL get the default head image, replacing any image left by a
            // recycled row.
            if (show_items.get(position).getHeadimgurl() != null && !show_items.get(position).getHeadimgurl().equals("")) {
                UILUtils.showImageViewToCircle(show_items.get(position).getHeadimgurl(), holder.iv_head, R.mipmap.ic_user_head_default);

            } else {
                holder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
            }
            holder.tv_time.setText(show_items.get(position).getTime());
            holder.tv_name.setText(show_items.get(position).getNickname());
            // Visibility is set in both branches because recycled rows may come from the other
            // list. The coupon name is shown only for list 2.
            if (listType == 1) {
                holder.tv_coupon.setVisibility(View.GONE);
            } else {
                holder.tv_coupon.setVisibility(View.VISIBLE);
                holder.tv_coupon.setText("使用的券：" + show_items.get(position).getGift_name());
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name, tv_time, tv_coupon;
            ImageView iv_head;
        }
    }
}
