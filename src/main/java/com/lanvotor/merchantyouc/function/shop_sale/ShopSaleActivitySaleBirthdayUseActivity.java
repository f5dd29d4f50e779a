/*
 * Shows a paged list of the records returned for one birthday-coupon id, with a total-used count,
 * a search box and a search-type chooser. Each request is built from four pieces of shared state:
 * id, key_word, the current search text and page. Results are appended to items, which the inner
 * adapter reads directly. A pull from the top, a search, a type change or an ID-card event resets
 * to page 1 and clears items first. A pull from the bottom fetches the next page. Tapping a row
 * opens OrderDetailsActivity for that record's order.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 生日礼包使用情况页
 */
public class ShopSaleActivitySaleBirthdayUseActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for MyAdapter, which reads it by position; it is changed only on the main
     * thread, followed by notifyDataSetChanged.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * Coupon id read from the launching intent and sent with every request.
     */
    private String id;
    private TextView tv_shop, tv_use_num;
    private String shop_id;

    /**
     * Label order must match the position switch in the chooser listener: position 0 maps to
     * "mobile", 1 to "nickname", 2 to "name", 3 to "vip_card" and 4 to "id_card".
     */
    private final String[] search_type = {"手机号", "微信昵称", "姓名", "会员卡号", "ID卡号"};
    private TypeChooseView type_choose_search_type;
    /**
     * Search field name sent with the query; its default agrees with the "手机号" label set on the
     * chooser in initView.
     */
    private String key_word = "mobile";
    private EditText et_search;
    /**
     * Next page to request. It starts at 1 and rises only after a response that returned rows.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_birthday_use);
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        tv_shop.setText(getIntent().getStringExtra("shop"));
        // First load goes straight to loadData because items is still empty, so nothing needs
        // clearing.
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_use_num = (TextView) findViewById(R.id.tv_use_num);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Any direction other than BOTTOM (the top pull) resets to page 1. BOTTOM appends
                // the next page and keeps the current rows, search text and key_word.
                switch (direction) {
                    default:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShopSaleActivitySaleBirthdayUseActivity.this, OrderDetailsActivity.class);
                // The row position indexes items directly; the record's order id and have_goods
                // value are passed as the "id" and "status" extras.
                intent.putExtra("id", items.get(position).getOrder_id());
                intent.putExtra("status", items.get(position).getHave_goods());
                startActivity(intent);
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入手机号后四位");
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts the IME search action, the hardware search key, or Enter on key-down
                // only, so one Enter press does not search twice. Returning true consumes the
                // event.
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(this);
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        // Sets the first label by hand so the shown type agrees with the default key_word before
        // any choice is made.
        type_choose_search_type.setTv_typeStr("手机号");
        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);
        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int viewId) {
                // Positions outside 0–4 leave key_word unchanged, but the re-query below still
                // runs if the box has text.
                switch (position) {
                    case 0:
                        key_word = "mobile";
                        et_search.setHint("请输入手机号后四位");
                        break;
                    case 1:
                        key_word = "nickname";
                        et_search.setHint("请输入微信昵称");
                        break;
                    case 2:
                        key_word = "name";
                        et_search.setHint("请输入会员姓名");
                        break;
                    case 3:
                        key_word = "vip_card";
                        et_search.setHint("请输入会员卡号");
                        break;
                    case 4:
                        key_word = "id_card";
                        et_search.setHint("请输入ID卡号");
                        break;
                }
                // A type change re-queries only when there is text to search with. With an empty
                // box the current list stays as it is.
                if (!et_search.getText().toString().equals("")) {
                    initRequest(true);
                }
            }
        });
    }

    /**
     * Empty input shows a toast and sends no request. The pull-to-refresh path has no such check
     * and may send an empty search text.
     */
    private void doSearch() {
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索内容");
            return;
        }
        initRequest(true);
    }

    /**
     * Resets to page 1 and empties the list before the request is sent. The adapter is notified
     * at once so the list view agrees with the cleared items.
     */
    private void initRequest(boolean show) {
        page = 1;
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(show);
    }

    private void loadData(boolean show) {
        // The search text is read at call time, so a bottom-pull load uses whatever is in the box
        // now, even if it was edited after the last search.
        CommonRequest.request(this, ReqJsonCreate.birthdayCouponUse(this, id, key_word, et_search.getText().toString(), page), show, new ResponseHandler() {
            @Override
            public void onSuccess(String mResponse, AllResponseBean.ResponseBean mResponseBean) {
                DataArrayResponse response = new Gson().fromJson(mResponse, DataArrayResponse.class);
                // A null or empty page leaves page unchanged, so the next bottom pull asks for the
                // same page again. The toast is shown only while this activity is on top, because
                // the reply can arrive after the user has left.
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(ShopSaleActivitySaleBirthdayUseActivity.class)) {
                        showToast(R.string.no_anymore);
                    }
                } else {
                    // Appends to the existing rows. Example: page 1 returns 20 rows, so items
                    // holds 20 and page becomes 2; a bottom pull then adds page 2's rows after
                    // them.
                    items.addAll(response.getResponse().getData());
                    page++;
                }
                // The used-coupon total comes from the response bean's count, not from
                // items.size(), so it can exceed the number of rows loaded so far.
                tv_use_num.setText("已使用券 " + mResponseBean.getCount() + "张");
            }

            @Override
            public void onFailure(String mErrorMessage) {

            }

            @Override
            public void onFinish() {
                // Rows appended in onSuccess only appear once the adapter is notified here. The
                // pull indicator from either refresh direction is also stopped here.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Handles a VipCashIdBean event: it switches the search to ID card, puts the received id in
     * the box and runs a fresh page-1 search.
     */
    public void onEventMainThread(VipCashIdBean idBean) {
        key_word = "id_card";
        et_search.setText(idBean.getVip_cash_id());
        type_choose_search_type.setTv_typeStr("ID卡号");
        initRequest(true);
    }

    /**
     * Reads the outer items list directly. Row clicks index items themselves, so the placeholder
     * getItem and getItemId values are not relied on.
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
            // Inflates a row only when no recycled view is given, and keeps its four TextViews in
            // the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleActivitySaleBirthdayUseActivity.this).inflate(R.layout.activity_shop_sale_activity_sale_birthday_use_item, null);
                holder = new ViewHolder();
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_user_info = (TextView) convertView.findViewById(R.id.tv_user_info);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shop.setText(items.get(position).getShop_name());
            holder.tv_user_info.setText(items.get(position).getUser_info());
            holder.tv_time.setText(items.get(position).getUse_time());
            holder.tv_coupon.setText("使用的券：" + items.get(position).getGift_name());
            return convertView;
        }

        class ViewHolder {
            TextView tv_shop, tv_user_info, tv_time, tv_coupon;
        }
    }
}
