/*
 * Covers two screens reached from menu tiles by id: the 意见管理 list, where an opinion's tv_state
 * opens a reply dialog, and FeedBackActivity for 平台意见. Both tests first confirm that an empty
 * required field only raises a toast and sends nothing. They then fill the field in and check what
 * the screen or the server rule holds afterwards.
 */
package com.lanvotor.merchantyouc.function.opinion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpinionManageActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 意见管理 tile lists the opinions; a reply marks one handled, with who and how. */
    @Test
    public void replyMarksTheOpinionHandled() {
        server.signIn(StandInServerRule.MERCHANT);
        // Screens.tile yields the intent the tile starts, and its component is checked before the
        // activity is built from it.
        Intent intent = Screens.tile("744", "意见管理");
        assertEquals(OpinionManageActivity.class.getName(), intent.getComponent().getClassName());
        Activity opinions = Robolectric.buildActivity(OpinionManageActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(opinions).getAdapter().getCount());
        assertEquals("未处理", field(opinions, 0, R.id.tv_state));

        row(opinions, 0).findViewById(R.id.tv_state).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // This first confirmation has no reply text, so it is refused with a toast and no "1071"
        // request is logged.
        reply.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入您的处理方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().requests("1071").size());

        // The row is tapped again before the reply is typed, and the same dialog object is used
        // for the second confirmation.
        row(opinions, 0).findViewById(R.id.tv_state).performClick();
        ((EditText) reply.findViewById(R.id.et_reply)).setText("已调高温度");
        reply.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("已处理", field(opinions, 0, R.id.tv_state));
        assertEquals("处理方式：已调高温度", field(opinions, 0, R.id.tv_reply));
        // The row is rebuilt from the adapter after settling, so these texts show the accepted
        // reply, with the signed-in merchant's name as handler.
        assertEquals("处理人：示例老板", field(opinions, 0, R.id.tv_reply_user));
    }

    /** Platform feedback (平台意见 tile): the opinion and a valid mobile are required, then it is stored. */
    @Test
    public void feedbackNeedsOpinionAndMobile() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("769", "平台意见");
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        // The phone field starts out holding the signed-in mobile, StandInServerRule.MERCHANT.
        assertEquals(StandInServerRule.MERCHANT, ((EditText) feedback.findViewById(R.id.et_phone)).getText().toString());
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_opinion)).setText("希望能导出报表");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("12345");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_phone)).setText(StandInServerRule.MERCHANT);
        feedback.findViewById(R.id.btn_submit).performClick();
        server.settle();

        assertEquals("您的反馈已经提交！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JsonObject stored = server.get().table("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望能导出报表", stored.get("opinion").getAsString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    /**
     * Builds the row with getView and no convert view, so it reflects the adapter's current data
     * whether or not the ListView has laid it out.
     */
    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }
}
