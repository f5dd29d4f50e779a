/*
 * Covers reviewing artist registrations. From the artist list, a pending entry opens the review
 * screen, where group, level and label are picked in their own chooser screens before approval.
 * The approval is checked in the stored technician row and again in the list once the review
 * result is handed back. Another test opens the review screen the way the message list does,
 * through the static MyApplication.MSG_BEAN, and checks the rules for approving without a group
 * and for rejecting without a reason. A last test checks the registration QR code.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicianInfoActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** A pending artist is reviewed: group, level and labels are chosen, and the approval shows in the list. */
    @Test
    public void pendingArtistIsApprovedWithGroupLevelAndLabels() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity info = Robolectric.buildActivity(TechnicianInfoActivity.class, MenuTiles.open("537", "艺人资料")).setup().get();
        server.settle();
        // Five artists are listed, and row 3 is the pending one (待审核) that gets reviewed.
        assertEquals(5, ((ListView) info.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals("待审核", Ui.text(Ui.row(info, R.id.lv_list, 3), R.id.tv_status));

        // Clicking row 3 starts the review screen. Its intent is kept so the result can be handed
        // back to the list later.
        shadowOf((ListView) info.findViewById(R.id.lv_list)).performItemClick(3);
        Intent open = shadowOf(info).getNextStartedActivity();
        Activity check = Robolectric.buildActivity(TechnicianCheckActivity.class, open).setup().get();
        server.settle();
        assertEquals("孙月", ((TextView) check.findViewById(R.id.et_name)).getText().toString());

        check.findViewById(R.id.ll_choose_group).performClick();
        // Each chooser is started for a result: group position 1 gives 礼仪组 and level position 1
        // gives 高级.
        Ui.pick(check, TechnicianGroupActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity groups) {
                server.settle();
                shadowOf((ListView) groups.findViewById(R.id.lv_items)).performItemClick(1);
            }
        });
        check.findViewById(R.id.ll_choose_level).performClick();
        Ui.pick(check, TechLevelChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity levels) {
                server.settle();
                shadowOf((ListView) levels.findViewById(R.id.lv_items)).performItemClick(1);
            }
        });
        check.findViewById(R.id.ll_choose_label).performClick();
        Ui.pick(check, TechLabelChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity labels) {
                server.settle();
                // Label item 0 (甜美) is selected, and tv_right confirms the selection and returns
                // it to the review screen.
                shadowOf((GridView) labels.findViewById(R.id.gv_show)).performItemClick(0);
                labels.findViewById(R.id.tv_right).performClick();
            }
        });
        assertEquals("礼仪组", ((TextView) check.findViewById(R.id.tv_group)).getText().toString());

        check.findViewById(R.id.btn_access).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.get().row("technicians", "4");
        // The stored row takes group id 2 and also that group's director, 张店长, which was never
        // picked on this screen.
        assertEquals("2", stored.get("group_id").getAsString());
        assertEquals("张店长", stored.get("director_name").getAsString()); // 礼仪组's director
        assertEquals("高级", stored.get("personnel_level_name").getAsString());
        assertEquals("甜美", stored.getAsJsonArray("labels").get(0).getAsJsonObject().get("name").getAsString());

        // Handing the review screen's result code and intent to the list makes it reload, so row 3
        // now reads 已通过 with 组别：礼仪组.
        shadowOf(info).receiveResult(open, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        server.settle();
        View approved = Ui.row(info, R.id.lv_list, 3);
        assertEquals("已通过", Ui.text(approved, R.id.tv_status));
        assertEquals("组别：礼仪组", Ui.text(approved, R.id.tv_group));
    }

    /** Approval without a group is stopped on the screen; a rejection needs a reason. */
    @Test
    public void reviewRulesGroupAndReason() {
        server.signIn(StandInServerRule.MERCHANT);
        // opened as the message list opens a registration to review: the message, no extras
        MyApplication.MSG_BEAN = new DataArrayBean();
        MyApplication.MSG_BEAN.setRelation_id("4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechnicianCheckActivity.class);
        Activity check = Robolectric.buildActivity(TechnicianCheckActivity.class, intent).setup().get();
        server.settle();

        check.findViewById(R.id.btn_access).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        // Approving with no group chosen stops on the screen with 请选择组别. No settle follows, since
        // this check sends nothing.
        assertEquals("请选择组别", ShadowToast.getTextOfLatestToast());

        check.findViewById(R.id.btn_illegal).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Confirming the rejection with an empty reason gives 请输入不通过原因~. After a reason is typed,
        // the rejection is stored as 未通过 with that reason.
        reason.findViewById(R.id.tv_reason_sure).performClick();
        assertEquals("请输入不通过原因~", ShadowToast.getTextOfLatestToast());
        ((TextView) reason.findViewById(R.id.et_reason)).setText("照片不清晰");
        reason.findViewById(R.id.tv_reason_sure).performClick();
        server.settle();
        assertEquals("未通过", server.get().row("technicians", "4").get("status_name").getAsString());
        assertEquals("照片不清晰", server.get().row("technicians", "4").get("no_pass_reason").getAsString());
        // The first request with code 200022 has no group_id field, because no group was chosen
        // before rejecting.
        assertFalse(server.get().requests("200022").get(0).has("group_id"));
    }

    /** The 艺人注册二维码 tile shows the shop's registration code. */
    @Test
    public void registerCodeShowsForDefaultShop() {
        server.signIn(StandInServerRule.MERCHANT);
        // No settle is called before reading the QR view, yet it already holds a bitmap drawable
        // with a non-null bitmap.
        Activity register = Robolectric.buildActivity(TechnicianRegisterActivity.class, MenuTiles.open("539", "艺人注册二维码")).setup().get();
        ImageView qr = (ImageView) register.findViewById(R.id.iv_qr);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
