/*
 * Drives a show control screen. A login request (b13020) sent with family_server_id returns the
 * room name, group grid, artist list and socket settings. An empty returned id shows the login
 * panel, and a scanned QR code supplies a new id and logs in again. The first login of each cycle
 * opens a socket whose messages replace the artist list or prepend a notice; notices also load in
 * pages. Row taps store the row in selectPosId or index and open a dialog whose confirm sends the
 * request. The lists list, group_data and msg back their adapters, so they are refilled in place.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqCallBack;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.RequestManager;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.TechWebscoketBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the title menu, the three buttons and the ok and cancel views of
 * both custom dialogs share one onClick.
 */
public class TechShowControlActivity extends BaseRefreshActivity implements View.OnClickListener {

    //滚动公告数据
    private List<DataArrayBean> msg = new ArrayList<>();
    private ListView lv_list;
    private TechMsgLvAdapter techMsgLvAdapter;

    //界面初始化
    private String family_server_id;
    //技师
    private RecyclerView rv_tech;
    private TechSelectRvAdapter techSelectRvAdapter;
    private List<DataArrayBean> list = new ArrayList<>();

    //分组信息
    private GridView gv_group;
    private List<DataArrayBean> group_data = new ArrayList<>();
    private TechGroupSelectGvAdapter groupSelectGvAdapter;

    //连接webScoket信息
    private String workerman_url;
    /**
     * Group and id go into the socket handshake JSON built by techWebJson; these and workerman_url
     * all come from the login response.
     */
    private String workerman_group;
    private String workerman_id;
    /**
     * True until initWebScoket has run after a login; initData and a scan result set it again, so
     * each of those logins opens the socket once.
     */
    private boolean isFirstIn;
    private TextView tv_room_name;
    /**
     * Counts consecutive failed reconnects; any socket message resets it to 0, and onReqFailed
     * stops retrying at 5.
     */
    private int reconnectTimes;
    /**
     * Set in onDestroy so a failure callback that arrives after the screen closes does not
     * reconnect.
     */
    private boolean isClose;

    private EditText et_remark;
    private Dialog dialog_remark;
    private int selectPos;
    /**
     * Server id of the artist row last tapped for delete or remark; cancelSelect and editRemark
     * send it.
     */
    private String selectPosId;
    private Dialog dialog_del;

