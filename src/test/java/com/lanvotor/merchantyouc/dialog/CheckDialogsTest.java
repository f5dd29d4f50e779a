/*
 * Drives the authorization dialogs against the seeded server, with the merchant signed in.
 * CheckAdminDialogFragment gets its settings as AdminBean JSON passed as the fragment tag.
 * CheckPermissionDialogFragment gets a menu id as its tag. HallHomeActivity's exit asks only for a
 * password. Each test first submits a wrong entry and checks the toast, and that the dialog or
 * hall stays open. It then submits the seeded password, after which the dialog closes or the hall
 * finishes.
 */
package com.lanvotor.merchantyouc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallHomeActivity;
import com.lanvotor.merchantyouc.model.AdminBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Authorize an action. A staff account and password (and for CheckPermission the menu
 * right) are checked by the server; a refusal keeps the dialog open with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDialogsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    private FragmentActivity home() {
        // Settling lets the home screen's start-up requests be answered before a dialog is put
        // over it.
        FragmentActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.settle();
        return a;
    }

    private Dialog show(FragmentActivity host, android.support.v4.app.DialogFragment dialog, String tag) {
        dialog.show(host.getSupportFragmentManager(), tag);
        // DialogFragment.show only commits a fragment transaction. Idling the main looper runs it,
        // so the dialog exists before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String account, String pwd) {
        // A null account leaves the account field untouched. The hall exit uses this, since it
        // submits only a password.
        if (account != null) ((EditText) dialog.findViewById(R.id.et_mobile)).setText(account);
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
        dialog.findViewById(R.id.tv_oks).performClick();
        // tv_oks sends the check; settle waits for the server's answer and the callback that
        // closes the dialog or shows the refusal.
        server.settle();
    }

    @Test
    public void staffCheckAcceptsTheRightPasswordOnly() {
        AdminBean bean = new AdminBean();
        bean.setUser_type("deposit_invalid");
        bean.setTitle("权限验证确认");
        bean.setRemark("注：作废后不可恢复");
        // The tag is the whole bean as Gson JSON. Its title is what tv_alert shows, and its
        // user_type is sent on with the check.
        Dialog dialog = show(home(), new CheckAdminDialogFragment(), new Gson().toJson(bean));
        assertEquals("权限验证确认", ((TextView) dialog.findViewById(R.id.tv_alert)).getText().toString());

        // An empty account gives a toast asking for the account.
        submit(dialog, "", "123456");
        assertEquals("请输入账号~", ShadowToast.getTextOfLatestToast());
        submit(dialog, "1002", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        submit(dialog, "1002", StandInServerRule.PASSWORD);
        assertFalse(dialog.isShowing());
        // Index 1 is the second a203 request the server logged. The user_type from the tag's JSON
        // is carried into it.
        JsonObject sent = server.get().requests("a203").get(1);
        assertEquals("deposit_invalid", sent.get("user_type").getAsString());
    }

    @Test
    public void permissionCheckNeedsTheMenuRight() {
        // Menu id 808 decides both the title and the right the server checks. The employee lacks
        // that right and the merchant has it.
        Dialog dialog = show(home(), new CheckPermissionDialogFragment(), "808");
        assertEquals("反结账权限验证", ((TextView) dialog.findViewById(R.id.tv_alert)).getText().toString());
        submit(dialog, StandInServerRule.EMPLOYEE, StandInServerRule.PASSWORD);
        assertEquals("该账号没有此权限", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        submit(dialog, StandInServerRule.MERCHANT, StandInServerRule.PASSWORD);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leavingTheHallNeedsTheLoginPassword() {
        // Built without an intent. Settling lets its start-up requests finish before tv_exit opens
        // the password dialog.
        HallHomeActivity hall = Robolectric.buildActivity(HallHomeActivity.class).setup().get();
        server.settle();
        hall.findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("自助大厅退出验证", ((TextView) dialog.findViewById(R.id.tv_alert)).getText().toString());
        submit(dialog, null, "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        submit(dialog, null, StandInServerRule.PASSWORD);
        // Only the accepted password finishes the hall. A wrong one leaves it running with the
        // server's message.
        assertTrue(hall.isFinishing());
    }
}
