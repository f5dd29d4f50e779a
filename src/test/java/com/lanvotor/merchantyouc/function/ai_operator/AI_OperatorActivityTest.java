/*
 * Opens the AI运营 tile and checks that the web view loads the server's MerchantAIOperating page
 * with the signed-in token. The test then fetches that same page itself, finds the first service
 * call in its script and passes the call's id to the activity's JavaScript entry point. That entry
 * point must start CallServeDetailActivity for that id.
 */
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

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** AI operations (menu 674), a page of the merchant server that may open a service call. */
@RunWith(RobolectricTestRunner.class)
public class AI_OperatorActivityTest extends MenuTileTestBase {

    @Test
    public void pageOfTheServerListsTheCallsAndOpensOne() throws Exception {
        AI_OperatorActivity ai = openTile(AI_OperatorActivity.class, "674", "AI运营");
        String url = shadowOf((WebView) ai.findViewById(R.id.webView1)).getLastLoadedUrl();
        // root is the server url cut just before "/app/", so the expected page url keeps the
        // server's scheme, host and port.
        String root = server.url().substring(0, server.url().indexOf("/app/"));
        assertEquals(root + "/app/MerchantAIOperating/index?token=" + PreferencesUtils.getString(ai, "token"), url);

        // what the web view loads: the service calls, each opening itself through the app
        InputStream in = new URL(url).openStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole page as
        // one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("呼叫服务员"));
        // The group takes the word characters between the quotes, so
        // wx.actionFromJsWithParam('abc12') yields abc12; find() stops at the first such call on
        // the page.
        Matcher call = Pattern.compile("wx\\.actionFromJsWithParam\\('(\\w+)'\\)").matcher(page);
        assertTrue(page, call.find());
        ai.actionFromJsWithParam(call.group(1)); // the tap on the first call
        server.settle();
        Intent opened = nextStarted(ai);
        assertEquals(CallServeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(call.group(1), opened.getStringExtra("id"));
    }
}
