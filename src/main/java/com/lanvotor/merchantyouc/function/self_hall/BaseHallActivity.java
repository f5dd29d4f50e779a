/*
 * Base screen for the self-service hall: it shows either a login or registration QR code or the
 * logged-in member's panel, runs an auto-logout countdown, and reacts to HallControlBean events.
 * Login state, user info, menu size and the timeout all come from the HallDataManage singleton,
 * which the hall screens share. Subclasses must call initRightView after their layout is set and
 * before onResume, since the countdown and panel code write to the views it binds. A session moves
 * from login (event 200) through getVip, which applies, offers or skips a membership, to exitVip,
 * whose event 201 either resets the panel or closes the screen. Empty protected hooks let
 * subclasses react to each stage.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface2;
import com.lanvotor.merchantyouc.dialog.CheckUserCheckDialogFragment;
import com.lanvotor.merchantyouc.dialog.HallScanDialogFragment;
import com.lanvotor.merchantyouc.dialog.HallVipChooseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.model.HallUserInfoBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.ImageViewUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅基类
 */
public class BaseHallActivity extends BaseActivity implements DialogVipSetInterface2,CheckAdminInterface {
    /**
     * 无会员时不显示注册二维码
     */
    protected boolean noQr;

    /**
     * 退出会员后不关闭页面，仅重置为未登录状态
     */
    protected boolean isNoClose;
    /**
     * 打开大包厢页面
     */
    protected boolean isOpenRoomPage;
    /**
     * Both dialogs are created in initRightView and used by event handling and getVip, so they are
     * null until then.
     */
    protected HallScanDialogFragment scanDialogFragment;
    protected HallVipChooseDialogFragment vipChooseDialogFragment;

    private Button btn_vip_exit;
    protected ImageView iv_qr_code;
    private ImageView iv_head, iv_back, iv_cart;

    private TextView tv_vip_name, tv_level, tv_name, tv_mobile, tv_room_name;
    protected TextView tv_pay_time;

    private LinearLayout ll_qr_bg;

    protected TextView tv_time;

    /**
     * 点击隐藏返回区域8次，弹出退出验证
     */
    private int click_count;

    // 单位为毫秒
    protected long time;
    /**
     * Countdown length in seconds; onCreate replaces the default of 60 with time / 1000, so a time
     * of 45000 ms gives 45.
     */
    protected int DOWN_TIME = 60;
    /**
     * Seconds left, decremented by each tick of handlerTime and reset to DOWN_TIME whenever the
     * countdown restarts or the screen pauses.
     */
    protected int timeD = DOWN_TIME;

    /**
     * Filled only when more than one membership is returned, so the chooser dialog can be handed
     * the list.
     */
    private List<DataArrayBean> vips = new ArrayList<>();
    private Button btn_refresh;

