/*
 * Shows a paged list of the records behind one entry of a daily sale report, fetched from the
 * server by id, shop_id, time and page number. The launching Intent supplies the query fields and
 * getRecord fetches the first page. A pull from the bottom appends the next page, while any other
 * pull resets to page 1 through initRequest. Each response sets the shared type field, which picks
 * the header labels, which row widgets show and where a tapped row leads, and requestGeneration
 * lets responses from before a reset be dropped.
 */
package com.lanvotor.merchantyouc.function.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeDetailActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DailySaleReportChildDetailActivity extends BaseActivity {

    /**
     * Query fields read once from Intent extras; pay_platform is not sent with the request and
     * only adds a suffix to the title in type 2.
     */
    private String id;
    private String shop_id;
    private String time;
    private String pay_platform;

    private TextView tv_time_tip;
    private TextView tv_money_tip;
    private TextView tv_total_sale;
    private TextView tv_order_num;
    private TextView tv_title;
    private TextView tv_pay_status_tip;
    /**
     * Set from every successful response and 0 until the first one arrives, so taps before then
     * open nothing.
     */
    private int type;
    private ListView lv_record;
    private List<RowsBean> records = new ArrayList<>();
    private MyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to ask for; it only advances when a response brings rows, so an empty or failed
     * page is asked for again on the next bottom pull.
     */
    private int page = 1;
    /**
     * Bumped on each reset; a callback whose captured value differs belongs to an older list and
     * is ignored.
     */
    private int requestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sale_report_child_detail);
        // Views and the adapter must exist before initData starts the request whose callback
        // writes to them.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        time = getIntent().getStringExtra("time");
        pay_platform = getIntent().getStringExtra("PAY_PLATFORM");
        getRecord();
    }

    private void initView() {

        tv_total_sale = (TextView) findViewById(R.id.tv_total_sale);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_time_tip = (TextView) findViewById(R.id.tv_time_tip);
        tv_money_tip = (TextView) findViewById(R.id.tv_money_tip);
        tv_pay_status_tip = (TextView) findViewById(R.id.tv_pay_status_tip);
        tv_title = (TextView) findViewById(R.id.tv_type);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // BOTTOM appends the following page, and TOP or any other direction clears the
                // list and starts again from page 1.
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
                // Rows map straight onto records by position since the list has no header; type 1
                // opens order details, passing have_goods as status, type 3 opens recharge
                // details, and every other type ignores the tap.
                if (type == 1) {
                    Intent intent = new Intent(DailySaleReportChildDetailActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", records.get(position).getOrder_id());
                    intent.putExtra("status", records.get(position).getHave_goods());
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(DailySaleReportChildDetailActivity.this, VipRechargeDetailActivity.class);
                    intent.putExtra("id", records.get(position).getOrder_id());
                    startActivity(intent);
                }
            }
        });
    }

    private void initRequest() {
        page = 1;
        // With page 3 in flight and a pull from the top, generation goes from 0 to 1, so the late
        // page 3 reply is dropped instead of being appended after the cleared list and pushing
        // page from 1 to 2.
        requestGeneration++;
        records.clear();
        // Clearing and notifying before the request makes the old rows vanish at once rather than
        // when the reply arrives.
        adapter.notifyDataSetChanged();
        getRecord();
    }

    private void getRecord() {
        // Captured now so the callback can tell whether a reset happened while this request was
        // pending.
        final int generation = requestGeneration;
        CommonRequest.request(this, ReqJsonCreate.getDailySaleDetail(this, id, shop_id, time, page), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean apiCode) {
                if (generation != requestGeneration) {
                    return;
                }

                DataObjectResponse entity = new Gson().fromJson(response, DataObjectResponse.class);
                DataObjBean resData = entity.getResponse().getData();
                String sum_tip = "";
                String count_rip = "";
                String title = "";
                // Every row and the click listener read this shared value, so a reply with a new
                // type changes how all rows already loaded are drawn.
                type = resData.getType();
                // Java matches case labels whatever their order, so default handles 1, 5 and any
                // value not listed.
                switch (type) {
                    default:
                        sum_tip = "订单总额：¥";
                        count_rip = "订单数：";
                        tv_time_tip.setText("时间");
                        tv_money_tip.setText("消费金额");
                        tv_pay_status_tip.setText("支付状态");
                        break;
                    case 2:
                        sum_tip = "账单总额：¥";
                        count_rip = "账单数：";
                        tv_time_tip.setText("时间");
                        tv_money_tip.setText("消费金额");
                        tv_pay_status_tip.setVisibility(View.GONE);
                        DailySaleReportChildDetailActivity.this.findViewById(R.id.tv_room_tip).setVisibility(View.VISIBLE);
                        // Only this platform code adds the suffix; any other value, including a
                        // missing extra, leaves the server title alone.
                        if ("11".equals(pay_platform)) {
                            title = "-免单招待";
                        } else {
                            title = "";
                        }
                        break;
                    case 3:
                        sum_tip = "充值总额：¥";
                        count_rip = "充值单：";
                        tv_time_tip.setText("充值时间");
                        tv_money_tip.setText("充值金额");
                        tv_pay_status_tip.setVisibility(View.GONE);
                        break;
                    case 4:
                        sum_tip = "注册总额：¥";
                        count_rip = "注册单：";
                        tv_time_tip.setText("注册时间");
                        tv_money_tip.setText("注册费用");
                        tv_pay_status_tip.setVisibility(View.GONE);
                        break;
                }
                // Header totals come from the latest reply and are overwritten on every page, not
                // summed.
                tv_total_sale.setText(sum_tip + resData.getAmount());
                tv_order_num.setText(count_rip + resData.getTotal());
                tv_title.setText(resData.getTitle() + title);
                // A null or empty row list is the end of the data; the toast shows only while this
                // screen is on top, so a late reply after leaving it stays silent.
                if (resData.getRows() != null && resData.getRows().size() != 0) {
                    records.addAll(resData.getRows());
                    page++;
                } else if (AppManager.getAppManager().isTopActivity(DailySaleReportChildDetailActivity.class)) {
                    showToast(R.string.no_anymore);
                }
                // Called even when nothing was added so that a changed type redraws the existing
                // rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errMsg) {

            }

            @Override
            public void onFinish() {
                // Runs for outdated replies too, since it is not checked against the generation,
                // so it can stop the spinner while a newer request is still pending.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Reads records and type from the activity directly; getItem and getItemId return
     * placeholders, so callers index records by position instead.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder viewHolder;
            // Only a fresh row inflates the layout; a recycled row brings its ViewHolder back
            // through the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DailySaleReportChildDetailActivity.this).inflate(R.layout.activity_daily_sale_report_child_detail_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
                viewHolder.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Payment status is shown for types 1 and 5 only, though its text is still set below
            // for every row.
            if (type == 1 || type == 5) {
                viewHolder.tv_pay_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_pay_status.setVisibility(View.GONE);
            }
            // Room names exist only for type 2; other types leave tv_room as the layout sets it.
            if (type == 2) {
                viewHolder.tv_room.setVisibility(View.VISIBLE);
                viewHolder.tv_room.setText(records.get(position).getRoom_name());
            }
            viewHolder.tv_time.setText(records.get(position).getCreate_time());
            viewHolder.tv_pay_status.setText(records.get(position).getStatus_name());
            viewHolder.tv_money.setText("¥" + records.get(position).getActual_pay());
            // The arrow marks rows that open a detail screen and follows the same types, 1 and 3,
            // as the click listener.
            if (type == 1 || type == 3) {
                viewHolder.iv_row.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_row.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views so they are looked up once per inflated row rather than on each
     * bind.
     */
    class ViewHolder {
        TextView tv_pay_status;
        ImageView iv_row;
        TextView tv_money;
        TextView tv_time;
        TextView tv_room;
    }
}
