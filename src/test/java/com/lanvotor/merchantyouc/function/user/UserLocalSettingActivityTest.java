/*
 * Tests the local-setting screen reached from the personal center and the screens it opens. The
 * checks cover what each switch or picker writes to preferences and, for the face device, what the
 * server binds to this terminal. openSettings logs in with a given account and follows the user
 * center's local-setting row, keeping the center in a field. chooseShop drives the shop chooser
 * that any of these screens opens and returns the choice to it. The checkstand and face-device
 * screens list the shops, checkstands and devices seeded on the server, which a test may trim
 * before the screen asks.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local device settings of the personal center: switches kept on the device, the
 * cashier checkstand, the face device, the home layout (which logs in again) and the WeChat binding.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLocalSettingActivityTest extends PersonalTestBase {

    /**
     * Set by openSettings to the user center lying under the settings screen.
     */
    private UserActivity user;

    /**
     * The mobile picks which seeded account logs in, such as the merchant or the employee.
     */
    private UserLocalSettingActivity openSettings(String mobile) {
        login(mobile);
        user = openUserCenter();
        click(user, R.id.goto_local_setting);
        return follow(user, UserLocalSettingActivity.class);
    }

    /** Picks a shop on the shop chooser that the screen opens and hands it back. */
    private void chooseShop(Activity screen, int position) {
        click(screen, R.id.ll_choose_merchant);
        Intent ask = next(screen, MerchantChooseActivity.class);
        MerchantChooseActivity shops = start(MerchantChooseActivity.class, ask);
        // position is the row in the chooser's list, and 1 picks the second shop in these tests.
        tapItem((ListView) shops.findViewById(R.id.lv_choose), position);
        // The chooser's result intent is delivered to the screen that opened it, as if the chooser
        // had returned.
        returnResult(screen, ask, Activity.RESULT_OK, Shadows.shadowOf(shops).getResultIntent());
    }

    @Test
    public void settingsKeepTheCashierAndTheHomeLayout() {
        UserLocalSettingActivity settings = openSettings(StandInServerRule.MERCHANT);
        // The net-ring switch toggles a boolean preference, and the second tap toggles it back.
        click(settings, R.id.iv_net_switch);
        assertTrue(PreferencesUtils.getBoolean(app, "ring_net_switch", false));
        click(settings, R.id.iv_net_switch);

        // the room-state display: on this screen a box per fact; on the big landscape one choice per group
        click(settings, R.id.goto_box_status_set);
        BoxStatusPhoneSetActivity phoneStatus = follow(settings, BoxStatusPhoneSetActivity.class);
        // On the phone screen each checkbox writes its own int key, so checking cb_less_amount
        // sets box_show_phone3 to 1.
        click(phoneStatus, R.id.cb_less_amount);
        assertEquals(1, PreferencesUtils.getInt(app, "box_show_phone3", 0));
        // The landscape screen is started on its own. Its two radio choices are written when
        // tv_right saves: 2 in box_show_set1 and 1 in box_show_set2.
        BoxStatusSetActivity boxStatus = start(BoxStatusSetActivity.class, new Intent(app, BoxStatusSetActivity.class));
        click(boxStatus, R.id.rb_booker_group);
        click(boxStatus, R.id.rb_open_time);
        click(boxStatus, R.id.tv_right);
        assertEquals(2, PreferencesUtils.getInt(app, "box_show_set1", 0));
        assertEquals(1, PreferencesUtils.getInt(app, "box_show_set2", 0));

        click(settings, R.id.goto_set_cashier);
        Intent cashierIntent = next(settings, CashierSetActivity.class);
        CashierSetActivity cashier = start(CashierSetActivity.class, cashierIntent);
        // The checkstand screen opens on the default shop, the first seeded one.
        assertEquals("示例KTV一店", text(cashier, R.id.tv_merchant));
        click(cashier, R.id.ll_choose_name);
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker stands = (NumberPicker) picker.findViewById(R.id.picker);
        // Entry 0 of the picker is 无, meaning none. Value 2 is therefore the second checkstand,
        // 吧台收银机, and its id 2 is what gets saved.
        assertEquals("无", stands.getDisplayedValues()[0]);
        stands.setValue(2);
        click(picker.findViewById(R.id.tv_sure));
        assertEquals("吧台收银机", text(cashier, R.id.tv_name));
        click(cashier, R.id.tv_right);
        assertTrue(cashier.isFinishing());
        assertEquals("2", PreferencesUtils.getString(app, "cashier_check_id"));
        // The checkstand's shop id is saved beside it.
        assertEquals("1", PreferencesUtils.getString(app, "cashier_shop_id"));
        // A RESULT_OK return makes the settings row read 已设置.
        returnResult(settings, cashierIntent, Activity.RESULT_OK, new Intent());
        assertEquals("已设置", text(settings.findViewById(R.id.goto_set_cashier), R.id.tv_content));

        // 刷脸机设置 (a row of the big landscape): the device picked is bound to this terminal and
        // shows when the screen reopens
        FaceLocalSetActivity face = start(FaceLocalSetActivity.class, new Intent(app, FaceLocalSetActivity.class));
        // Nothing is bound yet, so the device name is empty.
        assertEquals("", text(face, R.id.tv_name));
        click(face, R.id.ll_choose_set);
        // Confirming the picker on its starting device binds it: face device 1 on the server takes
        // this terminal's dev_id as its imei.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(PreferencesUtils.getString(app, "dev_id"), server.get().row("face_devices", "1").get("imei").getAsString());
        // A fresh instance reads the binding back and shows the device together with its shop.
        FaceLocalSetActivity reopened = start(FaceLocalSetActivity.class, new Intent(app, FaceLocalSetActivity.class));
        assertEquals("前台刷脸机", text(reopened, R.id.tv_name));
        assertEquals("示例KTV一店", text(reopened, R.id.tv_merchant));

        // the old home layout needs a new login
        click(settings, R.id.goto_set_ui);
        Dialog layouts = ShadowDialog.getLatestDialog();
        // rb_2 is the old layout. Confirming stores UI_TYPE_OLD, starts login, and finishes
        // settings and the main screen.
        click(layouts.findViewById(R.id.rb_2));
        click(layouts.findViewById(R.id.tv_oks));
        assertEquals(Constants.UI_TYPE_OLD, PreferencesUtils.getInt(app, Constants.UI_TYPE, 0));
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cashierWithoutCheckstandsCannotBePicked() {
        // Index 1 is removed before index 0, so index 0 still names the remaining row. Afterwards
        // the shop has no checkstands.
        server.get().table("checkstands").remove(1);
        server.get().table("checkstands").remove(0);
        UserLocalSettingActivity settings = openSettings(StandInServerRule.MERCHANT);
        click(settings, R.id.goto_set_cashier);
        CashierSetActivity cashier = follow(settings, CashierSetActivity.class);
        click(cashier, R.id.ll_choose_name);
        // With an empty checkstand list, tapping the name row gives this toast.
        assertEquals("该门店暂无打印机记录~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashierOfAnotherShopKeepsNoCheckstandOfTheFirst() {
        UserLocalSettingActivity settings = openSettings(StandInServerRule.MERCHANT);
        click(settings, R.id.goto_set_cashier);
        CashierSetActivity cashier = follow(settings, CashierSetActivity.class);
        click(cashier, R.id.ll_choose_name);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(2);
        click(picker.findViewById(R.id.tv_sure));
        // Switching to the second shop after picking checkstand 2 of the first clears the
        // checkstand. Saving then stores shop 2 with an empty checkstand id.
        chooseShop(cashier, 1);
        assertEquals("示例KTV二店", text(cashier, R.id.tv_merchant));
        click(cashier, R.id.tv_right);
        assertEquals("2", PreferencesUtils.getString(app, "cashier_shop_id"));
        assertEquals("", PreferencesUtils.getString(app, "cashier_check_id"));
    }

    @Test
    public void faceDeviceIsBoundFromTheShopPicked() {
        login(StandInServerRule.MERCHANT);
        // The face screen is started straight after login, without going through settings.
        FaceLocalSetActivity face = start(FaceLocalSetActivity.class, new Intent(app, FaceLocalSetActivity.class));
        chooseShop(face, 1);
        assertEquals("示例KTV二店", text(face, R.id.tv_merchant));
        click(face, R.id.ll_choose_set);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // After choosing shop 2, the picker's starting device is that shop's, so face device 2 is
        // bound.
        assertEquals("大厅刷脸机", text(face, R.id.tv_name));
        assertEquals(PreferencesUtils.getString(app, "dev_id"), server.get().row("face_devices", "2").get("imei").getAsString());
    }

    @Test
    public void unbindingWeChatNeedsTheLoginPassword() {
        // The employee account is seeded with a WeChat binding, which the row reports as 已绑定.
        UserLocalSettingActivity settings = openSettings(StandInServerRule.EMPLOYEE);
        assertEquals("已绑定", text(settings.findViewById(R.id.goto_interactive_binding), R.id.tv_content));
        click(settings, R.id.goto_interactive_binding);
        Intent bindIntent = next(settings, InterActiveBindingActivity.class);
        InterActiveBindingActivity bind = start(InterActiveBindingActivity.class, bindIntent);
        assertEquals("绑定微信号:微信用户小张", text(bind, R.id.tv_scan_tip));

        click(bind, R.id.btn_unbinding);
        Dialog check = ShadowDialog.getLatestDialog();
        // Unbinding asks for the login password in a dialog, and confirming it empty is refused
        // with a toast.
        click(check.findViewById(R.id.tv_oks));
        assertEquals("请输入登录密码~", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_pwd)).setText("000000");
        click(check.findViewById(R.id.tv_oks));
        // A wrong password brings back 密码错误, and no a213 request has been recorded.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().requests("a213").isEmpty());

        ((EditText) check.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        click(check.findViewById(R.id.tv_oks));
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bind.findViewById(R.id.btn_unbinding).getVisibility());
        JsonObject account = server.get().row("accounts", "2");
        // The unbind clears the link on account row 2 by setting ahead_user_id to 0.
        assertEquals("0", account.get("ahead_user_id").getAsString());
        returnResult(settings, bindIntent, Activity.RESULT_OK, new Intent());
        // Once the result is returned, the settings row no longer says it is bound, and the
        // password dialog has closed.
        assertEquals("", text(settings.findViewById(R.id.goto_interactive_binding), R.id.tv_content));
        assertFalse(check.isShowing());
    }
}
