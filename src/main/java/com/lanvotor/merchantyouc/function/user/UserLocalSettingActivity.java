/*
 * Shows and edits this device's local settings. initData loads four on/off flags and a UI type
 * from preferences and paints the switch images; onClick flips a flag, redraws its image and
 * writes it back at once. Printer, cashier and binding screens are started for a result so that
 * onActivityResult can relabel their rows on return. Two dialogs, built on first use, pick screen
 * orientation (saved as soon as it is checked) and UI type (held in UI_TYPE until the confirm
 * button saves it), and both lead to restart. initView must run before initData, because initData
 * writes into the views that initView looks up.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.JumpSelectView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import floatwindow.xishuang.float_lib.FloatActionBoxController;
import floatwindow.xishuang.float_lib.FloatActionController;

import java.util.List;

/**
 * One instance handles every row and switch click, the buttons inside both dialogs, and both radio
 * groups, dispatching on view or button id.
 */
public class UserLocalSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup
        .OnCheckedChangeListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
     * stay distinct from each other.
     */
    private static final int SET_PRINTER = 3; // 设置打印机返回值状态码
    private static final int SET_CASHIER = 4; // 设置收银机返回值状态码
    private static final int SET_BINDING = 5; // 设置互动返回值状态码
    /**
     * Built on the first showScreenSet call and reshown after that, so its radio selection
     * survives between openings.
     */
    private Dialog setScreenDialog;
    private boolean isCashierCheck; // 收银监控开关
    private boolean isRing; // 铃声开关
    private boolean isIPnet; // ipnet铃声开关
    private boolean isSend; // 发单扫码开关
    private JumpSelectView goto_set_cashier;
    private JumpSelectView goto_set_printer;
    private ImageView iv_cashier_switch;
    private ImageView iv_ring_switch;
    private ImageView iv_net_switch;
    private ImageView iv_send_switch;
    private Dialog dialog_ui_choose; // ui选择dialog
    /**
     * Only the radio group sets this, to 1 or 2; it reaches preferences only when tv_oks is
     * pressed.
     */
    private int UI_TYPE; // ui类型 0 默认；1 原生态ui； 2 新ui
    private JumpSelectView goto_interactive_binding; // 互动绑定
    private JumpSelectView goto_print_settings; // 打印设置(sunmi专用)
    /**
     * Read from the launching intent; the binding counts as present only when both this and
     * ahead_user_name are non-null, and then both are forwarded to the binding screen.
     */
    private String ahead_user_id;
    private String ahead_user_name;
    private RadioGroup rg_ui_type;
    private RadioGroup rg_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_local_setting);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either dialog can still be null here if the user never opened it.
        dismissDialogs(dialog_ui_choose, setScreenDialog);
    }

    private void initData() {
        // Ring defaults to on and the other switches to off; UI type is 0 when nothing has been
        // saved yet.
        isCashierCheck = PreferencesUtils.getBoolean(this, "cashier_check_switch", false);
        isRing = PreferencesUtils.getBoolean(this, "ring_switch", true);
        isIPnet = PreferencesUtils.getBoolean(this, "ring_net_switch", false);
        isSend = PreferencesUtils.getBoolean(this, "send_scan_switch", false);
        UI_TYPE = PreferencesUtils.getInt(this, "ui_type", 0);

        ahead_user_id = getIntent().getStringExtra("ahead_user_id");
        ahead_user_name = getIntent().getStringExtra("ahead_user_name");
        // When either extra is missing, the row keeps the text from its layout.
        if (ahead_user_id != null && ahead_user_name != null) {
            goto_interactive_binding.setContent("已绑定");
        }

        // Each call paints one image from a flag read just above, so these calls must follow the
        // reads.
        setCashierSwitch();
        setRingSwitch();
        setIPnetSwitch();
        setSendSwitch();

        // 设置已经设置的打印机状态
        String printerFileName = PreferencesUtils.getString(this, "PRINTER_FILE_NAME");
        // The printer list is kept as JSON in a file whose name is stored in preferences; Gson
        // returns null for null or empty input, and both a null result and an empty list leave the
        // row unmarked.
        String userFileFormat = FileUtils.readFileToSDCardPrivateFilesDir(this, printerFileName);
        List<ShopListBean> resultsList = new Gson().fromJson(userFileFormat, new TypeToken<List<ShopListBean>>() {
        }.getType());
        if (resultsList != null && resultsList.size() != 0) {
            goto_set_printer.setContent("已设置");
        }

        // The cashier row counts as set whenever a non-empty cashier_check_id is stored.
        if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "cashier_check_id"))) {
            goto_set_cashier.setContent("已设置");
        }
    }

    private void initView() {

        goto_set_printer = (JumpSelectView) findViewById(R.id.goto_set_printer);
        goto_set_printer.setOnClickListener(this);
        goto_set_cashier = (JumpSelectView) findViewById(R.id.goto_set_cashier);
        goto_set_cashier.setOnClickListener(this);
        iv_ring_switch = (ImageView) findViewById(R.id.iv_ring_switch);
        iv_ring_switch.setOnClickListener(this);
        iv_cashier_switch = (ImageView) findViewById(R.id.iv_cashier_switch);
        // The cashier switch gets its click listener only in the big-land branch below, so
        // elsewhere tapping it does nothing.
        iv_send_switch = (ImageView) findViewById(R.id.iv_send_switch);
        iv_send_switch.setOnClickListener(this);

        findViewById(R.id.goto_box_status_set).setOnClickListener(this);
        // Big-land layouts show the ring, return, box-to-cashier, cashier check, send, cursor and
        // face rows; other layouts hide the ring and return rows and instead offer the UI choice
        // dialog.
        if (isBigLandSet()) {
            findViewById(R.id.rl_ring).setVisibility(View.VISIBLE);

            findViewById(R.id.goto_back_set).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_back_set).setOnClickListener(this);

            findViewById(R.id.goto_box2cashier_set).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_box2cashier_set).setOnClickListener(this);

            iv_cashier_switch.setOnClickListener(this);
            findViewById(R.id.ll_cashier_check).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_send_set).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_set_cashier_cursor).setOnClickListener(this);
            findViewById(R.id.goto_set_cashier_cursor).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_set_face_set).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_set_face_set).setOnClickListener(this);
        } else {
            findViewById(R.id.rl_ring).setVisibility(View.GONE);

            findViewById(R.id.goto_back_set).setVisibility(View.GONE);

            findViewById(R.id.goto_set_ui).setVisibility(View.VISIBLE);
            findViewById(R.id.goto_set_ui).setOnClickListener(this);
        }

        iv_net_switch = (ImageView) findViewById(R.id.iv_net_switch);
        iv_net_switch.setOnClickListener(this);

        findViewById(R.id.goto_set_screen).setOnClickListener(this);
        findViewById(R.id.goto_clear).setOnClickListener(this);

        goto_interactive_binding = (JumpSelectView) findViewById(R.id.goto_interactive_binding); // 互动绑定
        goto_interactive_binding.setOnClickListener(this);

        goto_print_settings = (JumpSelectView) findViewById(R.id.goto_print_settings); // 打印设置(sunmi专用)
        goto_print_settings.setOnClickListener(this);
        // The print settings row is visible only when OsUtil reports a SUNMI device.
        if (OsUtil.isSUNMI())
            goto_print_settings.setVisibility(View.VISIBLE);
        else
            goto_print_settings.setVisibility(View.GONE);
    }


    /**
     * All four switch painters use the same open and closed images and only change which ImageView
     * they paint.
     */
    private void setRingSwitch() {
        iv_ring_switch.setImageResource(isRing ? R.mipmap.ic_user_ring_open : R.mipmap.ic_user_ring_close);
    }

    private void setIPnetSwitch() {
        iv_net_switch.setImageResource(isIPnet ? R.mipmap.ic_user_ring_open : R.mipmap.ic_user_ring_close);
    }

    private void setCashierSwitch() {
        iv_cashier_switch.setImageResource(isCashierCheck ? R.mipmap.ic_user_ring_open : R.mipmap
                .ic_user_ring_close);
    }

    private void setSendSwitch() {
        iv_send_switch.setImageResource(isSend ? R.mipmap.ic_user_ring_open : R.mipmap
                .ic_user_ring_close);
    }


    /**
     * An existing dialog is reused as it is; the isFinishing check keeps it from being shown on a
     * window that is going away.
     */
    private void showScreenSet() {
        if (setScreenDialog != null) {
            if(!isFinishing())setScreenDialog.show();
            return;
        }
        View view = View.inflate(this, R.layout.layout_dialog_screen_choose, null);
        rg_screen = (RadioGroup) view.findViewById(R.id.rg_screen);
        //初始化
        switch (PreferencesUtils.getInt(this, "screen_type", 0)) {
            case 0:
                rg_screen.check(R.id.rb_default);
                break;
            case 1:
                rg_screen.check(R.id.rb_land);
                break;
            case 2:
                rg_screen.check(R.id.rb_vertical);
                break;
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_restart).setOnClickListener(this);

        // The listener is attached after the preselection above, so opening the dialog does not
        // write screen_type again.
        rg_screen.setOnCheckedChangeListener(this);
        setScreenDialog = new Dialog_view(this, view, R.style.dialog);
        if(!isFinishing())setScreenDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_back_set://返台设置
                startActivity(new Intent(this, BackAutoSetActivity.class));
                break;

            case R.id.goto_box2cashier_set://下布到收银设置
                startActivity(new Intent(this, Box2CashierSetActivity.class));
                break;

            case R.id.goto_box_status_set://状态设置:收银，点单
                // Which status screen opens depends on the same layout check used in initView.
                startActivity(new Intent(this, isBigLandSet() ? BoxStatusSetActivity.class : BoxStatusPhoneSetActivity.class));
                break;

            case R.id.goto_set_printer: // 设置打印机
                startActivityForResult(new Intent(this, PrinterListActivity.class), SET_PRINTER);
                break;

            case R.id.goto_set_face_set: // 人脸本地设置
                startActivity(new Intent(this, FaceLocalSetActivity.class));
                break;

            case R.id.goto_set_cashier_cursor: // 收银机游标设置
                startActivity(new Intent(this, CashierCursorActivity.class));
                break;
            case R.id.goto_print_settings: // 打印设置(sunmi专用)
                startActivity(new Intent(this, PrintSettingsActivity.class));

                break;
            case R.id.goto_set_cashier: // 收银机设置
                startActivityForResult(new Intent(this, CashierSetActivity.class), SET_CASHIER);
                break;
            case R.id.goto_set_screen: // 显示器设置
                showScreenSet();
                break;
            case R.id.goto_set_ui: //新版UI选择
                showUIChoose();
                break;
            case R.id.iv_ring_switch: // 开启关闭铃声开关
                // Each switch case follows the same pattern: flip the field, redraw its image,
                // then save it under the key that initData reads.
                isRing = !isRing;
                setRingSwitch();
                PreferencesUtils.putBoolean(this, "ring_switch", isRing);
                break;

            case R.id.iv_send_switch: // 开启关闭发单扫码开关
                isSend = !isSend;
                setSendSwitch();
                PreferencesUtils.putBoolean(this, "send_scan_switch", isSend);
                break;

            case R.id.iv_cashier_switch: // 开启关闭收银监控开关
                isCashierCheck = !isCashierCheck;
                setCashierSwitch();
                PreferencesUtils.putBoolean(this, "cashier_check_switch", isCashierCheck);
                break;
            case R.id.iv_net_switch: // ipnet铃声开关
                isIPnet = !isIPnet;
                setIPnetSwitch();
                PreferencesUtils.putBoolean(this, "ring_net_switch", isIPnet);
                break;

            case R.id.goto_interactive_binding: // 互动绑定
                Intent intent = new Intent(this, InterActiveBindingActivity.class);
                // The current binding is forwarded only when both values are present; otherwise
                // the binding screen starts with no extras.
                if (ahead_user_id != null && ahead_user_name != null) {
                    intent.putExtra("ahead_user_id", ahead_user_id);
                    intent.putExtra("ahead_user_name", ahead_user_name);
                }
                startActivityForResult(intent, SET_BINDING);
                break;

            case R.id.iv_close:
                if (dialog_ui_choose != null)
                    dialog_ui_choose.dismiss();
                break;

            // This button exists only in the UI dialog; it saves the chosen type, then restarts so
            // the new UI takes effect.
            case R.id.tv_oks:
                PreferencesUtils.putInt(this, "ui_type", UI_TYPE);
                restart();
                break;

            // Both dialogs use the tv_cancel id, so this dismisses whichever of them has been
            // created.
            case R.id.tv_cancel:
                if (setScreenDialog != null)
                    setScreenDialog.dismiss();
                if (dialog_ui_choose != null)
                    dialog_ui_choose.dismiss();
                break;
            // This button exists only in the screen dialog; screen_type has already been saved
            // when the radio button was checked.
            case R.id.tv_restart:
                restart();
                break;
        }
    }

    private void showUIChoose() {
        if (dialog_ui_choose == null) {
            View view = View.inflate(this, R.layout.layout_dialog_ui_choose, null);
            rg_ui_type = (RadioGroup) view.findViewById(R.id.rg_type);
            // Here the listener is attached before the preselection, so opening the dialog sets
            // UI_TYPE right away: a stored 0 or 1 checks rb_1 and sets UI_TYPE to 1, and a stored
            // 2 checks rb_2 and keeps it at 2.
            rg_ui_type.setOnCheckedChangeListener(this);
            rg_ui_type.check(UI_TYPE == 2 ? R.id.rb_2 : R.id.rb_1);
            view.findViewById(R.id.iv_close).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_oks).setOnClickListener(this);
            dialog_ui_choose = new Dialog_view(this, view, R.style.dialog);
        }
        dialog_ui_choose.show();
    }

    /**
     * Opens the login screen, stops both floating windows, posts FINISH_CODE on the default
     * EventBus for subscribers to act on, signs the analytics profile out, then returns RESULT_OK
     * and finishes this screen.
     */
    private void restart() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        FloatActionController.getInstance().stopMonkServer(this); // 悬浮窗 铃声关闭
        FloatActionBoxController.getInstance().stopMonkServer(this); // 下布到收银的 悬浮窗
        EventBus.getDefault().post(Constants.FINISH_CODE);
        MobclickAgent.onProfileSignOff();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case SET_PRINTER:
                // Only the presence of data is checked, not resultCode; any returned Intent marks
                // the printer row as set.
                if (data != null) { // 设置打印机返回值
                    goto_set_printer.setContent("已设置"); // 设置打印机状态
                }
                break;

            case SET_CASHIER:
                if (data != null) { // 设置收银机返回值
                    // The id is re-read rather than trusted from the result, so the label matches
                    // what is actually stored.
                    if (!TextUtils.isEmpty(PreferencesUtils.getString(this, "cashier_check_id"))) {
                        goto_set_cashier.setContent("已设置");
                    } else {
                        goto_set_cashier.setHintContent("请设置收银机名称");
                    }
                }
                break;

            case SET_BINDING:
                if (data != null) {
                    // A binding result clears the row text; the ahead_user fields keep their
                    // values.
                    goto_interactive_binding.setContent("");
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Screen choices are written to preferences at once, while UI choices only update the
        // field until tv_oks saves it.
        switch (checkedId) {
            case R.id.rb_default:
                PreferencesUtils.putInt(UserLocalSettingActivity.this, "screen_type", 0);
                break;
            case R.id.rb_land:
                PreferencesUtils.putInt(UserLocalSettingActivity.this, "screen_type", 1);
                break;
            case R.id.rb_vertical:
                PreferencesUtils.putInt(UserLocalSettingActivity.this, "screen_type", 2);
                break;
            case R.id.rb_1:
                UI_TYPE = 1;
                break;
            case R.id.rb_2:
                UI_TYPE = 2;
                break;
        }
    }

}
