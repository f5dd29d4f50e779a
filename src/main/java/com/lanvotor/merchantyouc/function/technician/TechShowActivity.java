/*
 * Shows the technicians of a room that this device joined by scanning a QR code, and keeps that
 * view live through a websocket. login() sends request "b13010" with family_server_id, stores the
 * connection values and room from the reply, refills the list that TechShowGvAdapter displays, and
 * opens the websocket only on the first login after start or after a scan. Each websocket message
 * is parsed for msg_type and dispatched through setData and setDataInfo, which either replace the
 * list, update selection states, or show a barrage message, with status and barrage also posted on
 * EventBus. Failed connects are retried until five retries have failed in a row, and onDestroy
 * sets isClose and closes the socket.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqCallBack;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.RequestManager;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DamuBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.StatusBean;
import com.lanvotor.merchantyouc.model.TechWebscoketBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.BarrageView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.util.Constants;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TechShowActivity extends BaseActivity implements View.OnClickListener {

    private GridView gv_tech;
    private TechShowGvAdapter showGvAdapter;
    private TextView  tv_room_name;
    private BarrageView barrageView;
    /**
     * This same list object goes to TechShowGvAdapter and is changed in place here, with
     * notifyDataSetChanged called after each change.
     */
    private List<DataArrayBean> list=new ArrayList<>();
    /**
     * The websocket url, group and id come from the login reply and are read by initWebScoket.
     */
    private String workerman_id;
    private String workerman_url;
    private String workerman_group;
    /**
     * Null until a scan or a login reply sets it; an empty value makes setViewShow show the login
     * panel.
     */
    private String family_server_id;
    /**
     * The current room, compared with each status update to tell "this room" from "another room".
     */
    private String room_id;
    /**
     * isFirstIn allows one websocket per login, reconnectTimes counts consecutive failed
     * connects, and isClose stops reconnecting once the screen is destroyed.
     */
    private boolean isFirstIn;
    private int reconnectTimes;
    private boolean isClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_show);
        // initView runs first because the login callbacks use tv_room_name and showGvAdapter.
        initView();
        initData();
    }
    protected void loadData(boolean hadDialog) {
    }
    private void initData() {
        // Set so the first successful login opens the websocket.
        isFirstIn=true;
        login();
    }
    private void login() {
        CommonRequest.request(this, ReqJsonCreate.familyServerIdReq(this,"b13010",family_server_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean resultBean) {
                DataObjBean obj = JsonUtil.getDataObj(result);
                workerman_url = obj.getWorkerman_url();
                workerman_group = obj.getWorkerman_group();
                workerman_id = obj.getWorkerman_id();
                room_id = obj.getRoom_id();
                family_server_id=obj.getFamily_server_id();
                // The joined server id is also saved under "tech_login_room_id".
                PreferencesUtils.putString(getActivity(), "tech_login_room_id", family_server_id);
                tv_room_name.setText(obj.getRoom_name());

                // The list is cleared even when the reply has no items, so an empty reply leads to
                // the empty state.
                list.clear();
                if (obj.getList()!=null&&obj.getList().size()!=0){
                    list.addAll(obj.getList());
                }
                // Later logins, such as the refresh after returning from the detail page, update
                // the list without opening a second socket.
                if (isFirstIn){
                    initWebScoket();
                    isFirstIn=false;
                }
                setViewShow();
            }
            @Override
            public void onFailure(String errorMsg) {
            }
            @Override
            public void onFinish() {
                // The adapter is notified here rather than in onSuccess.
                showGvAdapter.notifyDataSetChanged();
            }
        });
    }
    private void setViewShow(){
        // There are three states: no family_server_id shows the login panel; a login with zero
        // items shows the empty panel; otherwise the grid is shown.
        if (TextUtils.isEmpty(family_server_id)) {
            findViewById(R.id.ll_tech_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_tech_show).setVisibility(View.GONE);
            findViewById(R.id.rl_tech_empty).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_tech_login).setVisibility(View.GONE);
            if (list.size()==0){
                findViewById(R.id.ll_tech_show).setVisibility(View.GONE);
                findViewById(R.id.rl_tech_empty).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.ll_tech_show).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_tech_empty).setVisibility(View.GONE);
            }
        }
    }
    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        tv_room_name=(TextView) findViewById(R.id.tv_room_name);
        gv_tech = (GridView) findViewById(R.id.gv_tech);
        showGvAdapter = new TechShowGvAdapter(list, this);
        gv_tech.setAdapter(showGvAdapter);
        gv_tech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到艺人信息页
                Intent intent=new Intent(getActivity(),TechShowDetailActivity.class);
                intent.putExtra("id",list.get(position).getId());
                // Request code 900 is matched in onActivityResult, which logs in again to refresh
                // the list.
                startActivityForResult(intent,900);
            }
        });

        //弹幕view初始化
        barrageView = (BarrageView) findViewById(R.id.barrageview);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
            case R.id.tv_right:
                //扫描二维码登录
                scan_type = 2;
                scan_detail = "点击扫描二维码登录";
                // Request code Constants.SCAN must match the case in onActivityResult, which reads the
                // scanned value from the "mac" extra.
                scanCode=Constants.SCAN;
                startScanPage();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning on null data also skips super and the 900 refresh, so a result without an
        // intent changes nothing.
        if (data==null){
            return;
        }
        switch (requestCode){
            case Constants.SCAN:
                //扫描返回码
                family_server_id = data.getStringExtra("mac");
                // Resetting the flag lets the login for the newly scanned server open a websocket.
                isFirstIn=true;
                login();
                break;
            case 900:
                login();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isClose stops any later onReqFailed from reconnecting once the socket is closed.
        isClose = true;
        RequestManager.getInstance(MyApplication.getApp()).closeTechWeb();
    }
    private void initWebScoket() {
        //判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(R.string.network_error);
            return;
        }
        String url=workerman_url;
        if (url==null){
            return;
        }
        //根据url创建一个webscoket请求
        String json=ReqJsonCreate.techWebJson(workerman_group,workerman_id);
        RequestManager.getInstance(MyApplication.getApp()).connectTechWebScoket(url,json, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                // A message that fails to parse is dropped, including a null msg_type, since
                // switching on a null String throws inside this try.
                try {
                    Gson gson = new Gson();
                    TechWebscoketBean bean = gson.fromJson(result, TechWebscoketBean.class);
                    setData(bean.getMsg_type(), result);
                }catch (Exception e){

                }
                // The reset runs after every message, parsed or not, so the limit counts only
                // consecutive failures.
                reconnectTimes=0;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // For example, reconnectTimes goes 0, 1, 2, 3, 4, then 5, and at 5 this test
                // fails, so five retries follow the first failure before it stops.
                if (reconnectTimes<5&&!isClose) {
                    initWebScoket();
                    reconnectTimes++;
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }
    private void setData(String msg_type,String result){
        // Message types not listed here are ignored.
        switch (msg_type){
            case "personnelList":
            case "updatePersonnelStatus":
            case "screenMsg":
                setDataInfo(msg_type,result);
                break;
        }
    }
    private void setDataInfo(String msg_type,String result) {
        // The same message is parsed again for its data part, and a null result ends handling.
        DataObjBean obj = JsonUtil.getTechWebDataObj(result);
        if (obj == null)
            return;
        switch (msg_type) {
            case "personnelList":
                // A personnel list replaces the whole grid, and a missing list leaves it empty.
                list.clear();
                if (obj.getList()!=null){
                    list.addAll(obj.getList());
                }
                showGvAdapter.notifyDataSetChanged();
                break;
            case "updatePersonnelStatus":
                //更新列表中对应艺人的选中状态
                List<DataArrayBean> updatedList=new ArrayList<>();
                if (obj.getList()!=null){
                    updatedList.addAll(obj.getList());
                }
                // Each update is posted on EventBus, and any list entry with the same id gets a
                // status. If room_id is "A" and the update reads selected 1 and room "B", the
                // status becomes "2". Selected 1 with room "A" gives "1", and any other selected
                // value gives "-1". Ids that are not in the list are only posted.
                for (DataArrayBean bean:updatedList){
                    EventBus.getDefault().post(new StatusBean(bean.getId(),bean.getSelected(),bean.getRoom_id()));
                    for (DataArrayBean bean1:list){
                        if (StringUtil.equalString(bean.getId(),bean1.getId())){
                            if (bean.getSelected()==1){
                                //在这个房间
                                if (StringUtil.equalString(room_id,bean.getRoom_id())){
                                    bean1.setSelect_status("1");
                                }else {
                                    //选中了这个艺人，但是该艺人在其他房间里
                                    bean1.setSelect_status("2");
                                }
                            }else {
                                bean1.setSelect_status("-1");
                            }
                        }
                    }
                }
                showGvAdapter.notifyDataSetChanged();

                break;
            case "screenMsg":
                //广播弹幕消息并显示
                EventBus.getDefault().post(new DamuBean(obj.getMsg()));
                barrageView.addDanMu(obj.getMsg());
                break;
        }
    }
}
