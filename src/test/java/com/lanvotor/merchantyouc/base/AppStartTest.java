/*
 * Checks two things without a signed-in session. First, Robolectric builds the app as
 * MyApplication. Second, AdActivity, built from the package's launch intent, ends up with its
 * window shown or not finishing. Either of those passes, so a splash that moves on at once does
 * not fail.
 */
package com.lanvotor.merchantyouc.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndLauncherOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent goes straight to AdActivity. Which class the manifest names as
        // launcher is checked in StartChainTest.launch, not here.
        Activity a = Robolectric.buildActivity(AdActivity.class, launch).setup().get();
        assertTrue(a.getWindow().getDecorView().isShown() || !a.isFinishing());
    }
}
