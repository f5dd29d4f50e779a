package com.lanvotor.merchantyouc.function.ai_operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 100: AI operations (menu 674), a page of the merchant server that may open a service call. */
@RunWith(RobolectricTestRunner.class)
public class AI_OperatorActivityTest extends MenuTileTestBase {

    @Test
    public void pageOfTheServerOpensWithTheSessionAndCanOpenACall() {
        AI_OperatorActivity ai = openTile(AI_OperatorActivity.class, "674", "AI运营");
        String url = shadowOf((WebView) ai.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url().substring(0, server.url().indexOf("/app/") + 5)));
        assertTrue(url, url.endsWith("MerchantAIOperating/index?token=" + PreferencesUtils.getString(ai, "token")));

        ai.actionFromJsWithParam("2"); // what the page calls for a service call it lists
        server.settle();
        Intent call = nextStarted(ai);
        assertEquals(CallServeDetailActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("2", call.getStringExtra("id"));
    }
}
