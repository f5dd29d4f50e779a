/*
 * Lists the microphone host devices of the chosen shop room by room, and runs the per-device and
 * per-microphone operations started from that list. loadData fetches the rooms, initLvData
 * flattens them into rows and filters them by the selected tab, and the MicListLvAdapter callbacks
 * wired in setListener start requests. Most of those requests end in successSet or successFailed,
 * which reuse one result dialog and reload the list. Fields such as micsID, devId and changeDevId
 * hold the target of the current operation, so each must be set before its request method runs.
 * One Handler drives both the pairing countdown and the 5-second polling of frequency scans, and
 * onDestroy stops both.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DevBean;
import com.lanvotor.merchantyouc.model.MicsBean;
import com.lanvotor.merchantyouc.model.RoomDevBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the microphone device list; it also handles the scanner and shop picker results
 * itself in onActivityResult.
 */
public class MicDevListActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private ListView lv_list;
    private MicListLvAdapter adapter;
    /**
     * Rooms exactly as the last list request returned them; initLvData rebuilds every row from
     * this list, so switching tabs needs no new request.
     */
    private List<RoomDevBean> roomItems = new ArrayList<>();
    /**
     * Rows of the "all" tab: one per device, plus one placeholder per room without devices;
     * setDoubleMicVolume searches it by device id.
     */
    private List<DevBean> allItems = new ArrayList<>();
    /**
     * The list given to MicListLvAdapter; it is cleared and refilled, never reassigned, and
     * adapter callbacks index it with their row position.
     */
    private List<DevBean> showItems = new ArrayList<>();
    private TextView tv_merchant;//商户名
    private Button btn_do;//按钮
    /**
     * Tab filter read by initLvData: 0 shows allItems, 1 the low-battery copies, 2 the offline
     * devices; it starts at 0.
     */
    private int sType;//选项
    private ListView lv_use_fre,lv_recommend_fre;

    /**
     * mainHandler must exist before showFreWaitDialog posts to it, and initData runs last because
     * the list response updates the swipe layout, tabs and adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mic_list);
        mainHandler = new Handler(getMainLooper());
        initView();
        initDialog();
        initData();
    }

    /**
     * Builds the reusable dialogs once and keeps them in fields; several layouts share the ids
     * tv_oks, tv_cancel and btn_know, so onClick tells them apart by which dialog is showing.
     */
    private void initDialog() {
        dialog_repair = DialogUtil.getMsgDialog(this, "设备故障", "如遇到设备故障，请重启话筒主机试试");
        dialog_repair.setCanceledOnTouchOutside(false);

        View viewU = View.inflate(getActivity(), R.layout.layout_dialog_alert_choose, null);
        viewU.findViewById(R.id.tv_oks).setOnClickListener(this);
        viewU.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rg_upgrade_type = (RadioGroup) viewU.findViewById(R.id.rg_type);
        // The checked button decides which of two operation codes upgrade sends; upgrade_type
        // stays 1 until rb_2 is checked.
        rg_upgrade_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        upgrade_type = 1;
                        break;
                    case R.id.rb_2:
                        upgrade_type = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        dialog_upgrade = new Dialog_view(getActivity(), viewU, R.style.dialog);
        dialog_upgrade.setCanceledOnTouchOutside(false);

        //测试模式
        View viewT = View.inflate(getActivity(), R.layout.layout_dialog_mic_test, null);
        viewT.findViewById(R.id.btn_know).setOnClickListener(this);
        tv_test_fre = (TextView) viewT.findViewById(R.id.tv_test_fre);
        dialog_test_mode = new Dialog_view(getActivity(), viewT, R.style.dialog);
        dialog_test_mode.setCanceledOnTouchOutside(false);

        View viewV = View.inflate(getActivity(), R.layout.layout_dialog_volume_set, null);
        viewV.findViewById(R.id.tv_oks).setOnClickListener(this);
        viewV.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_volume = (EditText) viewV.findViewById(R.id.et_volume);
        et_volume.setGravity(Gravity.CENTER);
        tv_volume_range = (TextView) viewV.findViewById(R.id.tv_range);
        cb_set_together = (CheckBox) viewV.findViewById(R.id.cb_set_together);
        dialog_volume = new Dialog_view(getActivity(), viewV, R.style.dialog);
        dialog_volume.setCanceledOnTouchOutside(false);

        View settingView = View.inflate(getActivity(), R.layout.layout_dialog_setting, null);
        iv_dialog_icon = (ImageView) settingView.findViewById(R.id.iv_icon);
        tv_dialog_content = (TextView) settingView.findViewById(R.id.tv_content);
        btn_know = (Button) settingView.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(this);
        dialog_setting = new Dialog_view(getActivity(), settingView, R.style.dialog);
        dialog_setting.setCanceledOnTouchOutside(false);

        View waitView = View.inflate(getActivity(), R.layout.layout_dialog_mic_wait, null);
        iv_wait_icon = (ImageView) waitView.findViewById(R.id.iv_icon);
        tv_dialog_wait_content = (TextView) waitView.findViewById(R.id.tv_content);
        tv_time = (TextView) waitView.findViewById(R.id.tv_time);
        dialog_wait = new Dialog_view(getActivity(), waitView, R.style.dialog);
        dialog_wait.setCancelable(false);

        //频点设置
        View freSetView = View.inflate(getActivity(), R.layout.layout_dialog_fre_set, null);
        tv_fre_title = (TextView) freSetView.findViewById(R.id.tv_alert);
        tv_fre_range = (TextView) freSetView.findViewById(R.id.tv_range);
        et_fre = (EditText) freSetView.findViewById(R.id.et_fre);
        freSetView.findViewById(R.id.tv_oks).setOnClickListener(this);
        freSetView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        freSetView.findViewById(R.id.iv_add).setOnClickListener(this);
        freSetView.findViewById(R.id.iv_sub).setOnClickListener(this);
        freSetView.findViewById(R.id.ll_check_fre).setOnClickListener(this);
        lv_use_fre = (ListView) freSetView.findViewById(R.id.lv_use_fre);
        lv_recommend_fre = (ListView) freSetView.findViewById(R.id.lv_recommend_fre);
        useFreAdapter = new UseFreAdapter(this, useFre);
        lv_use_fre.setAdapter(useFreAdapter);
        recommendFreAdapter = new RecommendFreAdapter(this, recommendFre);
        lv_recommend_fre.setAdapter(recommendFreAdapter);
        // Tapping a recommended frequency copies it into the input, highlights that row and asks
        // again which rooms already use the frequency.
        lv_recommend_fre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_fre.setText(recommendFre.get(position));
                recommendFreAdapter.setSelect(position);
                recommendFreAdapter.notifyDataSetChanged();
                getUseFre();
            }
        });

        dialog_fre = new Dialog_view(getActivity(), freSetView, R.style.dialog);
        dialog_fre.setCanceledOnTouchOutside(false);

        //频点检测
        View freCheckView = View.inflate(getActivity(), R.layout.layout_dialog_fre_check, null);
        freCheckView.findViewById(R.id.iv_close).setOnClickListener(this);
        btn_do = (Button) freCheckView.findViewById(R.id.btn_do);
        btn_do.setOnClickListener(this);
        lv_fre_list = (ListView) freCheckView.findViewById(R.id.lv_fre_list);
        // scans is filled by getScanResult on every poll and shown in this dialog's list.
        freCheckAdapter = new FreCheckAdapter(this, scans);
        lv_fre_list.setAdapter(freCheckAdapter);

        tv_fre_check_tip = (TextView) freCheckView.findViewById(R.id.tv_fre_check_tip);
        tv_fre_msg = (TextView) freCheckView.findViewById(R.id.tv_fre_msg);
        dialog_fre_check = new Dialog_view(getActivity(), freCheckView, R.style.dialog);
        dialog_fre_check.setCanceledOnTouchOutside(false);
    }

    /**
     * 1 or 2, set by rg_upgrade_type; upgrade sends "a2013" for 1 and "a2016" for any other value.
     */
    private int upgrade_type = 1;

    /**
     * Sends the chosen upgrade operation for devId, which the upgrade listener set to the row
     * tapped for the fifth time.
     */
    private void upgrade() {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, upgrade_type == 1 ? "a2013" : "a2016", devId), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        dialog_upgrade.dismiss();
                        successSet();
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private Dialog knowDialog;

    /**
     * Creates a new message dialog on each call; the isFinishing check keeps it from being shown
     * while the activity is closing.
     */
    private void showMsgDialog(String msg) {
        knowDialog = DialogUtil.getMsgDialog(this, msg);
        if (!isFinishing())
            knowDialog.show();
    }

    /**
     * Restores the last chosen shop from preferences; when none is stored, shop_id is the empty
     * string and the label falls back to the all-stores text.
     */
    private void initData() {
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        loadData(true);
    }

    private EditText et_search;
    private SwipeRefreshLayout swipeRefreshLayout;

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The adapter is created before setListener because every listener is registered on it.
        adapter = new MicListLvAdapter(this, showItems);
        setListener();
        lv_list.setAdapter(adapter);
        rg_menu = (RadioGroup) findViewById(R.id.rg_menu);
        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_all://全部
                        sType = 0;
                        break;
                    case R.id.rb_low_battery://低电量
                        sType = 1;
                        break;
                    case R.id.rb_net://断网
                        sType = 2;
                        break;
                    default:
                        break;
                }
                // Every tab change rebuilds the rows from roomItems without a new request.
                initLvData();
            }
        });
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_low_el = (RadioButton) findViewById(R.id.rb_low_battery);
        rb_offline = (RadioButton) findViewById(R.id.rb_net);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action, the hardware search key, or Enter on key-down
                // only, so one Enter press starts a single search instead of one per down and up
                // event; returning true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Every direction falls through to the same reload, which passes false like all
                // reloads except the first load and searches.
                switch (direction) {
                    default:
                    case TOP:
                        break;
                }
                loadData(false);
            }
        });
    }

    /**
     * Row position in showItems of the microphone whose volume dialog was last opened;
     * setDoubleMicVolume reads the device id from that row.
     */
    private int volumeSetDevIndex;
    private Dialog dialog_del;

    /**
     * Builds the confirm dialog on first use and reuses it afterwards; its confirm action deletes
     * whatever changeDevId holds at that moment, which is why the delete listener sets changeDevId
     * first.
     */
    private void showDel() {
        if (dialog_del != null) {
            dialog_del.show();
            return;
        }
        dialog_del = DialogUtil.getAlertDialog(this, "删除后不可恢复，确定删除吗？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delDev();
            }
        });
        dialog_del.show();
    }

    private void setListener() {
        // Adding and changing a device both open the scanner with 909, the request code
        // onActivityResult routes on; scanType 0 binds the scanned mac to addRoomID, scanType 1
        // replaces the device changeDevId with it.
        adapter.setAddDevListener(new MicListLvAdapter.AddDevListener() {
            @Override
            public void addDev(String room_id) {
                scan_type = 2;
                scan_detail = "请扫智慧麦克风主机上的二维码";
                scanCode = 909;
                addRoomID = room_id;
                scanType = 0;
                startScanPage();
            }
        });
        adapter.setRefreshListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int pos) {
                DevBean devBean = showItems.get(pos);
                refreshDev(devBean.getId());
            }
        });
        adapter.setChangeDevListener(new MicListLvAdapter.DevIdListener() {
            @Override
            public void doDev(String devId) {
                scan_type = 2;
                scan_detail = "请扫智慧麦克风主机上的二维码";
                scanCode = 909;
                changeDevId = devId;
                scanType = 1;
                startScanPage();
            }
        });
        //删除设备
        adapter.setDelDevListener(new MicListLvAdapter.DevIdListener() {
            @Override
            public void doDev(String devId) {
                changeDevId = devId;
                showDel();
            }
        });
        // The together box is checked again on every opening, so by default the volume goes to the
        // first two microphones of the device; selectAll lets typing replace the old value, and
        // the soft keyboard is forced visible.
        adapter.setVolumeListener(new MicListLvAdapter.DoMicListener() {
            @Override
            public void doMic(MicsBean micBean, String devId, String room_id, int pos) {
                volumeSetDevIndex = pos;
                micsID = micBean.getMic_id();
                cb_set_together.setChecked(true);
                et_volume.setText(micBean.getVol() + "");
                maxVolume = micBean.getVol_max();
                tv_volume_range.setText("音量可设置范围：" + "0-" + maxVolume);
                dialog_volume.show();
                et_volume.selectAll();
                dialog_volume.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        // Stores the microphone's step and allowed range for editFre and setFre; the dialog is not
        // shown here but by showFreSetDialog once getFreData's two requests have finished.
        adapter.setFreListener(new MicListLvAdapter.DoMicListener() {
            @Override
            public void doMic(MicsBean micsBean, String devId, String room_id, int pos) {
                fre_step = micsBean.getStep();
                micRoom_id = room_id;
                s_fre = micsBean.getS_fre();
                e_fre = micsBean.getE_fre();
                tv_fre_range.setText("频点可设置范围：" + s_fre + "到" + e_fre);
                tv_fre_title.setText(devId + "包厢麦克风" + micsBean.getNo() + "频点设置");
                micsID = micsBean.getMic_id();
                // devId is taken from the row at pos; the devId parameter only goes into the
                // dialog title.
                MicDevListActivity.this.devId = showItems.get(pos).getId();
                et_fre.setText(micsBean.getFre());
                getFreData();
            }
        });
        // clickCount counts taps on any row; the fifth tap opens the upgrade choice for the last
        // tapped device and starts the count again from 0.
        adapter.setUpgradeListener(new AdapterItemDoInterface() {
            @Override
            public void doOperator(int pos) {
                devId = showItems.get(pos).getId();
                //连续点击5次弹出升级选择
                if (++clickCount >= 5) {
                    dialog_upgrade.show();
                    clickCount = 0;
                }
            }
        });
        adapter.setTestDevListener(new MicListLvAdapter.DevIdListener() {
            @Override
            public void doDev(String devId) {
                setTestMode(devId);
            }
        });
        adapter.setWifiSetListener(new MicListLvAdapter.DevIdListener() {
            @Override
            public void doDev(String devId) {
                // Only the device id, under the extra "mac", is passed to the Wi-Fi screen.
                Intent intent = new Intent(getActivity(), WifiSetCheckActivity.class);
                intent.putExtra("mac", devId);
                startActivity(intent);
            }
        });
        adapter.setSleepListener(new MicListLvAdapter.DoMicListener() {
            @Override
            public void doMic(MicsBean micsBean, String devId, String room_id, int pos) {
                setSleep(micsBean);
            }
        });
    }

    /**
     * Asks the device to enter test mode; on success the response holds the test frequency, shown
     * in MHz in dialog_test_mode.
     */
    private void setTestMode(String id) {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a2014", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                tv_test_fre.setText("测试频点：" + JsonUtil.getDataObj(response).getFre() + "MHZ");
                dialog_test_mode.show();
            }

            @Override
            public void onFailure(String message) {
                successFailed("" + message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Toggles sleep: a muted microphone is sent "0" and an active one "1", and the success text is
     * chosen from the same value. The wait dialog and its countdown stay up until onFinish closes
     * them.
     */
    private void setSleep(final MicsBean mb) {
        showFreWaitDialog(2);
        MyApplication.donotToast = true;
        final String mute = mb.isMute_on() ? "0" : "1";
        CommonRequest.request(this, ReqJsonCreate.setMicMute(this, mb.getMic_id(), mute),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        if ("1".equals(mute)) {
                            successSet("休眠模式设置成功！");
                        } else {
                            successSet("休眠模式关闭成功！");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed("" + message);
                    }

                    @Override
                    public void onFinish() {
                        dialog_wait.dismiss();
                        if (handler != null)
                            handler.removeMessages(Constants.WHAT_DOWN_TIME);
                    }
                }, 150);
    }

    /**
     * On success the list reloads without a progress indicator and a toast confirms; failures go
     * to the shared result dialog.
     */
    private void refreshDev(String devID) {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a2009", devID), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        loadData(false);
                        showToast("操作成功~");
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Counts finished requests of the pair started by getFreData; showFreSetDialog opens the
     * frequency dialog only when it reaches 2.
     */
    private int reqCount;

    /**
     * With an empty input getUseFre returns before any request and never reaches its onFinish, so
     * reqCount starts at 1 and the recommended-list request alone brings it to 2. With text, both
     * onFinish calls count, 0 to 1 to 2, in either order.
     */
    private void getFreData() {
        showDialogNoDismiss();
        reqCount = TextUtils.isEmpty(et_fre.getText().toString()) ? 1 : 0;
        getUseFre();
        getRecommendFre();
    }

    private void getRecommendFre() {
        CommonRequest.request(this, ReqJsonCreate.getRecommendFre(this, micsID), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // The previous recommendations are replaced, not merged, and the highlight is then
                // matched against the current input.
                DataObjBean obj = JsonUtil.getDataObj(response);
                if (recommendFre.size() != 0)
                    recommendFre.clear();
                recommendFre.addAll(obj.getFrequence());
                setRecommendSelect();
            }

            @Override
            public void onFailure(String message) {
                // A failed request clears the stale list; onFinish still counts it, so the
                // frequency dialog opens even then.
                if (recommendFre.size() != 0) {
                    recommendFre.clear();
                    recommendFreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                reqCount++;
                showFreSetDialog();
            }
        });
    }

    /**
     * Compares the values parsed by StringUtil.parseDouble rather than the texts, so two spellings
     * of one number can match; the first match is highlighted, and -1 clears the highlight when
     * the input is not in the list.
     */
    private void setRecommendSelect() {
        for (int i = 0; i < recommendFre.size(); i++) {
            if (StringUtil.parseDouble(recommendFre.get(i)) == StringUtil.parseDouble(et_fre.getText().toString())) {
                recommendFreAdapter.setSelect(i);
                recommendFreAdapter.notifyDataSetChanged();
                return;
            }
        }
        recommendFreAdapter.setSelect(-1);
        recommendFreAdapter.notifyDataSetChanged();
    }

    /**
     * Needs shop_id and micRoom_id from the frequency listener; besides getFreData it is called
     * from editFre and the recommended-list click while the dialog is open.
     */
    private synchronized void getUseFre() {
        if (TextUtils.isEmpty(et_fre.getText().toString()))
            return;
        CommonRequest.request(this, ReqJsonCreate.getUseFre(this, shop_id, micRoom_id, et_fre.getText().toString()),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        if (useFre.size() != 0)
                            useFre.clear();
                        useFre.addAll(JsonUtil.getDataList(response));
                        // Sizes the list to 18dp per entry, e.g. three entries give 54dp, so the
                        // dialog grows with the data.
                        lv_use_fre.getLayoutParams().height = ScreenUtils.dp2px(getActivity(), useFre.size() * 18);
                    }

                    @Override
                    public void onFailure(String message) {
                        if (useFre.size() != 0)
                            useFre.clear();
                    }

                    @Override
                    public void onFinish() {
                        useFreAdapter.notifyDataSetChanged();
                        reqCount++;
                        showFreSetDialog();
                    }
                });
    }

    private void showFreSetDialog() {
        // Only the second finished request of a pair gets past this; the counter is then reset so
        // the next getFreData pair starts from its own value.
        if (reqCount != 2)
            return;
        dissmissProDialog();
        reqCount = 0;
        dialog_fre.show();
    }

    private void doSearch() {
        loadData(true);
    }

    /**
     * Sends the shop and the search text; show is passed straight to CommonRequest.request, true
     * for the first load and searches, false for pull-to-refresh and the reloads after operations.
     */
    private void loadData(boolean show) {
        CommonRequest.request(this, ReqJsonCreate.getMicDevList(this, shop_id, et_search.getText().toString()),
                show, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // fre_time is kept from the list response and seeds the countdown in
                        // showFreWaitDialog.
                        fre_time = responseBean.getFre_time();
                        if (roomItems.size() != 0)
                            roomItems.clear();
                        roomItems.addAll(JsonUtil.getMicDataList(response));
                    }

                    @Override
                    public void onFailure(String message) {
                        if (roomItems.size() != 0)
                            roomItems.clear();
                    }

                    @Override
                    public void onFinish() {
                        // Rows, tab counts, spinner and empty label are rebuilt here, so a failed
                        // load, which cleared roomItems, shows the empty label.
                        initLvData();
                        swipeRefreshLayout.setRefreshing(false);
                        if (roomItems.size() == 0)
                            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                        else
                            findViewById(R.id.tv_empty).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Flattens roomItems into allItems and collects the low-battery and offline subsets, then
     * fills showItems from the one sType selects. Example: one room with a single device whose two
     * microphones report ele "1" and "3", both recording, gives "全部 2", "低电量 1" and "断网 0".
     */
    private void initLvData() {
        if (showItems.size() != 0)
            showItems.clear();
        if (allItems.size() != 0)
            allItems.clear();
        List<DevBean> lowItems = new ArrayList<>();
        List<DevBean> netItems = new ArrayList<>();
        int allMic = 0;
        int lowMic = 0;
        int netMic = 0;
        for (RoomDevBean room : roomItems) {
            // A room with no devices still gets a row: devIndex -1, mac "无", empty id and status
            // 0. It goes only into allItems, so it is not counted as offline despite status 0.
            if (room.getDevices() == null || room.getDevices().size() == 0) {
                DevBean subDev = new DevBean();
                subDev.setChild(false);
                subDev.setDevIndex(-1);
                subDev.setRoom_name(room.getRoom_name());
                subDev.setRoom_id(room.getRoom_id());
                subDev.setStatus(0);
                subDev.setMac("无");
                subDev.setId("");
                allItems.add(subDev);
                continue;
            }
            for (int i = 0; i < room.getDevices().size(); i++) {
                DevBean dev = room.getDevices().get(i);
                // devIndex and the child flag let each row know whether it is the first device of
                // its room (child false); room id and name are copied onto every device.
                dev.setDevIndex(i);
                dev.setChild(i != 0);
                dev.setRoom_id(room.getRoom_id());
                dev.setRoom_name(room.getRoom_name());
                // The offline count is per device, not per microphone, and offline devices are
                // collected before the microphone check.
                if (dev.getStatus() == 0) {
                    ++netMic;
                    netItems.add(dev);
                }
                // A device without a microphone list still appears in the all tab but adds to no
                // microphone count.
                if (dev.getMics() == null) {
                    allItems.add(dev);
                    continue;
                }
                allMic += dev.getMics().size();
                List<MicsBean> mics = new ArrayList<>();
                for (MicsBean mic : dev.getMics()) {
                    // A microphone is low when ele is not empty, rec_status is true and ele parses
                    // to 1 or less.
                    if (!TextUtils.isEmpty(mic.getEle()) && mic.isRec_status() && StringUtil.parseInt(mic.getEle()) <= 1) {
                        ++lowMic;
                        mics.add(mic);
                    }
                }
                if (mics.size() != 0) {
                    Gson g = new Gson();
                    // The Gson round trip builds a new DevBean from the device's JSON, so setting
                    // the low subset on the copy leaves the device in allItems with all its
                    // microphones.
                    DevBean lowDev = g.fromJson(g.toJson(dev), DevBean.class);
                    lowDev.setMics(mics);
                    lowItems.add(lowDev);
                }
                allItems.add(dev);
            }
        }
        // The all and low-battery labels show microphone counts, while the offline label shows a
        // device count.
        rb_all.setText("全部 " + allMic);
        rb_low_el.setText("低电量 " + lowMic);
        rb_offline.setText("断网 " + netMic);
        switch (sType) {
            case 0:
                showItems.addAll(allItems);
                break;
            case 1:
                showItems.addAll(lowItems);
                break;
            case 2:
                showItems.addAll(netItems);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_do:
                // btnDoType reflects the scan state: 0 while scanning (button "关闭"), 1 after a
                // failed scan (retry), 2 after a best frequency was found (one-key set).
                switch (btnDoType) {
                    case 0:
                        cancelScan();
                        break;
                    case 1:
                        startScan();
                        break;
                    case 2:
                        // One-key set copies the best frequency into the input and runs it through
                        // setFre's range and step checks before the request.
                        et_fre.setText(bestFre);
                        setFre();
                        dialog_fre_check.dismiss();
                        break;
                }
                break;
            // btn_know exists in both the result dialog and the test-mode dialog, so both are
            // closed if showing.
            case R.id.btn_know:
                if (dialog_setting.isShowing())
                    dialog_setting.dismiss();
                if (dialog_test_mode.isShowing())
                    dialog_test_mode.dismiss();
                break;
            case R.id.iv_add:
                editFre(1);
                break;
            case R.id.iv_close:
                cancelScan();
                break;
            case R.id.iv_sub:
                editFre(-1);
                break;
            case R.id.ll_check_fre:
                // The frequency dialog is closed before the scan dialog opens, so only one is on
                // screen.
                if (dialog_fre.isShowing())
                    dialog_fre.dismiss();
                startScan();
                break;
            case R.id.ll_choose_merchant://选择商户
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_cancel:
                if (dialog_volume.isShowing())
                    dialog_volume.dismiss();
                if (dialog_fre.isShowing())
                    dialog_fre.dismiss();
                if (dialog_upgrade.isShowing())
                    dialog_upgrade.dismiss();
                break;
            case R.id.tv_oks:
                // The volume, frequency and upgrade dialogs all use tv_oks; checked in this order,
                // the first one showing decides the action.
                if (dialog_volume.isShowing())
                    setVolume();
                else if (dialog_fre.isShowing())
                    setFre();
                else if (dialog_upgrade.isShowing())
                    upgrade();
                break;
            case R.id.tv_right:
                dialog_repair.show();
                break;
        }
    }

    /**
     * Only a running scan (btnDoType 0) gets a cancel request; both branches remove pending
     * WHAT_DOWN_TIME_SCAN messages so no poll fires after the dialog is closed.
     */
    private void cancelScan() {
        if (btnDoType == 0) {
            MyApplication.donotToast = true;
            CommonRequest.request(this, ReqJsonCreate.cancelFreScan(this, micsID),
                    true, new ResponseHandler() {
                        @Override
                        public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {

                        }

                        @Override
                        public void onFailure(String message) {
                            successFailed(message);
                        }

                        @Override
                        public void onFinish() {
                            dialog_fre_check.dismiss();
                            handler.removeMessages(Constants.WHAT_DOWN_TIME_SCAN);
                        }
                    });
        } else {
            dialog_fre_check.dismiss();
            handler.removeMessages(Constants.WHAT_DOWN_TIME_SCAN);
        }
    }

    /**
     * The dialog is put into the running state before the request, so its button already cancels;
     * the first poll is scheduled 5 seconds after the start succeeds.
     */
    private void startScan() {
        btn_do.setText("关闭");
        btnDoType = 0;
        tv_fre_msg.setTextColor(ContextCompat.getColor(this, R.color.theme_blue));
        tv_fre_msg.setText("正在检测最佳频点...");
        tv_fre_check_tip.setVisibility(View.VISIBLE);
        if (scans.size() != 0) {
            scans.clear();
            freCheckAdapter.notifyDataSetChanged();
        }
        dialog_fre_check.show();
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.startFreScan(this, micsID),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        // offset is sent with every poll and starts at "0" for a new scan.
                        offset = "0";
                        if (handler != null) {
                            handler.removeMessages(Constants.WHAT_DOWN_TIME_SCAN);
                            handler.sendEmptyMessageDelayed(Constants.WHAT_DOWN_TIME_SCAN, 5000);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Polls the scan result; while the device is still scanning it schedules the next poll in 5
     * seconds. When done, the button becomes retry (1) when no best frequency came back, or
     * one-key set (2) with the first entry of best_fres. The scanned list is refreshed on every
     * response.
     */
    private void getScanResult() {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.getFreScanResult(this, micsID, offset), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjBean obj = JsonUtil.getDataObj(response);
                        if (obj.isScaning()) {
                            if (handler != null) {
                                handler.removeMessages(Constants.WHAT_DOWN_TIME_SCAN);
                                handler.sendEmptyMessageDelayed(Constants.WHAT_DOWN_TIME_SCAN, 5000);
                            }
                        } else {
                            if (obj.getBest_fres() == null || obj.getBest_fres().size() == 0) {
                                tv_fre_msg.setTextColor(Color.RED);
                                tv_fre_msg.setText("检测最佳频点失败,无最佳频点");
                                btn_do.setText("重新检测");
                                btnDoType = 1;
                            } else {
                                tv_fre_check_tip.setVisibility(View.GONE);
                                bestFre = obj.getBest_fres().get(0);
                                Log.d("bestFre", "已为您检测到最佳频点：" + bestFre + "MHz");
                                tv_fre_msg.setText("已为您检测到最佳频点：" + bestFre + "MHz");
                                btn_do.setText("一键设置");
                                btnDoType = 2;
                            }
                        }
                        if (scans.size() != 0)
                            scans.clear();
                        scans.addAll(obj.getScan());
                        freCheckAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed poll schedules nothing more; the button switches to retry.
                        tv_fre_msg.setTextColor(Color.RED);
                        tv_fre_msg.setText("检测最佳频点失败" + message);
                        btn_do.setText("重新检测");
                        btnDoType = 1;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Moves the frequency one step up (type 1) or down (type -1) and clamps it to the range.
     * Example: step "25" gives 0.025, so 640.000 becomes 640.025; a result below s_fre snaps to
     * s_fre, and no request is sent when the input already equals that bound.
     */
    private void editFre(int type) {
        double step = StringUtil.parseDouble(fre_step) / 1000;
        double e = StringUtil.parseDouble(et_fre.getText().toString()) + step * type;
        if (e < StringUtil.parseDouble(s_fre)) {
            if (!s_fre.equals(et_fre.getText().toString())) {
                et_fre.setText(s_fre);
                getUseFre();
            }
        } else if (e > StringUtil.parseDouble(e_fre)) {
            if (!e_fre.equals(et_fre.getText().toString())) {
                et_fre.setText(e_fre);
                getUseFre();
            }
        } else {
            et_fre.setText(StringUtil.format3Bit(e));
            getUseFre();
        }
        setRecommendSelect();
    }

    private void setFre() {
        double input = StringUtil.parseDouble(et_fre.getText().toString());
        // Only multiples of 0.025 are accepted: 640.125 gives 640125, divisible by 25, while
        // 640.130 gives 640130, leaving 5 and showing the hint.
        if (input * 1000 % 25 != 0) {
            showMsgDialog("小数点的最后两位输入必须是00/25/50/75才能设置成功哦。");
            return;
        }
        // Out-of-range input shows the range text built in the frequency listener as the message.
        if (input < StringUtil.parseDouble(s_fre) || input > StringUtil.parseDouble(e_fre)) {
            showMsgDialog(tv_fre_range.getText().toString());
            return;
        }
        dialog_fre.dismiss();
        // Type 1 shows the pairing text; the countdown runs until onFinish removes it.
        showFreWaitDialog(1);
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.setDevFre(this, micsID, et_fre.getText().toString()),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        successSet();
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {
                        dialog_wait.dismiss();
                        MyApplication.donotToast = false;
                        if (handler != null)
                            handler.removeMessages(Constants.WHAT_DOWN_TIME);
                    }
                }, 150);
    }

    /**
     * Shows the pairing wait dialog; type 1 is for frequency setting and any other type for sleep
     * mode. The red spans mark "显示屏", "二维码" and "5cm内": in the type 1 text they sit at characters
     * 13 to 16, 24 to 27 and 40 to the end, and the type 2 heading is two characters longer, so
     * every span moves by 2.
     */
    private void showFreWaitDialog(int type) {
        dialog_fre.dismiss();
        iv_wait_icon.clearAnimation();
        // The image is set and its animation started in a Runnable posted to the main looper, so
        // they run after the current handler returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                iv_wait_icon.setImageResource(R.drawable.anim_mic_wait);
                ((AnimationDrawable) iv_wait_icon.getDrawable()).start();
            }
        });
        // Countdown starts from the list response's fre_time; e.g. 30 shows "30s", then
        // WHAT_DOWN_TIME lowers it each second until it drops below 0.
        time = fre_time;
        tv_time.setText(time + "s");
        String message;
        SpannableStringBuilder style;
        if (type == 1) {
            message = "正在对频中…\n请将麦克风“显示屏”对准主机上的“二维码”，完成对频。\n对频距离：5cm内";
            style = new SpannableStringBuilder(message);
            style.setSpan(new ForegroundColorSpan(Color.RED), 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.RED), 24, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.RED), 40, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_dialog_wait_content.setText(style);
        } else {
            message = "休眠模式设置中…\n请将麦克风“显示屏”对准主机上的“二维码”，完成对频。\n对频距离：5cm内";
            style = new SpannableStringBuilder(message);
            style.setSpan(new ForegroundColorSpan(Color.RED), 15, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.RED), 26, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.RED), 42, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_dialog_wait_content.setText(style);
        }
        handler.sendEmptyMessageDelayed(Constants.WHAT_DOWN_TIME, 1000);
        dialog_wait.show();
    }

    /**
     * Failure text from the volume requests; it stays empty when all of them succeed.
     */
    private String volumeSetError;
    private String micsID;
    private String micRoom_id;
    private String maxVolume;
    private CheckBox cb_set_together;
    /**
     * volumeSetCount counts finished volume requests, and setVolumeComplete reports only when it
     * equals volumeSetTotal, 1 or 2.
     */
    private int volumeSetCount;
    private int volumeSetTotal;
    private int clickCount;

    /**
     * Rejects empty input and values above maxVolume with a toast and keeps the dialog open;
     * otherwise it shows the waiting state with btn_know hidden, so the result dialog cannot be
     * closed before the requests finish.
     */
    private void setVolume() {
        String volume = et_volume.getText().toString();
        if ("".equals(volume)) {
            showToast("请输入设置的音量");
            return;
        }
        if (StringUtil.parseInt(volume) > StringUtil.parseInt(maxVolume)) {
            showToast(tv_volume_range.getText().toString());
            return;
        }
        dialog_volume.dismiss();
        //对话框初始化
        btn_know.setVisibility(View.GONE);
        iv_dialog_icon.clearAnimation();
        iv_dialog_icon.setImageResource(R.mipmap.mic_volume_wait);
        tv_dialog_content.setText("正在设置音量中，请耐心等待");
        dialog_setting.show();

        volumeSetError = "";
        // The total is set before any request starts; setDoubleMicVolume lowers it to 1 for a
        // device with one microphone.
        if (cb_set_together.isChecked()) {
            volumeSetTotal = 2;
            setDoubleMicVolume(volume);
        } else {
            volumeSetTotal = 1;
            setSingleMicVolume(null, volume, -1);
        }
    }

    /**
     * Finds the device of the chosen row in allItems by id; with two or more microphones the first
     * two are set in sequence, with one only that one, and with none the failure dialog shows
     * "无麦克风".
     */
    private void setDoubleMicVolume(String volume) {
        String tempDevId = showItems.get(volumeSetDevIndex).getId();
        for (DevBean devBean : allItems) {
            if (!StringUtil.equalString(tempDevId, devBean.getId()))
                continue;
            if (devBean.getMics().size() >= 2) {
                micsID = devBean.getMics().get(0).getMic_id();
                setSingleMicVolume(devBean.getMics().get(1).getMic_id(), volume, 1);
            } else if (devBean.getMics().size() == 1) {
                volumeSetTotal = 1;
                micsID = devBean.getMics().get(0).getMic_id();
                setSingleMicVolume(null, volume, -1);
            } else {
                successFailed("无麦克风");
            }
            break;
        }
    }

    /**
     * i labels the request for error messages: -1 a single microphone, 1 the first of a pair, 2
     * the second. The second request is started from the first one's onFinish, so they never
     * overlap and micsID can be reused.
     */
    private void setSingleMicVolume(final String micNext, final String volume, final int i) {
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.setDevVolume(this, micsID, volume),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {

                    }

                    @Override
                    public void onFailure(String message) {
                        switch (i) {
                            case -1:
                                volumeSetError = message;
                                break;
                            case 0:
                                break;
                            case 1:
                                volumeSetError = "麦克风1" + message;
                                break;
                            case 2:
                                if (TextUtils.isEmpty(volumeSetError))
                                    volumeSetError = "麦克风2" + message;
                                else
                                    volumeSetError += "\n麦克风2" + message;
                                break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        ++volumeSetCount;
                        // For a pair, the first finish raises the count to 1 and starts microphone
                        // 2; its finish raises it to 2 and, micNext being null, reports the
                        // result.
                        if (micNext != null) {
                            micsID = micNext;
                            setSingleMicVolume(null, volume, 2);
                        } else {
                            setVolumeComplete();
                        }
                    }
                });
    }

    private void setVolumeComplete() {
        // The count is reset before reporting, so the next volume setting starts from 0.
        if (volumeSetCount != volumeSetTotal)
            return;
        volumeSetCount = 0;
        if (TextUtils.isEmpty(volumeSetError))
            successSet();
        else
            successFailed(volumeSetError);
    }

    private void successSet() {
        successSet("设置完成");
    }

    /**
     * Success and failure share dialog_setting: the icon and text are swapped, btn_know is shown,
     * and the list reloads without a progress indicator so the rows show the change.
     */
    private void successSet(String message) {
        iv_dialog_icon.clearAnimation();
        iv_dialog_icon.setImageResource(R.mipmap.mic_set_complete);
        tv_dialog_content.setText(message);
        if (!dialog_setting.isShowing())
            dialog_setting.show();
        btn_know.setVisibility(View.VISIBLE);
        loadData(false);
    }

    private void successFailed(String message) {
        iv_dialog_icon.clearAnimation();
        iv_dialog_icon.setImageResource(R.mipmap.mic_set_failed);
        tv_dialog_content.setText(message);
        if (!dialog_setting.isShowing())
            dialog_setting.show();
        btn_know.setVisibility(View.VISIBLE);
        loadData(false);
    }

    private String shop_id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a result Intent nothing is done for either request code.
        if (data == null)
            return;
        switch (requestCode) {
            default:
                break;
            case 1:
                // Choosing the same shop again skips the reload.
                if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                loadData(true);
                break;
            case 909:
                // scanType was set by the add or change listener before the scanner opened.
                if (scanType == 0)
                    addNew(data.getStringExtra("mac"));
                else
                    changeMac(data.getStringExtra("mac"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the scanned mac to the room stored by the add listener in the current shop.
     */
    private void addNew(String mac) {
        if (TextUtils.isEmpty(addRoomID)) {
            showToast("包厢id有误");
            return;
        }
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.bindDev(this, shop_id, addRoomID, mac), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        successSet();
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Replaces the device changeDevId with the scanned mac.
     */
    private void changeMac(String mac) {
        if (TextUtils.isEmpty(changeDevId)) {
            showToast("设备id有误");
            return;
        }
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.changeDev(this, changeDevId, mac), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        successSet();
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Deletes the device changeDevId, set by the delete listener before the confirm dialog
     * appeared; on success the confirm dialog is closed as well.
     */
    private void delDev() {
        if (TextUtils.isEmpty(changeDevId)) {
            showToast("设备id有误");
            return;
        }
        MyApplication.donotToast = true;
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "a2005", changeDevId), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        successSet();
                        dialog_del.dismiss();
                    }

                    @Override
                    public void onFailure(String message) {
                        successFailed(message);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is set to null after its pending countdown, poll and reset messages are removed;
        // the callbacks that check handler for null then stop rescheduling.
        if (mainHandler != null)
            mainHandler = null;
        if (handler != null) {
            handler.removeMessages(Constants.WHAT_DOWN_TIME);
            handler.removeMessages(Constants.WHAT_DOWN_TIME_SCAN);
            handler.removeMessages(Constants.WHAT_DOWN_RESET);
            handler = null;
        }
        dismissDialogs(dialog_del, dialog_fre, dialog_setting, dialog_volume, dialog_wait, dialog_upgrade, dialog_test_mode);
    }

    private String changeDevId;
    private String addRoomID;
    private String devId;
    private String fre_step;
    private String s_fre;
    private String e_fre;
    private RadioGroup rg_menu;
    private UseFreAdapter useFreAdapter;
    private RecommendFreAdapter recommendFreAdapter;
    private List<DataArrayBean> useFre = new ArrayList<>();
    private List<String> recommendFre = new ArrayList<>();
    private List<String> scans = new ArrayList<>();
    /**
     * Seconds of the pairing countdown, taken from the last list response.
     */
    private int fre_time;
    private String offset;
    private String bestFre;
    private EditText et_volume,et_fre;
    private ListView lv_fre_list;
    private FreCheckAdapter freCheckAdapter;
    private int time;
    private TextView tv_time, tv_fre_range, tv_dialog_wait_content, tv_volume_range,
            tv_fre_msg, tv_fre_title, tv_dialog_content,tv_test_fre;
    private TextView tv_fre_check_tip;
    private Dialog dialog_setting, dialog_volume, dialog_wait, dialog_repair, dialog_fre, dialog_fre_check, dialog_upgrade, dialog_test_mode;
    private Button btn_know;
    /**
     * Scan state that decides what btn_do does in onClick; see the btn_do case.
     */
    private int btnDoType;
    /**
     * 0 means the scan result binds a new device, 1 means it replaces changeDevId.
     */
    private int scanType;
    private Handler mainHandler, handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
                // Ticks once a second: it shows the remaining seconds while time is 0 or more and
                // schedules the next tick, then shows the timeout text and stops.
                case Constants.WHAT_DOWN_TIME:
                    --time;
                    if (time >= 0) {
                        tv_time.setText(time + "s");
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(Constants.WHAT_DOWN_TIME, 1000);
                    } else
                        tv_time.setText("对频超时");
                    break;
                // Each poll either reschedules this message or ends the scan in getScanResult.
                case Constants.WHAT_DOWN_TIME_SCAN:
                    getScanResult();
                    break;
                // Resets the upgrade tap counter and sets the title's right-hand text.
                case Constants.WHAT_DOWN_RESET:
                    clickCount = 0;
                    tl.setTvRight("设备故障");
                    break;
            }
        }
    };
    private RadioButton rb_all, rb_low_el, rb_offline;
    private RadioGroup rg_upgrade_type;
    private ImageView iv_wait_icon, iv_dialog_icon;
}
