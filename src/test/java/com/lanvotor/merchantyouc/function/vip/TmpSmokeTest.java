package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;

import com.lanvotor.merchantyouc.StandInServerRule;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TmpSmokeTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    @Test
    public void all() throws Exception {
        server.signIn(StandInServerRule.MERCHANT);
        String[] ids = System.getProperty("ids", "475,681,636,476,477,478,489,484,535,641,650,680,833,834,902").split(",");
        for (String id : ids) {
            int before = server.get().requests(null).size();
            StringBuilder sb = new StringBuilder("SMOKE " + id + ": ");
            try {
                Intent i = VipScreens.tap(id);
                sb.append(i.getComponent().getShortClassName()).append(" ");
                Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Activity.class), i).setup();
                server.settle();
            } catch (Throwable t) {
                sb.append("CRASH ").append(t);
                StackTraceElement[] st = t.getStackTrace();
                for (int k = 0; k < Math.min(6, st.length); k++) sb.append("\n   ").append(st[k]);
            }
            java.util.List<JsonObject> reqs = server.get().requests(null);
            for (int k = before; k < reqs.size(); k++) sb.append(" req=").append(reqs.get(k).get("function"));
            sb.append(" toast=").append(ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            System.out.println(sb);
        }
        System.out.println("SMOKE unknown " + server.get().unknownCodes());
    }
}
