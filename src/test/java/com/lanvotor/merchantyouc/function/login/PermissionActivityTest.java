/*
 * Drives PermissionActivity under Robolectric. One test taps disagree and then agree, checking the
 * toast, the stored agree_permission flag, the LoginActivity start and that the screen finishes.
 * The other finds the first clickable span in the info text, checks its wording, and checks that
 * clicking it starts WebActivity with the "check" extra set to true.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.WebActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The privacy policy must be accepted before login.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The application Robolectric created for this test; the preference reads use it, so they see
     * what the activity stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingOpensLoginAndIsRemembered() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        a.findViewById(R.id.btn_disagree).performClick();
        assertEquals("您需同意后，方可继续使用智慧商家的服务哦~", ShadowToast.getTextOfLatestToast());
        // Disagreeing must neither start a screen nor set the flag. The flag is read with a
        // default of false, so an unset key counts as not agreed.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(PreferencesUtils.getBoolean(app, "agree_permission", false));

        a.findViewById(R.id.btn_agree).performClick();
        assertTrue(PreferencesUtils.getBoolean(app, "agree_permission", false));
        // getNextStartedActivity pops the intent, so this is the first start since the earlier
        // null check.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void policyTitleOpensThePolicyPage() {
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        TextView info = (TextView) a.findViewById(R.id.tv_info);
        Spanned text = (Spanned) info.getText();
        // Only the first span is checked; if the text has no clickable span, indexing links[0]
        // throws.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《智慧商家用户隐私政策》",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling onClick directly skips touch handling; the span only needs the view it belongs
        // to.
        links[0].onClick(info);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("check", false));
    }
}
