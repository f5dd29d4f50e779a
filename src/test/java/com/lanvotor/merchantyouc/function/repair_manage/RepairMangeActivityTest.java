/*
 * Tests the repair-report screens against StandInServerRule with the merchant signed in. Each
 * screen is built with Robolectric, and intents and results are passed between screens by hand
 * through shadows. The first test files a report, with the room and type choosers answered through
 * receiveResult, refuses one report and approves another in ApproveSecActivity, then checks
 * statuses, the detail pages' approval records and the search-type chooser. The second test opens
 * the first report's page. After each server call, server.settle() runs before any screen is read,
 * because the lists only change once the answers have been delivered.
 */
package com.lanvotor.merchantyouc.function.repair_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.approval.ApproveSecActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepairMangeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The 报修管理 tile lists the repair reports; a new report for a room joins the list
     * and goes for approval; each report's page shows who approved or refused it, the remark and
     * when.
     */
    @Test
    public void reportedRepairJoinsTheList() {
        // Signing in comes before any screen is built, so that the screens' requests go out as the
        // merchant.
        server.signIn(StandInServerRule.MERCHANT);
        // Screens.tile builds the intent that menu tile 730 would send; it is reused at the
        // rebuild below.
        Intent intent = Screens.tile("730", "报修管理");
        assertEquals(RepairMangeActivity.class.getName(), intent.getComponent().getClassName());
        Activity repairs = Robolectric.buildActivity(RepairMangeActivity.class, intent).setup().get();
        server.settle();
        // Before anything is added, the list holds one report.
        assertEquals(1, list(repairs).getAdapter().getCount());

        repairs.findViewById(R.id.tv_right).performClick();
        // The add screen is started for a result; its intent is kept so the result can be handed
        // back to the list later.
        Intent addIntent = shadowOf(repairs).getNextStartedActivityForResult().intent;
        RepairAddActivity add = Robolectric.buildActivity(RepairAddActivity.class, addIntent).setup().get();
        // The form checks the item name first and the fault description second, and each tap with
        // a missing field only shows a toast; the room and the type are filled in after these two
        // checks.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写报修物品名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_staff_name)).setText("投影仪");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写故障描述", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_desc)).setText("画面发黄");
        chooseRoom(add);
        pickType(add, "灯光");
        add.findViewById(R.id.tv_right).performClick();
        // The form finishes only once the server has answered.
        server.settle();

        assertTrue(add.isFinishing());
        // The new report is stored as row "2", with the chosen room, the type and the 审批中 status.
        JsonObject repair = server.get().row("repairs", "2");
        assertEquals("A01", repair.get("room_name").getAsString());
        assertEquals("灯光", repair.get("type_name").getAsString());
        assertEquals("审批中", repair.get("status_name").getAsString());
        // Robolectric does not deliver results between screens built separately, so the add
        // screen's code and intent are handed to the list; after it reloads and settles, it shows
        // two reports.
        shadowOf(repairs).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(2, list(repairs).getAdapter().getCount());

        // it waits in 审批; the first one refused reads 不通过, and the new one approved after it
        // reads 已完成 with no remark of the refused one
        Activity approvals = Robolectric.buildActivity(ApproveSecActivity.class, Screens.tile("805", "审批")).setup().get();
        server.settle();
        // Three approvals are listed; index 1 is the report already stored with the fault 话筒无声.
        assertEquals(3, list(approvals).getAdapter().getCount());
        View approval = list(approvals).getAdapter().getView(1, null, list(approvals));
        assertEquals("故障描述：话筒无声", ((TextView) approval.findViewById(R.id.tv_repair_describe)).getText().toString());
        // Refusing opens an input dialog for the remark, and tv_input_ok sends it.
        approval.findViewById(R.id.btn_invalid).performClick();
        Dialog refuse = ShadowDialog.getLatestDialog();
        ((EditText) refuse.findViewById(R.id.et_input)).setText("话筒已过保");
        refuse.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        // The row is rebuilt because the adapter's data changed; index 1 now holds the new report.
        approval = list(approvals).getAdapter().getView(1, null, list(approvals));
        assertEquals("故障描述：画面发黄", ((TextView) approval.findViewById(R.id.tv_repair_describe)).getText().toString());
        approval.findViewById(R.id.btn_approve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The list screen is built again from the same intent so it reads the statuses after both
        // decisions.
        repairs = Robolectric.buildActivity(RepairMangeActivity.class, intent).setup().get();
        server.settle();
        View row = list(repairs).getAdapter().getView(1, null, list(repairs));
        assertEquals("已完成", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The approved report's info ends with an empty remark label, so the refused report's
        // remark does not carry over to it.
        assertTrue(((TextView) row.findViewById(R.id.tv_info)).getText().toString().endsWith("审批备注："));

        // each report's 审批记录 names who decided, how, the remark and when; 处理结果 is the remark
        String approved = server.get().row("approvals", "3").get("approve_time").getAsString();
        Activity detail = detail(repairs, 1);
        // approvalRecord joins the fields with single spaces; the empty remark therefore leaves
        // two spaces between 已通过 and the time.
        assertEquals("示例老板 已通过  " + approved, approvalRecord(detail));
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_deal)).getText().toString());
        String refused = server.get().row("approvals", "2").get("approve_time").getAsString();
        // Position 0 is the refused report, and its record carries the remark that was typed.
        assertEquals("示例老板 未通过 话筒已过保 " + refused, approvalRecord(detail(repairs, 0)));

        // 搜索方式 searches the column it names only: a phone number is no 报修单号, and back
        Screens.pick(repairs.findViewById(R.id.type_choose_search_type), 1);
        assertEquals(0, search(repairs, "13800000001"));
        assertEquals(1, search(repairs, "BX202406020001"));
        // Switching back to option 0 reloads with the order number still in the box; as a phone
        // number it matches none, so the count is zero until the phone number is typed.
        Screens.pick(repairs.findViewById(R.id.type_choose_search_type), 0);
        server.settle();
        assertEquals(0, list(repairs).getAdapter().getCount());
        assertEquals(1, search(repairs, "13800000001"));
        assertEquals("报修物品：话筒", ((TextView) list(repairs).getAdapter().getView(0, null, list(repairs)).findViewById(R.id.tv_info)).getText().toString().split("\n")[0]);
    }

    /** Types the text in the search box, taps search and answers how many reports the list shows. */
    private int search(Activity repairs, String text) {
        ((EditText) repairs.findViewById(R.id.et_search)).setText(text);
        // The search icon sends the query; the list is counted only after the answer settles.
        repairs.findViewById(R.id.iv_search).performClick();
        server.settle();
        return list(repairs).getAdapter().getCount();
    }

    /** Opens the page of the report at position. */
    private Activity detail(Activity repairs, int position) {
        // Passing a null view is enough for the list's click handler, which starts
        // RepairDetailActivity; that intent is taken from the shadow.
        list(repairs).performItemClick(null, position, 0);
        Activity detail = Robolectric.buildActivity(RepairDetailActivity.class, shadowOf(repairs).getNextStartedActivity()).setup().get();
        server.settle();
        return detail;
    }

    /** The approval record a report's page shows: who, the decision, the remark and the time. */
    private String approvalRecord(Activity detail) {
        ListView records = (ListView) detail.findViewById(R.id.lv_apply);
        // Each report here went through a single approval, so exactly one record row is expected.
        assertEquals(1, records.getAdapter().getCount());
        View record = records.getAdapter().getView(0, null, records);
        StringBuilder shown = new StringBuilder();
        // Joins the four fields with one space between them and none before the first; an empty
        // field still adds its space.
        for (int id : new int[]{R.id.tv_admin_name, R.id.tv_status, R.id.tv_remark, R.id.tv_time}) {
            shown.append(shown.length() == 0 ? "" : " ").append(((TextView) record.findViewById(id)).getText());
        }
        return shown.toString();
    }

    /** A report's page shows it and the approvals it went through. */
    @Test
    public void detailShowsReportAndApprovals() {
        server.signIn(StandInServerRule.MERCHANT);
        // Built without an intent, unlike the first test, and still lists the stored report.
        Activity repairs = Robolectric.buildActivity(RepairMangeActivity.class).setup().get();
        server.settle();
        ListView list = list(repairs);
        list.performItemClick(null, 0, 0);
        // Opens the page of the report at position 0, which is the stored 话筒无声 report of type
        // 音响设备.
        Activity detail = Robolectric.buildActivity(RepairDetailActivity.class, shadowOf(repairs).getNextStartedActivity()).setup().get();
        server.settle();
        assertEquals("话筒无声", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("音响设备", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_apply)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_apply).getVisibility());
    }

    /** The room comes back from the room chooser the form opens. */
    private static void chooseRoom(RepairAddActivity add) {
        // The room chooser is not built here; its request is answered directly with room 1 named
        // A01.
        add.findViewById(R.id.ll_choose_box).performClick();
        Intent rooms = shadowOf(add).getNextStartedActivityForResult().intent;
        // The chooser is asked for the rooms of shop "1".
        assertEquals("1", rooms.getStringExtra("shop_id"));
        shadowOf(add).receiveResult(rooms, Activity.RESULT_OK, new Intent().putExtra("room_id", "1").putExtra("room_name", "A01"));
    }

    /** Opens the type chooser, taps the type and confirms. */
    private void pickType(RepairAddActivity add, String name) {
        // The type chooser is built and settled because its grid fills from the server.
        add.findViewById(R.id.ll_choose_type).performClick();
        Intent typeIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity types = Robolectric.buildActivity(RepairTypeChooseActivity.class, typeIntent).setup().get();
        server.settle();
        GridView grid = (GridView) types.findViewById(R.id.gv_box);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name);
            // Taps every cell whose name matches; if none matches, nothing is chosen and the
            // assertion below fails.
            if (name.equals(cell.getText().toString())) grid.performItemClick(null, i, 0);
        }
        // tv_right confirms the choice and sets the chooser's result, which the next line hands
        // back to the form.
        types.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(name, ((TextView) add.findViewById(R.id.tv_type)).getText().toString());
    }

    /**
     * Every screen used here keeps its list under lv_list.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }
}