    private Dialog callDialog;
    private Dialog broadcastDialog;
    private Dialog broadcastAllDialog;
    /**
     * Position in list for the push dialog; broadcast(-1) means every artist. The call dialog
     * dials the number it shows.
     */
    private int index;
    /**
     * Number shown in callDialog; onClick reads this text back to place the call.
     */
    private TextView tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_show_control);
        // initView must run first: it creates the views and adapters that the dialogs, row clicks
        // and login callbacks use.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        // Confirming cancels the artist whose id the delete row click stored in selectPosId.
        dialog_del = DialogUtil.getAlertDialog(this, "确定要取消改选中艺人？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelSelect();
            }
        });
        View view_remark = View.inflate(this, R.layout.layout_dialog_remark, null);
        // Both custom dialogs reuse the tv_oks and tv_cancel ids with this activity as listener;
        // onClick tells them apart by which dialog is showing.
        view_remark.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_remark.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_remark = (EditText) view_remark.findViewById(R.id.et_remark);
        et_remark.setHint("请输入备注");
        dialog_remark = new Dialog_view(this, view_remark, R.style.dialog);

        View view_alert = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_phone = (TextView) view_alert.findViewById(R.id.tv_alert);
        view_alert.findViewById(R.id.tv_tip).setVisibility(View.GONE);
        TextView tv_oks = (TextView) view_alert.findViewById(R.id.tv_oks);
        tv_oks.setText("呼叫");
        tv_oks.setOnClickListener(this);
        view_alert.findViewById(R.id.tv_cancel).setOnClickListener(this);
        callDialog = new Dialog_view(this, view_alert, R.style.dialog);

        // Reads the field index at confirm time, as set by the row push click, not a value
        // captured here.
        broadcastDialog = DialogUtil.getAlertDialog(this, "确认将此选中消息推送给该艺人？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                broadcast(index);
            }
        });
        broadcastAllDialog = DialogUtil.getAlertDialog(this, "确定将选中消息一键推送给所有艺人？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                broadcast(-1);
            }
        });
    }

    /**
     * Index -1 sends b13027 for every artist; any other index sends that row's pson_id. If the row
     * is past the end of list, for example a socket update shrank list from 3 rows to 2 after row
     * 2 was tapped, the dialog just closes with no request.
     */
    private void broadcast(int index) {
        if (index >= list.size()) {
            broadcastDialog.dismiss();
            return;
        }
        CommonRequest.request(this, index == -1 ? ReqJsonCreate.getPublicFunctionReq(this, "b13027") : ReqJsonCreate.getPIdOperate(this, list.get(index).getPson_id()), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // Closes whichever of the two confirm dialogs started the request.
                if (broadcastDialog.isShowing()) {
                    broadcastDialog.dismiss();
                }
                if(broadcastAllDialog.isShowing()){
                    broadcastAllDialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void cancelSelect() {
        // Sends b13024 with selectPosId; on success only the dialog closes, and list is not edited
        // here.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "b13024", selectPosId), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                dialog_del.dismiss();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void initData() {
        // family_server_id is still null at this point, so the first login request goes out with a
        // null id.
        isFirstIn = true;
        login();
    }

    private void login() {
        CommonRequest.request(this, ReqJsonCreate.familyServerIdReq(this, "b13020", family_server_id), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                //公共的数据
                DataObjBean dataObj = JsonUtil.getDataObj(msg);
                workerman_url = dataObj.getWorkerman_url();
                workerman_group = dataObj.getWorkerman_group();
                workerman_id = dataObj.getWorkerman_id();
                family_server_id = dataObj.getFamily_server_id();
                PreferencesUtils.putString(getActivity(), "tech_login_room_id", family_server_id);
                // Runs after family_server_id is replaced because setViewShow picks the panel from
                // the id just returned.
                setViewShow();

                //分组数据
                tv_room_name.setText(dataObj.getRoom_name());
                group_data.clear();
                if (dataObj.getGroup_data() != null && dataObj.getGroup_data().size() != 0) {
                    group_data.addAll(dataObj.getGroup_data());
                }
                //技师数据
                list.clear();
                if (dataObj.getList() != null && dataObj.getList().size() != 0) {
                    list.addAll(dataObj.getList());
                }
                //初始化连接服务
                if (isFirstIn) {
                    initWebScoket();
                    isFirstIn = false;
                }
            }

            @Override
            public void onFinish() {
                //设置分组数据
                setGroupEmpty();
                groupSelectGvAdapter.notifyDataSetChanged();
                //设置选定的数据
                techSelectRvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * An empty or null id shows the login panel. Otherwise the control panel shows and the notice
     * list loads again from page 1 without a progress dialog.
     */
    private void setViewShow() {
        if (TextUtils.isEmpty(family_server_id)) {
            findViewById(R.id.ll_tech_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_tech_control).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_tech_login).setVisibility(View.GONE);
            findViewById(R.id.ll_tech_control).setVisibility(View.VISIBLE);
            initRequest(false);
        }
    }

    private void initView() {
        initSwipeRefreshLayout();
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        findViewById(R.id.btn_broadcast).setOnClickListener(this);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);

        gv_group = (GridView) findViewById(R.id.gv_group);
        groupSelectGvAdapter = new TechGroupSelectGvAdapter(this, group_data);
        groupSelectGvAdapter.setType(1);
        gv_group.setAdapter(groupSelectGvAdapter);
        rv_tech = (RecyclerView) findViewById(R.id.rv_tech);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_tech.setLayoutManager(manager);
        techSelectRvAdapter = new TechSelectRvAdapter(this, list);
        rv_tech.setAdapter(techSelectRvAdapter);
        //删除接口
        techSelectRvAdapter.setDelClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                // The id and position are stored before the dialog shows because the confirm
                // handler reads selectPosId later rather than receiving the row.
                selectPosId = list.get(pos).getId();
                selectPos = pos;
                dialog_del.show();
            }
        });
        //编辑设置备注接口
        techSelectRvAdapter.setRemarkSetClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                selectPosId = list.get(pos).getId();
                selectPos = pos;
                // The current remark is filled in before showing, then selected so typing replaces
                // it; the soft input mode opens the keyboard with the dialog.
                et_remark.setText(list.get(pos).getRemark());
                dialog_remark.show();
                et_remark.selectAll();
                dialog_remark.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        //推送
        techSelectRvAdapter.setBrocastClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View v, int pos) {
                index = pos;
                // The isFinishing check keeps a dialog from being shown on an activity that is
                // closing.
                if (!isFinishing()) {
                    broadcastDialog.show();
                }
            }
        });
        //呼叫
        techSelectRvAdapter.setOnPhoneClickListener(new TechWorkRvAdapter.OnPhoneClickListener() {
            @Override
            public void onItemPhoneClick(int position) {
                index = position;
                // The number is copied into tv_phone; the ok button dials that text, not the row.
                tv_phone.setText("" + list.get(index).getMobile());
                if (!isFinishing()) {
                    callDialog.show();
                }
            }
        });


        lv_list = (ListView) findViewById(R.id.lv_list);
        techMsgLvAdapter = new TechMsgLvAdapter(this, msg);
        lv_list.setAdapter(techMsgLvAdapter);
    }

    @Override
    protected void loadData(boolean isShowDialg) {
        // Called by the refresh base class with its page counter; b13025 returns one page of
        // notices, which is passed with msg to the base class's addItems.
        CommonRequest.request(this, ReqJsonCreate.getFunctionList(this, "b13025", page), isShowDialg, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                addItems(TechShowControlActivity.this.msg, JsonUtil.getDataList(msg), "暂无更多动态");
                techMsgLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh spinner once the request finishes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
            case R.id.tv_right:
                // The title's right menu and the scan button start the same scan; Constants.SCAN must match
                // the case in onActivityResult.
                scan_type = 2;
                scan_detail = "点击扫描二维码登录";
                /**
                 * 点击扫码
                 */
                scanCode = Constants.SCAN;
                startScanPage();
                break;
            case R.id.btn_exchange:
                // Sends the current groups as JSON under choose; the edited set comes back under
                // request code 900 in onActivityResult.
                Intent changeIntent = new Intent(this, TechGroupSelectChangeActivity.class);
                changeIntent.putExtra("choose", new Gson().toJson(group_data));
                startActivityForResult(changeIntent, 900);

                break;
            case R.id.btn_broadcast:
                if(!isFinishing()){
                    broadcastAllDialog.show();
                }
                break;
            // Cancel closes whichever custom dialog is open, since both use this id.
            case R.id.tv_cancel:
                if (dialog_remark.isShowing()) {
                    dialog_remark.dismiss();
                }
                if (callDialog.isShowing()) {
                    callDialog.dismiss();
                }
                break;
            case R.id.tv_oks:
                // The remark dialog is checked first; ok dials the number in tv_phone only when
                // the remark dialog is closed and the call dialog is showing.
                if (dialog_remark.isShowing()) {
                    editRemark();
                } else if (callDialog.isShowing()) {
                    call(tv_phone.getText().toString());
                }
                break;
        }
    }

    private void editRemark() {
        // Sends selectPosId with the edited text; the remark held in list is not changed here.
        CommonRequest.request(this, ReqJsonCreate.editTechRemark(this, selectPosId, et_remark.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                dialog_remark.dismiss();
            }

            @Override
            public void onFinish() {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent returns early, before super.onActivityResult is called.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case Constants.SCAN:
                // The scanned value under mac becomes the room id, and isFirstIn is reset so this
                // login opens the socket again.
                family_server_id = data.getStringExtra("mac");
                isFirstIn = true;
                login();
                break;
            case 900:
                String v = data.getStringExtra("choose");
                // An empty choose string leaves group_data empty, which shows the ll_empty
                // placeholder.
                group_data.clear();
                if (!TextUtils.isEmpty(v)) {
                    group_data.addAll(JsonUtil.getDataChooseList(v));
                }
                setGroupEmpty();
                groupSelectGvAdapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setGroupEmpty() {
        if (group_data.size() == 0) {
            findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_empty).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化云服务器
     */
    private void initWebScoket() {
        // Offline or before login has supplied a URL, the method returns and schedules no retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.network_error);
            return;
        }
        if (workerman_url == null) {
            return;
        }
        String json = ReqJsonCreate.techWebJson(workerman_group, workerman_id);
        Log.d("haha", json + "   url:" + workerman_url);
        RequestManager.getInstance(MyApplication.getApp()).connectTechWebScoket(workerman_url, json, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    // A message that fails to parse is dropped, but the counter below still resets
                    // for any received message, parsed or not.
                    TechWebscoketBean techWebscoketBean = new Gson().fromJson(result, TechWebscoketBean.class);
                    setData(techWebscoketBean.getMsg_type(), result);
                } catch (Exception e) {

                }
                reconnectTimes = 0;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // 断开后最多重连5次
                if (reconnectTimes < 5) {
                    if (!isClose) {
                        initWebScoket();
                        reconnectTimes++;
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setData(String msg_type, String v) {
        // consoleInfos replaces the whole artist list, leaving it empty when the payload has no
        // list; noticeMsg puts only the first item of the payload at the top of msg.
        switch (msg_type) {
            case "consoleInfos":
                list.clear();
                DataObjBean dataObjBean = JsonUtil.getTechWebDataObj(v);
                if (dataObjBean != null && dataObjBean.getList() != null) {
                    list.addAll(dataObjBean.getList());
                }
                techSelectRvAdapter.notifyDataSetChanged();
                break;
            case "noticeMsg":
                List<DataArrayBean> data = JsonUtil.getTechWebDataObjList(v);
                if(data.size()!=0){
                    msg.add(0,data.get(0));
                }
                techMsgLvAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isClose is set before the socket closes so that any failure callback the close triggers
        // does not reconnect.
        isClose = true;
        RequestManager.getInstance(MyApplication.getApp()).closeTechWeb();
        callDialog.dismiss();
    }
}
