/*
 * Drives the personal center screen under Robolectric against the server held by the inherited
 * rule. Each test logs in as a seeded account, opens the user center, taps views by id, and checks
 * both what the screens show and what the server recorded in its rows or request log. Screens
 * reached with follow are used as returned. A screen whose result matters is started from the
 * intent that next captured, and its result intent is handed back with returnResult. That way the
 * user center reacts to it as if the screen had returned.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.standin.StandInServer;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal center (from the home screen's user button): the account, about and the
 * version check, the error log, password changes, and logging out back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest extends PersonalTestBase {

    @Test
    public void personalCenterShowsTheAccountAndLogsOutBackToLogin() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        assertEquals("示例老板", text(user, R.id.tv_name));
        assertEquals("老板", text(user, R.id.tv_job));
        // The rebind row's tip shows the mobile the merchant logged in with, the same constant
        // passed to login.
        assertEquals(StandInServerRule.MERCHANT, text(user.findViewById(R.id.goto_re_bind), R.id.tv_tip));
        // The token is read before logout so the test can afterwards ask the server whether it
        // still signs in.
        String token = PreferencesUtils.getString(app, "token");

        click(user, R.id.goto_logout);
        // Logout asks for confirmation first. getLatestDialog gives the newest dialog, which is
        // that confirmation, and tv_oks is its confirm button.
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        click(sure.findViewById(R.id.tv_oks));

        // Confirming starts the login screen and finishes both the user center and the main screen
        // under it.
        next(user, LoginActivity.class);
        assertTrue(user.isFinishing());
        assertTrue(main.isFinishing());
        // 1053 is the request code the logout call is logged under, and its first body must carry
        // action=logout.
        assertEquals("logout", server.get().requests("1053").get(0).get("action").getAsString());
        // the session is over: the old token is refused
        assertFalse(server.get().isSignedIn(token));
    }

    @Test
    public void aboutShowsTheNewVersionAndItsUpdate() {
        // The login settings are edited before login, so the login reply already carries the
        // new-version fields.
        JsonObject version = server.get().settings("login");
        version.addProperty("have_new_version", 1);
        version.addProperty("version_num", "2.0.1");
        version.addProperty("update_content", "修复已知问题");
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        // The update dot on the about row is shown because the login reply flagged a new version.
        assertEquals(View.VISIBLE, user.findViewById(R.id.v_update_dot).getVisibility());

        click(user, R.id.goto_about_us);
        AboutActivity about = follow(user, AboutActivity.class);
        assertEquals("最新版本：2.0.1", text(about, R.id.tv_new_version));
        click(about, R.id.ll_new_version);
        VersionUpdateActivity update = follow(about, VersionUpdateActivity.class);
        assertEquals("V2.0.1", text(update, R.id.tv_version));
        assertEquals("修复已知问题", text(update, R.id.tv_update_content));
        // the home screen takes the download; the server gives no address here
        click(update, R.id.btn_update);
        assertEquals("下载地址为空~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutWithoutANewVersionOffersNoUpdate() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_about_us);
        AboutActivity about = follow(user, AboutActivity.class);
        // Without the flag the new-version marker is hidden and its row is disabled, so tapping it
        // cannot reach the update screen.
        assertEquals(View.GONE, about.findViewById(R.id.fl_right).getVisibility());
        assertFalse(about.findViewById(R.id.ll_new_version).isEnabled());
    }

    @Test
    public void loginPasswordChangeIsCheckedThenSendsTheUserBackToLogin() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_update_pwd);
        UpdatePasswordActivity pwd = follow(user, UpdatePasswordActivity.class);

        // With every field empty, the first check fails with input_error.
        click(pwd, R.id.btn_sure);
        assertEquals(app.getString(R.string.input_error), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd_original, StandInServerRule.PASSWORD);
        // A five-digit new password fails the length check, while the six digits used next pass
        // it.
        type(pwd, R.id.et_pwd_new, "12345");
        click(pwd, R.id.btn_sure);
        assertEquals(app.getString(R.string.pwd_length_warn), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_pwd_new, "654321");
        // New and repeat differ in the last digit, so the match check fails with update_pwd_error.
        type(pwd, R.id.et_pwd_repeat, "654322");
        click(pwd, R.id.btn_sure);
        assertEquals(app.getString(R.string.update_pwd_error), ShadowToast.getTextOfLatestToast());

        // a wrong old password is refused by the server
        type(pwd, R.id.et_pwd_original, "000000");
        // With the repeat now matching, the request goes through and the wrong old password brings
        // back 密码错误 while the screen stays open.
        type(pwd, R.id.et_pwd_repeat, "654321");
        click(pwd, R.id.btn_sure);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());

        type(pwd, R.id.et_pwd_original, StandInServerRule.PASSWORD);
        click(pwd, R.id.btn_sure);
        // The correct old password succeeds. The user is sent to login with type=2 in the intent,
        // and the main screen is finished as well.
        Intent relogin = next(pwd, LoginActivity.class);
        assertEquals(2, relogin.getIntExtra("type", 0));
        assertTrue(main.isFinishing());
        // Account row 1 is the merchant's, and it now holds the hash of the new login password.
        assertEquals(StandInServer.hash("654321"), server.get().row("accounts", "1").get("password").getAsString());
    }

    @Test
    public void managerPasswordChangeKeepsTheSession() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_update_manage_pwd);
        UpdatePasswordActivity pwd = follow(user, UpdatePasswordActivity.class);
        type(pwd, R.id.et_pwd_original, StandInServerRule.PASSWORD);
        type(pwd, R.id.et_pwd_new, "888888");
        type(pwd, R.id.et_pwd_repeat, "888888");
        click(pwd, R.id.btn_sure);
        // Changing the manager password closes just the edit screen and leaves the main screen
        // running. The login password in the same row is unchanged.
        assertTrue(pwd.isFinishing());
        assertFalse(main.isFinishing());
        JsonObject account = server.get().row("accounts", "1");
        assertEquals(StandInServer.hash("888888"), account.get("manage_password").getAsString());
        assertEquals(StandInServer.hash(StandInServerRule.PASSWORD), account.get("password").getAsString());
    }

    @Test
    public void fiveTapsOnTheHeadOpenTheErrorLog() {
        // A log text is put in preferences under the key log before the screen opens.
        PreferencesUtils.putString(app, "log", "2024/05/01 10:00:00:\nboom");
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        // Five taps on the head image reveal the GoLog action in the title bar's right slot.
        for (int i = 0; i < 5; i++) {
            click(user, R.id.iv_head);
        }
        assertEquals("GoLog", text(user, R.id.tv_right));
        click(user, R.id.tv_right);
        LogActivity log = follow(user, LogActivity.class);
        assertEquals("2024/05/01 10:00:00:\nboom", text(log, R.id.tv_log));
        // The log screen's right action clears the log. The text falls back to 暂无数据 and the key is
        // removed, so getString returns null.
        click(log, R.id.tv_right);
        assertEquals("暂无数据", text(log, R.id.tv_log));
        assertEquals(null, PreferencesUtils.getString(app, "log"));
    }

    @Test
    public void rebindingTheMobileNeedsTheNewNumbersCode() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_re_bind);
        Intent rebindIntent = next(user, RebindPhoneActivity.class);
        // The screen is started from the captured intent so that its result can be returned to the
        // user center afterwards.
        RebindPhoneActivity rebind = start(RebindPhoneActivity.class, rebindIntent);
        type(rebind, R.id.et_phone, "13900009999");
        click(rebind, R.id.tv_get_check);
        // smsCode reads back the code the server issued for this number.
        String code = server.get().smsCode("13900009999");
        // Types a code that cannot match: 111111 if the issued code happens to be 000000,
        // otherwise 000000.
        type(rebind, R.id.et_check, "000000".equals(code) ? "111111" : "000000");
        click(rebind, R.id.btn_sure);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(rebind.isFinishing());

        type(rebind, R.id.et_check, code);
        click(rebind, R.id.btn_sure);
        assertTrue(rebind.isFinishing());
        assertEquals("13900009999", server.get().row("accounts", "1").get("mobile").getAsString());
        // Handing back the result intent makes the user center refresh the row with the new
        // mobile.
        returnResult(user, rebindIntent, Activity.RESULT_OK, shadowOf(rebind).getResultIntent());
        assertEquals("13900009999", text(user.findViewById(R.id.goto_re_bind), R.id.tv_content));
    }

    /** 编辑 under the name opens the name screen; the new name is stored and shown. */
    @Test
    public void editRenamesTheSignedInAccount() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.iv_edit);
        Intent editIntent = next(user, UpdateNameActivity.class);
        UpdateNameActivity edit = start(UpdateNameActivity.class, editIntent);
        type(edit, R.id.et_name, "王店长");
        click(edit, R.id.tv_right);
        assertTrue(edit.isFinishing());
        // The name is stored in account row 1 before the edit screen finishes. The center shows it
        // once the result is returned.
        assertEquals("王店长", server.get().row("accounts", "1").get("name").getAsString());
        returnResult(user, editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("王店长", text(user, R.id.tv_name));
    }
}
