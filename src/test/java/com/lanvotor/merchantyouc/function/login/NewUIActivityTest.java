/*
 * Checks the home-UI choice shown on a first login. firstLogin logs in the seeded merchant without
 * the choice flag set, so the login starts NewUIActivity, and the test builds that screen from the
 * intent. Choosing the old UI stores it and opens MainActivity in paged form. Choosing the new UI
 * stores it and asks for confirmation in a dialog; closing that dialog opens nothing, while
 * confirming it goes on to MainActivity.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * On the first login the merchant chooses the new (one grid) or the old (pages) home UI.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUIActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * No NEW_UI_ALERT flag is set here, so the login leads to the choice screen rather than
     * MainActivity.
     */
    private NewUIActivity firstLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NewUIActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewUIActivity.class, intent).setup().get();
    }

    @Test
    public void oldUiShowsTheMenuInPagesOfSix() {
        NewUIActivity a = firstLogin();
        a.findViewById(R.id.btn_no).performClick();
        // Choosing the old UI stores the old type and marks the choice as made.
        assertEquals(Constants.UI_TYPE_OLD, PreferencesUtils.getInt(app, Constants.UI_TYPE, 0));
        assertTrue(PreferencesUtils.getBoolean(app, Constants.NEW_UI_ALERT, false));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("示例老板", main.getStringExtra("name"));

        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        server.settle();
        ViewPager pager = (ViewPager) m.findViewById(R.id.vp_main);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // 39 tiles at 6 a page need 7 pages: six full pages hold 36, and the seventh holds the
        // last 3.
        assertEquals(7, pager.getAdapter().getCount()); // 39 tiles, 6 a page
        // The header shows the name passed in by the login, with the merchant role appended.
        assertEquals("示例老板（商家）", ((TextView) m.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void newUiIsConfirmedInADialog() {
        NewUIActivity a = firstLogin();
        a.findViewById(R.id.btn_yes).performClick();
        // The new type is stored at once, before the confirmation dialog is answered.
        assertEquals(Constants.UI_TYPE_NEW, PreferencesUtils.getInt(app, Constants.UI_TYPE, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().startsWith("您将进入新版操作页面"));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // The loop drains the started-intent queue to prove that closing the dialog opened no app
        // screen.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            assertNull(i.getComponent()); // only the system's permission prompt of the login
        }

        a.findViewById(R.id.btn_yes).performClick();
        // Confirming in the second dialog goes on to MainActivity and finishes the choice screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
