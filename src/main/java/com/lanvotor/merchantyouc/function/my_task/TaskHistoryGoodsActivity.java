/*
 * Shows a paged list of past stocking or delivery tasks, filtered by shop, room, area and a date
 * range. Changing the dates or the area, or returning from the room picker, clears the rows and
 * reloads from page 1. A pull from the top resets the end time and reloads, while a pull from the
 * bottom appends the next page. loadData sends the current filter fields and page counter, and its
 * callbacks decide whether to replace or append rows. Area options are fetched once at start, with
 * an all-areas entry at index 0, and each row binds its own nested goods list.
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
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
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
 * 历史任务列表（包括备货、送货历史）
 *
 */
public class TaskHistoryGoodsActivity extends BaseActivity implements View.OnClickListener {

    private DoubleDateTimePickerView pickerView;
    /**
     * These are filled from intent extras in initData, so any of them is null when the caller left
     * that extra out.
     */
    private String shop_id = "", room_id = "", area_id = "";//门店、包房、区域的id
    private TypeChooseView type_box_area;//区域
    private TextView tv_room;//包房选择
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_task;
    private MyAdapter adapter;
    /**
     * After initArea succeeds, index 0 is the synthetic all-areas entry with an empty id. The
     * order matches the chooser's label list, so a chooser position indexes straight into this
     * list.
     */
    private List<DataArrayBean> area = new ArrayList<>();//分区集合
    /**
     * The next page number to request. initRequest resets it to 1, and it advances only after a
     * response that returned rows.
     */
    private int page = 1;
    /**
     * Rows shared by MyAdapter and the item click handler; loadData's callbacks replace or extend
     * them.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    //任务类型功能号（8003a 为备货任务）
    private String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_history);
        // initView must run first, because initData sets tv_room and loadData reads pickerView and
        // calls into adapter.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chooser and picker own dialogs, so they are dismissed here to avoid leaving them
        // showing after the activity is gone.
        type_box_area.dismissDialog();
        pickerView.dismissDialog();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        area_id = getIntent().getStringExtra("room_area");
        tv_room.setText(getIntent().getStringExtra("room_name"));
        function = getIntent().getStringExtra("function");
        // page is still 1 here, so this fetches the first page without a progress dialog. The area
        // request below runs independently, and either response may arrive first.
        loadData(false);
        initArea();
    }

    private void initView() {
        //日期选择器
        pickerView = (DoubleDateTimePickerView) findViewById(R.id.date_time_picker);
        pickerView.setVisibility(View.VISIBLE);
        pickerView.setOnGetDateListener(new DoubleDateTimePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                //加载数据
                items.clear();
                // Old rows are cleared and redrawn before the reload, so results for the previous
                // date range never show under the new one.
                adapter.notifyDataSetChanged();
                initRequest(true);
            }
        });
        //包房
        tv_room = (TextView) findViewById(R.id.tv_room);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        //区域选择
        type_box_area = (TypeChooseView) findViewById(R.id.type_box_area);
        type_box_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int subPosition) {
                // position indexes area directly; position 0 yields the empty id of the all-areas
                // entry, which drops the area filter.
                area_id = area.get(position).getId();
                items.clear();
                adapter.notifyDataSetChanged();
                initRequest(true);
            }
        });
        type_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                // The message depends on whether a shop is known: a null or empty shop_id means no
                // shop was passed in.
                if (shop_id==null||shop_id.equals("")){
                    showToast("请先选择门店");
                }else {
                    showToast("暂无可选项");
                }
            }
        });

        //下拉
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection swipeRefreshLayoutDirection) {
                // TOP and any other direction reset the end time and restart at page 1. BOTTOM
                // keeps the current page counter and appends the next page.
                switch (swipeRefreshLayoutDirection) {
                    case TOP:
                        pickerView.setCurrentEndTime();
                        initRequest(false);
                        break;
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

        //列表
        lv_task = (ListView) findViewById(R.id.lv_list);
        lv_task.setDividerHeight(0);
        adapter = new MyAdapter();
        lv_task.setAdapter(adapter);
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TaskHistoryGoodsActivity.this, OrderDetailsActivity.class);
                // The list has no header views, so the click position i indexes items directly.
                intent.putExtra("id", items.get(i).getOrder_id());
                intent.putExtra("status", items.get(i).getHave_goods());
                startActivity(intent);
            }
        });
    }

    private void initRequest(boolean dialog) {
        // Restarting at page 1 makes the onSuccess callback replace the list instead of appending
        // to it.
        page = 1;
        loadData(dialog);
    }

    private void loadData(boolean dialog) {
        // All filters are read at call time, and the page number is sent as a string.
        CommonRequest.request(this, ReqJsonCreate.getHistoryTask(this, function, shop_id, room_id, area_id, pickerView.getStartTime(),
                pickerView.getEndTime(), page + ""), dialog, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(data, DataArrayResponse.class);
                // On page 1 the old rows are dropped first. Example: page 3 returning 10 rows
                // appends them and moves page to 4. An empty result shows the no-more toast and
                // leaves page unchanged, so the next bottom pull asks for the same page again.
                if (page == 1) items.clear();
                if (response.getResponse().getData() == null || response.getResponse().getData().size() == 0)
                    showToast(R.string.no_anymore);
                else {
                    items.addAll(response.getResponse().getData());
                    page++;
                }
            }

            @Override
            public void onFailure(String data) {
                // A failed first-page load empties the list so rows from the previous filter are
                // not left showing; a failed later page keeps what is already loaded.
                if (page == 1) items.clear();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the list redraws and the refresh spinner
                // stops either way.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initArea(){
        // Fetches the area list for shop_id without a progress dialog.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean R) {
                DataArrayResponse response = new Gson().fromJson(data, DataArrayResponse.class);
                // A null or empty result leaves both area and the chooser unchanged.
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    area.clear();
                    area.addAll(response.getResponse().getData());
                    List<String> Area_list = new ArrayList<>();
                    DataArrayBean allAreaItem = new DataArrayBean();
                    allAreaItem.setName("全部区域");
                    allAreaItem.setId("");
                    // Inserting this entry at index 0 keeps the label list and area aligned, and
                    // its empty id means no area filter.
                    area.add(0, allAreaItem);
                    for (DataArrayBean item : area) {
                        Area_list.add(item.getName());
                    }
                    // With no preset area the chooser shows a placeholder; otherwise it shows the
                    // area name the caller passed in.
                    if (TextUtils.isEmpty(area_id))
                        type_box_area.initContent("区域");
                    else
                        type_box_area.setTv_typeStr(getIntent().getStringExtra("room_area_name"));
                    type_box_area.init(Area_list);
                }
            }

            @Override
            public void onFailure(String data) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ll_choose_room) {
            Intent intent2 = new Intent(this, BoxChooseActivity.class);
            intent2.putExtra("shop_id", shop_id);
            intent2.putExtra("room_id", room_id);
            intent2.putExtra("room_area", area_id);
            // Request code 200 is matched in onActivityResult to apply the chosen room and area.
            startActivityForResult(intent2, 200);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data decides whether a choice is applied; resultCode is not
        // consulted.
        if (data == null)
            return;
        if (requestCode == 200) {
            room_id = data.getStringExtra("room_id");
            String room_name = data.getStringExtra("room_name");
            tv_room.setText(room_name);
            area_id = data.getStringExtra("room_area");
            type_box_area.setTv_typeStr(data.getStringExtra("room_area_name"));
            // Clearing and redrawing is skipped when there is nothing to remove.
            if (items.size() != 0) {
                //清空原有数据
                items.clear();
                adapter.notifyDataSetChanged();
            }
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Neither getItem nor getItemId is relied on here; the click handler reads items by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflated without a parent, then cached in a ViewHolder stored as the view tag,
                // so recycled views skip the findViewById lookups.
                view = LayoutInflater.from(TaskHistoryGoodsActivity.this).inflate(R.layout.activity_task_history_goods_item, null);
                holder = new ViewHolder();
                holder.tv_task_type = (TextView) view.findViewById(R.id.tv_task_type);
                holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                holder.lv_goods = (ListView) view.findViewById(R.id.lv_goods);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            holder.tv_shop.setText(items.get(position).getShop_name()+"  "+items.get(position).getRoom_name());
            // "8003a" labels the row as a stocking task, and any other function value labels it as
            // a delivery task.
            if (function.equals("8003a"))
                holder.tv_task_type.setText("备货任务");
            else
                holder.tv_task_type.setText("送货任务");

            //商品列表
            TaskHistoryGoodsLvAdapter adapter = new TaskHistoryGoodsLvAdapter(TaskHistoryGoodsActivity.this, items.get(position).getGoods_info());
            // Every bind gives the nested ListView a fresh adapter over this row's goods, so a
            // recycled row view never shows the goods of its previous row.
            holder.lv_goods.setAdapter(adapter);

            return view;
        }

        class ViewHolder {
            TextView tv_shop, tv_task_type;
            ListView lv_goods;
        }
    }

}
