/*
 * Shows the signed-in staff member's profile screen. It fetches the user record from the server
 * with function code "0006", fills the rows with account limits, balances, gift quotas, the
 * default shop and the device-whitelist status, and keeps the name, work number, QR code and
 * upline user values for screens opened later. Every click goes through one onClick switch, which
 * opens another screen, shows the contact or logout dialog, or starts a whitelist application.
 * Replies from child screens update the shown shop, name or phone, or close this screen. The
 * profile reloads on every restart, and on resume only once a whitelist request has set
 * isShouldReq.
 */
package com.lanvotor.merchantyouc.function.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.opinion.FeedBackActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.JumpSelectView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import de.greenrobot.event.EventBus;

import floatwindow.xishuang.float_lib.FloatActionBoxController;
import floatwindow.xishuang.float_lib.FloatActionController;

/**
 * 用户
 */
public class UserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the local-settings screen; a RESULT_OK reply that carries data closes this
     * screen as well.
     */
    private static final int FINISH = 103;
    private TextView tv_name, tv_job;
    private TitleView tl;
    private JumpSelectView goto_serve_shop, goto_send_limit, goto_send_remain, goto_re_bind, goto_account_limit, goto_account_remain,
            goto_hang_account, goto_hang_account_remain, goto_update_manage_pwd, goto_set_white_list;
    private Dialog callDialog;
    private Dialog logoutDialog;
    private Dialog dialogWhiteSet;

    /**
     * Taken from the launching intent. A value of 1 together with a non-empty new_version shows
     * the update dot, and both values are passed on to the about screen.
     */
    private int have_new_version;
    private String new_version;
    private View v_update_dot;

    /**
     * State for the head-image tap gesture in onClick: five taps inside one 5000 ms window reveal
     * a "GoLog" button in the title bar.
     */
    private int click_count;
    private long clickCurrentTime;
    private long clickLastTime;

    /**
     * shop_id and shop start as the default shop from the profile response. They are sent to
     * MerchantChooseActivity and replaced by the shop it returns under request code 1.
     */
    private String shop_id;
    private String shop;
    private String name;
    private String work_num;
    /**
     * Kept from the last profile response for the QR and local-settings screens. ahead_user_id and
     * ahead_user_name stay null unless the server sends something other than null, "" or "0".
     */
    private String qrCode, comm_num, reward_num, ahead_user_id, ahead_user_name;

    /**
     * Request codes for the name and phone screens. They differ from FINISH (103) and from the
     * shop request code 1, so onActivityResult can tell the replies apart.
     */
    private final int UPDATE_NAME = 101, UPDATE_PHONE = 102;

    /**
     * onClick also uses this value to decide whether the whitelist dialog may open.
     */
    private int imei_status;//申请结果 0未申请 -1 等待审核 1 通过 2 未通过
    /**
     * Raised one second after a whitelist request finishes and cleared when a profile load
     * finishes, so the next onResume refreshes the shown status.
     */
    private boolean isShouldReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData and the response handler use the
        // views it finds.
        setContentView(R.layout.activity_user);

        initView();
        initData();
    }

    /**
     * Finds the rows and labels and registers this activity as their click listener. Whether the
     * whitelist and shop-wallet rows are shown depends on isBigLandSet() and on a stored
     * preference.
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        v_update_dot = findViewById(R.id.v_update_dot);

        goto_re_bind = (JumpSelectView) findViewById(R.id.goto_re_bind);
        goto_account_limit = (JumpSelectView) findViewById(R.id.goto_account_limit);//员工账户额度
        goto_account_remain = (JumpSelectView) findViewById(R.id.goto_account_remain);//员工账户余额
        goto_hang_account = (JumpSelectView) findViewById(R.id.goto_hang_account);//挂账额度
        goto_hang_account_remain = (JumpSelectView) findViewById(R.id.goto_hang_account_remain);//挂账余额
        goto_send_limit = (JumpSelectView) findViewById(R.id.goto_send_limit);//赠送额度
        goto_send_remain = (JumpSelectView) findViewById(R.id.goto_send_remain);//赠送余额
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_job = (TextView) findViewById(R.id.tv_job);

        goto_re_bind.setOnClickListener(this);
        findViewById(R.id.goto_update_pwd).setOnClickListener(this);
        findViewById(R.id.goto_about_us).setOnClickListener(this);
        findViewById(R.id.goto_contact).setOnClickListener(this);
        findViewById(R.id.goto_feedback).setOnClickListener(this);
        findViewById(R.id.iv_head).setOnClickListener(this);
        findViewById(R.id.tv_receive_qr).setOnClickListener(this);
        findViewById(R.id.tv_withdraw).setOnClickListener(this);
        findViewById(R.id.goto_logout).setOnClickListener(this);
        tv_name.setOnClickListener(this);
        findViewById(R.id.iv_edit).setOnClickListener(this);
        findViewById(R.id.goto_update_manage_pwd).setVisibility(View.VISIBLE);
        findViewById(R.id.goto_update_manage_pwd).setOnClickListener(this);

        goto_serve_shop = (JumpSelectView) findViewById(R.id.goto_serve_shop);
        goto_serve_shop.setOnClickListener(this);
        goto_set_white_list = (JumpSelectView) findViewById(R.id.goto_set_white_list);//申请设备
        // When isBigLandSet() is true, the whitelist row is hidden and gets no listener, so its
        // onClick case cannot run.
        if (isBigLandSet())
            goto_set_white_list.setVisibility(View.GONE);
        else {
            goto_set_white_list.setVisibility(View.VISIBLE);
            goto_set_white_list.setOnClickListener(this);
        }

        findViewById(R.id.goto_song_limit).setOnClickListener(this);
        // The preference defaults to true, so the shop-wallet row is shown unless the stored flag
        // is explicitly false.
        if (!PreferencesUtils.getBoolean(getActivity(), "862", true))
            findViewById(R.id.goto_shop_wallet).setVisibility(View.GONE);
        else {
            findViewById(R.id.goto_shop_wallet).setOnClickListener(this);
            findViewById(R.id.goto_shop_wallet).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.goto_local_setting).setOnClickListener(this);
    }

    /**
     * Reads the update info and builds the two confirm dialogs once, so onClick only has to show
     * them and onDestroy can dismiss them. It then loads the profile with the loading indicator
     * on.
     */
    private void initData() {
        have_new_version = getIntent().getIntExtra("have_new_version", 0);
        new_version = getIntent().getStringExtra("new_version");
        v_update_dot.setVisibility(have_new_version == 1 && !TextUtils.isEmpty(new_version) ? View.VISIBLE : View.GONE);

        // Confirming logout first reports it to the server through setMsgSwitch. The local
        // sign-out in restart runs only if that request succeeds.
        logoutDialog = DialogUtil.getAlertDialog(this, R.string.logout_alert_sure, R.string.logout_alert, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                setMsgSwitch();
            }
        });

        // Confirming the contact dialog goes through call(), which checks the phone-state
        // permission and the SIM before dialing.
        callDialog = DialogUtil.getAlertDialog(this, R.string.phone, 0, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                call();
            }
        });
        loadUserInfo(true);
    }

    /**
     * The show flag is passed to CommonRequest. It is true only on the first load from initData
     * and false for the background refreshes from onResume and onRestart. The success handler
     * parses the raw response string again with Gson into DataObjectResponse instead of using
     * response_data.
     */
    private void loadUserInfo(boolean show) {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "0006"), show, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_data) {
                DataObjBean bean = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                goto_re_bind.setTip(bean.getMobile());

                goto_account_limit.setTip("员工账户额度: " + bean.getAccount_limit());
                goto_account_remain.setTip("员工账户余额: " + bean.getAccount_balance());
                goto_hang_account.setTip("挂账额度: " + bean.getHanging_account_limit());
                goto_hang_account_remain.setTip("挂账余额: " + bean.getHanging_account_balance());

                name = bean.getName();
                work_num = bean.getWork_number();
                qrCode = bean.getReward_qrcode();
                comm_num = bean.getComment_num();
                reward_num = bean.getReward_num();
                // A "0" or empty upline id counts as no upline, so the earlier value, or null, is
                // kept.
                if (bean.getAhead_user_id() != null && !bean.getAhead_user_id().equals("") && !bean.getAhead_user_id().equals("0"))
                    ahead_user_id = bean.getAhead_user_id();
                if (bean.getAhead_user_name() != null && !bean.getAhead_user_name().equals("") && !bean.getAhead_user_name().equals("0"))
                    ahead_user_name = bean.getAhead_user_name();

                // Each gift row is hidden when both its monthly and daily values are null.
                // Otherwise every present part is added with a trailing comma. For example,
                // monthly 500 and daily 50 give "赠送额度: 月:500,日:50".
                if (bean.getPresent_account_limit() == null && bean.getPresent_account_day_limit() == null) {
                    goto_send_limit.setVisibility(View.GONE);
                } else {
                    goto_send_limit.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder("赠送额度: ");
                    if (bean.getPresent_account_limit() != null) {
                        builder.append("月:").append(bean.getPresent_account_limit()).append(",");
                    }
                    if (bean.getPresent_account_day_limit() != null) {
                        builder.append("日:").append(bean.getPresent_account_day_limit()).append(",");
                    }
                    // The else branch means at least one part was appended, so the last character
                    // is always a comma and removing it is in range.
                    builder.deleteCharAt(builder.length() - 1);
                    goto_send_limit.setTip(builder.toString());
                }

                if (bean.getPresent_account_balance() == null && bean.getPresent_account_day_balance() == null) {
                    goto_send_remain.setVisibility(View.GONE);
                } else {
                    goto_send_remain.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder("赠送余额: ");
                    if (bean.getPresent_account_balance() != null) {
                        builder.append("月:").append(bean.getPresent_account_balance()).append(",");
                    }
                    if (bean.getPresent_account_day_balance() != null) {
                        builder.append("日:").append(bean.getPresent_account_day_balance()).append(",");
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    goto_send_remain.setTip(builder.toString());
                }

                tv_name.setText(bean.getName());
                tv_job.setText(bean.getJob());
                shop_id = bean.getDefault_shop_id();
                shop = bean.getDefault_shop_name();
                goto_serve_shop.setContent(shop);
                // The status label is rebuilt from the new code every time the profile loads,
                // including the reload after a whitelist request.
                imei_status = bean.getImei_status();
                goto_set_white_list.setContent(getImeiStatue());
                // The tip string is parsed with StringUtil.parseDouble. Only a positive value
                // reveals the withdraw and QR buttons, and this code only ever makes them visible,
                // never hides them.
                double tip = StringUtil.parseDouble(bean.getTip());
                if (tip > 0) {
                    findViewById(R.id.tv_withdraw).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_receive_qr).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {
                // Clearing the flag here stops onResume from reloading again until another
                // whitelist request finishes.
                isShouldReq = false;
            }
        });
    }

    /**
     * Turns imei_status into a label. Any value other than -1, 0, 1 or 2 gives "未知状态".
     */
    private String getImeiStatue() {
        switch (imei_status) {
            case -1:
                return "已申请";
            case 0:
                return "未申请";
            case 1:
                return "已通过";
            case 2:
                return "未通过";
            default:
                return "未知状态";
        }
    }

    /**
     * Builds the dialog lazily on first use and reuses it afterwards. Confirming sends the
     * whitelist request and at once starts the call flow, without waiting for the request's
     * result.
     */
    private void showWhiteListSet() {
        if (dialogWhiteSet != null) {
            dialogWhiteSet.show();
            return;
        }
        View v = View.inflate(this, R.layout.layout_dialog_alert_detail, null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialogWhiteSet is already assigned when this runs, because clicks can only come
                // after the dialog is created and shown below.
                dialogWhiteSet.dismiss();
            }
        });
        v.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestWhite();
                call();
            }
        });

        dialogWhiteSet = new Dialog_view(this, v, R.style.dialog);
        dialogWhiteSet.show();
    }

    private void requestWhite() {
        CommonRequest.request(this, ReqJsonCreate.addWhite(this), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_data) {
                showToast("申请成功~");
                // The dialog is dismissed only on success, so after a failure it stays open for
                // another try.
                dialogWhiteSet.dismiss();
            }

            @Override
            public void onFinish() {
                // The flag is raised after a 1000 ms delay. Only an onResume that comes after that
                // delay triggers the reload.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShouldReq = true;
                    }
                }, 1000);
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The local intent variable is declared in the about-us case and reused by the shop and
        // manage-password cases.
        switch (v.getId()) {
            case R.id.goto_about_us:
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra("have_new_version", have_new_version);
                intent.putExtra("new_version", new_version);
                startActivity(intent);
                break;
            case R.id.goto_contact:
                // The isFinishing check keeps a dialog from being shown on an activity that is
                // already closing, which Android rejects with a window token error.
                if (!isFinishing()) {
                    callDialog.show();
                }
                break;
            case R.id.goto_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.goto_gather_account:
                startActivity(new Intent(this, GatherAccountActivity.class));
                break;
            case R.id.goto_local_setting:
                Intent setting = new Intent(this, UserLocalSettingActivity.class);
                // These extras are added only when both upline values were set by a profile
                // response.
                if (ahead_user_id != null && ahead_user_name != null) {
                    setting.putExtra("ahead_user_id", ahead_user_id);
                    setting.putExtra("ahead_user_name", ahead_user_name);
                }
                // Opened under FINISH, so a RESULT_OK reply with data from the settings screen
                // also closes this one.
                startActivityForResult(setting, FINISH);
                break;
            case R.id.goto_logout:
                if (!isFinishing()) {
                    logoutDialog.show();
                }
                break;
            case R.id.goto_re_bind:
                startActivityForResult(new Intent(this, RebindPhoneActivity.class), UPDATE_PHONE);
                break;
            case R.id.goto_serve_shop:
                // The current shop goes along with the chooser flags, and the chosen shop comes
                // back under request code 1.
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", shop);
                intent.putExtra("is_user_set", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.goto_set_white_list:
                // Status -1 (pending) and status 1 (approved) block a new application. Status 0,
                // status 2 and unknown codes open the dialog.
                if (imei_status == -1 || imei_status == 1) {
                    showToast("当前状态不能申请设备白名单");
                    break;
                }
                showWhiteListSet();
                break;
            case R.id.goto_shop_wallet:
                startActivity(new Intent(this, ShopWalletListActivity.class));
                break;
            case R.id.goto_song_limit:
                startActivity(new Intent(this, SongLimitCommitActivity.class));
                break;
            case R.id.goto_update_manage_pwd:
                intent = new Intent(this, UpdatePasswordActivity.class);
                intent.putExtra("type", "manage_type");
                startActivity(intent);
                break;
            case R.id.goto_update_pwd:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.iv_head:
                // Example: the first tap after more than 5000 ms sets the count to 1 and starts
                // the window. Taps two to five within 5000 ms of that start raise the count. On
                // the fifth tap the title shows "GoLog", this activity becomes its menu listener
                // so tv_right opens LogActivity, and the count and window reset.
                clickCurrentTime = System.currentTimeMillis();
                if (clickCurrentTime - clickLastTime > 5000) {
                    click_count = 1;
                    clickLastTime = System.currentTimeMillis();
                } else {
                    click_count++;
                    if (click_count == 5) {
                        tl.setTvRight("GoLog");
                        tl.setOnMenuClickListener(this);
                        clickLastTime = System.currentTimeMillis();
                        click_count = 0;
                    }
                }
                break;
            case R.id.tv_name:
            // The name label and the edit icon both open the rename screen, and the new name comes
            // back under UPDATE_NAME.
            case R.id.iv_edit:
                startActivityForResult(new Intent(this, UpdateNameActivity.class), UPDATE_NAME);
                break;
            case R.id.tv_receive_qr:
                Intent qr = new Intent(this, ReceiveQrActivity.class);
                qr.putExtra("name", name);
                qr.putExtra("num", work_num);
                qr.putExtra("url", qrCode);
                qr.putExtra("COMM_NUM", comm_num);
                qr.putExtra("REWARD_NUM", reward_num);
                startActivity(qr);
                break;
            // Goes straight to the local sign-out, without the server logout call that the logout
            // dialog makes.
            case R.id.tv_restart:
                restart();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, LogActivity.class));
                break;
            case R.id.tv_withdraw:
                startActivity(new Intent(this, WithdrawActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Sends a message-switch request with "-1" and "logout", with the loading indicator on. Only a
     * successful reply signs out locally; a failure leaves the user on this screen.
     */
    private void setMsgSwitch() {
        CommonRequest.request(this, ReqJsonCreate.setMsgSwitch(this, "-1",
                null, "logout"), true, new ResponseHandler() {

            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean response_data) {
                restart();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    /**
     * Opens the login screen and stops both floating-window services. It then posts FINISH_CODE on
     * the default EventBus so subscribed screens can close, ends the Umeng analytics profile, and
     * finishes this activity.
     */
    private void restart() {
        startActivity(new Intent(this, LoginActivity.class));
        FloatActionController.getInstance().stopMonkServer(this);
        FloatActionBoxController.getInstance().stopMonkServer(this);
        EventBus.getDefault().post(Constants.FINISH_CODE);
        MobclickAgent.onProfileSignOff();
        finish();
    }

    /**
     * Stores the number that callPhone() dials, then passes three gates: READ_PHONE_STATE must be
     * granted, the subscriber ID must be non-empty, and CALL_PHONE must be granted. If CALL_PHONE
     * is missing, it is requested with PERMISSION_CALL_CODE and no call is placed here.
     */
    private void call() {
        callPhone = "4000000000";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            showToast("请到设置页面勾选手机状态权限~");
            return;
        }

        // TelephonyManager returns a null subscriber ID when no SIM is available, so the null
        // check below comes before dialing.
        String imsi = telephonyManager.getSubscriberId();
        Log.d("IMSI", imsi + "--");

        if (imsi == null || imsi.length() <= 0) {
            showToast("请确认sim卡是否插入或者sim卡暂时不可用！");
            return;
        }

        if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
            callPhone();
        } else {
            AndPermission.with(this)
                    .requestCode(Constants.PERMISSION_CALL_CODE)
                    .permission(Manifest.permission.CALL_PHONE)
                    .send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled. Cancelled screens leave the state unchanged, and a
        // null data intent is ignored in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        shop_id = data.getStringExtra("shop_id");
                        shop = data.getStringExtra("shop");
                        goto_serve_shop.setContent(shop);
                    }
                    break;
                case UPDATE_NAME:
                    if (data != null) {
                        tv_name.setText(data.getStringExtra("name"));
                    }
                    break;
                case UPDATE_PHONE:
                    if (data != null) {
                        // The returned mobile is written with setContent, while the profile load
                        // writes it with setTip.
                        goto_re_bind.setContent(data.getStringExtra("mobile"));
                    }
                    break;
                case FINISH:
                    if (data != null) {
                        // A FINISH reply closes this screen only when it carries data; RESULT_OK
                        // without data keeps it open.
                        finish();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the destroyed activity's
        // window.
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads without the loading indicator, and only while the whitelist flag is raised.
        if (isShouldReq) {
            loadUserInfo(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs every time the activity comes back from the stopped state, for example after a
        // child screen closes, so the shown limits and balances are refreshed.
        loadUserInfo(false);
    }
}
