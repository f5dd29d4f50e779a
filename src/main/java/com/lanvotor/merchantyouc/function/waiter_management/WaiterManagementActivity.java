/*
 * Lets staff start box service for a room, either resuming a service the server already reports or
 * beginning one by scanning the room's QR code. On creation and on every restart, the activity
 * requests service data with no mac and caches the returned room, shop, bill and small-change
 * fields, plus the artist and privilege data, in its own fields. The button opens
 * BoxServiceActivity directly when a family_server_id is cached; otherwise it launches the scanner
 * with request code 666. The scanned mac repeats the same request, and that response shows a
 * confirmation dialog titled with the room name and type. Confirming the dialog forwards every
 * cached field to the detail page.
 */
package com.lanvotor.merchantyouc.function.waiter_management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.PrivInfoBean;
import com.lanvotor.merchantyouc.model.SmallChangeType;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * 描述:包厢服务页面
 */
public class WaiterManagementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBtnBoxServiceStart;
    /**
     * Null until a response supplies it; its presence decides whether the button opens the detail
     * page or the scanner, and cancelling the confirmation dialog resets it to null.
     */
    private String family_server_id = null;
    private TextView tv_tip_left;
    private TextView tv_tip_right;
    private String room_name;//包厢名称
    private String room_type_name;//包厢类型名称
    private String box_service_shop_name;//门店名称
    private String box_service_bill_no;//账单编号
    private String box_service_room_area_name;
    private String box_service_room_id;
    private String box_service_shop_id;
    /**
     * Both small-change values are read from the response's small_change_type_v2 object and are
     * only forwarded as extras.
     */
    private String small_change_type_after_pay;//从后台配置中获取零头处理的值
    private String small_change_type_order;
    /**
     * Replaced wholesale by each response's pson_info list; the Serializable cast in
     * startServiceDetail requires the runtime list instance to be serializable.
     */
    private List<PsonInfoBean> artistInfos = new ArrayList<>();
    /**
     * Forwarded as a Gson JSON string, not as an object extra.
     */
    private PrivInfoBean privInfoBean;
    private Dialog dialog_satrt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiter_management);
        initView();
        // Must run before any response handling, because onSuccess writes tv_tip_left and
        // tv_tip_right and may show dialog_satrt.
        initDialog();
        // A null mac asks for the current state only; such a response updates fields but never
        // shows the dialog.
        startBoxServiceDataReq(null);
    }

    @Override
    protected void onRestart() {
        // Refreshes the cached state when returning from the scanner or detail page, so the next
        // button tap sees the server's current family_server_id.
        startBoxServiceDataReq(null);
        super.onRestart();
    }

    private void initDialog() {
        View inflate = View.inflate(this, R.layout.layout_dialog_box_start_service, null);
        tv_tip_left = (TextView) inflate.findViewById(R.id.tv_tip_left);
        tv_tip_right = (TextView) inflate.findViewById(R.id.tv_tip_right);
        inflate.findViewById(R.id.tv_start_service).setOnClickListener(this);
        inflate.findViewById(R.id.tv_cancel_service).setOnClickListener(this);
        dialog_satrt = new Dialog_view(this, inflate, R.style.dialog);
    }

    private void initView() {
        mBtnBoxServiceStart = (ImageView) findViewById(R.id.btn_box_service_start);
        mBtnBoxServiceStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_box_service_start:
                if (family_server_id != null && !TextUtils.isEmpty(family_server_id)) {
                    startServiceDetail();
                } else {
                    // These fields are inherited from BaseActivity; 666 is the same request code
                    // onActivityResult accepts as a scan result.
                    scan_type = 5;
                    scan_detail = "请扫描包厢二维码";
                    scanCode  = 666;
                    startScanPage();
                }

                break;
            case R.id.tv_start_service:
                // Reached only from the dialog, which is shown after a mac-based response has
                // filled the cached fields.
                startServiceDetail();
                dialog_satrt.dismiss();
                break;
            case R.id.tv_cancel_service:
                if (dialog_satrt.isShowing()) {
                    dialog_satrt.dismiss();
                    // Clearing the id makes the next button tap scan again instead of opening the
                    // declined room.
                    family_server_id = null;
                }

                break;
        }
    }

    /**
     * Any field not yet set by a response is sent as a null extra, so the detail page sees
     * whatever the latest successful response left.
     */
    private void startServiceDetail() {
        Intent intent = new Intent(WaiterManagementActivity.this, BoxServiceActivity.class);
        intent.putExtra("room_name", room_name);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("box_service_shop_name", box_service_shop_name);
        intent.putExtra("bill_no", box_service_bill_no);
        intent.putExtra("room_area_name", box_service_room_area_name);
        intent.putExtra("room_id", box_service_room_id);
        intent.putExtra("shop_id", box_service_shop_id);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER", small_change_type_order);
        intent.putExtra("family_server_id", family_server_id);
        if (artistInfos != null) {
            intent.putExtra("artist_info", (Serializable) artistInfos);
        }
        if (privInfoBean != null) {
            intent.putExtra("priv_info", new Gson().toJson(privInfoBean));
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //解析二维码返回的信息
        if (resultCode == RESULT_OK && requestCode == 666 && data != null) {
            String mac = data.getStringExtra("mac");
            LogUtil.i("ssss onActivityResult ","===1111==="+mac);
            startBoxServiceDataReq(mac);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求数据
     */
    private void startBoxServiceDataReq(final String mac) {
        CommonRequest.request(this, ReqJsonCreate.startBoxServiceDataReq(this,mac), false, new ResponseHandler() {
            @Override
            public void onSuccess(String successInfo, AllResponseBean.ResponseBean bean) {
                Gson gson = new Gson();
                DataObjectResponse dataObjectResponse = gson.fromJson(successInfo, DataObjectResponse.class);
                DataObjBean data = dataObjectResponse.getResponse().getData();
                if (data != null) {
                    room_name = data.getRoom_name();
                    room_type_name = data.getRoom_type_name();
                    family_server_id = data.getFamily_server_id();
                    box_service_shop_name = data.getShop_name();
                    box_service_room_area_name = data.getRoom_area_name();
                    box_service_bill_no = data.getBill_no();
                    box_service_room_id = data.getRoom_id();
                    box_service_shop_id = data.getShop_id();
                    SmallChangeType small_change_type_v2 = data.getSmall_change_type_v2();
                    small_change_type_after_pay = small_change_type_v2.getAfter_pay();
                    small_change_type_order = small_change_type_v2.getOrder();
                    artistInfos = data.getPson_info();
                    tv_tip_left.setText(room_name);
                    tv_tip_right.setText(room_type_name);
                    privInfoBean = data.getPriv_info();
                    // Only scan-triggered requests show the confirmation; the onCreate and
                    // onRestart refreshes update the fields silently.
                    if (mac != null && !TextUtils.isEmpty(mac)) {
                        dialog_satrt.show();
                    }
                }
            }

            @Override
            public void onFailure(String failureInfo) {

            }

            @Override
            public void onFinish() {
            }

        });
    }
}
