/*
 * Drives the login screen against the seeded server and checks what a login leaves behind: the
 * stored session and ids, the permission flags and the next screen started. Whether that next
 * screen is MainActivity or NewUIActivity depends on the NEW_UI_ALERT preference set before the
 * login. The remaining tests cover refusals and the extra for a changed password. They also cover
 * the results returned from the register and forget screens, and the way back from the system
 * settings after permissions are refused.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in with mobile and password; the session, the permission flags and the way on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null intent builds the screen as a plain launch.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * settle runs the login request and its callbacks before the caller inspects the result.
     */
    private void login(LoginActivity a, String mobile, String pwd) {
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        server.settle();
    }

    /**
     * Reads the label of the grid's i-th laid-out cell.
     */
    private static String tile(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_item)).getText().toString();
    }

    @Test
    public void seededMerchantReachesTheMenuGrid() {
        // With the home-UI choice marked as made, a login goes straight to MainActivity instead of
        // NewUIActivity.
        PreferencesUtils.putBoolean(app, Constants.NEW_UI_ALERT, true);
        LoginActivity a = open(null);
        login(a, StandInServerRule.MERCHANT, StandInServerRule.PASSWORD);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNotNull(PreferencesUtils.getString(app, "token"));
        assertEquals("1", PreferencesUtils.getString(app, "merchant_id"));
        // is_first_start is read with a default of true, so false proves the login wrote it.
        assertFalse(PreferencesUtils.getBoolean(app, "is_first_start", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        server.settle();
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        // the 39 seeded top-level menus, then three empty cells
        assertEquals(39 + 3, grid.getAdapter().getCount());
        assertEquals("包厢状态", tile(grid, 0));
        assertEquals("订单管理", tile(grid, 1));
        assertEquals("我的任务", tile(grid, 2));
    }

    @Test
    public void theTypedPasswordIsNotKeptAfterLogin() {
        LoginActivity a = open(null);
        login(a, StandInServerRule.MERCHANT, StandInServerRule.PASSWORD);
        assertNotNull(PreferencesUtils.getString(app, "token"));
        // Only the session token is stored, not the typed password.
        assertNull(PreferencesUtils.getString(app, "password"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = open(null);
        login(a, StandInServerRule.MERCHANT, "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // nothing of the app's opens (the system's permission prompt aside)
        Intent started = shadowOf(a).getNextStartedActivity();
        // The permission prompt is started with no component, so a null component, or no intent at
        // all, means no app screen opened.
        assertNull(started == null ? null : started.getComponent());
        assertFalse(a.isFinishing());
        assertNull(PreferencesUtils.getString(app, "token"));
    }

    @Test
    public void emptyFieldsAreAskedForBeforeSending() {
        LoginActivity a = open(null);
        login(a, "", StandInServerRule.PASSWORD);
        assertEquals("请输入账号~", ShadowToast.getTextOfLatestToast());
        login(a, StandInServerRule.MERCHANT, "");
        assertEquals("请输入登录密码~", ShadowToast.getTextOfLatestToast());
        // Both checks run before sending: no login request (code 0005) reached the server.
        assertTrue(server.get().requests("0005").isEmpty());
    }

    @Test
    public void employeeGetsTheFlagsOfTheMenusItHolds() {
        LoginActivity a = open(null);
        login(a, StandInServerRule.EMPLOYEE, StandInServerRule.PASSWORD);
        // The defaults are chosen opposite to the expected values, so each assert proves the login
        // wrote that flag for this employee.
        assertEquals("2", PreferencesUtils.getString(app, "user_type"));
        assertTrue(PreferencesUtils.getBoolean(app, "BOX_DAILY_EARN_PERMISSION", false));
        assertTrue(PreferencesUtils.getBoolean(app, "DEPOSIT_MANAGE_ADD_PERMISSION", false));
        assertFalse(PreferencesUtils.getBoolean(app, "DEPOSIT_UPDATE_PERMISSION", true));
        assertFalse(PreferencesUtils.getBoolean(app, "VIP_UPDATE_PERMISSION", true));
        // a first login asks for the home UI, with the extras MainActivity needs
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewUIActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("status", true));
        assertEquals("张店长", next.getStringExtra("name"));
        assertTrue(next.getBooleanExtra(Constants.IS_WIN_PERMISSION, false));
        assertTrue(next.getStringExtra(Constants.MENUS).contains("\"465\""));
    }

    @Test
    public void afterAPasswordChangeThePasswordMustBeTypedAgain() {
        PreferencesUtils.putString(app, "mobile", StandInServerRule.MERCHANT);
        Intent intent = new Intent(app, LoginActivity.class);
        // Type 2 marks a return after a password change. The saved mobile is filled in, the
        // password is left empty, and a toast asks for a new login.
        intent.putExtra("type", 2);
        LoginActivity a = open(intent);
        assertEquals(StandInServerRule.MERCHANT, ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.et_pwd)).getText().toString());
        assertEquals("密码已修改，请重新登录~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerAndForgetPasswordLinksReturnTheirResults() {
        LoginActivity a = open(null);
        ((EditText) a.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        a.findViewById(R.id.tv_register).performClick();
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        Intent result = new Intent().putExtra("mobile", "13900001111").putExtra("password", "246810");
        // The registration result fills both the mobile and the password fields.
        shadowOf(a).receiveResult(register, Activity.RESULT_OK, result);
        assertEquals("13900001111", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
        assertEquals("246810", ((EditText) a.findViewById(R.id.et_pwd)).getText().toString());

        a.findViewById(R.id.tv_forget).performClick();
        Intent forget = shadowOf(a).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
        // The forget link passes on the mobile that is in the field at that moment.
        assertEquals("13900001111", forget.getStringExtra("mobile"));
        shadowOf(a).receiveResult(forget, Activity.RESULT_OK, new Intent().putExtra("update", true));
        // update=true from the forget screen clears the password field.
        assertEquals("", ((EditText) a.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void permissionsRefusedForGoodLeadToSettingsAndBack() {
        LoginActivity a = open(null);
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1000 with both permissions denied makes the screen show a dialog, whose
        // positive button leads to the settings screen.
        a.onRequestPermissionsResult(1000, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.settle();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        while (settings.requestCode == 1000) settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_CODE_SETTING, settings.requestCode);

        shadowOf(app).grantPermissions(asked);
        assertNull(MyApplication.getApp().locationService);
        // Returning from settings, even with RESULT_CANCELED, rechecks the now granted permissions
        // and creates the location service.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(MyApplication.getApp().locationService);
    }
}
