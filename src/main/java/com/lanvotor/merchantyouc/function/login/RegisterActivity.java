/*
 * Drives a three-step phone registration screen whose step is held in pageMode: the confirm button
 * first requests an SMS code for the typed number, then sends the number and code to the server,
 * and finally closes the screen. A successful response advances pageMode through setCodeView or
 * setSuccessView. The back button and back key return from the code page to the phone page and
 * close the screen in the other steps. A hidden path, reached by repeated taps on tv_change_main,
 * opens a password dialog and then a dialog that stores a chosen request URL and type in
 * preferences, clearing printer and hang-up order files when the URL changes. After registration,
 * the number and initial password are set as the activity result for the caller.
 */
package com.lanvotor.merchantyouc.function.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back, tv_title,tv_mobile_send;
    private TextView tv_change_main;
    private TextView  tv_pwd;
    private EditText et_mobile, et_code,et_pwd;
    private CheckBox cb_skip_imei;

    /**
     * Advanced only by setCodeView and setSuccessView, and reset to 0 only by setBackEvent.
     */
    private int pageMode;   // 0 手机号输入 1验证码输入 2注册成功

    private Button btn_sure;
    /**
     * clickLastTime is the time of the first tap in the current tv_change_main burst, not of each
     * tap; it starts at 0, so the first tap always starts a new burst.
     */
    private long clickCurrentTime,clickLastTime;
    private Dialog urlChooseDialog, urlPwdDialog;
    /**
     * Taps counted in the current burst; reaching 5 opens urlPwdDialog and resets the count to 0.
     */
    private int click_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_register);
        // The translucent, light-mode status bar is applied only from API 23, and v_bg is made
        // visible only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this,true);
            StatusBarCompat.StatusBarLightMode(this);
            findViewById(R.id.v_bg).setVisibility(View.VISIBLE);
        }
        // Views are bound before initDialog, and both run before any click can reach onClick,
        // which uses the dialogs and et_pwd.
        initView();
        initDialog();
    }

    /**
     * Builds both hidden dialogs once, with this activity as the click listener for their buttons;
     * et_pwd belongs to the password dialog, not to the activity layout.
     */
    private void initDialog() {
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 输入密码
        View dialogView = View.inflate(this, R.layout.layout_dialog_url_pwd, null);
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_pwd = (EditText) dialogView.findViewById(R.id.et_pwd);
        urlPwdDialog = new Dialog_view(this, dialogView, R.style.dialog);
        ((TextView) dialogView.findViewById(R.id.tv_alert_tip)).setText("当前版本V" +versionName);

        // 选择地址
        View view_dialog = View.inflate(this, R.layout.layout_dialog_url_choose, null);
        view_dialog.findViewById(R.id.tv_url_sim).setOnClickListener(this);
        view_dialog.findViewById(R.id.tv_url_text).setOnClickListener(this);
        view_dialog.findViewById(R.id.tv_url_online).setOnClickListener(this);
        view_dialog.findViewById(R.id.tv_url_cancel).setOnClickListener(this);
        cb_skip_imei = (CheckBox) view_dialog.findViewById(R.id.cb_skip_imei);
        // The checkbox starts checked only when the "administrator" preference equals "1".
        cb_skip_imei.setChecked("1".equals(PreferencesUtils.getString(getActivity(), "administrator")));
        urlChooseDialog = new Dialog_view(this, view_dialog, R.style.dialog);
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_mobile_send = (TextView) findViewById(R.id.tv_mobile_send);
        tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_change_main = (TextView) findViewById(R.id.tv_change_main);
        tv_change_main.setOnClickListener(this);
    }

    /**
     * One listener serves the layout and both dialogs, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                setNext();      // 下一步
                break;
            case R.id.tv_back:
                setBackEvent();
                break;
            case R.id.tv_change_main:
                // Example: taps at 0 s, 1 s, 2 s, 3 s and 4 s give counts 1 to 5, and the fifth
                // shows the dialog; a tap more than 5 s after the burst started restarts the count
                // at 1.
                clickCurrentTime = System.currentTimeMillis();
                if (clickCurrentTime - clickLastTime > 5000) {//如果5秒内没有操作则需要重新计数
                    click_count = 1;
                    clickLastTime = System.currentTimeMillis();
                } else {//5秒内有操作
                    click_count++;//连击数+1
                    if (click_count == 5) {
                        if (!isFinishing())
                            urlPwdDialog.show();
                        clickLastTime = System.currentTimeMillis();//改变上次点击时间
                        click_count = 0;//重置click连击数
                    }
                }
                break;
            case R.id.tv_cancel:
                if (urlPwdDialog.isShowing())
                    urlPwdDialog.dismiss();
                break;
            case R.id.tv_oks:
                // Compares the typed text with a fixed string; a match swaps the password dialog
                // for the URL dialog, and a miss clears the field.
                if ("10086".equals(et_pwd.getText().toString())) {
                    if (!isFinishing())
                        urlChooseDialog.show();
                    urlPwdDialog.dismiss();
                } else {
                    showToast("密码有误，请重新输入");
                    et_pwd.setText(null);
                }
                break;
            case R.id.tv_url_text:
            case R.id.tv_url_online:
            case R.id.tv_url_sim:
                // 切换地址时清除之前的打印机
                switch (v.getId()) {
                    case R.id.tv_url_text:
                        clearPrinter("https://test-app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putString(this, "REQ_URL", "https://test-app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putInt(this, "REQ_TYPE", 102);
                        break;
                    case R.id.tv_url_online:
                        clearPrinter("https://app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putString(this, "REQ_URL", "https://app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putInt(this, "REQ_TYPE", 101);
                        break;
                    case R.id.tv_url_sim:
                        clearPrinter("https://pre-app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putString(this, "REQ_URL", "https://pre-app.merchant.example/app/MerchantAppServer/index");
                        PreferencesUtils.putInt(this, "REQ_TYPE", 103);
                        break;
                }
                urlChooseDialog.dismiss();
                // Clears the password so that the next opening of the password dialog starts
                // empty.
                et_pwd.setText(null);
                break;
            case R.id.tv_url_cancel:
                urlChooseDialog.dismiss();
                break;
        }
    }

    // 清除之前接口的打印机
    private void clearPrinter(String url){
        // Does nothing when no URL is stored yet or the chosen one matches it; otherwise it
        // overwrites the printer file with zero bytes and the hang-up order file with the JSON
        // text null, using file names read from preferences.
        if (PreferencesUtils.getString(this, "REQ_URL") != null && !PreferencesUtils.getString(this, "REQ_URL").equals(url)) {
            FileUtils.saveFileToSDCardPrivateFilesDir(this, new byte[0], PreferencesUtils.getString(this, "PRINTER_FILE_NAME"));
            FileUtils.saveFileToSDCardPrivateFilesDir(getActivity(), new Gson().toJson(null).getBytes(), PreferencesUtils.getString(getActivity(), "HAND_UP_ORDER"));
        }
    }

    /**
     * The same button acts according to pageMode, so the views shown by setCodeView and
     * setSuccessView must match the current step.
     */
    private void setNext() {
        switch (pageMode) {
            case 0:     // 进行获取验证码请求
                getCheckCode();
                break;
            case 1:     // 校验验证码并注册
                register();
                break;
            case 2:     // 回到登录页面
                finish();
                break;
        }
    }

    private void register() {
        // An empty code is rejected locally; et_mobile still holds the number validated in step 0,
        // because its row is only hidden.
        if (TextUtils.isEmpty(et_code.getText().toString())) {
            showToast("请输入手机验证码");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getCheckSmsReq2(et_mobile.getText().toString(),
                et_code.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                // Concatenating with "" hands setSuccessView a non-null String, so its length()
                // call cannot throw.
                String pwd = JsonUtil.getDataObj(data).getPassword();
                setSuccessView(""+pwd);
            }

            // On failure pageMode stays at 1, so the user can correct the code and press confirm
            // again.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void getCheckCode() {
        // Validation runs before any request is sent; on success setCodeView moves pageMode from 0
        // to 1, and on failure the phone page stays as it is.
        if (!StringUtil.isHandset(et_mobile.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this, et_mobile.getText().toString(), "register", null),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                        showToast(R.string.get_check_code_success);
                        setCodeView();
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through setBackEvent like tv_back, and the superclass is not called
        // for it, so in step 1 it returns to the phone page instead of closing.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setBackEvent();
            return false;
        }else
            return super.onKeyDown(keyCode, event);
    }

    private void setBackEvent() {
        switch (pageMode) {
            case 0:
            case 2:
                finish();
                break;
            // From the code page, back restores the phone row and resets pageMode, so the next
            // confirm requests a new code.
            case 1:
                setPhoneView();
                pageMode = 0;
                break;
        }
    }

    private void setPhoneView() {
        et_code.setVisibility(View.GONE);
        tv_mobile_send.setVisibility(View.GONE);
        findViewById(R.id.ll_mobile).setVisibility(View.VISIBLE);
        setTitleMsg("用手机号码注册");
    }

    private void setCodeView() {
        findViewById(R.id.ll_mobile).setVisibility(View.GONE);
        setTitleMsg("请输入短信验证码");
        tv_mobile_send.setVisibility(View.VISIBLE);
        String msg = "已向+86" + et_mobile.getText().toString();
        // The range starts after the two leading characters and spans "+86" plus the number; for
        // an 11-digit number it runs from 2 to 16.
        tv_mobile_send.setText(TextViewUtil.setColorPos(ContextCompat.getColor(this, R.color.colorAccent),msg,2,5+et_mobile.getText().toString().length()));
        et_code.setVisibility(View.VISIBLE);
        // 0 becomes 1, so the confirm button now registers.
        pageMode++;
    }
    private void setSuccessView(String pwd){
        et_code.setVisibility(View.GONE);
        btn_sure.setText("确定");
        setTitleMsg(null);
        tv_back.setText("返回登录");
        SoftInputUtil.hideSoftInputWindow(this, et_code);
        findViewById(R.id.tv_success_tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back_tip).setVisibility(View.VISIBLE);
        tv_pwd.setVisibility(View.VISIBLE);
        tv_mobile_send.setVisibility(View.GONE);
        String msg = "初始密码："+pwd;
        // The range starts after the five-character label; a 6-character password gives 5 to 11.
        tv_pwd.setText(TextViewUtil.setColorPos(ContextCompat.getColor(this, R.color.colorAccent),msg,5,5+pwd.length()));
        Intent intent = new Intent();
        intent.putExtra("mobile", et_mobile.getText().toString());
        intent.putExtra("password", pwd);
        // The result is set here, but the screen stays open until confirm or back calls finish in
        // mode 2.
        setResult(RESULT_OK, intent);
        // 1 becomes 2, so the confirm button now closes the screen.
        pageMode++;
    }

    private void setTitleMsg(String msg){
        // A null message hides the title; a non-null message only sets the text and leaves the
        // visibility as it is.
        if (msg == null)
            tv_title.setVisibility(View.GONE);
        tv_title.setText(msg);
    }
}
