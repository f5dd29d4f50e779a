/*
 * Covers RegisterActivity's two-step flow. A mobile number is entered and confirmed, which reveals
 * the code field; then the SMS code the server issued for that number is entered and confirmed.
 * The success test finds the new account in the server's accounts table and checks the result
 * intent, the stored password hash and the shown initial password. The refusal test checks the
 * toasts for a short number, an already registered number and a wrong code.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Register a merchant account by SMS; the result carries the mobile and initial password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Both steps share the confirm button; settle() follows each tap so the reply is handled
     * before any assertion reads the outcome.
     */
    private void next(RegisterActivity a) {
        a.findViewById(R.id.btn_sure).performClick();
        server.settle();
    }

    @Test
    public void smsCodeRegistersTheAccountAndReturnsItsPassword() {
        String mobile = "13900001111";
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        next(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_code).getVisibility());
        ((EditText) a.findViewById(R.id.et_code)).setText(server.get().smsCode(mobile));
        next(a);

        JsonObject account = null;
        // Linear scan of the accounts table. If several rows match, the last one wins; if none
        // does, account stays null and the assert below fails.
        for (JsonElement e : server.get().table("accounts")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) account = e.getAsJsonObject();
        }
        assertNotNull(account);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(mobile, result.getStringExtra("mobile"));
        String password = result.getStringExtra("password");
        // The account row holds a hash, so the plain password from the result is hashed with the
        // same function before comparing.
        assertEquals(StandInServer.hash(password), account.get("password").getAsString());
        assertEquals("初始密码：" + password, ((TextView) a.findViewById(R.id.tv_pwd)).getText().toString());
    }

    @Test
    public void refusalsAreShownAndTheStepStays() {
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.et_mobile)).setText("1380000");
        next(a);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        next(a);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // No SMS code exists for the already registered merchant, so the refusal comes before any
        // code is issued.
        assertNull(server.get().smsCode(StandInServerRule.MERCHANT));

        ((EditText) a.findViewById(R.id.et_mobile)).setText("13900002222");
        next(a);
        ((EditText) a.findViewById(R.id.et_code)).setText("000000x");
        next(a);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refusal sets no result, so a calling screen gets nothing back.
        assertTrue(shadowOf(a).getResultIntent() == null);
    }
}
