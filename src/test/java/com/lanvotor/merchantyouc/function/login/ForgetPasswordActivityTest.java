/*
 * Walks the forgotten-password flow against the seeded server. The forget screen asks for an SMS
 * code and, once the code matches, starts the set-password screen for a result. That screen's
 * result is then fed back by hand. The second test checks the refusals: a wrong code on the forget
 * screen, and a short or mismatched password on a set screen built directly. It confirms that no
 * password change request reached the server.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password. An SMS code proves the mobile, then a new password is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private ForgetPasswordActivity open() {
        // The screen receives the mobile to reset as an extra, here the seeded merchant's.
        Intent intent = new Intent(app, ForgetPasswordActivity.class).putExtra("mobile", StandInServerRule.MERCHANT);
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeThenNewPasswordReplacesTheOldOne() {
        ForgetPasswordActivity forget = open();
        forget.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        // The code is read back from the server for that mobile, as if it had arrived by SMS.
        type(forget, R.id.et_check, server.get().smsCode(StandInServerRule.MERCHANT));
        forget.findViewById(R.id.btn_sure).performClick();
        server.settle();

        // A correct code starts the set-password screen for a result and passes the mobile on.
        Intent set = shadowOf(forget).getNextStartedActivityForResult().intent;
        assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(StandInServerRule.MERCHANT, set.getStringExtra("mobile"));
        SetPasswordActivity setPwd = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
        type(setPwd, R.id.et_pwd, "abc12345");
        type(setPwd, R.id.et_pwd_repeat, "abc12345");
        setPwd.findViewById(R.id.btn_sure).performClick();
        server.settle();

        // The account's stored password becomes the server's hash of the new one.
        assertEquals(StandInServer.hash("abc12345"),
                server.get().row("accounts", "1").get("password").getAsString());
        assertTrue(setPwd.isFinishing());
        // The set screen's result is handed back to the forget screen, which passes update=true to
        // its own caller and finishes.
        shadowOf(forget).receiveResult(set, shadowOf(setPwd).getResultCode(), shadowOf(setPwd).getResultIntent());
        assertTrue(shadowOf(forget).getResultIntent().getBooleanExtra("update", false));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void wrongCodeAndMismatchedPasswordsAreRefused() {
        ForgetPasswordActivity forget = open();
        forget.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        type(forget, R.id.et_check, "wrong");
        forget.findViewById(R.id.btn_sure).performClick();
        server.settle();
        // A wrong code is refused with a toast after the server answers.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The set screen is built directly to test its own checks without a valid code.
        Intent set = new Intent(app, SetPasswordActivity.class).putExtra("mobile", StandInServerRule.MERCHANT);
        SetPasswordActivity setPwd = Robolectric.buildActivity(SetPasswordActivity.class, set).setup().get();
        // abc is too short. The next case has the right length but two different entries.
        type(setPwd, R.id.et_pwd, "abc");
        setPwd.findViewById(R.id.btn_sure).performClick();
        assertEquals(app.getString(R.string.pwd_length_warn), ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.et_pwd, "abc12345");
        type(setPwd, R.id.et_pwd_repeat, "abc12346");
        setPwd.findViewById(R.id.btn_sure).performClick();
        assertEquals(app.getString(R.string.update_pwd_error), ShadowToast.getTextOfLatestToast());
        // No request with code 1049 reached the server, so both password refusals happened on the
        // device.
        assertTrue(server.get().requests("1049").isEmpty());
    }
}
