/*
 * Shows one technician's profile and today's clock records for the "pson_id" passed in the intent,
 * and lets the user act on them. loadData fetches the profile and the records, fills the header,
 * and feeds the items list that MyAdapter draws as rows. A row button or the title menu opens a
 * dialog. Its confirm calls goHandUpBellReq with a code, and that method sends the row's log_id,
 * the chosen room and the reason text, then clears and reloads the list. The shared fields pos,
 * boxRoomId, boxNameReturn and shop_id carry state between the row taps, the box chooser result
 * and the requests.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DataResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechTodayInListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of today's clock log from the last successful load. It is cleared on a failed load and
     * before each reload after an action.
     */
    private List<ClockLogDataBean> items = new ArrayList<>();
    private String psonId;
    /**
     * Pulling from either edge reloads the whole list; neither direction pages.
     */
    private SwipeRefreshLayout mSwipeRefresh;
    private TitleView mTv;
    private LinearLayout mll_no_data;
    private ImageView mIvImg;
    private TextView mTvName;
    private TextView mTvGroup;
    private TextView mTvUpBellNum;
    private TextView mTvNewStatues;
    private ListView mListToday;
    private ImageView mIvCall;
    /**
     * Filled from the profile's mobile field on each successful load and shown in the call dialog.
     */
    private String phoneCall;
    private Dialog callDialog;
    private TextView tv_phone;
    /**
     * Shop id from the profile, passed to the box chooser so it can list that shop's rooms.
     */
    private String shop_id;
    private Dialog dialog_lock;
    private Dialog dialog_cancle_lock;
    private Dialog dialog_down_bell;
    private Dialog dialog_exit;
    private EditText et_exit_reason;
    /**
     * Room id returned by the box chooser. It is sent with the manual check and with every
     * goHandUpBellReq code, not only the manual up-bell.
     */
    private String boxRoomId;
    private int pos;//选择的是第几条记录
    private String log_id;//设置确认上钟，取消上钟需要
    private Dialog dialog_hand_up_bell_check;
    private TextView tv_box_name;
    /**
     * Room name plus room type from the chooser. While it is null or empty, the manual check is
     * refused with a toast.
     */
    private String boxNameReturn;
    private Dialog dialog_notice;
    private TextView tv_tip;

    /**
     * initView must run before initData: loadData's callbacks write to the header views and the
     * adapter that initView creates. The dialogs are built last because only clicks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_today_in_list);
        initView();
        initData();
        initDialog();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the call dialog so it is not left attached to the window of the destroyed
        // activity.
        callDialog.dismiss();
    }

    private void initDialog() {
        // The call dialog reuses the alert layout with its tip line hidden, and puts the phone
        // number in tv_alert.
        View view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone = (TextView) view.findViewById(R.id.tv_alert);
        view.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView tv_oks = (TextView) view.findViewById(R.id.tv_oks);
        tv_oks.setText("呼叫");
        tv_oks.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(TechTodayInListActivity.this, view, R.style.dialog);
        //抽成公共的dialog
        dialog_lock = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.confirm_cancle_lock, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Confirming sends code "3", the same code that makes a row's btn_lock visible,
                // for the row stored in pos.
                goHandUpBellReq("3");
            }
        });
        dialog_cancle_lock = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.confirm_lock_check, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Confirming sends code "4", the code behind a row's btn_cancle_lock.
                goHandUpBellReq("4");
            }
        });
        dialog_down_bell = DialogUtil.getAlertDialog(getActivity(), R.string.dialog_notify, R.string.confirm_down_bell, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                // Confirming sends code "2", the code behind a row's btn_down_bell.
                goHandUpBellReq("2");
            }
        });
        // The exit dialog's reason text is read by goHandUpBellReq for every code. Whatever was
        // last typed goes out with later requests too, because the field is never cleared.
        View exit_dialog_view = View.inflate(this, R.layout.layout_dialog_today_list_exit, null);
        TextView tv_ok_exit = (TextView) exit_dialog_view.findViewById(R.id.tv_ok_exit);
        tv_ok_exit.setOnClickListener(this);
        exit_dialog_view.findViewById(R.id.tv_cancel_diss).setOnClickListener(this);
        et_exit_reason = (EditText) exit_dialog_view.findViewById(R.id.et_exit_reason);
        dialog_exit = new Dialog_view(TechTodayInListActivity.this, exit_dialog_view, R.style.dialog);

        // The manual up-bell dialog shares the ids tv_oks and tv_cancel with the call and notice
        // dialogs, so one onClick serves all three.
        View dialog_hand_up_bell_check_view = View.inflate(this, R.layout.layout_dialog_hand_up_bell_check, null);
        dialog_hand_up_bell_check_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_hand_up_bell_check_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_hand_up_bell_check_view.findViewById(R.id.ll_choose_box).setOnClickListener(this);
        tv_box_name = (TextView) dialog_hand_up_bell_check_view.findViewById(R.id.tv_box_name_choose);
        dialog_hand_up_bell_check = new Dialog_view(TechTodayInListActivity.this, dialog_hand_up_bell_check_view,R.style.dialog);
        // The notice dialog keeps its tip line, which handUpBellCheck fills with the server's
        // message when the check fails.
        View dialog_notice_view = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_tip = (TextView) dialog_notice_view.findViewById(R.id.tv_tip);
        dialog_notice_view.findViewById(R.id.tv_oks).setOnClickListener(this);
        dialog_notice_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_notice = new Dialog_view(TechTodayInListActivity.this,dialog_notice_view,R.style.dialog);
    }


    private void initData() {
        // Without this extra, psonId stays null and every request is built with a null person id.
        psonId = getIntent().getStringExtra("pson_id");
        //post请求获取数据
        loadData(true);
    }


    private void initView() {
        mll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mTv = (TitleView) findViewById(R.id.tv);
        // The title menu's click comes back to onClick as R.id.tv_menu1 and opens the manual
        // up-bell dialog.
        mTv.setOnMenu1(this, "手动上钟");
        mListToday = (ListView) findViewById(R.id.list_today_in);
        // The adapter reads the items field directly, so it shows whatever loadData or
        // goHandUpBellReq last left there.
        adapter = new MyAdapter();
        mListToday.setAdapter(adapter);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvGroup = (TextView) findViewById(R.id.tv_group);
        mTvUpBellNum = (TextView) findViewById(R.id.tv_up_bell_num);
        mTvNewStatues = (TextView) findViewById(R.id.tv_new_statues);
        mIvCall = (ImageView) findViewById(R.id.iv_call);
        mIvCall.setOnClickListener(this);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    case TOP:
                        loadData(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu1:
                dialog_hand_up_bell_check.show();
                break;
            case R.id.iv_call:
                tv_phone.setText(phoneCall);
                // Showing a dialog for a finishing activity would fail, so the call dialog only
                // opens while the activity is still active.
                if (!isFinishing()) callDialog.show();
                break;
            case R.id.tv_cancel:
                // One cancel id serves three dialogs, so all of them are dismissed, whichever was
                // open.
                if (callDialog != null) callDialog.dismiss();
                if (dialog_hand_up_bell_check != null) dialog_hand_up_bell_check.dismiss();
                if(dialog_notice != null) dialog_notice.dismiss();
                break;
            // All three confirm buttons share the id tv_oks: the call dialog, the manual up-bell
            // check dialog and the notice dialog. Which action runs depends only on which dialog
            // is showing. Each dialog is tested in turn; the check is skipped while the notice is
            // open over it.
            case R.id.tv_oks:
                if (dialog_hand_up_bell_check.isShowing() && !dialog_notice.isShowing()) {
                    // This return also skips the call and notice checks below. With no room
                    // chosen, the tap only shows the toast.
                    if (TextUtils.isEmpty(boxNameReturn)) {
                        showToast("请选择包厢");
                        return;
                    }
                    handUpBellCheck();
                }
                if (callDialog.isShowing()) {
                    call(phoneCall);
                }
                if (dialog_notice.isShowing()) {
                    goHandUpBellReq("5");
                }
                break;
            case R.id.ll_choose_box:
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("status", "1");
                // Request code 200 is the one onActivityResult checks before it takes room_id,
                // room_name and room_type_name. Status "1" goes to the chooser as a filter value.
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_cancel_diss:
                if (dialog_exit != null) dialog_exit.dismiss();
                break;
            case R.id.tv_ok_exit:
                // Code "1" is the exit code. The reason typed in et_exit_reason goes with it, and
                // pos selects the row whose exit button opened the dialog.
                goHandUpBellReq("1");
                break;
        }
    }

    /***
     * 对接口发送
     *
     * @param isShowDiaolog
     */
    private void loadData(boolean isShowDiaolog) {
        // The flag is passed straight through to CommonRequest. The first load and the reload
        // after an action pass true, and swipe refreshes pass false.
        CommonRequest.request(this, ReqJsonCreate.getTechTodayListData(this, psonId), isShowDiaolog,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonContent, AllResponseBean.ResponseBean response) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(jsonContent, DataObjectResponse.class);
                        DataObjBean data;
                        data = dataObjectResponse.getResponse().getData();
                        phoneCall = data.getMobile();
                        shop_id = data.getShop_id();
                        mTvName.setText("艺名：" + data.getStage_name());
                        // A null group name shows as "无". An empty string is still shown as it is.
                        if (data.getGroup_name() == null) {
                            mTvGroup.setText("组别：" + "无");
                        } else {
                            mTvGroup.setText("组别：" + data.getGroup_name());
                        }
                        mTvUpBellNum.setText("上钟次数：" + data.getWork_times() + "次");
                        mTvNewStatues.setText(data.getLatest_status());
                        // A null or empty avatar URL falls back to the default head image.
                        // Otherwise the URL is loaded into a circular image.
                        if (data.getAvatar_url() == null || data.getAvatar_url().equals("")) {
                            mIvImg.setImageResource(R.mipmap.ic_user_head_default);
                        } else {
                            UILUtils.showImageViewToCircle(data.getAvatar_url(), mIvImg);
                        }
                        List<ClockLogDataBean> clock_log_data = data.getClock_log_data();
                        // An empty or missing clock log leaves items untouched. After a swipe
                        // refresh the old rows stay. After an action, goHandUpBellReq has already
                        // cleared them, so the list shows empty.
                        if (clock_log_data == null || clock_log_data.size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            items.clear();
                            items.addAll(data.getClock_log_data());
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        // A failed load empties the list. onFinish then redraws it with no rows.
                        items.clear();
                    }

                    @Override
                    public void onFinish() {
                        // The adapter is redrawn here for both outcomes of loadData, and the swipe
                        // spinner is stopped.
                        adapter.notifyDataSetChanged();
                        mSwipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Assigned in initView before the first loadData, whose callbacks call notifyDataSetChanged on
     * it.
     */
    MyAdapter adapter;

    /***
     * 创建适配器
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

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(TechTodayInListActivity.this).inflate(R.layout.activity_tech_today_list_item, null);
                holder = new ViewHolder();
                holder.tv_box_name = (TextView) view.findViewById(R.id.tv_box_name);
                holder.tv_up_bell = (TextView) view.findViewById(R.id.tv_up_bell);
                holder.tv_down_bell = (TextView) view.findViewById(R.id.tv_down_bell);
                holder.btn_exit = (Button) view.findViewById(R.id.btn_exit);
                holder.btn_lock = (Button) view.findViewById(R.id.btn_lock);
                holder.btn_cancle_lock = (Button) view.findViewById(R.id.btn_cancle_lock);
                holder.btn_down_bell = (Button) view.findViewById(R.id.btn_down_bell);
                holder.ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //按钮显示随当前记录设置，复用的条目也会更新
            ClockLogDataBean bean = items.get(position);
            // Each code in the record's buttons shows one button. For example, buttons containing
            // "2" and "3" show down bell and lock, and hide exit and cancel lock. A null value
            // hides the whole button bar.
            if (bean.getButtons() != null) {
                holder.ll_button.setVisibility(View.VISIBLE);
                holder.btn_exit.setVisibility(bean.getButtons().contains("1") ? View.VISIBLE : View.GONE);
                holder.btn_down_bell.setVisibility(bean.getButtons().contains("2") ? View.VISIBLE : View.GONE);
                holder.btn_lock.setVisibility(bean.getButtons().contains("3") ? View.VISIBLE : View.GONE);
                holder.btn_cancle_lock.setVisibility(bean.getButtons().contains("4") ? View.VISIBLE : View.GONE);
            } else {
                holder.ll_button.setVisibility(View.GONE);
            }
            //设置数据
            holder.tv_box_name.setText(items.get(position).getRoom_name());
            holder.tv_up_bell.setText(items.get(position).getStart_time());
            holder.tv_down_bell.setText(items.get(position).getEnd_time());
            //外出或请假按钮监听
            holder.btn_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is shared by all rows and read later in goHandUpBellReq. The most recent
                    // tap decides which record the confirm acts on.
                    pos = position;
                    dialog_exit.show();
                }
            });
            //锁钟监听
            holder.btn_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pos = position;
                    dialog_lock.show();
                }
            });
            //取消锁钟监听
            holder.btn_cancle_lock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pos = position;
                    dialog_cancle_lock.show();
                }
            });
            //下钟监听
            holder.btn_down_bell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pos = position;
                    dialog_down_bell.show();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_box_name;
            TextView tv_up_bell;
            TextView tv_down_bell;
            LinearLayout ll_button;
            Button btn_exit;
            Button btn_lock;
            Button btn_cancle_lock;
            Button btn_down_bell;
        }
    }

    private void handUpBellCheck() {
        // The check runs against the person and the chosen boxRoomId before any up-bell is sent.
        CommonRequest.request(this, ReqJsonCreate.getHandCheckUpBellReq(this, psonId, boxRoomId),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonContent, AllResponseBean.ResponseBean response) {
                        DataResponse dataResponse = new Gson().fromJson(jsonContent, DataResponse.class);
                        DataBean data = dataResponse.getResponse().getData();
                        // The status is compared as the string "true". A pass sends code "5"
                        // straight away. Anything else shows the server's message in the notice
                        // dialog, whose confirm sends "5" anyway.
                        if (data.getStatus().equals("true")) {
                            goHandUpBellReq("5");
                        } else {
                            tv_tip.setText(data.getMsg());
                            dialog_notice.show();
                        }
                    }

                    @Override
                    public void onFailure(String response) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    //发送上钟申请

    private void goHandUpBellReq(String lockStatus) {
        // The lockStatus codes match the row button codes in getView: "1" exit, "2" down bell, "3"
        // is sent from dialog_lock and "4" from dialog_cancle_lock. "5" is the manual up-bell sent
        // from the check or notice dialog. When the list is empty or pos is past its end, log_id
        // goes out as null. Otherwise it is taken from the row last tapped, through pos.
        if (items.size() == 0 || pos >= items.size()) {
            log_id = null;
        } else {
            log_id = items.get(pos).getLog_id();
        }
        // Each action builds its request from the same fields: psonId, boxRoomId, the log_id found
        // above and the exit reason text, whatever the code.
        CommonRequest.request(this, ReqJsonCreate.goHandUpBellReqAll(this, lockStatus, psonId, boxRoomId, log_id, et_exit_reason.getText().toString()),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String jsonContent, AllResponseBean.ResponseBean response) {
                        DataObjectResponse dataObjectResponse = new Gson().fromJson(jsonContent, DataObjectResponse.class);
                        DataObjBean data;
                        data = dataObjectResponse.getResponse().getData();
                        showToast("操作成功！");
                        // On success, whichever action dialogs are still open are closed. The call
                        // dialog is left alone.
                        if (dialog_hand_up_bell_check.isShowing()) dialog_hand_up_bell_check.dismiss();
                        if (dialog_down_bell.isShowing()) dialog_down_bell.dismiss();
                        if (dialog_exit.isShowing()) dialog_exit.dismiss();
                        if (dialog_lock.isShowing()) dialog_lock.dismiss();
                        if (dialog_notice.isShowing())dialog_notice.dismiss();
                        if (dialog_cancle_lock.isShowing()) dialog_cancle_lock.dismiss();
                    }

                    @Override
                    public void onFailure(String response) {

                    }

                    @Override
                    public void onFinish() {
                        // Clearing before the reload means an empty clock log from the server
                        // leaves the list empty instead of keeping the old rows.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        loadData(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser closed without returning an intent leaves the current room selection as it
        // was.
        if (data == null) return;
        if (requestCode == 200) {
            if (boxRoomId != null) {
                // Picking the room that is already selected returns early, so the stored id and
                // the shown name stay unchanged.
                if (boxRoomId.equals(data.getStringExtra("room_id"))) {
                    return;
                }
            }
            boxRoomId = data.getStringExtra("room_id");
            // The name is the two extras joined with no separator. For example, "A1" and "VIP"
            // give "A1VIP". A missing extra is appended as the text "null".
            boxNameReturn = data.getStringExtra("room_name") + data.getStringExtra("room_type_name");
            tv_box_name.setText(boxNameReturn);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
