/*
 * Shows a paged, pull-to-refresh list of past tasks of one kind, chosen by the "function" extra,
 * and filtered by shop, room, area and a date range. The starting filters come from the launching
 * intent. The room chooser, the area widget, the date picker and both pull directions all change
 * the filters and call loadData, which shares the page counter and the items list with the
 * adapter. Tapping a row opens the detail screen for that function. Returning from a call-serve
 * detail reloads the list and marks this screen's result as OK.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释：任务历史
 */
public class TaskHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 历史任务
     * 8007a  押金
     * 8006a  包厢状态
     * 8005a  记录
     * 8002a  订单
     */

    private MyAdapter adapter;
    /**
     * One of the codes listed above; it picks the request, the row label and the detail screen. A
     * code outside the four leaves rows unlabelled and taps inert.
     */
    private String function;
    private String shop_id = "";
    private String room_id = "";
    private String area_id = "";
    /**
     * Areas for the area chooser; after initArea, index 0 is the added "all areas" entry, so
     * chooser positions line up with this list.
     */
    private List<DataArrayBean> area = new ArrayList<DataArrayBean>();
    private DoubleDateTimePickerView pickerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_task;
    private TypeChooseView type_box_area;
    /**
     * Next page to fetch. It is 1 when the next response should replace the list, and it goes up
     * only after a non-empty page arrives.
     */
    private int page = 1;
    private TextView tv_room;
    /**
     * Rows shown by MyAdapter. It is filled only by loadData and cleared when the filters change.
     */
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_history);
        // initView must run first, because loadData reads the date picker and its callback calls
        // the adapter.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialogs the two widgets may still have open, so they are not left attached to
        // the finished activity.
        pickerView.dismissDialog();
        type_box_area.dismissDialog();
    }

    private void initData() {
        // The filters are read from the intent before loadData, since the request is built from
        // them.
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        area_id = getIntent().getStringExtra("room_area");
        tv_room.setText(getIntent().getStringExtra("room_name"));
        function = getIntent().getStringExtra("function");
        loadData(false);
        initArea();
    }

    private void initView() {
        pickerView = (DoubleDateTimePickerView) findViewById(R.id.date_time_picker);
        pickerView.setVisibility(View.VISIBLE);
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                // Clears the old rows at once, so they don't sit under the new date range while
                // the request runs; the reload shows a progress indicator.
                items.clear();
                adapter.notifyDataSetChanged();
                initRequest(true);
            }

        });
        tv_room = (TextView) findViewById(R.id.tv_room);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        type_box_area = (TypeChooseView) findViewById(R.id.type_box_area);
        type_box_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int groupPosition, int position) {
                // groupPosition indexes area directly. Example: the server returns areas A and B,
                // so area is [all, A, B]; choosing position 1 sets area_id to A's id.
                area_id = area.get(groupPosition).getId();
                items.clear();
                adapter.notifyDataSetChanged();
                initRequest(true);
            }

        });
        type_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {//监听点击事件
            @Override
            public void showListener() {
                // Picks one of two hint messages: the first when no shop id is set, the second
                // otherwise.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店");
                } else {
                    showToast("暂无可选项");
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page. Any other direction moves the end time to
                // now and reloads from page 1 without a progress dialog.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    default:
                        pickerView.setCurrentEndTime();
                        initRequest(false);
                        break;
                }
            }
        });
        lv_task = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_task.setAdapter(adapter);
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Only call-serve records are opened for a result (SERVE_DETAIL), so returning
                // from them can refresh this list. The other cases fall through to a plain
                // startActivity.
                switch (function) {
                    case "8005a":
                        intent = new Intent(TaskHistoryActivity.this, CallServeDetailActivity.class);
                        intent.putExtra("id", items.get(position).getId());
                        intent.putExtra("merchant_name", items.get(position).getShop_name() + "-" + items.get(position).getRoom_name());
                        startActivityForResult(intent, SERVE_DETAIL);
                        return;
                    case "8002a":
                        intent = new Intent(TaskHistoryActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("id", items.get(position).getOrder_id());
                        intent.putExtra("status", items.get(position).getHave_goods());
                        break;
                    case "8006a":
                        intent = new Intent(TaskHistoryActivity.this, BoxStateDetailActivity.class);
                        intent.putExtra("id", items.get(position).getRoom_id());
                        break;
                    case "8007a":
                        intent = new Intent(TaskHistoryActivity.this, DepositDetailsActivity.class);
                        intent.putExtra("id", items.get(position).getDeposit_id());
                        break;
                }
                if (intent != null)
                    startActivity(intent);
            }
        });
    }

    /**
     * Resets paging so that the next response replaces the list instead of being appended.
     */
    private void initRequest(boolean isShow) {
        page = 1;
        loadData(isShow);
    }

    private void loadData(boolean isShow) {
        // The page number is sent as a string. The response handler both appends rows and moves
        // the page forward.
        CommonRequest.request(this, ReqJsonCreate.getHistoryTask(this, function, shop_id, room_id, area_id,
                        pickerView.getStartTime(), pickerView.getEndTime(), page + ""), isShow,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                        DataArrayResponse arrayResponse = new Gson().fromJson(msg, DataArrayResponse.class);
                        // Rows are cleared here, not before the request, so a top-pull refresh
                        // keeps the old rows visible until new data arrives.
                        if (page == 1) {
                            items.clear();
                        }
                        // An empty or missing data array means the end of the history. The page is
                        // not advanced, so another bottom pull asks for the same page again.
                        // Example: page 1 returns 10 rows, so page becomes 2; page 2 returns none,
                        // a toast appears and page stays 2.
                        if (arrayResponse.getResponse().getData() != null && arrayResponse.getResponse().getData().size() != 0) {
                            items.addAll(arrayResponse.getResponse().getData());
                            page = page + 1;
                        } else {
                            showToast(R.string.no_anymore);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On a failed first page the list is emptied, so rows from the old filter
                        // are not shown; a failed later page keeps what is already loaded.
                        if (page == 1) {
                            items.clear();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Success and failure both change items, so the adapter is refreshed and
                        // the spinner is stopped in one place.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initArea() {
        // Loads the areas of the current shop to fill the area chooser. If the data is empty, the
        // chooser is never set up.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                DataArrayResponse arrayResponse = new Gson().fromJson(msg, DataArrayResponse.class);
                if (arrayResponse.getResponse().getData() != null && arrayResponse.getResponse().getData().size() != 0) {
                    area.clear();
                    area.addAll(arrayResponse.getResponse().getData());
                    List<String> strings = new ArrayList<String>();
                    // Added entry with an empty id; choosing it sets area_id empty, the same state
                    // the isEmpty check below treats as no area chosen.
                    DataArrayBean bean = new DataArrayBean();
                    bean.setName("全部区域");
                    bean.setId("");
                    area.add(0, bean);
                    for (DataArrayBean r : area) {
                        strings.add(r.getName());
                    }
                    // The label shows the generic area title unless the launching intent already
                    // chose an area, in which case it shows that area's name.
                    if (TextUtils.isEmpty(area_id)) {
                        type_box_area.initContent("区域");
                    } else {
                        type_box_area.initContent(getIntent().getStringExtra("room_area_name"));
                    }
                    type_box_area.init(strings);
                }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_room:
                // Passes the current filters to the room chooser. Its reply comes back under
                // request code 200.
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_area", area_id);
                startActivityForResult(intent, 200);
                break;
        }
    }

    private static final int SERVE_DETAIL = 300;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that bring no data intent are ignored entirely, including by the super call.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 200:
                // The chooser sends back the room and its area together, so both filters and both
                // labels are replaced before reloading.
                room_id = data.getStringExtra("room_id");
                String room_name = data.getStringExtra("room_name");
                tv_room.setText(room_name);
                area_id = data.getStringExtra("room_area");
                type_box_area.setTv_typeStr(data.getStringExtra("room_area_name"));
                if (items.size() != 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                initRequest(true);
                break;
            case SERVE_DETAIL:
                // A detail screen was visited, so the list is reloaded quietly, and RESULT_OK is
                // set so whoever opened this screen can refresh too.
                initRequest(false);
                setResult(RESULT_OK, new Intent());
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds items to row views. getItem and getItemId are placeholders, so clicks read items by
     * position instead.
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
            // Rows are inflated once and then reused through the ViewHolder tag, which avoids
            // repeated findViewById calls while scrolling.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskHistoryActivity.this).inflate(R.layout.activity_task_history_item, null);
                holder = new ViewHolder();
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_shop.setText(items.get(position).getShop_name() + "  " + items.get(position).getRoom_name());
            // The time is set for every row first; order rows then overwrite it with their
            // timestamp field.
            holder.tv_time.setText(items.get(position).getTime());
            switch (function) {
                case "8005a":
                    // For call-serve records, only status 2 (received) and status 5 (completed)
                    // have a label. Other statuses show none.
                    switch (items.get(position).getStatus()) {
                        case 2:
                            holder.tv_task_type.setText("已接收任务");
                            break;
                        case 5:
                            holder.tv_task_type.setText("已完成任务");
                            break;
                        default:
                            holder.tv_task_type.setText("");
                            break;
                    }
                    break;
                case "8006a":
                    holder.tv_task_type.setText("清扫任务");
                    break;
                case "8002a":
                    holder.tv_task_type.setText("员工支付任务");
                    holder.tv_time.setText(items.get(position).getTimestamp());
                    break;
                case "8007a":
                    // Deposit rows use the type name from the server instead of a fixed label.
                    holder.tv_task_type.setText(items.get(position).getRelation_type_name());
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_task_type;
            TextView tv_shop;
            TextView tv_time;
        }
    }
}
