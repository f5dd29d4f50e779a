/*
 * Shows a shop's drink-storage tasks as a paged list that reloads itself on a timer, filtered by
 * room and area. Staff can also close call-type tasks with a reason. onCreate builds the views and
 * the close dialog, reads shop_id and loads page 1. Each list request updates rows and the empty
 * text on success. Its onFinish clears the request flags and schedules the next timed reload, and
 * the first finish with a shop set also fetches the area list. A Handler drives two loops: message
 * 10 reloads from page 1, and message 100 repaints each second so the countdown text moves.
 * isRequesting stops requests from overlapping, and reloadPending keeps a filter change made while
 * a request runs.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositAddActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositDetailsActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒水寄存任务
 */
public class TaskDepositActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private TextView tv_empty, tv_room;
    /**
     * Area filter chooser. It is nulled in onDestroy, so a late area response must check it before
     * use.
     */
    private TypeChooseView type_box_area;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_task;


    /**
     * Built once in initDialog and shown from a row's close button; it stays hidden until then.
     */
    private Dialog reasonDialog;
    private ListView lv_reason;
    private EditText et_reason;


    /**
     * Next page to request. initRequest sets it to 1, and at 1 a successful response replaces the
     * list instead of appending.
     */
    private int page = 1;
    /**
     * Backing list for the adapter. index and every click handler refer to positions in it.
     */
    private List<RowsBean> rows = new ArrayList<>();
    /**
     * Areas from initArea with an added all-areas entry at index 0. The chooser's which_group is
     * used directly as an index into this list.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    /**
     * shop_id comes from the launching intent. room_id and area_id start empty and are sent as
     * filters with every list request.
     */
    private String shop_id = "", room_id = "", area_id = "";
    private MyAdapter adapter;
    /**
     * Position in rows of the task whose close button was last tapped, or -1 before any tap.
     */
    private int index = -1;
    // 接口请求数据
    private int countdown = 10, page_size = 12;
    /**
     * True from the moment loadData sends until its onFinish runs.
     */
    private boolean isRequesting;
    /**
     * Set only by a bottom pull, so the no-more-tasks toast appears for load-more and not for
     * reloads.
     */
    private boolean isLoadMore;
    /**
     * Set when a filter changes during a request; onFinish then issues the reload that initRequest
     * would have dropped.
     */
    private boolean reloadPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_layout);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs and removing both message types means no reload or repaint fires
        // after the activity is gone. A null handler also makes the callbacks' null checks skip
        // rescheduling.
        type_box_area.dismissDialog();
        DialogUtil.dismissDialog(reasonDialog);
        type_box_area = null;
        reasonDialog = null;
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(10);
            handler = null;
        }
    }

    private void initData() {
        // The extra may be absent, leaving shop_id null. The area load and the chooser's toast
        // both check for null and empty.
        shop_id = getIntent().getStringExtra("shop_id");
        loadData(true);
    }

    /**
     * Preset close reasons. Picking one copies its text into et_reason, and the staff member can
     * still edit it.
     */
    private String[] arr = new String[]{"重复提交", "无效呼叫寄存"};

    /**
     * The preset list opens when the reason field is tapped and hides again once an entry is
     * picked.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_task_close, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert_tip)).setText("请选择关闭呼叫寄存任务原因");
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        et_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_reason.setVisibility(View.VISIBLE);
            }
        });
        lv_reason = (ListView) view.findViewById(R.id.lv_reason);
        ArrayAdapter<String> reason_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
        lv_reason.setAdapter(reason_adapter);
        lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                et_reason.setText(arr[i]);
                lv_reason.setVisibility(View.GONE);
            }
        });

        // The dialog is only created here; a row's close button shows it.
        reasonDialog = new Dialog_view(this, view, R.style.dialog);
    }


    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("酒水寄存任务");
        tl.setOnMenuClickListener(this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_room = (TextView) findViewById(R.id.tv_room);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        type_box_area = (TypeChooseView) findViewById(R.id.type_box_area);
        type_box_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int which_group, int pos) {
                // The selected area replaces area_id. The list is cleared at once so stale tasks
                // never show under the new filter.
                area_id = area.get(which_group).getId();
                rows.clear();
                adapter.notifyDataSetChanged();
                // initRequest does nothing while a request is in flight, so this flag lets that
                // request's onFinish reload with the new area.
                reloadPending = isRequesting;
                initRequest(true);
            }
        });
        type_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {

            @Override
            public void showListener() {

                // The toast depends only on whether shop_id is set.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店");

                } else
                    showToast("暂无可选项");
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page without a dialog. Any other direction
                // restarts at page 1, which is skipped if a request is running.
                switch (direction) {
                    case BOTTOM:
                        // While a request runs, the pull is ignored; that request's onFinish still
                        // hides the spinner.
                        if (!isRequesting) {
                            isLoadMore = true;
                            loadData(false);
                        }
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        lv_task = (ListView) findViewById(R.id.lv_task);
        adapter = new MyAdapter();
        lv_task.setAdapter(adapter);
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = null;
                // Type "2" (call) tasks open DepositAddActivity, with the task passed through the
                // static MyApplication.MSG_BEAN rather than intent extras. Other types open
                // DepositDetailsActivity with the deposit id.
                if (rows.get(position).getRelation_type().equals("2")) {
                    intent = new Intent(TaskDepositActivity.this, DepositAddActivity.class);
                    MyApplication.MSG_BEAN = new DataArrayBean();
                    MyApplication.MSG_BEAN.setId(rows.get(position).getId());
                    // relation_id is copied only when the task has a deposit id.
                    if (rows.get(position).getDeposit_id() != null)
                        MyApplication.MSG_BEAN.setRelation_id(rows.get(position).getDeposit_id());
                    MyApplication.MSG_BEAN.setShop_id(rows.get(position).getShop_id());
                    MyApplication.MSG_BEAN.setRoom_id(rows.get(position).getRoom_id());
                    MyApplication.MSG_BEAN.setNickname(rows.get(position).getNickname());
                    MyApplication.MSG_BEAN.setAhead_user_id(rows.get(position).getAhead_user_id());
                } else {
                    intent = new Intent(TaskDepositActivity.this, DepositDetailsActivity.class);
                    intent.putExtra("id", rows.get(position).getDeposit_id());
                }
                startActivity(intent);
            }
        });
        initDialog();
    }

    /**
     * 请求数据（任务列表）
     *
     * @param showDialog 是否显示dialog
     */
    private void loadData(boolean showDialog) {
        // Cleared again only in onFinish, which runs after success or failure.
        isRequesting = true;
        // The list request carries function code "8007", the three filters, and page and page_size
        // as strings.
        CommonRequest.request(this, ReqJsonCreate.getOtherTask(this, "8007", shop_id, room_id, area_id, page + "",
                        page_size + ""), showDialog,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        // A null or empty rows list takes the else branch, as the end of the data.
                        DataObjBean datas = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                        if (datas.getRows() != null && datas.getRows().size() != 0) {
                            // A page-1 result replaces the list. It also restarts the repaint loop
                            // after 500 ms, and removing message 100 first keeps only one loop
                            // running.
                            if (page == 1) {
                                rows.clear();
                                if (handler != null) {
                                    handler.removeMessages(100);
                                    handler.sendEmptyMessageDelayed(100, 500);
                                }
                            }
                            // Appended rows set the next page. For example, 30 rows after a
                            // widened timed reload give (30+11)/12+1 = 4, so load-more next asks
                            // for page 4 of 12.
                            rows.addAll(datas.getRows());
                            // The page advances only when rows came back, so an empty load-more
                            // asks for the same page next time. The next page follows the rows
                            // held, counted in pages of 12.
                            page = (rows.size() + 11) / 12 + 1;
                        } else {
                            // 在当前Activity且点击了加载更多，会提示“暂时没有任务”
                            if (AppManager.getAppManager().isTopActivity(TaskDepositActivity.class)) {
                                // The toast shows only when this screen is on top and the load
                                // came from a bottom pull; isLoadMore is reset so it appears once.
                                if (isLoadMore) {
                                    isLoadMore = false;
                                    showToast("暂时没有任务~");
                                }
                            }
                            // An empty page 1, for example after choosing a room with no tasks,
                            // clears the old rows so the empty text appears.
                            if (page == 1) {
                                rows.clear();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The server's countdown sets how many seconds onFinish waits before the
                        // next timed reload.
                        countdown = responseBean.getCountdown();
                        // The empty text depends on the rows held after merging, not on this
                        // response alone.
                        if (rows.size() == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                        } else {
                            tv_empty.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The spinner is hidden 500 ms later rather than at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // page_size returns to 12, so a size widened by message 10 applies to that
                        // one timed reload only.
                        isRequesting = false;
                        isLoadMore = false;
                        page_size = 12;
                        // The filter changed while this request ran; reload with the new filter.
                        if (reloadPending) {
                            reloadPending = false;
                            initRequest(true);
                        }
                        // Every finished list request, success or failure, replaces any pending
                        // timed reload with a new one countdown seconds later, which keeps the
                        // list polling.
                        if (handler != null) {
                            handler.removeMessages(10);
                            handler.sendEmptyMessageDelayed(10, countdown * 1000);
                        }
                        // 获取区域
                        if (shop_id != null && !shop_id.equals("") && isFirstIn) {
                            // isFirstIn makes the area list load once, after the first list
                            // request that has a shop set.
                            isFirstIn = false;
                            initArea();
                        }
                    }
                });
    }

    private boolean isFirstIn = true;

    /**
     * Restarts from page 1 only when idle. Callers that must not lose a reload set reloadPending
     * before calling.
     */
    private void initRequest(boolean showDialog) {
        if (!isRequesting) {
            page = 1;
            loadData(showDialog);
        }
    }

    /**
     * Created as a field while the activity is built, so its messages run on the main thread.
     * Message 10 is the timed reload and message 100 the once-per-second repaint.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Widen the page to cover every row already loaded, in whole pages of 12, so
                    // the timed reload from page 1 keeps all of them in one request. For example,
                    // 30 loaded rows give page_size 36; onFinish puts it back to 12 afterwards.
                    page_size = rows.size() > 12 ? (rows.size() + 11) / 12 * 12 : 12;
                    // As a timed reload it runs without a dialog, and it is skipped if a request
                    // is already running; that request's onFinish schedules the next one.
                    initRequest(false);
                    break;
                case 100:
                    // The repaint makes getView recompute each row's countdown from its creation
                    // time, then queues itself again one second later until removed.
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(100, 1000);
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_room:
                // The chosen room comes back in onActivityResult under request code 200, with the
                // current filters sent so the chooser can show them.
                Intent intent_room = new Intent(this, BoxChooseActivity.class);
                intent_room.putExtra("shop_id", shop_id);
                intent_room.putExtra("room_id", room_id);
                intent_room.putExtra("room_area", area_id);
                startActivityForResult(intent_room, 200);
                break;
            case R.id.tv_cancel:
                reasonDialog.dismiss();
                // Restarts the timed reload that a row's close button paused.
                handler.sendEmptyMessageDelayed(10, countdown * 1000);
                break;
            case R.id.tv_reason_sure:
                // No row has been picked, so the dialog closes with a failure toast instead of
                // sending a request.
                if (index < 0) {
                    reasonDialog.dismiss();
                    showToast("删除失败，请重试~");
                    return;
                }
                // An empty reason is rejected and the dialog stays open for input.
                if (et_reason.getText().toString().equals("")) {
                    showToast("请输入要关闭的原因~");
                    return;
                }
                closeTask();
                break;
            case R.id.tv_right:
                // Opens the task history with the same shop, room and area, their display names,
                // and function code "8007a".
                Intent intent = new Intent(this, TaskHistoryActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_area", area_id);
                intent.putExtra("room_name", tv_room.getText().toString());
                intent.putExtra("room_area_name", type_box_area.getTv_typeStr());
                intent.putExtra("function", "8007a");
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the close request for rows[index] with the typed reason. On success it shows the
     * spinner, dismisses the dialog and reloads page 1. That reload's onFinish restarts the timed
     * reload paused when the dialog opened.
     */
    private void closeTask() {
        CommonRequest.request(this, ReqJsonCreate.getCloseDepositTask(this, rows.get(index).getId(),
                        et_reason.getText().toString()), true,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(true);
                            }
                        });
                        showToast("关闭成功~");
                        reasonDialog.dismiss();
                        initRequest(false);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data, the filters and list stay as they were.
        if (data == null) {
            return;
        }
        if (requestCode == 200) {
            // The returned room and area replace both filters and their labels. The list is
            // cleared and reloaded, using reloadPending if a request is running, just as the area
            // chooser does.
            room_id = data.getStringExtra("room_id");
            tv_room.setText(data.getStringExtra("room_name"));
            area_id = data.getStringExtra("room_area");
            type_box_area.setTv_typeStr(data.getStringExtra("room_area_name"));
            if (rows.size() != 0) {
                rows.clear();
                adapter.notifyDataSetChanged();
            }
            reloadPending = isRequesting;
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initArea() {
        // Fetches the shop's areas with function code "1032" without a dialog. A null or empty
        // result leaves the chooser as it was.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        DataArrayResponse areaBean = new Gson().fromJson(result, DataArrayResponse.class);
                        if (areaBean.getResponse().getData() == null || areaBean.getResponse().getData().size() == 0) {
                            return;
                        }
                        area.clear();
                        area.addAll(areaBean.getResponse().getData());
                        List<String> areaStr = new ArrayList<>();
                        DataArrayBean bean = new DataArrayBean();
                        // The all-areas entry has an empty id and is inserted at 0. This keeps the
                        // chooser's positions aligned with the area list, so picking it sends an
                        // empty area_id.
                        bean.setName("全部区域");
                        bean.setId("");
                        area.add(0, bean);
                        for (DataArrayBean dep : area) {
                            areaStr.add(dep.getName());
                        }
                        // type_box_area is nulled in onDestroy, so a response that arrives after
                        // destruction stops here.
                        if (type_box_area == null) {
                            return;
                        }
                        type_box_area.initContent("区域");
                        type_box_area.init(areaStr);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Any RowsBean delivered here reloads page 1 without a dialog. The bean's contents are not
     * read.
     */
    public void onEventMainThread(RowsBean rowsBean) {
        initRequest(false);
    }

    /**
     * Builds rows from the rows list. getItem returns null and getItemId returns 0, so click
     * handlers read rows by position instead.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rows.size();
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
            // A new row view is inflated only when none is recycled; the holder caches its child
            // views in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(TaskDepositActivity.this)
                        .inflate(R.layout.activity_task_deposit_item, null);
                holder = new ViewHolder();
                holder.tv_merchant = (TextView) convertView.findViewById(R.id.tv_merchant);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_status_name = (TextView) convertView.findViewById(R.id.tv_status_name);
                holder.tv_deposit_type = (TextView) convertView.findViewById(R.id.tv_deposit_type);
                holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.v_line1 = convertView.findViewById(R.id.v_line1);
                holder.tv_time_down = (TextView) convertView.findViewById(R.id.tv_time_down);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_merchant.setText(rows.get(position).getContent_title());
            // The title is red from the end of the shop name to its end. For example, a
            // 4-character shop name in a 10-character title colours characters 4 to 9.
            SpannableStringBuilder styleMerchant = new SpannableStringBuilder(holder.tv_merchant.getText().toString());
            styleMerchant.setSpan(new ForegroundColorSpan(Color.RED), rows.get(position).getShop_name().length(),
                    holder.tv_merchant.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_merchant.setText(styleMerchant);
            holder.tv_time.setText(rows.get(position).getCreatedtime());
            // The countdown text comes from the creation time and changes only when message 100
            // repaints the list.
            long time = DateUtils.getTimeSecond(rows.get(position).getCreatedtime());
            holder.tv_time_down.setText(DateUtils.getDownTime(time));
            holder.tv_status_name.setText(rows.get(position).getStatus_name());
            holder.tv_deposit_type.setText(rows.get(position).getRelation_type_name());
            holder.tv_content.setText(rows.get(position).getContent());
            // Types 1, 4 and 3 show the status and divider and hide the close button, differing
            // only in the type colour. Type 2 hides the status and shows the close button.
            if (rows.get(position).getRelation_type().equals("1") || rows.get(position).getRelation_type().equals("4")) {
                holder.tv_status_name.setVisibility(View.VISIBLE);
                holder.v_line1.setVisibility(View.VISIBLE);
                holder.tv_deposit_type.setTextColor(ContextCompat.getColor(TaskDepositActivity.this, R.color.task_deposit_self));
                holder.ll_del.setVisibility(View.GONE);
            } else if (rows.get(position).getRelation_type().equals("2")) {
                holder.tv_deposit_type.setTextColor(ContextCompat.getColor(TaskDepositActivity.this, R.color.task_deposit_call));
                holder.tv_status_name.setVisibility(View.GONE);
                holder.v_line1.setVisibility(View.GONE);
                holder.ll_del.setVisibility(View.VISIBLE);
                // Set on each bind so the listener holds this row's current position. A tap
                // records index, shows the dialog while the activity is alive, and removes the
                // pending timed reload.
                holder.ll_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        index = position;
                        if (!isFinishing())
                            reasonDialog.show();
                        if (handler != null)
                            handler.removeMessages(10);
                    }
                });
            } else if (rows.get(position).getRelation_type().equals("3")) {
                holder.tv_status_name.setVisibility(View.VISIBLE);
                holder.v_line1.setVisibility(View.VISIBLE);
                holder.tv_deposit_type.setTextColor(ContextCompat.getColor(TaskDepositActivity.this, R.color.colorAccent));
                holder.ll_del.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches one row's child views so recycled views skip findViewById.
         */
        class ViewHolder {
            TextView tv_merchant, tv_status_name, tv_deposit_type, tv_time, tv_time_down, tv_content;
            LinearLayout ll_del;
            View v_line1;
        }
    }
}
