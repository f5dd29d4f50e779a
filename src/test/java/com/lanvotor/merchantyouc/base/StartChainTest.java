/*
 * Walks the launch chain, building each screen from the intent the previous one started. On a
 * first run AdActivity opens FirstStartActivity. Its two steps need a use chosen before it
 * finishes into PermissionActivity and then LoginActivity. Once is_first_start is false and
 * agree_permission is true, AdActivity goes straight to LoginActivity. Nothing here signs in, so
 * the first-run tests rely on those two flags being unset.
 */
package com.lanvotor.merchantyouc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.login.PermissionActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Launch. The launcher the manifest declares, the first-run choice and the way to login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen an activity started, as the system would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // Takes only the oldest intent not yet taken. A second screen started by the same activity
        // is left for a later call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's launcher changes, rather than somewhere further down the
        // chain.
        assertEquals(AdActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, launch).setup().get();
    }

    @Test
    public void firstRunGoesSplashChoicePrivacyLogin() {
        Activity first = next(launch(), FirstStartActivity.class);
        // The first step and the second live in the same activity: btn_next swaps which layout is
        // visible.
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.ll_first_step).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_sec_step).getVisibility());
        // Picking the merchant-store use is what lets btn_next_sec go on: it stores
        // is_merchant_store as 1 and finishes the screen.
        first.findViewById(R.id.ll_merchant_store).performClick();
        first.findViewById(R.id.btn_next_sec).performClick();
        assertEquals(1, PreferencesUtils.getInt(app, "is_merchant_store", 0));
        assertTrue(first.isFinishing());

        Activity privacy = next(first, PermissionActivity.class);
        // Agreeing is what starts LoginActivity.
        privacy.findViewById(R.id.btn_agree).performClick();

        Activity login = next(privacy, LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    /** With no ad stored, the first run leaves the splash for good: back does not return to it. */
    @Test
    public void firstRunWithoutAdClosesTheSplash() {
        Activity splash = launch();
        next(splash, FirstStartActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void useMustBeChosenBeforeGoingOn() {
        Activity first = next(launch(), FirstStartActivity.class);
        first.findViewById(R.id.btn_next).performClick();
        // No use was picked, so the second button only shows the toast and the screen stays open.
        first.findViewById(R.id.btn_next_sec).performClick();
        assertEquals("请选择APP使用用途!", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
    }

    @Test
    public void laterRunsGoStraightToLogin() {
        // These are the same two flags that StandInServerRule.signIn writes. With them set, the
        // splash skips the first-run screens.
        PreferencesUtils.putBoolean(app, "is_first_start", false);
        PreferencesUtils.putBoolean(app, "agree_permission", true);
        Activity splash = launch();
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }
}
