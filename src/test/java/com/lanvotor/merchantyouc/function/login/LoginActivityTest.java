package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void login(LoginActivity a, String mobile, String pwd) {
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        server.settle();
    }

    @Test
    public void seededMerchantReachesMenuGrid() {
        PreferencesUtils.putBoolean(app, Constants.NEW_UI_ALERT, true);
        LoginActivity a = open(null);
        login(a, StandInServerRule.MERCHANT, StandInServerRule.PASSWORD);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertNotNull(PreferencesUtils.getString(app, "token"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        server.settle();
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        assertEquals(39 + 3, grid.getAdapter().getCount());
        assertEquals("包厢状态", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        assertEquals("订单管理", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());
    }
}
