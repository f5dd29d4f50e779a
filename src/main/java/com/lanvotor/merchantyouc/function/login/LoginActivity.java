package com.lanvotor.merchantyouc.function.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录界面
 * Started with no extras (start sequence, logout, push screens without a live MainActivity), or with
 * type 2 after the login password was changed. A successful login saves the session preferences and
 * opens WelcomeAddShopActivity (merchant without a shop), NewUIActivity (UI not chosen yet) or
 * MainActivity, each with the extras menus, status, name, IS_WIN_PERMISSION, have_new_version and
 * new_version.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int REGISTER = 100;//注册，返回账号和初始密码
    private static final int FORGET = 101;//找回密码

    /**
     * Permission flags read by the screens, each granted by one menu key the account holds. A null
     * key has no menu of its own, so only the merchant (user_type 1) holds it.
     */
    private static final String[][] PERMISSIONS = {
            {"BOX_CHANGE_PERMISSION", MenuID.ROOM_CHANGE_MARGIN_UPDATE},
            {"BOX_DAILY_EARN_PERMISSION", MenuID.ROOM_BOX_DAILY_EARN},
            {"BOX_DAILY_OPEN_PERMISSION", MenuID.ROOM_BOX_DAILY_OPEN},
            {"BOX_DETAIL_UNPAID_PERMISSION", MenuID.ROOM_SEE_UNPAID},
            {"BOX_ORDER_UPDATE_PERMISSION", MenuID.ORDER_UPDATE},
            {"BOX_BILL_UPDATE_PERMISSION", MenuID.BILL_UPDATE},
            {"ORDER_PERMISSION", MenuID.ROOM_BOX_DETAILS_ORDER},
            {"PRICE_RULE_CHANGE_PERMISSION", MenuID.ROOM_BOX_PRICE_RULE_CHANGE},
            {"UPDATE_OPEN_PACKAGE_PERMISSION", MenuID.ROOM_BOX_DETAILS_UPDATE_OPEN},
            {"UPDATE_PREBUY_PERMISSION", MenuID.ROOM_BOX_DETAILS_UPDATE_PREBUY},
            {"UPDATE_BD_PERMISSION", MenuID.ROOM_BOX_DETAILS_UPDATE_BD},
            {"UPDATE_COUNT_PERMISSION", MenuID.ROOM_BOX_DETAILS_UPDATE_COUNT},
            {"FREE_DRINKS_PERMISSION", MenuID.FREE_DRINKS_SERVICES},
            {"SHOP_ALL_START_PERMISSION", MenuID.SHOP_ALL_RESTART},
            {"SHOP_FIRE_PERMISSION", MenuID.SHOP_FIRE},
            {"SHOP_REPAIR_PERMISSION", MenuID.SHOP_REPAIR},
            {"SHOP_CANCEL_REPAIR_PERMISSION", MenuID.SHOP_CANCEL_REPAIR},
            {"DEPOSIT_MANAGE_PERMISSION", MenuID.DEPOSIT_LIST},
            {"DEPOSIT_MANAGE_ADD_PERMISSION", MenuID.DEPOSIT_ADD},
            {"DEPOSIT_UPDATE_PERMISSION", MenuID.DEPOSIT_UPDATE},
            {"DEPOSIT_INVALID_PERMISSION", MenuID.DEPOSIT_INVALID},
            {"DEPOSIT_CANCEL_CONFISCATE_PERMISSION", MenuID.DEPOSIT_CANCEL_CONFISCATE},
            {"DEPOSIT_PRINT_PERMISSION", MenuID.DEPOSIT_PRINT},
            {"DEPOSIT_GET_PHONE_CHECK_PERMISSION", MenuID.DEPOSIT_GET_PHONE_CHECK},
            {"DEPOSIT_OVERDUE_PERMISSION", null},
            {"STOCK_NUM_PERMISSION", MenuID.STOCK_TAKING_NUM},
            {"TECH_MOBILE_PERMISSION", null},
            {"VIP_UPDATE_PERMISSION", MenuID.VIP_UPDATE},
            {"VIP_DEL_PERMISSION", MenuID.VIP_DEL},
            {"VIP_UPDATE_PWD_PERMISSION", MenuID.VIP_SALE_UPDATE_PWD},
            {"VIP_RECHARGE_INVALID_PERMISSION", MenuID.VIP_SALE_INVALID_RECHAEGE},
            {"VIP_LEVEL_CHANGE_PERMISSION", null},
            {"VIP_UPDATE_RECHARGE_SEND_PERMISSION", null},
    };

    /**
     * Menu keys kept as boolean preferences of their own name (wallet, employee and book rights).
     */
    private static final String[] MENU_FLAGS = {"862", "863", "864", "865", "866", "867", "868", "869"};

    private EditText et_mobile, et_pwd;
    private int type;//2：修改登录密码后重新登录
    private long currentTime, lastTime;//当前时间、上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_login);
        type = getIntent().getIntExtra("type", 0);
        // Reaching login ends the session: without a token CommonRequest sends to REQ_URL again.
        PreferencesUtils.putString(this, "token", null);
        MyApplication.isLoginReq = false;
        initView();
    }

    private void initView() {
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);

        et_mobile.setText(PreferencesUtils.getString(this, "mobile"));
        // After a password change the old one is gone and must be typed again.
        if (type == 2) {
            et_pwd.setText(null);
            showToast("密码已修改，请重新登录~");
        } else {
            et_pwd.setText(PreferencesUtils.getString(this, "password"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER);
                break;
            case R.id.tv_forget:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("mobile", et_mobile.getText().toString().trim());
                startActivityForResult(intent, FORGET);
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
        }
    }

    private void login() {
        final String mobile = et_mobile.getText().toString().trim();
        final String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入账号~");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入登录密码~");
            return;
        }
        // The address in use before the token exists; the session keeps it unless the server names another.
        final String reqUrl = CommonRequest.getUrl();
        // Like every account password the app sends (check, set, change), it goes as typed.
        CommonRequest.request(this, ReqJsonCreate.getLoginReq(mobile, pwd), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean) {
                try {
                    JSONObject response = new JSONObject(json).getJSONObject("response");
                    saveLogin(response, mobile, pwd, reqUrl);
                    startNext(response);
                } catch (JSONException e) {
                    showToast("数据异常:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // CommonRequest has shown the server's message; the screen stays for another try.
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Writes the session: the preferences every request and screen reads after login.
     */
    private void saveLogin(JSONObject r, String mobile, String pwd, String reqUrl) {
        String merchantId = r.optString("merchant_id");
        String userType = r.optString("user_type");
        PreferencesUtils.putString(this, "token", r.optString("token"));
        PreferencesUtils.putString(this, "uid", r.optString("uid"));
        PreferencesUtils.putString(this, "merchant_id", merchantId);
        PreferencesUtils.putString(this, "user_type", userType);
        PreferencesUtils.putString(this, "administrator", r.optString("administrator", "-1"));
        PreferencesUtils.putString(this, "mobile", mobile);
        // The password is not kept in the clear; one an earlier version stored is removed.
        PreferencesUtils.putString(this, "password", null);
        PreferencesUtils.putString(this, "name", r.optString("name"));
        PreferencesUtils.putString(this, "LOGIN_REQ_URL", TextUtils.isEmpty(r.optString("url")) ? reqUrl : r.optString("url"));
        PreferencesUtils.putBoolean(this, "is_first_start", false);
        // Local cache files (printers, hung-up orders) are kept per merchant.
        PreferencesUtils.putString(this, "PRINTER_FILE_NAME", "printer_" + merchantId);
        PreferencesUtils.putString(this, "HAND_UP_ORDER", "hand_up_order_" + merchantId);
        saveString(r, "BASE_BRANCH", "branch");
        saveString(r, "BASE_TECH_LOGIN_URL", "tech_login_url");
        saveString(r, "dataCube", "dataCube");
        saveString(r, "cube_url", "cube_url");
        saveString(r, "discount_permit", "discount_permit");
        saveString(r, "pay_present", "pay_present");
        saveString(r, "personnel_ext_fee", "personnel_ext_fee");
        saveString(r, "check_id", "check_id");
        saveString(r, Constants.WEB_HALL_SCOKET_URL, "hall_workman");

        JSONObject info = r.optJSONObject("merchant_info");
        if (info != null && !TextUtils.isEmpty(info.optString("default_shop_id"))) {
            PreferencesUtils.putString(this, "default_shop_id", info.optString("default_shop_id"));
            PreferencesUtils.putString(this, "default_shop_name", info.optString("default_shop_name"));
        }

        boolean isBoss = "1".equals(userType);
        Set<String> ids = new HashSet<>();
        collectIds(r.optJSONArray("menus"), ids);
        for (String[] permission : PERMISSIONS) {
            PreferencesUtils.putBoolean(this, permission[0], isBoss || (permission[1] != null && ids.contains(permission[1])));
        }
        for (String id : MENU_FLAGS) {
            PreferencesUtils.putBoolean(this, id, isBoss || ids.contains(id));
        }
    }

    private void saveString(JSONObject r, String prefKey, String key) {
        if (r.has(key)) {
            PreferencesUtils.putString(this, prefKey, r.optString(key));
        }
    }

    private void collectIds(JSONArray menus, Set<String> ids) {
        if (menus == null) return;
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = menus.optJSONObject(i);
            if (menu == null) continue;
            ids.add(menu.optString("id"));
            collectIds(menu.optJSONArray("child_data"), ids);
        }
    }

    /**
     * A merchant without a shop is guided to add one first; the UI choice is asked once.
     */
    private void startNext(JSONObject r) {
        boolean isBoss = "1".equals(r.optString("user_type"));
        JSONObject info = r.optJSONObject("merchant_info");
        int shopNum = info == null ? 1 : info.optInt("shop_num", 1);
        JSONArray menus = r.optJSONArray("menus");
        Set<String> ids = new HashSet<>();
        collectIds(menus, ids);

        Intent intent;
        if (isBoss && shopNum == 0) {
            intent = new Intent(this, WelcomeAddShopActivity.class);
        } else if (!PreferencesUtils.getBoolean(this, Constants.NEW_UI_ALERT)) {
            intent = new Intent(this, NewUIActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            showToast(R.string.login_success);
        }
        intent.putExtra(Constants.MENUS, menus == null ? "[]" : menus.toString());
        intent.putExtra("status", isBoss);
        intent.putExtra("name", r.optString("name"));
        // The float badge shows the "my tasks" count, so it is for accounts that hold that menu.
        intent.putExtra(Constants.IS_WIN_PERMISSION, ids.contains(MenuID.MY_TASK));
        intent.putExtra("have_new_version", r.optInt("have_new_version", 0));
        intent.putExtra("new_version", r.optString("version_num"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REGISTER:
                // Registration returns the mobile and the initial password.
                if (resultCode == RESULT_OK && data != null) {
                    et_mobile.setText(data.getStringExtra("mobile"));
                    et_pwd.setText(data.getStringExtra("password"));
                }
                break;
            case FORGET:
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("update", false)) {
                    et_pwd.setText(null);
                    showToast("请使用新密码登录~");
                }
                break;
            case Constants.REQUEST_CODE_SETTING:
                // Back from the system settings the permission dialog opened.
                if (AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MyApplication.getApp().initPermited();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only warns; a second one within 2000 ms closes login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > 2000) {
                showToast("再按一次退出软件");
                lastTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
