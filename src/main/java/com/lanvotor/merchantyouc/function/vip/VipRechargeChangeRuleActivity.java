/*
 * Lists a shop's VIP recharge rules page by page, lets the user search them by name and pick one,
 * and returns the pick to the caller. initData takes the current rule id, counts, amounts, name
 * and level from the intent, then loads page 1. Page 1 is always prefixed with a synthetic "无优惠"
 * entry whose id is "0". After each load, the row whose id equals rule_id is marked selected. A
 * row tap moves the selection and refreshes the cached selection fields. Confirming returns those
 * fields under the same keys initData read them from.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Activity;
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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipRechargeChangeRuleActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    /**
     * Shared by the adapter, the response handler and the click listener. It is rebuilt on page 1
     * and appended to on later pages.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
    /**
     * The next page to request. It only advances when a page returns data, so after an empty page
     * the next bottom pull asks for the same page again.
     */
    private int page = 1;
    private MyAdapter adapter;
    private EditText et_search;
    private String shop_id;
    /**
     * rule_id and the amount, count and name fields below mirror the selected rule. They start
     * from the intent, so confirming without tapping returns the inputs unchanged.
     */
    private String rule_id;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String level;
    private int present_account;
    private int recharge_account;
    private double recharge_amount;
    private double present_amount;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge_change_rule);
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        rule_id = getIntent().getStringExtra("id");
        // The int and double extras fall back to 0 when absent.
        present_account = getIntent().getIntExtra("account_present",0);
        recharge_account = getIntent().getIntExtra("account_recharge",0);
        recharge_amount = getIntent().getDoubleExtra("recharge",0);
        present_amount = getIntent().getDoubleExtra("present",0);
        name = getIntent().getStringExtra("name");
        level = getIntent().getStringExtra("level");
        loadData(true);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page. Any other direction resets to page 1
                // without a dialog.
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
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入规则名称");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, the search key, or Enter on key-down only, so one
                // Enter press does not search twice. Returning true consumes the event.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)){
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All flags are cleared first so that only one row is ever marked. The position is
                // used directly as an index into items.
                for (DataArrayBean arrayBean : items) {
                    arrayBean.setSelect(false);
                }
                items.get(position).setSelect(true);
                rule_id = items.get(position).getId();
                // The counts arrive as strings and are converted by PriceUtils.getInteger, while
                // the amounts are read as doubles.
                present_account =  PriceUtils.getInteger(items.get(position).getPresent_account());
                recharge_account = PriceUtils.getInteger(items.get(position).getRecharge_account());
                recharge_amount = items.get(position).getRecharge_amount();
                present_amount = items.get(position).getPresent_amount();
                name = items.get(position).getName();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void doSearch() {
        // An empty query is refused. Refresh and paging still send whatever text is in the box, so
        // an emptied box followed by a pull-down lists rules unfiltered.
        if(et_search.getText().toString().equals("")){
            showToast("请输入规则名称");
            return;
        }
        initRequest(true);
    }

    private void initRequest(boolean isDialog) {
        // Resetting to 1 makes onSuccess clear the list and re-add the placeholder.
        page = 1;
        loadData(isDialog);
    }

    private void loadData(boolean isDialog) {
        CommonRequest.request(VipRechargeChangeRuleActivity.this, ReqJsonCreate.vipChangeRechargeRuleList(this, shop_id, et_search
                .getText().toString(), level, page), isDialog, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
                // A failed first page empties the list, while a failed later page keeps the rows
                // already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if (page == 1) {
                    items.clear();
                    // "no discount" entry always comes first
                    DataArrayBean rule = new DataArrayBean();
                    // The placeholder gets counts of "1", id "0" and a name, but no amounts are
                    // set.
                    rule.setRecharge_account("1");
                    rule.setId("0");
                    rule.setPresent_account("1");
                    rule.setName("无优惠");
                    items.add(rule);
                }
                // A null or empty data list only shows a toast and leaves page unchanged.
                if (dataArrayResponse.getResponse().getData() == null || dataArrayResponse.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(dataArrayResponse.getResponse().getData());
                    page++;
                }

                // Runs after every load so the selection survives reloads; only the first bean
                // with a matching id is marked. With rule_id "0", the placeholder is the match.
                if(rule_id!=null){
                    for (DataArrayBean dataArrayBean : items) {
                        if(rule_id.equals(dataArrayBean.getId())){
                            dataArrayBean.setSelect(true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // Redraws the rows from items and stops the refresh indicator.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // rule_id is null only when the intent had no "id" extra and no row has been
                // tapped since.
                if(rule_id==null){
                    showToast("请选择规则~");
                    return;
                }
                Intent resultIntent = new Intent();
                // The keys mirror those read in initData, so the caller can pass this result
                // straight back on the next launch.
                resultIntent.putExtra("id",rule_id);
                resultIntent.putExtra("name",name);
                resultIntent.putExtra("account_present",present_account);
                resultIntent.putExtra("account_recharge",recharge_account);
                resultIntent.putExtra("present",present_amount);
                resultIntent.putExtra("recharge",recharge_amount);
                setResult(Activity.RESULT_OK,resultIntent);
                finish();
                break;
        }
    }

    /**
     * Reads the outer items list directly, so notifyDataSetChanged is enough to reflect changes.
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
                convertView = LayoutInflater.from(VipRechargeChangeRuleActivity.this).inflate(R.layout
                        .activity_vip_recharge_rule_choose_item, null);
                holder = new ViewHolder();
                holder.tv_present_amount = (TextView) convertView.findViewById(R.id.tv_present_amount);
                holder.tv_recharge_amount = (TextView) convertView.findViewById(R.id.tv_recharge_amount);
                holder.tv_present_coupon = (TextView) convertView.findViewById(R.id.tv_present_coupon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(items.get(position).getName());
            // Both amounts are shown through PriceUtils.format2BitRMB.
            holder.tv_present_amount.setText(PriceUtils.format2BitRMB(items.get(position).getPresent_amount()));
            holder.tv_recharge_amount.setText(PriceUtils.format2BitRMB(items.get(position).getRecharge_amount()));
            items.get(position).getGift_info();
            // Each gift becomes one line made of its name followed by its quantity, and the
            // trailing newline is dropped; two gifts give "name1qty1\nname2qty2". A null or empty
            // gift list shows "无".
            if (items.get(position).getGift_info() != null && items.get(position).getGift_info().size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (DataArrayBean giftInfoBean : items.get(position).getGift_info()) {
                    sb.append(giftInfoBean.getGift_name()).append(giftInfoBean.getQuantity()).append
                            ("\n");
                }
                if(sb.length()!=0){
                    sb.deleteCharAt(sb.length() - 1);
                }
                holder.tv_present_coupon.setText(sb.toString());
            } else {
                holder.tv_present_coupon.setText("无");
            }
            // The row's selection is shown through the enabled state of iv_choose.
            holder.iv_choose.setEnabled(items.get(position).isSelect());

            return convertView;
        }

        class ViewHolder{
            TextView tv_present_amount;
            TextView tv_recharge_amount;
            TextView tv_present_coupon;
            TextView tv_name;
            ImageView iv_choose;
            LinearLayout ll_choose;
        }
    }
}
