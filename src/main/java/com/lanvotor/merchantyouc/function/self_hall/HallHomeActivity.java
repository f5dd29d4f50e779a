package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.dialog.CheckUserCheckDialogFragment;
import com.lanvotor.merchantyouc.http.ReqCallBack;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.RequestManager;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.model.HallUserInfoBean;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.BoxCacheUtil;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 自助大厅
 * Entry of the self-service hall (menu 840). It turns the device into a hall terminal: the hall
 * functions the account may use come in "menus" (843 self-service shop, 844 self-service room
 * opening), the room types and areas the hall pages read are cached, and no member is logged in
 * yet. With a single function that page opens at once and the hall cannot be left without the
 * staff check (event 204 then closes this page too); otherwise each function is a tile here.
 */
public class HallHomeActivity extends BaseActivity implements CheckAdminInterface, View.OnClickListener {

    private List<String> menuIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(R.layout.activity_hall_home);
        initData();
        initView();
        connectHall();
        // A single function goes straight to its page, which then hides its way back.
        if (menuIds.size() == 1) {
            openMenu(menuIds.get(0));
        }
    }

    private void initData() {
        List<MenusBean> menus = null;
        try {
            menus = new Gson().fromJson(getIntent().getStringExtra("menus"), new TypeToken<List<MenusBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menus != null) {
            for (MenusBean menu : menus) {
                String id = String.valueOf(menu.getId());
                if ((MenuID.HALL_CASHIER.equals(id) || MenuID.HALL_OPEN.equals(id)) && !menuIds.contains(id)) {
                    menuIds.add(id);
                }
            }
        }
        // Without child menus from the server both hall functions are offered.
        if (menuIds.size() == 0) {
            menuIds.add(MenuID.HALL_OPEN);
            menuIds.add(MenuID.HALL_CASHIER);
        }
        // A new hall session starts without a member; the settings are read by every hall page.
        HallDataManage.getInstance().logout();
        HallDataManage.getInstance().setMenuSize(menuIds.size());
        BoxCacheUtil.saveRoomType();
        BoxCacheUtil.saveArea();
    }

    private void initView() {
        LinearLayout ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
        for (final String id : menuIds) {
            View item = View.inflate(this, R.layout.activity_hall_home_item, null);
            TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
            TextView tv_des = (TextView) item.findViewById(R.id.tv_des);
            if (MenuID.HALL_CASHIER.equals(id)) {
                tv_name.setText("自助购物");
                tv_des.setText("酒水小吃、商品套餐，扫码即买");
            } else {
                tv_name.setText("自助开台");
                tv_des.setText("选择包厢与套餐，或预订到店");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(id);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int margin = ScreenUtils.dp2px(this, 12);
            params.setMargins(margin, margin, margin, margin);
            ll_menu.addView(item, params);
        }
        findViewById(R.id.tv_exit).setOnClickListener(this);
    }

    /**
     * 大厅长连接：以门店签到，服务器推送登录二维码地址（199）、扫码登录的用户（200）和会员卡验证结果（202），
     * 存入 HallDataManage 后转发给大厅页面。
     */
    private void connectHall() {
        String url = PreferencesUtils.getString(this, Constants.WEB_HALL_SCOKET_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String json = ReqJsonCreate.hallWebJson(PreferencesUtils.getString(this, "default_shop_id"));
        RequestManager.getInstance(MyApplication.getApp()).connectTechWebScoket(url, json, new ReqCallBack() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject msg = new JSONObject(result);
                    HallControlBean control = new HallControlBean(msg.optInt("type"));
                    switch (control.getType()) {
                        case 199:
                            HallDataManage.getInstance().setLoginUrl(msg.optString("url"));
                            break;
                        case 200:
                            HallDataManage.getInstance().setUserInfoBean(new Gson().fromJson(msg.optString("data"), HallUserInfoBean.class));
                            break;
                        case 202:
                            control.setSuccess(msg.optBoolean("success"));
                            control.setError_msg(msg.optString("error_msg", null));
                            break;
                        default:
                            return;
                    }
                    EventBus.getDefault().post(control);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance(MyApplication.getApp()).closeTechWeb();
    }

    private void openMenu(String id) {
        if (MenuID.HALL_CASHIER.equals(id)) {
            startActivity(new Intent(this, HallCashierShopActivity.class));
        } else {
            startActivity(new Intent(this, HallOpenHomeActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                showExitCheck();
                break;
        }
    }

    /**
     * Leaving the hall needs a staff password, as on the hall pages.
     */
    private void showExitCheck() {
        CheckUserCheckDialogFragment userCheckDialogFragment = new CheckUserCheckDialogFragment();
        AdminBean adminBean = new AdminBean();
        adminBean.setUser_type("user");
        adminBean.setTitle("自助大厅退出验证");
        adminBean.setRemark("序列号：" + OsUtil.getMac());
        adminBean.setMobile(PreferencesUtils.getString(this, "mobile"));
        userCheckDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(adminBean));
    }

    @Override
    public void checkSuccess(AdminBean adminBean) {
        HallDataManage.getInstance().logout();
        finish();
    }

    /**
     * 204: the single hall page was left through the staff check, so the hall ends here too.
     */
    public void onEventMainThread(HallControlBean control) {
        if (control != null && "204".equals(String.valueOf(control.getType()))) {
            HallDataManage.getInstance().logout();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hall terminal is not left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitCheck();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
