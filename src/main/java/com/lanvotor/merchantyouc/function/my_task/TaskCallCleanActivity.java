/*
 * Shows a shop's call-service or cleaning tasks as a paged list that reloads itself on a timer,
 * filtered by room and area, and lets staff accept or finish a task and play a task's voice
 * remarks. loadData fetches one page and either replaces the list (page 1) or appends to it, and
 * initRequest restarts at page 1 only when no request is running. Each load's onFinish posts
 * message 10 after countdown seconds, and that message reloads the whole visible list, so the list
 * keeps polling; message 100 re-renders the rows every second so the elapsed-time labels tick. A
 * row button stores the chosen task in index, id and tip, and the shared confirm dialog then acts
 * on those fields. Filter changes made while a request is running set reloadPending, so that
 * request's onFinish issues the reload the filter change could not start.
 */
package com.lanvotor.merchantyouc.function.my_task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//呼叫服务 清扫
public class TaskCallCleanActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_room;//包房
    private ListView lv_task;
    /**
     * Rows shown by the adapter, which reads this list directly; a page-1 response replaces it and
     * later pages append to it.
     */
    private List<DataArrayBean> items;
    private MyAdapter adapter;

    private String shop_id;//门店id
    /**
     * Room filter sent with every list request; the room picker result replaces it.
     */
    private String room_id = "";//包房id
    private String room;//包房名字
    /**
     * Area filter sent with every list request; the "all areas" entry that initArea inserts also
     * has id "", so picking it restores this starting value.
     */
    private String area_id = "";//包区id
    /**
     * Areas in the same order as the names given to type_box_area, with a synthetic "all areas"
     * entry at index 0, so a picker position indexes this list directly.
     */
    private List<DataArrayBean> area;//包区列表

    private TypeChooseView type_box_area;//包区域

    /**
     * Target of the confirm dialog's action: the task id for accept or finish-service, and the
     * room id for finish-cleaning, set when a row button is clicked.
     */
    private String id;//id

    /**
     * Request code for the list, chosen in initData from the intent's type; it also picks the row
     * layout, the row click target and the history code.
     */
    private String function;//接口
    private final String CLEAN_FUNCTION = "8006";//清扫
    private final String CALL_FUNCTION = "8005";//呼叫
    private TitleView tl;
    /**
     * Single confirm dialog reused for every row action; its text and its action both come from
     * tip.
     */
    private Dialog alertDialog;//接单dialog
    /**
     * String resource id shown in the confirm dialog; onClick compares it with three resource ids
     * to decide which request to send.
     */
    private int tip;
    private Dialog proDialog;
    private MediaPlayer mediaPlayer;//播放器
    /**
     * Row and clip indexes of the voice remark last started, kept so the player's completion
     * listener can clear that clip's pressed state.
     */
    private int pos_parent, pos_child;//父子索引
    private TextView tv_notify_tip;//提示
    private TextView tv_empty;
    /**
     * Next page to request; the value 1 makes the response replace the list instead of extending
     * it.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Seconds between timed reloads; each successful list response overwrites it with the bean's
     * countdown value.
     */
    private int countdown = 10;//倒计时 秒
    /**
     * Rows per request; stays 12 except for the timed reload, which widens it to cover all loaded
     * rows.
     */
    private int page_size = 12;
    /**
     * isRequesting runs from the start of loadData to its onFinish and blocks initRequest and
     * load-more; isLoadMore marks a bottom-pull load so an empty result shows a toast.
     */
    private boolean isRequesting, isLoadMore;
    /**
     * Set when a filter changes while a list request is running, because initRequest is then
     * ignored; the running request's onFinish clears it and reloads.
     */
    private boolean reloadPending;
    /**
     * Main-thread handler for the reload timer (10) and the once-a-second redraw (100); onDestroy
     * sets it to null, which is why every callback checks it first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10://倒计时
                    // Reload from page 1 with at least as many rows as are now shown, so one
                    // request can replace the whole list, in whole pages of 12. With 30 rows
                    // loaded, page_size becomes 36; with 4 rows, it stays 12. onFinish puts it
                    // back to 12.
                    page_size = items.size() > 12 ? (items.size() + 11) / 12 * 12 : 12;//保证数据一致
                    // If a request is already running this call does nothing, and that request's
                    // onFinish schedules the next timed reload anyway.
                    initRequest(false);
                    break;
                case 100://刷新时间
                    // Redraws every row so DateUtils.getDownTime recomputes elapsed times; the
                    // message reposts itself each second until onDestroy removes it.
                    adapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(100, 1000);
                    break;
            }
        }
    };

    /**
     * Request codes for startActivityForResult; the room picker uses the literal 200 instead of a
     * constant.
     */
    private static final int COMPLETE_CLEAN_SCAN = 400;
    private static final int COMPLETE_SERVE_SCAN = 201;
    private static final int SERVE_DETAIL = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_layout);
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(100);
            handler.removeMessages(10);
        }
        handler = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Reads the shop id and creates the player, picks the mode from the intent, then makes the
     * first load with a loading dialog; page is already 1, so no initRequest is needed.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        mediaPlayer = new MediaPlayer();
        // playVoice removes the reload timer while a clip plays; on completion this listener
        // clears the pressed button and starts the timer again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                clearVoicePress();
                if (handler != null)
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
            }
        });

        // Mode "468" sets the call-service title and code, "469" the cleaning ones; any other
        // value leaves function unset.
        switch (getIntent().getStringExtra("type")) {
            case "468"://呼叫
                tl.setTvTitle("呼叫服务任务");
                function = CALL_FUNCTION;
                break;
            case "469"://清扫
                tl.setTvTitle("清扫任务");
                function = CLEAN_FUNCTION;
                break;
        }
        loadData(true);
    }

    /**
     * 清除语音图标选中状态
     */
    private void clearVoicePress() {
        try {
            if (items.size() >= pos_parent && items.get(pos_parent).getRemark_data() != null && items.get(pos_parent).getRemark_data().getMedia() != null && items.get(pos_parent).getRemark_data().getMedia().size() >= pos_child) {
                items.get(pos_parent).getRemark_data().getMedia().get(pos_child).setPress(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_room = (TextView) findViewById(R.id.tv_room);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        type_box_area = (TypeChooseView) findViewById(R.id.type_box_area);
        type_box_area.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int position, int id_num) {
                // Position 0 is the "all areas" entry with id "", so choosing it drops the area
                // filter.
                area_id = area.get(position).getId();
                // Clearing first empties the screen at once; if a request is running, initRequest
                // is ignored and reloadPending makes that request reload when it finishes.
                items.clear();
                adapter.notifyDataSetChanged();
                reloadPending = isRequesting;
                initRequest(true);
            }
        });
        type_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                // Runs when the chooser has nothing to show; the message depends on whether a shop
                // id was passed in.
                showToast(shop_id == null || shop_id.equals("") ? "请先选择门店" : "暂无可选项");
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull loads the next page without a dialog, and only when idle; any
                // other direction reloads from page 1.
                switch (direction) {
                    case BOTTOM:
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
        items = new ArrayList<>();
        area = new ArrayList<>();
        adapter = new MyAdapter();
        lv_task.setAdapter(adapter);
        lv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In call mode the detail screen gets the task id and a label of shop and room,
                // and its result triggers a refresh; in cleaning mode the room status screen gets
                // the room id, and no result is awaited.
                if (function.equals(CALL_FUNCTION)) {//如果是呼叫服务
                    Intent intent = new Intent(TaskCallCleanActivity.this, CallServeDetailActivity.class);
                    intent.putExtra("id", items.get(i).getId());
                    intent.putExtra("merchant_name", items.get(i).getShop_name() + "-" + items.get(i).getRoom_name());
                    startActivityForResult(intent, SERVE_DETAIL);
                } else {
                    Intent intent = new Intent(TaskCallCleanActivity.this, BoxStateDetailActivity.class);
                    intent.putExtra("id", items.get(i).getRoom_id());
                    TaskCallCleanActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Lets the area list load only once, after the first list load finishes, and only when a
     * non-empty shop id was given.
     */
    private boolean isFirstIn = true;

    /**
     * 初始化loadingDialog
     */
    private void initProDialog() {
        proDialog = DialogUtil.getProDialog(this);
        proDialog.setCancelable(false);
        if (!TaskCallCleanActivity.this.isFinishing())
            proDialog.show();
    }

    /**
     * Inflates the confirm layout once; its OK and cancel views send their clicks to this
     * activity's onClick.
     */
    private void initDialog() {
        View view = View.inflate(TaskCallCleanActivity.this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        alertDialog = new Dialog_view(TaskCallCleanActivity.this, view, R.style.dialog);
    }

    /**
     * 获取任务列表
     *
     * @param isShow 是否显示dialog
     */
    private void loadData(boolean isShow) {
        isRequesting = true;
        CommonRequest.request(this, ReqJsonCreate.getOtherTask(this, function, shop_id, room_id, area_id, page + "", page_size + ""), isShow, new ResponseHandler() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                if (r.getResponse().getData() != null && r.getResponse().getData().size() != 0) {
                    if (page == 1) {//第一页
                        items.clear();
                        // Restarts the one-second redraw chain 500 ms after new data arrives;
                        // removing the pending message first keeps a single chain running.
                        if (handler != null) {
                            handler.removeMessages(100);
                            handler.sendEmptyMessageDelayed(100, 500);//延时刷新时间
                        }
                    }
                    items.addAll(r.getResponse().getData());
                    // After a page-1 load, page becomes the next whole page of 12 after the loaded
                    // rows. With 24 rows, (24+11)/12+1 = 3; with 5 rows, (5+11)/12+1 = 2. After a
                    // later page it simply increments.
                    page = page == 1 ? (items.size() + 11) / 12 + 1 : page + 1;
                } else {
                    // The "no tasks" toast appears only for a bottom-pull load while this activity
                    // is on top; an empty later page leaves the rows and page unchanged.
                    if (AppManager.getAppManager().isTopActivity(TaskCallCleanActivity.class) && isLoadMore) {
                        showToast("暂时没有任务~");
                        isLoadMore = false;
                    }
                    // An empty page-1 response means no tasks remain, so the list is emptied.
                    if (page == 1)//第一页
                        items.clear();
                }

                //如果是第一个item并且可见
                if (function.equals(CALL_FUNCTION) && items.size() != 0 && lv_task.getFirstVisiblePosition() == 0)
                    items.get(0).setGoodShow(true);//展开备注

                if (items.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.INVISIBLE);
                }
                // The value stored here becomes the delay of the timed reloads scheduled
                // afterwards.
                countdown = bean.getCountdown();
            }

            @Override
            public void onFinish() {
                adapter.notifyDataSetChanged();
                // The refresh spinner is hidden 500 ms later rather than at once.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);

                isRequesting = false;
                isLoadMore = false;
                // Returning to 12 undoes the widening done by the timed reload, so load-more pages
                // line up with the 12-row pages assumed by the page formula.
                page_size = 12;
                // The filter changed while this request ran; reload with the new filter.
                if (reloadPending) {
                    reloadPending = false;
                    initRequest(true);
                }

                if (handler != null) {
                    // Each finished load replaces any pending timed reload with a new one; a
                    // countdown of 10 gives a reload 10 000 ms later.
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }

                // Areas depend on the shop, so they are fetched only when a shop id exists, and
                // the flag keeps them from being fetched again.
                if (shop_id != null && !shop_id.equals("") && isFirstIn) {
                    isFirstIn = false;
                    initArea();
                }
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param isShow 是否显示dialog
     */
    private void initRequest(boolean isShow) {
        if (!isRequesting) {
            page = 1;
            loadData(isShow);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the history screen with the current shop, room and area filters and their
            // labels. The mode code gets an "a" suffix, and only call mode awaits a result, which
            // refreshes the list on return.
            case R.id.tv_right:
                Intent intent = new Intent(this, TaskHistoryActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_area", area_id);
                intent.putExtra("room_name", tv_room.getText().toString());
                intent.putExtra("room_area_name", type_box_area.getTv_typeStr());
                if (function.equals(CLEAN_FUNCTION)) {
                    intent.putExtra("function", "8006a");
                    startActivity(intent);
                } else {
                    intent.putExtra("function", "8005a");
                    startActivityForResult(intent, SERVE_DETAIL);
                }
                break;
            case R.id.ll_choose_room:
                // Opens the room picker with the current selection; its result arrives under
                // request code 200.
                intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_area", area_id);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_cancel:
                // Cancelling restarts the reload timer that the row button stopped when it opened
                // the dialog.
                alertDialog.dismiss();
                handler.sendEmptyMessageDelayed(10, countdown * 1000);
                break;
            case R.id.tv_oks:
                // index stays -1 until a row button has been clicked, so OK with no chosen row
                // only closes the dialog.
                if (index < 0) {//防止越界
                    alertDialog.dismiss();
                    return;
                }
                // Finish actions confirmed here pass a null mac because no code was scanned; scan
                // results reach the same methods through onActivityResult.
                switch (tip) {
                    case R.string.confirm_receive_task:
                        receive();
                        break;
                    case R.string.confirm_complete_clean_task:
                        checkClean(null);
                        break;
                    case R.string.confirm_complete_server_task:
                        completeServe(null);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result returned without an Intent is ignored entirely, including the call to super.
        if (data == null) return;
        switch (requestCode) {
            case SERVE_DETAIL://服务详情返回
                // Returning from a detail or history screen empties the list and reloads page 1
                // without a dialog.
                listClear();
                initRequest(false);
                break;
            case 200://选择厢房
                // The picker returns the room id and name and the area id and name; the list is
                // cleared and reloaded under the new filter, or reloaded by the running request's
                // onFinish if a load is in progress.
                room_id = data.getStringExtra("room_id");
                room = data.getStringExtra("room_name");
                tv_room.setText(room);
                room_id = data.getStringExtra("room_id");
                area_id = data.getStringExtra("room_area");
                type_box_area.setTv_typeStr(data.getStringExtra("room_area_name"));
                if (items.size() != 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                reloadPending = isRequesting;
                initRequest(true);
                break;
            case COMPLETE_CLEAN_SCAN://完成清扫扫码返回
                // The scanned "mac" value is sent with the finish request for the row already
                // stored in id.
                checkClean(data.getStringExtra("mac"));
                break;
            case COMPLETE_SERVE_SCAN://完成服务扫码返回
                completeServe(data.getStringExtra("mac"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the rows and redraws at once, so the old tasks disappear before the reload arrives.
     */
    private void listClear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 接收任务
     */
    private void receive() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "2103", id), true, new ResponseHandler() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("接收成功！");
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                initRequest(false);
                alertDialog.dismiss();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 完成清扫
     *
     * @param mac 二维码扫描值
     */
    private void checkClean(String mac) {
        // id is null until a row button has set it.
        if (id == null) {
            showToast("包房id空异常");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getBoxStatusDetailOperate(this, "1008", id, null, mac), false, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
                if (handler != null)
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("清扫完成~");
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                initRequest(false);
            }

            @Override
            public void onFinish() {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 完成服务
     *
     * @param mac 二维码扫描值
     */

    private void completeServe(String mac) {
        if (id == null) {
            showToast("消息数据异常");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getCompleteServe(this, id, mac), true, new ResponseHandler() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("完成服务");

                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });

                alertDialog.dismiss();
                initRequest(false);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取包区
     */
    private void initArea() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataArrayResponse r = new Gson().fromJson(response, DataArrayResponse.class);
                if (r.getResponse().getData() != null && r.getResponse().getData().size() != 0) {
                    area.clear();
                    area.addAll(r.getResponse().getData());
                    List<String> areaNames = new ArrayList<>();
                    DataArrayBean allArea = new DataArrayBean();
                    allArea.setName("全部区域");
                    allArea.setId("");
                    area.add(0, allArea);
                    for (DataArrayBean item : area) {
                        areaNames.add(item.getName());
                    }
                    type_box_area.initContent("区域");
                    type_box_area.init(areaNames);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 播放器
     *
     * @param pos_parent 父索引
     * @param pos_child  子索引
     */
    private void playVoice(final int pos_parent, final int pos_child) {
        if (!NetworkUtils.isNetworkAvailable(TaskCallCleanActivity.this)) {
            showToast(getResources().getString(R.string.network_error));
            return;
        }
        this.pos_parent = pos_parent;
        this.pos_child = pos_child;
        items.get(this.pos_parent).getRemark_data().getMedia().get(this.pos_child).setPress(true);//选中状态
        adapter.notifyDataSetChanged();

        // Resetting returns the player to its idle state, which setDataSource requires after an
        // earlier clip.
        mediaPlayer.reset();//重置播放器
        initProDialog();
        // The timer is stopped so a reload cannot replace items while the clip plays; each failure
        // path below and the completion listener restart it.
        if (handler != null)
            handler.removeMessages(10);
        CommonRequest.request(this, ReqJsonCreate.getServeVoice(this, items.get(pos_parent).getRemark_data().getMedia().get(pos_child).getMedia_id()), false, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
                if (proDialog.isShowing())
                    proDialog.dismiss();
                if (handler != null)
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
            }

            @Override
            public void onSuccess(String response, final AllResponseBean.ResponseBean bean) {
                // Only URLs starting with "http" are played; any other value shows an error,
                // closes the dialog and restarts the timer.
                if (bean.getUrl() != null && bean.getUrl().startsWith("http")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mediaPlayer.setDataSource(bean.getUrl());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        player.start();
                                        if (proDialog.isShowing()) {
                                            proDialog.dismiss();
                                        }
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                e.printStackTrace();
                                proDialog.dismiss();
                                if (handler != null)
                                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                            }
                        }
                    }).start();
                } else {
                    showToast("录音地址有误");
                    if (proDialog.isShowing())
                        proDialog.dismiss();
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Binds items by position; getItem and getItemId return fixed values, so click handlers index
     * items themselves.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses each row's ViewHolder through the view tag. Because rows are recycled, each
         * branch sets visibility, text and listeners explicitly instead of relying on the inflated
         * defaults.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = (LayoutInflater.from(TaskCallCleanActivity.this).inflate(R.layout.activity_task_call_clean_item, null));
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tv_merchant = (TextView) view.findViewById(R.id.tv_merchant);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.btn_do = (Button) view.findViewById(R.id.btn_do);
                holder.tv_time_down = (TextView) view.findViewById(R.id.tv_time_down);
                holder.tv_time_tip = (TextView) view.findViewById(R.id.tv_time_tip);
                holder.v_line = view.findViewById(R.id.v_line);
                holder.tv_remark_head = (TextView) view.findViewById(R.id.tv_remark_head);
                holder.tv_text_remark = (TextView) view.findViewById(R.id.tv_text_remark);
                holder.rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
                holder.btn_remark1 = (Button) view.findViewById(R.id.btn_remark1);
                holder.btn_remark2 = (Button) view.findViewById(R.id.btn_remark2);
                holder.btn_remark3 = (Button) view.findViewById(R.id.btn_remark3);
                holder.tv_tip_1 = (TextView) view.findViewById(R.id.tv_tip_1);
                holder.tv_tip_2 = (TextView) view.findViewById(R.id.tv_tip_2);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_content.setText(items.get(position).getContent());
            // Cleaning rows hide the remark area and always show a finish-cleaning button.
            if (function.equals(CLEAN_FUNCTION)) {
                holder.v_line.setVisibility(View.GONE);
                holder.tv_remark_head.setVisibility(View.GONE);
                holder.rl_remark.setVisibility(View.GONE);
                holder.tv_time_tip.setText("清扫中耗时：");
                holder.btn_do.setVisibility(View.VISIBLE);
                holder.btn_do.setText("清扫完成");
                holder.iv_icon.setImageResource(R.mipmap.ic_task_clean);
                holder.tv_merchant.setText(items.get(position).getContent_title());
                SpannableStringBuilder style = new SpannableStringBuilder(holder.tv_merchant.getText().toString());
                // Colors red the part of the title after the first shop_name.length() characters:
                // with a 4-character shop name and a 10-character title, characters 4 to 9 turn
                // red.
                style.setSpan(new ForegroundColorSpan(Color.RED), items.get(position).getShop_name().length(), holder.tv_merchant.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_merchant.setText(style);

                holder.tv_time.setText(items.get(position).getCreatedtime());
                // Elapsed time is computed from the created time on each render, and the
                // one-second redraw keeps it current.
                long time = DateUtils.getTimeSecond(items.get(position).getCreatedtime());
                holder.tv_time_down.setText(DateUtils.getDownTime(time));
            } else {
                holder.tv_time.setText(items.get(position).getTime());
                // The title is shop name, a space and room name, and the red span starts after the
                // shop name. For shop "AB" and room "101", the text is "AB 101" and " 101" turns
                // red.
                holder.tv_merchant.setText(items.get(position).getShop_name() + " " + items.get(position).getRoom_name());
                SpannableStringBuilder style = new SpannableStringBuilder(holder.tv_merchant.getText().toString());
                style.setSpan(new ForegroundColorSpan(Color.RED), items.get(position).getShop_name().length(), holder.tv_merchant.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_merchant.setText(style);
                holder.iv_icon.setImageResource(R.mipmap.task_ic_call_ring);
                long time = DateUtils.getTimeSecond(items.get(position).getTime());
                holder.tv_time_down.setText(DateUtils.getDownTime(time));
                //处理任务状态
                if (items.get(position).getStatus() == 1) {//呼叫未被领取
                    holder.btn_do.setVisibility(View.VISIBLE);
                    holder.btn_do.setText("接收服务");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_orange_btn_bg2);
                } else if (items.get(position).getStatus() == 2) {//已被领取，待服务
                    holder.btn_do.setVisibility(View.VISIBLE);
                    holder.btn_do.setText("服务完成");
                    holder.btn_do.setBackgroundResource(R.drawable.shape_theme_small_btn_bg);
                } else {//完成
                    holder.btn_do.setVisibility(View.GONE);
                }
                //处理备注
                if (items.get(position).getRemark_data() != null && (!items.get(position).getRemark_data().getRemark().equals("") || items.get(position).getRemark_data().getMedia().size() != 0)) {
                    holder.tv_remark_head.setVisibility(View.VISIBLE);
                    holder.tv_remark_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rows can be removed after this view was bound, so a stale position
                            // is ignored.
                            if (position > items.size() - 1) {
                                return;
                            }
                            if (items.get(position).getRemark_data() != null && (!items.get(position).getRemark_data().getRemark().equals("") || items.get(position).getRemark_data().getMedia().size() != 0)) {
                                items.get(position).setGoodShow(!items.get(position).isGoodShow());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    //展开
                    if (items.get(position).isGoodShow()) {
                        holder.rl_remark.setVisibility(View.VISIBLE);
                        Drawable drawable = ContextCompat.getDrawable(TaskCallCleanActivity.this, R.mipmap.ic_task_up_hide);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tv_remark_head.setCompoundDrawables(null, null, drawable, null);
                        if (items.get(position).getRemark_data().getRemark() != null && !items.get(position).getRemark_data().getRemark().equals("")) {
                            holder.tv_tip_1.setVisibility(View.VISIBLE);
                            holder.tv_text_remark.setVisibility(View.VISIBLE);
                            holder.tv_text_remark.setText(items.get(position).getRemark_data().getRemark());
                        } else {
                            holder.tv_tip_1.setVisibility(View.GONE);
                            holder.tv_text_remark.setVisibility(View.GONE);
                        }


                        if (items.get(position).getRemark_data().getMedia() != null && items.get(position).getRemark_data().getMedia().size() != 0) {
                            holder.tv_tip_2.setVisibility(View.VISIBLE);
                            // One to three voice buttons are shown, one per clip.
                            switch (items.get(position).getRemark_data().getMedia().size()) {
                                case 1:
                                    holder.btn_remark1.setVisibility(View.VISIBLE);
                                    holder.btn_remark2.setVisibility(View.GONE);
                                    holder.btn_remark3.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    holder.btn_remark1.setVisibility(View.VISIBLE);
                                    holder.btn_remark2.setVisibility(View.VISIBLE);
                                    holder.btn_remark3.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    holder.btn_remark1.setVisibility(View.VISIBLE);
                                    holder.btn_remark2.setVisibility(View.VISIBLE);
                                    holder.btn_remark3.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Each clip gets its duration label in seconds, a pressed or normal
                            // style, and a click that plays that clip by its fixed index.
                            for (int i = 0; i < items.get(position).getRemark_data().getMedia().size(); i++) {
                                switch (i) {
                                    case 0:
                                        holder.btn_remark1.setText(items.get(position).getRemark_data().getMedia().get(0).getTime() + "s");
                                        setStyle(holder.btn_remark1, position, 0);
                                        holder.btn_remark1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                playVoice(position, 0);
                                            }
                                        });
                                        break;
                                    case 1:
                                        holder.btn_remark2.setText(items.get(position).getRemark_data().getMedia().get(1).getTime() + "s");
                                        setStyle(holder.btn_remark2, position, 1);
                                        holder.btn_remark2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                playVoice(position, 1);
                                            }
                                        });
                                        break;
                                    case 2:
                                        holder.btn_remark3.setText(items.get(position).getRemark_data().getMedia().get(i).getTime() + "s");
                                        setStyle(holder.btn_remark3, position, 2);
                                        holder.btn_remark3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                playVoice(position, 2);
                                            }
                                        });
                                        break;
                                }
                            }
                        } else {
                            holder.tv_tip_2.setVisibility(View.GONE);
                            holder.btn_remark1.setVisibility(View.GONE);
                            holder.btn_remark2.setVisibility(View.GONE);
                            holder.btn_remark3.setVisibility(View.GONE);
                        }

                    } else {//折叠了
                        holder.rl_remark.setVisibility(View.GONE);
                        Drawable drawable = ContextCompat.getDrawable(TaskCallCleanActivity.this, R.mipmap.ic_task_down_show);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.tv_remark_head.setCompoundDrawables(null, null, drawable, null);
                    }
                } else {
                    holder.tv_remark_head.setVisibility(View.GONE);
                    holder.rl_remark.setVisibility(View.GONE);
                }
            }

            // Stores the row in index, picks the action and target id from the row's status (task
            // id for 1 and 2, room id otherwise, as cleaning rows use), opens the confirm dialog
            // and stops the reload timer while it is open.
            holder.btn_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position > items.size() - 1) {
                        return;
                    }
                    index = position;
                    if (items.get(position).getStatus() == 1) {
                        tip = R.string.confirm_receive_task;
                        id = items.get(position).getId();
                    } else if (items.get(position).getStatus() == 2) {
                        tip = R.string.confirm_complete_server_task;
                        id = items.get(position).getId();
                    } else {
                        tip = R.string.confirm_complete_clean_task;
                        id = items.get(position).getRoom_id();
                    }
                    tv_notify_tip.setText(tip);
                    if (!TaskCallCleanActivity.this.isFinishing())
                        alertDialog.show();

                    if (handler != null)
                        handler.removeMessages(10);
                }
            });
            return view;
        }

        /**
         * The clip's pressed flag, set by playVoice and cleared on completion, picks a highlighted
         * background with white text or the normal background with accent-colored text.
         */
        private void setStyle(Button btn, int position, int i) {
            if (items.get(position).getRemark_data().getMedia().get(i).isPress()) {
                btn.setBackgroundResource(R.mipmap.ic_task_voice_remark_pre);
                btn.setTextColor(ContextCompat.getColor(TaskCallCleanActivity.this, R.color.white));
            } else {
                btn.setBackgroundResource(R.mipmap.ic_task_voice_remark);
                btn.setTextColor(ContextCompat.getColor(TaskCallCleanActivity.this, R.color.colorAccent));
            }
        }

        /**
         * Caches the row's child views, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView iv_icon;
            TextView tv_merchant;
            TextView tv_content;
            TextView tv_time;
            Button btn_do;
            TextView tv_time_down;
            TextView tv_time_tip;
            View v_line;
            TextView tv_remark_head, tv_text_remark, tv_tip_1, tv_tip_2;

            Button btn_remark1, btn_remark2, btn_remark3;
            RelativeLayout rl_remark;
        }
    }

    /**
     * Row whose button last opened the confirm dialog; -1 means no row has been chosen yet.
     */
    private int index = -1;

    /**
     * Each call with a BoxStateBean reloads page 1 when idle and is ignored while a request is
     * running.
     */
    public void onEventMainThread(final BoxStateBean bean) {
        initRequest(false);
    }


}
