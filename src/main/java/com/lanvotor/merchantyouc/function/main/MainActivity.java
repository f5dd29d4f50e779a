package com.lanvotor.merchantyouc.function.main;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.user.UserActivity;
import com.lanvotor.merchantyouc.model.HomeMode;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.model.NoticeVoiceBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.model.UpdateBean;
import com.lanvotor.merchantyouc.model.WakeUpBean;
import com.lanvotor.merchantyouc.model.WinMode;
import com.lanvotor.merchantyouc.received.MediaButtonReceiver;
import com.lanvotor.merchantyouc.service.MusicService;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterUtil;
import com.lanvotor.merchantyouc.util.SaveRealRoomType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import floatwindow.xishuang.float_lib.FloatActionBoxController;
import floatwindow.xishuang.float_lib.FloatActionController;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 * Shows the menu grid from the "menus" extra: ui_type 1 (new UI, the default) one grid in
 * MainViewPagerNewFragment, ui_type 2 (old UI) pages of 6 (18 on big landscape sets) in a ViewPager.
 * It stays open on HomeMode, closes on Constants.FINISH_CODE (logout, password change), and handles
 * the events posted app-wide: local prints (PrintBen), downloads (UpdateBean), voice notices and
 * wake-ups, and the return from the background (WinMode).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private List<MenusBean> menus;
    private int have_new_version;
    private String new_version;
    private boolean isWinPermission;//是否显示任务悬浮窗
    private boolean isVoiceWake;//语音是否已唤醒
    private ComponentName mediaButton;
    private long currentTime, lastTime;//当前时间、上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        String json = getIntent().getStringExtra(Constants.MENUS);
        if (!TextUtils.isEmpty(json)) {
            menus = new Gson().fromJson(json, new TypeToken<List<MenusBean>>() {
            }.getType());
        }
        if (menus == null) {
            menus = new ArrayList<>();
        }
        have_new_version = getIntent().getIntExtra("have_new_version", 0);
        new_version = getIntent().getStringExtra("new_version");
        isWinPermission = getIntent().getBooleanExtra(Constants.IS_WIN_PERMISSION, false);
        initView();
        initMenu();
        // the package types the cashiers and the gift goods picker read from their cache
        SaveRealRoomType.savePackageType();
        if (isWinPermission) {
            FloatActionController.getInstance().startMonkServer(this);
        }
        registerMediaButton();
    }

    private void initView() {
        String name = getIntent().getStringExtra("name");
        // status marks the merchant's own account; employees see their name alone.
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getBooleanExtra("status", false)
                ? (name == null ? "" : name) + "（商家）" : name);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.v_update_dot).setVisibility(have_new_version == 1 && !TextUtils.isEmpty(new_version)
                ? View.VISIBLE : View.GONE);
    }

    private void initMenu() {
        if (PreferencesUtils.getInt(this, Constants.UI_TYPE, Constants.UI_TYPE_NEW) == Constants.UI_TYPE_OLD) {
            int showNum = isBigLandSet() ? 18 : 6;
            int pages = Math.max(1, (menus.size() + showNum - 1) / showNum);
            ViewPager vp_main = (ViewPager) findViewById(R.id.vp_main);
            vp_main.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_main).setVisibility(View.GONE);
            vp_main.setOffscreenPageLimit(pages);
            vp_main.setAdapter(new MainViewpagerAdapter(getSupportFragmentManager(), pages, menus));
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_main, MainViewPagerNewFragment.newInstance(menus))
                    .commit();
        }
    }

    /**
     * The headset key wakes voice operation (MediaButtonReceiver posts WakeUpBean type 7).
     */
    private void registerMediaButton() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            mediaButton = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
            am.registerMediaButtonEventReceiver(mediaButton);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user:
                Intent intent = new Intent(this, UserActivity.class);
                intent.putExtra("have_new_version", have_new_version);
                intent.putExtra("new_version", new_version);
                startActivity(intent);
                break;
        }
    }

    /**
     * Home (TitleView) closes every other screen; the main page stays.
     */
    @Override
    public void onEventMainThread(HomeMode mHomeMode) {
    }

    /**
     * Posted on logout and after a password change, when LoginActivity is already opening.
     */
    public void onEventMainThread(Float code) {
        if (Constants.FINISH_CODE.equals(code)) {
            finish();
        }
    }

    /**
     * Local receipt printing (SUNMI sets): the type says which receipt.
     */
    public void onEventMainThread(PrintBen ben) {
        switch (ben.getType()) {
            case 1:
                PrinterUtil.printBill(ben.getUnique_key());
                break;
            case 2:
                PrinterUtil.printOrder(ben.getUnique_key());
                break;
            case 3:
                PrinterUtil.printOpen(ben.getUnique_key());
                break;
            case 4:
                PrinterUtil.printHandover(ben.getUnique_key());
                break;
            case 5:
                PrinterUtil.printVipPush(ben.getUnique_key());
                break;
            case 6:
                PrinterUtil.printDeposit(ben.getUnique_key());
                break;
            case 7:
                PrinterUtil.printDepositGet(ben.getUnique_key());
                break;
        }
    }

    /**
     * App update (VersionUpdateActivity) or printer program (download type 1) through the system
     * download manager.
     */
    public void onEventMainThread(UpdateBean bean) {
        if (TextUtils.isEmpty(bean.getApkUrl())) {
            showToast("下载地址为空~");
            return;
        }
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.getApkUrl()));
        request.setTitle(bean.getDownloadType() == 1 ? "打印程序" : getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        dm.enqueue(request);
        showToast("开始下载，请在通知栏查看进度~");
    }

    /**
     * Voice prompts posted by VoiceDoUtils are played by MusicService.
     */
    public void onEventMainThread(NoticeVoiceBean bean) {
        if (bean.getVoiceRes() == 0) return;
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("type", bean.getVoiceRes());
        startService(intent);
    }

    /**
     * Type 7 (headset key) wakes voice operation, type 8 or record code -1 (sent to the background)
     * puts it to sleep.
     */
    public void onEventMainThread(WakeUpBean bean) {
        if (bean.getType() == 7 && !isVoiceWake) {
            isVoiceWake = true;
            showToast("语音已唤醒，请说出你的指令~");
            Intent intent = new Intent(this, MusicService.class);
            intent.putExtra("type", R.raw.wake_up);
            startService(intent);
        } else if (bean.getType() == 8 || bean.getRecordCode() == -1) {
            isVoiceWake = false;
        }
    }

    /**
     * Back from the background (MyApplication hid the float windows): show the task badge again.
     */
    public void onEventMainThread(WinMode mode) {
        if (isWinPermission) {
            FloatActionController.getInstance().startMonkServer(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only warns; a second one within 2000 ms leaves the app.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaButton != null) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) am.unregisterMediaButtonEventReceiver(mediaButton);
        }
        if (isWinPermission) {
            FloatActionController.getInstance().stopMonkServer(this);
            FloatActionBoxController.getInstance().stopMonkServer(this);
        }
    }
}
