/*
 * Shows a paged list of a cashier's sale records, filtered by a payment method and by one of four
 * record kinds, each picked from a TypeChooseView selector. onCreate wires the views, then
 * initData picks a request function code based on whether an "id" extra was passed and starts the
 * first record fetch and the payment-method fetch. Pulling up from the bottom of the
 * SwipeRefreshLayout appends the next page through getRecord. Any other pull, or any selector
 * change, goes through initRequest, which resets the page, list and generation before fetching
 * again. The fields page, records, order_type and pay_platform are shared by getRecord, the
 * adapter and the row click handler.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CashierHandoverSaleRecordActivity extends BaseActivity implements TypeChooseView.OnGetTypeListener {
    /**
     * Next page number to request; it starts at 1, is reset by initRequest, and advances only when
     * a response returns at least one record.
     */
    private int page = 1;
    /**
     * Incremented on every reset so that getRecord can ignore responses to requests sent before
     * that reset.
     */
    private int recordGeneration = 0;
    /**
     * Rows behind MyAdapter; they grow page by page and are cleared only in initRequest.
     */
    private List<OrderListBean> records = new ArrayList<>();
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String id;
    private TypeChooseView type_choose_pay_type, type_choose_order_type;
    /**
     * An empty pay_platform is sent unchanged in the record request, and the "all" selector entry
     * sets it back to empty.
     */
    private String pay_platform = "", order_type = "1", shop_id; //order_type = "1" 订单， "2" 充值， "3" 办卡， "4" 账单
    private String function;
    /**
     * Backs type_choose_pay_type: a selector index is a position in this list, and index 0 is the
     * "all" entry whenever the list is non-empty.
     */
    private List<DataArrayBean> payType = new ArrayList<>();
    private ListView lv_record;
    private TextView tv_total_sale, tv_order_num, tv_money_tip;
    /**
     * Index i maps to order_type i+1 in getTypeListener, so this order must match the codes noted
     * on order_type.
     */
    private final String[] order_types = {"订单", "会员充值单", "会员办卡单", "账单"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_handover_sale_record);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        type_choose_pay_type = null;
        type_choose_order_type = null;
    }

    /**
     * Init data
     */
    private void initData() {
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        // With an "id" extra the record request uses one function code and passes that id; without
        // it, it uses the other code and id stays null.
        if (id != null) {
            function = "90066";
        } else {
            function = "90063";
        }
        // Posted to the view's message queue, so the spinner is switched on after onCreate returns
        // rather than during layout setup.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Both requests start together, and the record list and the payment selector fill
        // independently.
        getRecord();
        getPayType();
    }

    /**
     * Init view
     */
    private void initView() {
        tv_total_sale = (TextView) findViewById(R.id.tv_total_sale);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_money_tip = (TextView) findViewById(R.id.tv_money_tip);
        type_choose_pay_type = (TypeChooseView) findViewById(R.id.type_choose_pay_type);
        type_choose_order_type = (TypeChooseView) findViewById(R.id.type_choose_order_type);
        ChooseViewDataInit.setTypeData(type_choose_order_type, order_types);
        type_choose_pay_type.setOnGetTypeListener(this);
        type_choose_order_type.setOnGetTypeListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A BOTTOM pull loads the current page without resetting; any other direction
                // restarts from page 1.
                switch (direction) {
                    case BOTTOM:
                        getRecord();
                        break;
                    default:
                        initRequest();
                        break;
                }
            }
        });
        lv_record = (ListView) findViewById(R.id.lv_record);
        adapter = new MyAdapter();
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only order kind "1" rows open a detail screen; clicks on the other kinds do
                // nothing. The record's have_goods value is passed as "status".
                if (order_type.equals("2") || order_type.equals("3") || order_type.equals("4")) {
                } else {
                    Intent intent = new Intent(CashierHandoverSaleRecordActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", records.get(position).getId());
                    intent.putExtra("status", records.get(position).getHave_goods());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Order matters: the generation is incremented before getRecord runs, so the new request
     * captures the new value while older in-flight responses see a mismatch. Clearing and
     * notifying first empties the list on screen right away.
     */
    private void initRequest() {
        page = 1;
        recordGeneration++;
        records.clear();
        adapter.notifyDataSetChanged();
        getRecord();
        getPayType();
    }

    private void getRecord() {
        // Captured when the request is sent. For example, a request goes out with generation 2,
        // then a filter change raises recordGeneration to 3; when the old response arrives, 2 !=
        // 3, so it is dropped and records stay untouched.
        final int generation = recordGeneration;
        // function, id, pay_platform and order_type are read at call time, and page is sent as a
        // string.
        CommonRequest.request(this, ReqJsonCreate.getCashierSaleRecord(this, function, id, pay_platform, order_type, "" + page), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                if (generation != recordGeneration) {
                    return;
                }
                DataObjectResponse objectResponse = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean data = objectResponse.getResponse().getData();
                String total_money_tip = "";
                String total_num_tip = "";
                // Every order_type change goes through initRequest, so a response that passes the
                // generation check was requested with this same order_type.
                switch (order_type) {
                    case "1":
                        total_money_tip = "订单总额：¥";
                        total_num_tip = "订单数：";
                        break;
                    case "2":
                        total_money_tip = "充值总额：¥";
                        total_num_tip = "充值单：";
                        break;
                    case "3":
                        total_money_tip = "办卡总额：¥";
                        total_num_tip = "办卡单：";
                        break;
                    case "4":
                        total_money_tip = "账单总额：¥";
                        total_num_tip = "账单数：";
                        break;
                }
                // Totals are overwritten with each page's figures, not added up across pages.
                tv_total_sale.setText(total_money_tip + data.getTurnover());
                tv_order_num.setText(total_num_tip + data.getOrder_num());
                // On an empty page, page is not advanced, so the next bottom pull asks for the
                // same page again. The toast appears only while this activity is on top.
                if (data.getOrder_info() == null || data.getOrder_info().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(CashierHandoverSaleRecordActivity.class)) {
                        showToast(R.string.no_anymore);
                    }
                } else {
                    records.addAll(data.getOrder_info());
                    page++;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(final String error_msg) {
            }

            @Override
            public void onFinish() {
                // The spinner is cleared here, separately from the generation check in onSuccess.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getPayType() {
        // shop_id comes from the intent extra and is null when the caller did not pass it.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "00068", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse dataArrayBack = new Gson().fromJson(response, DataArrayResponse.class);
                // Missing or empty data empties the list, so onFinish shows the selector with no
                // words and no "all" entry.
                if (dataArrayBack.getResponse().getData() == null || dataArrayBack.getResponse().getData().size() == 0) {
                    payType.clear();
                } else {
                    if (payType.size() != 0) {
                        payType.clear();
                    }
                    for (DataArrayBean type : dataArrayBack.getResponse().getData()) {
                        int pay_platform = StringUtil.parseInt(type.getPay_platform());
                        // Keeps only entries whose parsed pay_platform is 4, 5, or 17 and above;
                        // all others are left out of the selector.
                        if (pay_platform == 4 || pay_platform == 5 || pay_platform >= 17) {
                            payType.add(type);
                        }
                    }
                }
            }

            @Override
            public void onFailure(final String error_msg) {
                if (payType.size() != 0) {
                    payType.clear();
                }
            }

            @Override
            public void onFinish() {
                List<String> words = new ArrayList<>();
                // The "all" entry is added only when at least one method survived the filter, so
                // an empty list stays empty. For example, a filtered list [A, B] becomes ["全部方式",
                // A, B], and choosing index 0 sets pay_platform to "".
                if (payType.size() > 0) {
                    DataArrayBean allBean = new DataArrayBean();
                    allBean.setName("全部方式");
                    allBean.setPay_platform("");
                    payType.add(0, allBean);
                }
                for (DataArrayBean data : payType) {
                    words.add(data.getName());
                }
                // The words are built in payType order, so the index getTypeListener receives
                // lines up with payType.
                type_choose_pay_type.setShow(words);
            }
        });
    }

    @Override
    public void getTypeListener(int value, int id) {
        switch (id) {
            case R.id.type_choose_pay_type:
                // value is used directly as a payType index; this depends on the selector showing
                // exactly the list built in getPayType.
                pay_platform = payType.get(value).getPay_platform();
                break;
            case R.id.type_choose_order_type:
                // For example, value 0 gives "1" and value 3 gives "4".
                order_type = "" + (value + 1); //1订单，2充值，3办卡，4账单
                if (order_type.equals("1")) {
                    findViewById(R.id.tv_order_type_tip).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_pay_status_tip).setVisibility(View.VISIBLE);
                    tv_money_tip.setText("金额");
                } else {
                    // For the non-order kinds, a pay_platform of "1" or "2" makes the selector's
                    // shown label reset to "支付方式"; pay_platform itself keeps its value.
                    if (pay_platform.equals("1") || pay_platform.equals("2")) {
                        type_choose_pay_type.initContent("支付方式");
                    }
                    // "2" and "3" get their own column headers; "4" falls through to the generic
                    // label.
                    tv_money_tip.setText(order_type.equals("2") ? "充值金额" : order_type.equals("3") ? "办卡费用" : "金额");
                    findViewById(R.id.tv_order_type_tip).setVisibility(View.GONE);
                    findViewById(R.id.tv_pay_status_tip).setVisibility(View.GONE);
                }
                break;
        }
        // Every selection from either selector triggers a full reset and reload from page 1.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        initRequest();
    }

    /**
     * The Adapter
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The row count follows records. Since getItem returns null and getItemId returns 0,
            // the click handler reads rows from records by position.
            return records.size();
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
            // Each row view is inflated once, and its child views are cached in a ViewHolder
            // stored as the tag for reuse when the row is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(CashierHandoverSaleRecordActivity.this).inflate(R.layout.activity_cashier_handover_sale_record_item, null);
                holder = new ViewHolder();
                holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
                holder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
                holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // order_type holds for every row, since the list is cleared whenever it changes. For
            // kind "1", each space in the timestamp becomes a line break.
            switch (order_type) {
                case "1":
                    holder.tv_order_type.setVisibility(View.VISIBLE);
                    holder.tv_pay_status.setVisibility(View.VISIBLE);
                    holder.tv_time.setText(records.get(position).getTimestamp().replace(" ", "\n"));
                    break;
                case "2":
                    holder.tv_order_type.setVisibility(View.GONE);
                    holder.tv_pay_status.setVisibility(View.GONE);
                    holder.tv_time.setText(records.get(position).getTimestamp());
                    break;
                case "3":
                    holder.tv_order_type.setVisibility(View.GONE);
                    holder.tv_pay_status.setVisibility(View.GONE);
                    holder.tv_time.setText(records.get(position).getTimestamp());
                    break;
                case "4":
                    holder.tv_order_type.setVisibility(View.GONE);
                    holder.tv_pay_status.setVisibility(View.GONE);
                    holder.tv_time.setText(records.get(position).getTimestamp());
                    break;
            }
            // Text is set even on views hidden for the current kind, so a recycled row never shows
            // stale values if it becomes visible again.
            holder.tv_order_type.setText(records.get(position).getType_name());
            holder.tv_money.setText("¥" + records.get(position).getActual_pay());
            holder.tv_pay_type.setText(records.get(position).getPay_platform_name());
            holder.tv_pay_status.setText(records.get(position).getStatus_name());
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated row, saving repeated findViewById calls on reuse.
     */
    class ViewHolder {
        TextView tv_order_type, tv_pay_type, tv_pay_status, tv_money, tv_time;
    }
}