    /**
     * Runs both the delayed logout (runnable_exit) and the repeating arrow animation
     * (runnable_amin); onDestroy sets it to null, which stops both from being posted again.
     */
    private Handler handler = new Handler();
    /**
     * Drives the on-screen countdown with message 0: each tick shows one second less and posts the
     * next tick a second later while a user is logged in; once logged out the label is cleared and
     * the chain ends.
     */
    private Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (HallDataManage.getInstance().isUserLogin()) {
                    tv_time.setText(--timeD + "秒后退出登录");
                    setPayTime();
                    handlerTime.sendEmptyMessageDelayed(0, 1000);
                } else {
                    tv_time.setText("");
                }
            }
        }
    };
    /**
     * Subclasses can attach this to their lists so a finger-driven scroll counts as activity and
     * restarts the logout timer; flings and idle states do not.
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                startTimeOutQuit();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Mirrors the countdown into the optional payment label, for example as "42s".
     */
    private void setPayTime() {
        if (tv_pay_time != null) {
            tv_pay_time.setText(timeD + "s");
        }
    }

    /**
     * Restarts the inactivity timer: any pending logout and tick are cancelled first, so repeated
     * calls never run two timers, then the logout is posted after time ms and ticking starts
     * again. tv_time must already be bound.
     */
    public void startTimeOutQuit() {
        // A timeout above 150000 ms turns auto-logout off for this screen: nothing is scheduled
        // and the label says the user will not be logged out.
        if (time > 150000L) {
            tv_time.setText("开挂中，不会退出");
            return;
        }
        if (handler != null && handlerTime != null) {
            if (HallDataManage.getInstance().isUserLogin()) {
                handler.removeCallbacks(runnable_exit);
                handlerTime.removeMessages(0);
                handlerTime.sendEmptyMessage(0);
                handler.postDelayed(runnable_exit, time);

                // The first tick is only queued, so it runs after this reset and at once shows
                // DOWN_TIME - 1; with 60 the label reads 59 almost immediately.
                timeD = DOWN_TIME;
                tv_time.setText(DOWN_TIME + "秒后退出登录");
                setPayTime();
            } else {
                tv_time.setText("");
            }
        }
    }

    /**
     * Fires when the timer runs out; exitVip(false) asks the server to end the session and, on
     * success, event 201 resets or closes the screen.
     */
    private Runnable runnable_exit = new Runnable() {
        @Override
        public void run() {
            Log.d("TimeCLick", "userOut" + getLocalClassName());

            exitVip(false);
        }
    };

    /**
     * The timeout is read once, when the screen is created, and sets both the delay and the
     * countdown length.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        time = HallDataManage.getInstance().getTime();
        DOWN_TIME = (int) (time / 1000);
        timeD = DOWN_TIME;
    }

    /**
     * Coming back to the screen resets the hidden-area tap count, restarts the timer and fetches
     * memberships only if the logged-in user has none chosen yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        click_count = 0;
        startTimeOutQuit();
        refreshUserOnResume();
    }

    /**
     * Pausing cancels the logout and the ticks, so a screen in the background never logs the user
     * out; the label is reset to the full count.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable_exit);
        }
        if (handlerTime != null) {
            handlerTime.removeMessages(0);
        }
        timeD = DOWN_TIME;
        tv_time.setText(DOWN_TIME + "s后退出登录");
        setPayTime();
    }

    /**
     * Binds the member panel, wires the back, exit and avatar controls, creates both dialogs, then
     * shows the current user state and starts the arrow animation.
     */
    protected void initRightView() {
        ll_qr_bg = (LinearLayout) findViewById(R.id.ll_qr_bg);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUser();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_vip_name = (TextView) findViewById(R.id.tv_vip_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_vip_exit = (Button) findViewById(R.id.btn_vip_exit);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        ImageViewUtil.setButtonPress(btn_vip_exit, R.mipmap.hall_user_exit_pre,
                R.mipmap.hall_user_exit);
        btn_vip_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitVip(true);
            }
        });

        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);

        scanDialogFragment = new HallScanDialogFragment();
        vipChooseDialogFragment = new HallVipChooseDialogFragment();

        tv_time = (TextView) findViewById(R.id.tv_time);
        // With a single menu, the home and cashier shop screens hide the visible back control and
        // show an invisible area instead; eight taps on it open the exit check dialog.
        if (HallDataManage.getInstance().getMenuSize() == 1
                &&
                (getActivity() instanceof HallOpenHomeActivity
                        || getActivity() instanceof HallCashierShopActivity)) {
            findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);

            findViewById(R.id.v_back_hide).setVisibility(View.VISIBLE);
            findViewById(R.id.v_back_hide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_count++;
                    // The count resets only after the dialog opens or when the screen resumes, so
                    // taps spread over time still add up.
                    if (click_count >= 8) {
                        CheckUserCheckDialogFragment userCheckDialogFragment = new CheckUserCheckDialogFragment();
                        AdminBean adminBean = new AdminBean();
                        adminBean.setUser_type("user");
                        adminBean.setTitle("自助大厅退出验证");
                        adminBean.setRemark("序列号：" + OsUtil.getMac());
                        adminBean.setMobile(PreferencesUtils.getString(getActivity(), "mobile"));
                        // The request details are serialized to JSON and handed to the dialog as
                        // the second argument of show.
                        userCheckDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(adminBean));
                        click_count = 0;
                    }
                }
            });
        }
        initUserData();
        setAnim();
    }

    /**
     * Starts the repeating animation two seconds after the panel is set up.
     */
    protected void setAnim() {
        if (handler != null) {
            handler.postDelayed(runnable_amin, 2000);
        }
    }

    /**
     * Every 2 s the frame animations are reloaded and played once; setting the drawable again is
     * what lets a one-shot animation restart each round. The cart animates only on the cashier
     * shop screen.
     */
    private Runnable runnable_amin = new Runnable() {
        @Override
        public void run() {
            iv_back.clearAnimation();
            iv_back.setImageResource(R.drawable.anim_hall_back);
            AnimationDrawable backDrawable = (AnimationDrawable) iv_back.getDrawable();
            backDrawable.setOneShot(true);
            backDrawable.start();
            if (getActivity() instanceof HallCashierShopActivity) {
                iv_cart.clearAnimation();
                iv_cart.setImageResource(R.drawable.anim_hall_cart);
                AnimationDrawable cartDrawable = (AnimationDrawable) iv_cart.getDrawable();
                cartDrawable.setOneShot(true);
                cartDrawable.start();
            }
            if (handler != null)
                handler.postDelayed(runnable_amin, 2000);
        }
    };

    /**
     * 点击刷新数据
     */
    private void refreshUser() {
        // Only a logged-in user is refreshed, since getVip reads the user's token and uid.
        if (!HallDataManage.getInstance().isUserLogin()) {
            return;
        }
        getVip();
    }

    /**
     * 仅仅恢复时，刷新会员
     */
    private void refreshUserOnResume() {
        // Skips the request when nobody is logged in, when no user info is loaded, or when a
        // membership is already set, so resuming does not reopen the chooser for a member who has
        // picked one.
        if (!HallDataManage.getInstance().isUserLogin()) {
            return;
        }
        if (HallDataManage.getInstance().getUserInfoBean() == null) {
            return;
        }
        if (HallDataManage.getInstance().getUserInfoBean().getVip_data() != null) {
            return;
        }
        getVip();
    }

    /**
     * Empty hook run after event 199 redraws the login QR code.
     */
    protected void connectRefresh() {
    }

    /**
     * Sets the panel from stored state: no user gives the login QR, a user without a membership
     * gets the registration QR, and for any user the name, avatar and membership fields are
     * filled.
     */
    private void initUserData() {
        if (HallDataManage.getInstance().getUserInfoBean() == null) {
            // 显示登录
            showQr(HallDataManage.getInstance().getLoginUrl());
            ll_qr_bg.setVisibility(View.VISIBLE);
        } else {
            if (HallDataManage.getInstance().getUserInfoBean().getVip_data() == null) {
                // 显示注册会员
                ll_qr_bg.setBackgroundResource(R.mipmap.scan_qr_register_bg);
                showQr(getRegisterUrl());
            }
            setUserData();
            setUserVIP(HallDataManage.getInstance().getUserInfoBean().getVip_data());
        }
    }

    /**
     * Appends the stored default_shop_id preference to the user's registration URL; without user
     * info or a URL it returns an empty string, which showQr ignores.
     */
    protected String getRegisterUrl() {
        if (HallDataManage.getInstance().getUserInfoBean() != null
                && HallDataManage.getInstance().getUserInfoBean().getVip_register_url() != null
                ) {
            return HallDataManage.getInstance().getUserInfoBean().getVip_register_url()
                    + PreferencesUtils.getString(BaseHallActivity.this, "default_shop_id");
        }
        return "";
    }

    /**
     * Draws url as a QR code 200 dp wide; an empty url leaves the previous image, and encoding
     * errors or running out of memory are logged with the old image kept.
     */
    protected void showQr(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Bitmap bmp = EncodingHandler.createQRCodeNoWhite(url, ScreenUtils.dp2px(this, 200));
                iv_qr_code.setImageBitmap(bmp);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出会员
     */
    protected void exitVip(boolean isClick) {
        // Nothing is sent unless a user is logged in with info loaded, so a timer firing after
        // logout sends no request.
        if (!HallDataManage.getInstance().isUserLogin() || HallDataManage.getInstance().getUserInfoBean() == null) {
            return;
        }
        // On success the shared state is logged out and event 201 is posted so every listening
        // hall screen resets or closes; on failure the timer restarts and logout is tried again
        // when it next runs out.
        CommonRequest.request(this,
                ReqJsonCreate.hallExit(BaseHallActivity.this, HallDataManage.getInstance().getUserInfoBean().getUid()),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        HallDataManage.getInstance().logout();
                        EventBus.getDefault().post(new HallControlBean(201));
                    }

                    @Override
                    public void onFailure(String error) {
                        startTimeOutQuit();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Called on the main thread by EventBus for each posted HallControlBean; a null event or an
     * unlisted type is ignored.
     */
    public void onEventMainThread(HallControlBean control) {
        if (control == null) return;
        switch (control.getType()) {
            case 199:
                // 刷新登录二维码
                showQr(HallDataManage.getInstance().getLoginUrl());
                connectRefresh();
                break;
            case 200:
                // 显示登录后
                setUserData();
                // The subclass hook runs first, then the membership fetch, then the timer starts
                // so the new session gets the full timeout.
                refreshLoginData();
                getVip();
                startTimeOutQuit();
                // Any exception from dismissing, such as one raised after the activity state is
                // saved, is logged so the rest of the event still runs.
                try {
                    if (scanDialogFragment.isAdded()) {
                        scanDialogFragment.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 201:
                // 走退出流程
                try {
                    if (vipChooseDialogFragment.isAdded()) {
                        vipChooseDialogFragment.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a single-menu screen with isNoClose set stays open: it shows the logged-out
                // panel if the logout took effect, and resetData lets the subclass clear its own
                // state; any other screen closes.
                if (isNoClose && HallDataManage.getInstance().getMenuSize() == 1) {
                    if (!HallDataManage.getInstance().isUserLogin()) {
                        setEmpty();
                    }
                    resetData();
                } else {
                    finish();
                }
                break;
            case 202:
                // 付款结果
                vipPayChecked(control.getError_msg(), control.isSuccess());
                try {
                    if (scanDialogFragment.isAdded()) {
                        scanDialogFragment.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only screens that set isOpenRoomPage close on event 203.
            case 203:
                if (isOpenRoomPage) {
                    finish();
                }
                break;
        }
    }

    /**
     * Empty hooks for subclasses: resetData after a logout that keeps the screen, refreshLoginData
     * after login, refreshVipData once a membership is known or not needed, vipPayChecked with a
     * payment result.
     */
    protected void resetData() {

    }

    protected void refreshLoginData() {

    }

    protected void refreshVipData() {

    }

    protected void vipPayChecked(String error_msg, boolean status) {

    }

    /**
     * Puts the panel back to logged out: default avatar, member fields and exit button hidden,
     * login QR shown. The layout must contain ll_cashier_pay and rl_cart, which are hidden too.
     */
    private void setEmpty() {
        iv_head.setImageResource(R.mipmap.hall_head_default);
        tv_name.setText("暂未登录");
        tv_room_name.setVisibility(View.GONE);
        tv_level.setVisibility(View.GONE);
        tv_mobile.setVisibility(View.GONE);
        tv_vip_name.setVisibility(View.GONE);
        btn_vip_exit.setVisibility(View.GONE);
        ll_qr_bg.setVisibility(View.VISIBLE);
        ll_qr_bg.setBackgroundResource(R.mipmap.scan_qr_login_bg);
        showQr(HallDataManage.getInstance().getLoginUrl());
        findViewById(R.id.ll_cashier_pay).setVisibility(View.GONE);
        findViewById(R.id.rl_cart).setVisibility(View.GONE);
    }

    /**
     * 设置头像与名字
     */
    private void setUserData() {
        if (HallDataManage.getInstance().getUserInfoBean() == null) {
            return;
        }
        tv_name.setText(HallDataManage.getInstance().getUserInfoBean().getNickname());
        // The exit button is shown here and hidden only by setEmpty.
        btn_vip_exit.setVisibility(View.VISIBLE);
        UILUtils.showImageViewToCircle(HallDataManage.getInstance().getUserInfoBean().getAvatar(), iv_head);
    }

    /**
     * Fetches the user's memberships with the stored token and uid, so user info must be loaded; a
     * failed request changes nothing on screen.
     */
    private void getVip() {

        HallUserInfoBean bean = HallDataManage.getInstance().getUserInfoBean();

        CommonRequest.request(this,
                ReqJsonCreate.getHallVip(BaseHallActivity.this, bean.getToken(), bean.getUid()),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        // The list is rebuilt on every response so the chooser never shows entries
                        // from an earlier fetch.
                        if (vips.size() != 0) {
                            vips.clear();
                        }
                        List<DataArrayBean> vipsTemp = JsonUtil.getDataList(result);
                        // No membership: with noQr the user goes on without one, otherwise the
                        // registration QR is shown.
                        if (vipsTemp.size() == 0) {
                            if (noQr) {
                                // 放行
                                ll_qr_bg.setVisibility(View.GONE);
                                refreshVipData();
                            } else {
                                // 注册
                                ll_qr_bg.setBackgroundResource(R.mipmap.scan_qr_register_bg);
                                ll_qr_bg.setVisibility(View.VISIBLE);
                                showQr(getRegisterUrl());
                            }
                        } else if (vipsTemp.size() == 1) {
                            dialogVipSet(vipChooseDialogFragment.getVipInfo(vipsTemp.get(0)));
                            ll_qr_bg.setVisibility(View.GONE);
                        } else {
                            vips.addAll(vipsTemp);
                            vipChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(vips));
                            ll_qr_bg.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Called with the chosen VIP. The stored validate url is rewritten in place; parameters added
     * by an earlier call are dropped before shop_id, mac and vip_id are appended.
     */
    @Override
    public void dialogVipSet(VipInfoBean bean) {
        if (HallDataManage.getInstance().getUserInfoBean() != null) {
            HallDataManage.getInstance().getUserInfoBean().setVip_data(bean);
            String validateUrl = HallDataManage.getInstance().getUserInfoBean().getVip_validate_url();
            String suffix = "shop_id=" + PreferencesUtils.getString(getActivity(), "default_shop_id")
                    + "&mac=" + OsUtil.getMac() + "&vip_id=";
            // For a stored url "V?" and vip 7 the result is "V?shop_id=S&mac=M&vip_id=7"; picking
            // vip 9 later finds the suffix at index 2, cuts back to "V?" and ends with "vip_id=9".
            // The cut only matches while shop id and mac are the same as before.
            int idx = validateUrl == null ? -1 : validateUrl.indexOf(suffix);
            if (idx >= 0) {
                validateUrl = validateUrl.substring(0, idx);
            }
            HallDataManage.getInstance().getUserInfoBean().setVip_validate_url(
                    validateUrl + suffix + bean.getId()
            );
        }
        // The panel is updated even when no user info is stored.
        setUserVIP(bean);
    }

    /**
     * Three outcomes: with noQr, a logged-in user without a membership goes on with the QR hidden;
     * any other missing membership keeps the QR panel visible; a membership hides the QR and shows
     * level, masked name and masked mobile.
     */
    private void setUserVIP(VipInfoBean bean) {

        if (noQr && HallDataManage.getInstance().isUserLogin() && bean == null) {
            ll_qr_bg.setVisibility(View.GONE);
            refreshVipData();
        } else if (bean == null) {
            ll_qr_bg.setVisibility(View.VISIBLE);
        } else {
            ll_qr_bg.setVisibility(View.GONE);
            tv_level.setText("会员等级：" + bean.getLevel_name());
            tv_vip_name.setText("会员姓名：" + StringUtil.getNameHide2(bean.getUsername()));
            tv_mobile.setText("手机号码：" + StringUtil.getMobileHide(bean.getMobile()));

            tv_level.setVisibility(View.VISIBLE);
            tv_vip_name.setVisibility(View.VISIBLE);
            tv_mobile.setVisibility(View.VISIBLE);
            refreshVipData();
        }


    }

    /**
     * An empty name is ignored and leaves the label as it was.
     */
    protected void setRoomName(String roomName) {
        if (TextUtils.isEmpty(roomName)) {
            return;
        }
        tv_room_name.setText("消费包厢：" + roomName);
        tv_room_name.setVisibility(View.VISIBLE);
    }

    /**
     * Both open HallPayResultActivity: failure passes status false and the message under msg,
     * success passes only status true.
     */
    protected void errorPay(String msg) {
        Intent intent = new Intent(this, HallPayResultActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("status", false);
        startActivity(intent);
    }

    protected void successPay() {
        Intent intent = new Intent(this, HallPayResultActivity.class);
        intent.putExtra("status", true);
        startActivity(intent);
    }

    /**
     * Skipping super for the back key means the default back handling never starts, so the back
     * key does not leave this screen; leaving goes through ll_back or the hidden exit area.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels all posted work and nulls both handlers so the animation loop and the timer cannot
     * reschedule once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable_exit);
            handler.removeCallbacks(runnable_amin);
            handler = null;
        }
        if (handlerTime != null) {
            handlerTime.removeMessages(0);
            handlerTime = null;
        }
        iv_back.clearAnimation();
        iv_cart.clearAnimation();
    }

    /**
     * Callback of CheckAdminInterface for a passed exit check; a single-menu hall posts event 204
     * before this screen closes.
     */
    @Override
    public void checkSuccess(AdminBean adminBean) {
        if (HallDataManage.getInstance().getMenuSize() == 1) {
            EventBus.getDefault().post(new HallControlBean(204));
        }
        finish();
    }
}
