/*
 * Logs in as the merchant through LoginActivity, follows on to MainActivity and taps the 数据魔方 grid
 * entry. It then checks that the report's WebView loads the address from the login answer with the
 * shop id and template id, that this page can really be fetched and names the cube, and that back
 * with no page history closes the screen.
 */
package com.lanvotor.merchantyouc.function.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data cube (menu 259), a web report whose address the login answer gives (a page of the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ReportFormActivityTest extends MenuTileTestBase {

    @Test
    public void dataCubeOpensTheReportsOfTheMenusTheMerchantHolds() throws Exception {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), Constants.NEW_UI_ALERT, true);
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_mobile, StandInServerRule.MERCHANT);
        type(login, R.id.et_pwd, StandInServerRule.PASSWORD);
        click(login, R.id.btn_login);
        MainActivity main = follow(login, MainActivity.class);

        Intent cube = tapGrid(main, "数据魔方");
        ReportFormActivity report = start(ReportFormActivity.class, cube);
        WebView web = (WebView) report.findViewById(R.id.webView1);
        assertEquals(server.url().substring(0, server.url().indexOf("/app/")) + "/static/data-cube.html?shop_id=1&templateId=265",
                shadowOf(web).getLastLoadedUrl());
        // Fetches the loaded address over the network; the "\\A" delimiter makes Scanner return
        // the whole page as a single token.
        java.util.Scanner page = new java.util.Scanner(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A");
        assertTrue(page.next().contains("数据魔方"));
        page.close();

        // The WebView has no history, so back finishes the screen.
        click(report, R.id.iv_back); // nothing to go back to in the page: the screen closes
        assertTrue(report.isFinishing());
    }
}
