/*
 * Shows one category of coupons in a paged, pull-to-refresh list that can be filtered by status
 * and by a name search, and lets the user enable or disable each coupon or open the editor for it.
 * The "id" extra of the launching intent picks the category code and the request function in
 * initData, which also starts the first load. loadData appends one page to items and advances
 * page. initRequest resets both before loading; it is used by search, filter changes, top pulls,
 * status changes and returns from the editor. A row's toggle button stores the row position in
 * index for the shared confirmation dialog, and that dialog's OK button calls changeStatus.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShopSaleCouponActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code used for both the row edit button and the title menu; onActivityResult reloads
     * the list when the editor returns with this code.
     */
    private static final int UPDATE_ADD = 200;
    private TitleView tl;
    private View v_line;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Rows currently shown. loadData grows this list one page at a time, and only initRequest
     * clears it.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Position of the row whose toggle is waiting for confirmation. While it is still -1,
     * changeStatus does nothing.
     */
    private int index = -1;
    private Dialog alertDialog;
    private TextView tv_notify_tip;
    /**
     * Next page to request. It starts at 1 and is incremented only after a non-empty page arrives.
     */
    private int page = 1;
    private EditText et_search;
    private TypeChooseView type_choose_status;
    /**
     * Category code "1" to "4" set in initData. It is sent with list requests and to the editor,
     * and it picks the row layout and labels.
     */
    private String type;
    /**
     * "17001" for category "1" and "17002" for the others, sent as the function of the list
     * request.
     */
    private String function;
    private static final String COUPON_FUNCTION = "17001";
    private static final String GOODS_PACKAGE_COUPON_FUNCTION = "17002";
    private TextView tv_shop_name_tip;
    private TextView tv_coupon_tip;
    /**
     * Filter labels at positions 0, 1 and 2. The filter listener maps them to the status values
     * "0", "1" and "-1".
     */
    private final String[] status_type = {"全部", "启用", "禁用"};
    /**
     * Status filter sent with every list request. The default "1" matches label position 1, which
     * initView preselects.
     */
    private String status = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_coupon);
        // initView must run before initData, because initData changes these views and loadData
        // reads et_search. initDialog must run before any row tap, because taps use tv_notify_tip
        // and alertDialog.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the filter popup and the confirmation dialog held by this activity as it is
        // destroyed.
        type_choose_status.dismissDialog();
        dismissDialogs(alertDialog);
    }

    /**
     * Builds the single confirmation dialog that every row reuses. Its OK and cancel views send
     * clicks to onClick.
     */
    private void initDialog() {
        View dialogView = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        dialogView.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        alertDialog = new Dialog_view(this, dialogView, R.style.dialog);
    }

    private void initData() {
        // Maps the launch id to a category. For example, "5081" gives type "2", function "17002"
        // and the title for item coupons.
        switch (getIntent().getStringExtra("id")) {
            case "5080":
                type = "1";
                function = COUPON_FUNCTION;
                tl.setTvTitle("优惠券管理");
                // Category "1" hides the shop column header and gives the coupon header weight 2,
                // the same layout getView applies to each row.
                tv_shop_name_tip.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) tv_coupon_tip.getLayoutParams())
                        .weight = 2;
                break;
            case "5081":
                type = "2";
                function = GOODS_PACKAGE_COUPON_FUNCTION;
                tl.setTvTitle("物品券管理");
                break;
            case "5082":
                type = "3";
                function = GOODS_PACKAGE_COUPON_FUNCTION;
                tl.setTvTitle("商品套餐券管理");
                break;
            case "5083":
                type = "4";
                function = GOODS_PACKAGE_COUPON_FUNCTION;
                tl.setTvTitle("开房套餐券管理");
                break;
        }
        // First load with the progress dialog shown, while page is 1 and items is empty.
        loadData(true);
    }

    /**
     * Reads the activity's items list directly. getItem returns null and getItemId returns 0, so
     * all row data is looked up by position.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Fallback label. Category "4" has no case below, so its rows keep "券".
            String typeName = "券";
            // Inflates each row once and caches its child views in a ViewHolder tag, so recycled
            // rows skip the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleCouponActivity.this)
                        .inflate(R.layout.activity_shop_sale_coupon_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView
                        .findViewById(R.id.tv_shop);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);
                holder.tv_coupon_name = (TextView) convertView
                        .findViewById(R.id.tv_coupon_name);
                holder.v_line = convertView.findViewById(R.id.v_line);
                holder.btn_update = (Button) convertView
                        .findViewById(R.id.btn_update);
                holder.btn_del = (Button) convertView
                        .findViewById(R.id.btn_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only category "1" changes row visibility and weight. Every row in one screen shares
            // the same type, so recycled rows never need these changes undone.
            switch (type) {
                case "1":
                    holder.v_line.setVisibility(View.GONE);
                    holder.tv_shop.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) holder.tv_coupon_name
                            .getLayoutParams()).weight = 2;
                    typeName = "优惠券";
                    break;
                case "2":
                    typeName = "物品券";
                    break;
                case "3":
                    typeName = "套餐券";
                    break;
            }

            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_coupon_name.setText(items.get(position).getName());
            // Effectively final copy of the label, so the anonymous click listener can capture it.
            final String couponTypeName = typeName;
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which row the dialog is about. For example, a row with status 1 in
                    // category "2" shows "确定禁用该物品券".
                    index = position;
                    tv_notify_tip.setText(items.get(position).getStatus() == 1 ?
                            "确定禁用该" + couponTypeName : "确定启用该" + couponTypeName);
                    // Does not show the dialog once the activity is finishing, because a dialog
                    // cannot be shown on a window that is going away.
                    if (!isFinishing())
                        alertDialog.show();
                }
            });

            // Status 1 means enabled, and any other value is shown as disabled. The button always
            // offers the opposite action.
            if (items.get(position).getStatus() == 1) {
                holder.tv_status.setText("启用");
                holder.btn_del.setText("禁用");
            } else {
                holder.tv_status.setText("禁用");
                holder.btn_del.setText("启用");
            }
            // Opens the editor filled with this row's fields, under UPDATE_ADD, so that saving
            // there reloads this list.
            holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopSaleCouponActivity.this,
                            ShopSaleCouponSetActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    intent.putExtra("name", items.get(position).getName());
                    intent.putExtra("validity", items.get(position)
                            .getValidity());
                    intent.putExtra("disable_day", items.get(position)
                            .getDisabled_day());
                    intent.putExtra("start_time", items.get(position)
                            .getStart_time());
                    intent.putExtra("limit_num", items.get(position)
                            .getLimit_use_num());
                    intent.putExtra("limit_num_by_open"
                            , items.get(position).getLimit_use_num_by_open_room());
                    intent.putExtra("expire_time", items.get(position)
                            .getExpire_time());
                    intent.putExtra("excute_time", items.get(position)
                            .getExcute_time());
                    intent.putExtra("type", type);
                    intent.putExtra("remark", items.get(position).getRemark());
                    // Category "1" sends amount, threshold, shop ids and scene fields. The other
                    // categories send gift, shop name and id, and quantity. The "shop" extra holds
                    // shop ids in the first case and a shop name in the second.
                    if (type.equals("1")) {
                        intent.putExtra("COUPON_AMOUNT", items.get(position)
                                .getCoupon_amount());
                        intent.putExtra("SATISFY_AMOUNT", items.get(position)
                                .getSatisfy_amount());
                        intent.putExtra("shop", items.get(position)
                                .getSatisfy_shop_ids());
                        intent.putExtra("scene_id", items.get(position)
                                .getSatisfy_scene());
                        intent.putExtra("scene_name", items.get(position)
                                .getSatisfy_scene_name());
                        intent.putExtra("can_be_used_times", items.get(position)
                                .getCan_be_used_times());
                    } else {
                        intent.putExtra("gift_name", items.get(position)
                                .getGift_name());
                        intent.putExtra("gift_id", items.get(position)
                                .getGift_id());
                        intent.putExtra("shop",
                                items.get(position).getShop_name());
                        intent.putExtra("shop_id", items.get(position)
                                .getShop_id());
                        intent.putExtra("num", items.get(position)
                                .getRelation_quantity());
                        intent.putExtra("can_be_used_times", items.get(position)
                                .getCan_be_used_times());
                    }
                    startActivityForResult(intent, UPDATE_ADD);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, stored as the row view's tag.
         */
        class ViewHolder {
            TextView tv_shop;
            TextView tv_status;
            TextView tv_coupon_name;
            Button btn_del;
            Button btn_update;
            View v_line;
        }
    }


    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_shop_name_tip = (TextView) findViewById(R.id.tv_shop_name_tip);
        tv_coupon_tip = (TextView) findViewById(R.id.tv_coupon_tip);
        v_line = findViewById(R.id.v_line);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A bottom pull appends the next page. Any other direction reloads from page 1 without the
        // progress dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        initRequest(false);
                }
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setHint("请输入券名");
        // Runs a search for either the IME search action or a hardware search key. Returning true
        // consumes the event, and any other action goes to the default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);

        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_search_type);

        ChooseViewDataInit.setTypeData(type_choose_status, status_type);
        // Preselects "启用" so the label matches the default status "1".
        type_choose_status.setTv_typePos(1);

        type_choose_status
                .setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
                    @Override
                    public void getTypeListener(int position, int viewId) {
                        // For example, position 2 sets status "-1" and then restarts the search.
                        // An unexpected position keeps the previous status but still searches.
                        switch (position) {
                            case 0:
                                status = "0";
                                break;
                            case 1:
                                status = "1";
                                break;
                            case 2:
                                status = "-1";
                                break;
                            default:
                                break;
                        }
                        doSearch();
                    }
                });
    }

    /**
     * A new search starts again from page 1 with the progress dialog shown.
     */
    private void doSearch() {
        initRequest(true);
    }

    private void initRequest(boolean isShowDia) {
        // Resets paging and empties the list before the request, so old rows disappear at once.
        // The request then appends page 1 to the empty list.
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(isShowDia);
    }

    /**
     * Asks the server to change the status of the coupon at index. On success it shows a toast,
     * reloads from page 1 and closes the dialog. On failure the dialog stays open and the list is
     * unchanged.
     */
    private void changeStatus() {
        if (index < 0)
            return;
        CommonRequest.request(this, ReqJsonCreate.changeCouponStatus(this,
                items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
                initRequest(false);
                alertDialog.dismiss();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the editor returns a data Intent. resultCode is not checked, so any
        // returned Intent triggers the reload.
        if (requestCode == UPDATE_ADD && data != null) {
            initRequest(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData(final boolean isShowDia) {
        // Sends function, type, status, the current search text and page as a string. On the
        // second page, for example, "2" is sent.
        CommonRequest.request(this, ReqJsonCreate.getCouponList(this, function,
                type, status, et_search.getText().toString(), page + ""), isShowDia, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean response) {
                Gson gson = new Gson();
                DataArrayResponse result = gson.fromJson(data,
                        DataArrayResponse.class);
                // An empty or null page leaves items and page unchanged, so the next bottom pull
                // asks for the same page again. The "no more" toast appears only while this
                // activity is on top.
                if (result.getResponse().getData() == null ||
                        result.getResponse().getData().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(ShopSaleCouponActivity.class))
                        showToast(R.string.no_anymore);
                    return;
                }
                // Appends the page and moves page forward, so the next bottom pull fetches the
                // following page.
                items.addAll(result.getResponse().getData());
                page++;
            }

            @Override
            public void onFailure(String message) {

            }

            // Redraws the list, stops the refresh spinner, and shows the column header only while
            // there is at least one row.
            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                if (items.size() > 0)
                    findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.ll_head).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends dialog OK to changeStatus and dialog cancel to dismiss. The title menu opens the
     * editor and the search icon restarts the search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_oks:
                changeStatus();
                break;
            case R.id.tv_right:
                // Passes only the category here. The edit button also passes every field of the
                // row.
                Intent intent = new Intent(this, ShopSaleCouponSetActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, UPDATE_ADD);
                break;
            case R.id.iv_search:
                doSearch();
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
        }
    }
}
