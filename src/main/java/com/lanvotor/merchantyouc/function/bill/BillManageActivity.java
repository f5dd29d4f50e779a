/*
 * Lists bills page by page for the chosen shop, room and start date, and opens a bill's detail
 * screen from a row tap or a scanned code. The fields page and items are shared by loadData, which
 * appends the next page, and initRequest, which empties both and starts again from page 1. A top
 * pull, a date change, a new shop or room, and a return from a detail screen all restart the list.
 * A bottom pull fetches the next page. Shop and room choices come back through onActivityResult
 * under request codes 1 and 200.
 */
package com.lanvotor.merchantyouc.function.bill;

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
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.DatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:账单管理
 */
public class BillManageActivity extends BaseActivity implements View.OnClickListener {
    private final static int PRINT = 300;//账单详情
    private final static int SCAN = 400;//二维码扫描
    private TextView tv_merchant;//门店名称
    private TextView tv_room_name;//包厢名称
    /**
     * Holds the room label's initial layout text, so it can be put back when a shop change clears
     * the room filter.
     */
    private CharSequence room_name_default;
    private DatePickerView datePickerView;//日期选择
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_list;
    /**
     * The next page to request. It starts at 1 and grows only when a response brings rows.
     */
    private int page = 1;
    /**
     * Backs the adapter; it is cleared only in initRequest, so loadData always appends.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    private String shop_id = "";
    private String room_id = "";
    private String bill_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_manage);
        initView();
        loadData(true);
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        room_name_default = tv_room_name.getText();
        findViewById(R.id.ll_choose_room).setOnClickListener(this);

        // Read before onCreate calls loadData, so the first request already uses the saved default
        // shop. An empty string is used when nothing is saved.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        /*-------------------时间选择框---------------------------*/
        datePickerView = (DatePickerView) findViewById(R.id.datePicker);
        datePickerView.setDateMax(true);
        datePickerView.setOnGetDateListener(new DatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // A new date restarts the list from page 1 with the loading dialog shown.
                initRequest(true);
            }
        });
        /*-----------------------刷新-----------------------------*/
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A BOTTOM swipe appends the next page without a dialog; any other direction
                // reloads from page 1.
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
        /*---------------------------列表--------------------------*/
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bill number is read from items at the tapped position. PRINT is the request
                // code, so a returned result reloads the list.
                Intent intent = new Intent(BillManageActivity.this, BillDetailActivity.class);
                intent.putExtra("id", items.get(position).getBill_no());
                intent.putExtra("shop_id", shop_id);
                startActivityForResult(intent, PRINT);
            }
        });
    }

    private void loadData(boolean showDialog) {
        // The page number is sent as text, e.g. page 3 becomes "3". Only the picker's start time
        // is sent as a date.
        CommonRequest.request(this, ReqJsonCreate.getBillList(this, shop_id, room_id, datePickerView.getStartTime(), "" + page), showDialog
                , new ResponseHandler() {

                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse json = new Gson().fromJson(data, DataArrayResponse.class);
                        // A null or empty page only shows a toast and leaves page unchanged, so
                        // the next bottom swipe asks for the same page again.
                        if (json.getResponse().getData() == null || json.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {

                            // After the first successful load, items holds page 1's rows and page
                            // becomes 2.
                            items.addAll(json.getResponse().getData());
                            page++;
                        }
                        // The divider v_line is visible only while the list has at least one row.
                        if (items.size() > 0) {
                            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.v_line).setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        // Called after success or failure, so the pull indicator always stops.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initRequest(boolean showDialog) {
        page = 1;
        // The list is emptied and redrawn before the request, so old rows disappear at once and
        // the new page 1 is not appended after them.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(showDialog);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                // Request code 1 routes the chosen shop to the first case in onActivityResult.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_room:
                // Passes the current shop and room so the room picker can scope its list and mark
                // the current choice. Request code 200 routes the result back.
                Intent intent2 = new Intent(this, BoxChooseActivity.class);
                intent2.putExtra("shop_id", shop_id);
                intent2.putExtra("room_id", room_id);
                intent2.putExtra("have_all", true);
                startActivityForResult(intent2, 200);
                break;
            case R.id.tv_right:
                // These inherited fields are set before startScanPage. The scan result then
                // returns under SCAN.
                scan_type = 3;
                scanCode = SCAN;
                startScanPage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that has no Intent is ignored for every request code, so a detail screen closed
        // without data does not reload the list.
        if(data==null){
            return;
        }
        switch (requestCode) {
            case 1:
                // Choosing the same shop again skips the reload. room_id is cleared on a shop
                // change.
                if (shop_id.equals(data.getStringExtra("shop_id"))) {
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                room_id = "";
                // The room label goes back to the text captured in initView.
                tv_room_name.setText(room_name_default);
                tv_merchant.setText(data.getStringExtra("shop"));
                initRequest(true);
                break;
            case 200:
                // Picking the current room again returns early and skips the reload.
                if (room_id.equals(data.getStringExtra("room_id"))) {
                    return;
                }
                room_id = data.getStringExtra("room_id");
                tv_room_name.setText(data.getStringExtra("room_name"));
                initRequest(true);
                break;
            case PRINT:
                // Reloads without a dialog, since the bill may have changed on the detail screen.
                initRequest(false);
                break;
            case SCAN:
                // The scanned value comes back in the "mac" extra and is used as the bill number.
                bill_no = data.getStringExtra("mac");

                // Unlike a row tap, no shop_id is passed and startActivity is used, so returning
                // from this screen does not reload the list.
                Intent it = new Intent(BillManageActivity.this, BillDetailActivity.class);
                it.putExtra("id", bill_no);
                startActivity(it);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the date picker's dialog so it does not outlive the activity.
        datePickerView.dismissDialog();
    }

     /*-------------------------列表适配----------------------------*/
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DataArrayBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0. The row click uses the position, not this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once, then reused with their looked-up views cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BillManageActivity.this).inflate(R.layout.activity_bill_manage_item, null);
                holder = new ViewHolder();
                holder.iv_print = (ImageView) convertView.findViewById(R.id.iv_print);
                holder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_bill_no = (TextView) convertView.findViewById(R.id.tv_bill_no);
                holder.tv_pay_box = (TextView) convertView.findViewById(R.id.tv_pay_box);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_shop.setText(getItem(position).getShop_name());
            holder.tv_bill_no.setText("账单号：" + getItem(position).getBill_no());
            holder.tv_order_name.setText("开房类型：" + getItem(position).getOrder_title());
            holder.tv_money.setText(getItem(position).getAmount());
            holder.tv_pay_box.setText("消费包厢：" + getItem(position).getRoom_name());
            holder.tv_box_type.setText("包厢类型：" + getItem(position).getRoom_type_name());
            holder.tv_time.setText("开始时间：" + getItem(position).getTime());
            holder.tv_no.setText("账单序号：" + getItem(position).getNo());
            // The print icon shows only when invoice_print is exactly "1". INVISIBLE keeps the
            // icon's space, so the row layout does not shift.
            holder.iv_print.setVisibility(getItem(position).getInvoice_print().equals("1") ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        /**
         * Caches a row's child views so getView does not call findViewById again on reused rows.
         */
        class ViewHolder {
            ImageView iv_print;
            TextView tv_order_name;
            TextView tv_shop;
            TextView tv_bill_no;
            TextView tv_pay_box;
            TextView tv_money;
            TextView tv_box_type;
            TextView tv_time;
            TextView tv_no;
        }
    }

}
