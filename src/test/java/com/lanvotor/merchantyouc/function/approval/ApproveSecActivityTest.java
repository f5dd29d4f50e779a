/*
 * Drives the approval screens against the server rule's data. ApproveSecActivity, reached through
 * the 审批 tile or built bare, loads the pending approvals. Approve and refuse go through a confirm
 * dialog or a remark dialog, and the tests then read both the list and the approval rows the
 * server holds. Each test signs in as the merchant first and calls server.settle() after every
 * step that reaches the server, before reading what it changed. The last test covers the older
 * ApproveActivity's area picker.
 */
package com.lanvotor.merchantyouc.function.approval;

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
import com.lanvotor.merchantyouc.function.repair_manage.RepairMangeActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveSecActivityTest {

    /**
     * The rows the tests read start as two pending approvals: row 0 is approval 1, the gift, and
     * row 1 is approval 2, the repair, as the first test's fields and later reads show.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The 审批 tile lists the pending approvals; a decided one leaves the pending list,
     * and each decision carries the remark typed for it: the gift approved after the repair's
     * refusal carries none.
     */
    @Test
    public void approvedRequestLeavesThePendingList() {
        server.signIn(StandInServerRule.MERCHANT);
        // The intent the tile would start is checked to name ApproveSecActivity, then used to
        // build the screen so that the tile's extras reach it.
        Intent intent = Screens.tile("805", "审批");
        assertEquals(ApproveSecActivity.class.getName(), intent.getComponent().getClassName());
        Activity approvals = Robolectric.buildActivity(ApproveSecActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(approvals).getAdapter().getCount());
        assertEquals("赠送金额：38.00元", field(approvals, 0, R.id.tv_send_money));
        assertEquals("故障描述：话筒无声", field(approvals, 1, R.id.tv_repair_describe));

        // a remark typed for the gift and cancelled is not the repair's
        row(approvals, 0).findViewById(R.id.btn_invalid).performClick();
        // The test keeps this dialog reference and reads it again after row 1's refuse tap, so it
        // relies on the screen reusing one dialog for every row.
        Dialog refuse = ShadowDialog.getLatestDialog();
        ((EditText) refuse.findViewById(R.id.et_input)).setText("不送了");
        refuse.findViewById(R.id.tv_cancel).performClick();
        row(approvals, 1).findViewById(R.id.btn_invalid).performClick();
        // An empty field here proves the cancelled remark was cleared and cannot be sent with the
        // repair's refusal.
        assertEquals("", ((EditText) refuse.findViewById(R.id.et_input)).getText().toString());
        ((EditText) refuse.findViewById(R.id.et_input)).setText("压缩机烧坏");
        refuse.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        // Refusing the repair leaves only the gift, which now sits at position 0.
        assertEquals(1, list(approvals).getAdapter().getCount());

        // Approve first opens a confirm dialog, and only its tv_oks sends the decision.
        row(approvals, 0).findViewById(R.id.btn_approve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertTrue(ShadowToast.showedToast("操作成功"));
        assertEquals(0, list(approvals).getAdapter().getCount());
        JsonObject approval = server.get().row("approvals", "1");
        assertEquals("1", approval.get("status").getAsString());
        assertEquals("已通过", approval.get("status_name").getAsString());
        assertEquals("示例老板", approval.get("approve_admin").getAsString());
        // The gift was approved with nothing typed, so its apply_remark is empty; the cancelled
        // 不送了 must not have reached it.
        assertEquals("", approval.get("apply_remark").getAsString());
        assertEquals("压缩机烧坏", server.get().row("approvals", "2").get("apply_remark").getAsString());
    }

    /** Rejecting keeps the remark typed in the dialog with the decision, and the repair report reads it. */
    @Test
    public void rejectionKeepsItsRemark() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity approvals = Robolectric.buildActivity(ApproveSecActivity.class).setup().get();
        server.settle();
        row(approvals, 1).findViewById(R.id.btn_invalid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("下周统一更换");
        dialog.findViewById(R.id.tv_input_ok).performClick();
        server.settle();

        JsonObject approval = server.get().row("approvals", "2");
        assertEquals("2", approval.get("status").getAsString());
        assertEquals("未通过", approval.get("status_name").getAsString());
        assertEquals("下周统一更换", approval.get("apply_remark").getAsString());
        // the report it stands for reads 不通过, with the remark
        Activity repairs = Robolectric.buildActivity(RepairMangeActivity.class, Screens.tile("730", "报修管理")).setup().get();
        server.settle();
        View repair = row(repairs, 0);
        assertEquals("不通过", ((TextView) repair.findViewById(R.id.tv_status)).getText().toString());
        assertTrue(((TextView) repair.findViewById(R.id.tv_info)).getText().toString().endsWith("审批备注：下周统一更换"));
    }

    /** A request someone else decided meanwhile is refused, and the list shows it no longer. */
    @Test
    public void decidedRequestIsRefused() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity approvals = Robolectric.buildActivity(ApproveSecActivity.class).setup().get();
        server.settle();
        // The status is changed on the server after the list has loaded, so the screen still
        // offers approval 1 as pending when approve is tapped.
        server.get().set("approvals", "1", "status", "2");
        row(approvals, 0).findViewById(R.id.btn_approve).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("当前状态不可操作", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.get().row("approvals", "1").get("status").getAsString());
        // The count goes from 2 to 1: the refused request leaves the list even though the server
        // kept its status.
        assertEquals(1, list(approvals).getAdapter().getCount());
    }

    /** On the older approval list the area chosen in the picker goes out with the reload. */
    @Test
    public void chosenAreaGoesWithTheListRequest() {
        server.signIn(StandInServerRule.MERCHANT);
        ApproveActivity approvals = Robolectric.buildActivity(ApproveActivity.class).setup().get();
        server.settle();
        // chooseItem is called directly rather than through the picker; position 2 must show 二楼
        // and send room_area 2.
        approvals.chooseItem(2);
        server.settle();

        assertEquals("二楼", ((TextView) approvals.findViewById(R.id.tv_area)).getText().toString());
        List<JsonObject> sent = server.get().requests("a1801");
        // Only the last a1801 request is checked, because that is the reload after the pick.
        assertEquals("2", sent.get(sent.size() - 1).get("room_area").getAsString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    /**
     * The row is built from the adapter with no convertView, so it can be read without scrolling;
     * each call asks the adapter for a new view.
     */
    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }
}
