package com.lanvotor.merchantyouc.function.employee;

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
public class EmployeeGroupActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 员工组别 tile lists the shop's groups with their head count; a new group joins the list. */
    @Test
    public void addedGroupJoinsTheList() {
        // Signs in before the screen is built, so that the first load runs as the merchant.
        server.signIn(StandInServerRule.MERCHANT);
        // Tile 626, labelled 员工组别, has to resolve to the group screen before that screen is built
        // from its intent.
        Intent intent = Screens.tile("626", "员工组别");
        assertEquals(EmployeeGroupActivity.class.getName(), intent.getComponent().getClassName());
        EmployeeGroupActivity groups = Robolectric.buildActivity(EmployeeGroupActivity.class, intent).setup().get();
        server.settle();
        // The seeded first group, 前厅, has 2 members in 示例KTV一店.
        assertEquals("前厅", field(groups, 0, R.id.tv_name));
        assertEquals("2人", field(groups, 0, R.id.tv_num));
        assertEquals("示例KTV一店", field(groups, 0, R.id.tv_shop));

        // The right title button starts the add screen for a result; its intent is captured in
        // order to build that screen.
        groups.findViewById(R.id.tv_right).performClick();
        Intent addIntent = shadowOf(groups).getNextStartedActivityForResult().intent;
        EmployeeGroupAdd_EditActivity add = Robolectric.buildActivity(EmployeeGroupAdd_EditActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_group_name)).setText("吧台");
        // Saving sends the new name; after settle() the add screen is finishing.
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertTrue(add.isFinishing());
        // Hands the add screen's own result code and intent back to the list, which then reloads.
        shadowOf(groups).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();

        // The two seeded groups plus the new one give 3 rows, and the new group sits last with no
        // members.
        assertEquals(3, list(groups).getAdapter().getCount());
        assertEquals("吧台", field(groups, 2, R.id.tv_name));
        assertEquals("0人", field(groups, 2, R.id.tv_num));
    }

    /** Renaming in the list's dialog: an empty name is refused, the new one is stored and shown. */
    @Test
    public void renameInDialog() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeGroupActivity groups = Robolectric.buildActivity(EmployeeGroupActivity.class).setup().get();
        server.settle();
        // The edit button on row 1 opens a dialog filled in with that group's current name.
        row(groups, 1).findViewById(R.id.btn_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_name);
        assertEquals("后厨", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.tv_oks).performClick();
        // The empty name is refused with a toast, before any settle().
        assertEquals("请输入组别名称", ShadowToast.getTextOfLatestToast());

        name.setText("厨房");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("厨房", field(groups, 1, R.id.tv_name));
        // Server row "2" holds the new name, so the rename reached the stored data and not only
        // the screen.
        assertEquals("厨房", server.get().row("employee_groups", "2").get("name").getAsString());
    }

    /** A group that still has members is not deleted; an empty one is. */
    @Test
    public void onlyEmptyGroupsAreDeleted() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeGroupActivity groups = Robolectric.buildActivity(EmployeeGroupActivity.class).setup().get();
        server.settle();
        row(groups, 0).findViewById(R.id.btn_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Row 0 still has 2 members, so the dialog explains why it cannot be deleted.
        assertEquals("当前组别下还有“2”员工，请将员工转移到其他组别再删除。", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // Confirming that dialog sends no delete request (code 20122).
        assertEquals(0, server.get().requests("20122").size());

        row(groups, 1).findViewById(R.id.btn_del).performClick();
        // The dialog is not fetched again: the test presses the same dialog object, so it relies
        // on the screen reusing one dialog for both rows.
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(1, list(groups).getAdapter().getCount());
        // Deleting row 1, which has no members, leaves one row and removes the server row "2".
        assertEquals(null, server.get().row("employee_groups", "2"));
    }

    /** The head count opens the members; the admin screen shows, removes and adds (through the staff picker) the group's administrators. */
    @Test
    public void membersAndAdministrators() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeGroupActivity groups = Robolectric.buildActivity(EmployeeGroupActivity.class).setup().get();
        server.settle();
        // The head count starts the members screen as a plain start, not for a result.
        row(groups, 0).findViewById(R.id.tv_num).performClick();
        Intent membersIntent = shadowOf(groups).getNextStartedActivity();
        Activity members = Robolectric.buildActivity(EmployeeGroupMembersActivity.class, membersIntent).setup().get();
        server.settle();
        ListView memberList = (ListView) members.findViewById(R.id.lv_list);
        assertEquals(2, memberList.getAdapter().getCount());
        assertEquals("张店长", ((TextView) memberList.getAdapter().getView(0, null, memberList).findViewById(R.id.tv_name)).getText().toString());

        // The admin edit button starts the admin screen for a result.
        row(groups, 0).findViewById(R.id.btn_admin_edit).performClick();
        Intent adminIntent = shadowOf(groups).getNextStartedActivityForResult().intent;
        Activity admins = Robolectric.buildActivity(GroupAdminEditActivity.class, adminIntent).setup().get();
        server.settle();
        GridView grid = (GridView) admins.findViewById(R.id.gv_employee);
        // Group 0 has one administrator, 张店长, at the start.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("张店长", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        cell.findViewById(R.id.iv_del).performClick();
        // Deleting the administrator takes a confirming dialog; afterwards both the grid and the
        // server table group_admins are empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, server.get().table("group_admins").size());

        admins.findViewById(R.id.tv_add_more).performClick();
        // The add button starts the staff picker for a result; it lists 2 employees.
        Intent pickIntent = shadowOf(admins).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(BookEmployeeChooseActivity.class, pickIntent).setup().get();
        server.settle();
        GridView staff = (GridView) picker.findViewById(R.id.gv_employee);
        assertEquals(2, staff.getAdapter().getCount());
        // Selects the employee at position 1 by its rendered view before the picker is confirmed.
        staff.performItemClick(staff.getAdapter().getView(1, null, staff), 1, 0);
        picker.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();   // 确定将赵服务员从前厅转到前厅?
        // Hands the picker's result back, so the admin grid reloads with the chosen employee.
        shadowOf(admins).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        server.settle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("赵服务员", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    /**
     * Renders the row fresh from the adapter on each call, so it always reflects the current data
     * even when that row is not laid out.
     */
    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }
}
