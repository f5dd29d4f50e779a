/*
 * Covers the group list screen opened from its menu tile: adding a group with a director chosen
 * from the employee picker, renaming it and deleting it. It also checks the rules that stop a new
 * group before any request goes out. openGroups signs in, builds the screen from the tile's intent
 * and settles, so each test starts from the two existing groups.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicianGroupActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Shared setup for both tests: signs in as the merchant and opens the group list from its menu
     * tile.
     */
    private Activity openGroups() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = MenuTiles.open("748", "艺人组别");
        // The tile's intent must carry the int extra "type" equal to 2. Reading it with default 0
        // makes a missing extra fail this check.
        assertEquals(2, intent.getIntExtra("type", 0));
        Activity groups = Robolectric.buildActivity(TechnicianGroupActivity.class, intent).setup().get();
        server.settle();
        return groups;
    }

    /**
     * Counts the groups through the list adapter, so it includes rows that are not on screen.
     */
    private static int count(Activity groups) {
        return ((ListView) groups.findViewById(R.id.lv_items)).getAdapter().getCount();
    }

    /** A group is added with its director, renamed, and deleted. */
    @Test
    public void groupIsAddedRenamedAndDeleted() {
        Activity groups = openGroups();
        assertEquals(2, count(groups));

        // tv_right opens the edit dialog empty for a new group. That same Dialog object is used
        // again when the group is renamed below.
        groups.findViewById(R.id.tv_right).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("舞蹈组");
        edit.findViewById(R.id.tv_group_director).performClick();
        Ui.pick(groups, BookEmployeeChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity picker) {
                server.settle();
                GridView grid = (GridView) picker.findViewById(R.id.gv_employee);
                // The employee chooser offers two employees, and position 1 is stored as the
                // director, 赵服务员.
                assertEquals(2, grid.getAdapter().getCount());
                grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
            }
        });
        edit.findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(groups));
        assertEquals("舞蹈组", Ui.text(Ui.row(groups, R.id.lv_items, 2), R.id.tv_name));
        // The new group is stored as tech_groups row 4 and is listed third, at position 2.
        assertEquals("赵服务员", server.get().row("tech_groups", "4").get("director_name").getAsString());

        // btn_update on row 2 reopens the edit dialog. The test types the new name into the dialog
        // object obtained for the add, and the count staying at 3 shows it was a rename, not a new
        // group.
        Ui.row(groups, R.id.lv_items, 2).findViewById(R.id.btn_update).performClick();
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("街舞组");
        edit.findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertEquals("街舞组", Ui.text(Ui.row(groups, R.id.lv_items, 2), R.id.tv_name));
        assertEquals(3, count(groups));

        // btn_del asks for confirmation, and tv_oks removes the group, bringing the count back to
        // 2.
        Ui.row(groups, R.id.lv_items, 2).findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(2, count(groups));
    }

    /** A group needs a name and then a director before anything is sent. */
    @Test
    public void newGroupNeedsNameAndDirector() {
        Activity groups = openGroups();
        groups.findViewById(R.id.tv_right).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // With the name empty, the check stops at 请输入组别名称. Once a name is given, the missing
        // director gives 请选择主管.
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入组别名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("舞蹈组");
        edit.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择主管", ShadowToast.getTextOfLatestToast());
        // No request with code 200031 is recorded, so both checks stop the save before anything is
        // sent.
        assertEquals(0, server.get().requests("200031").size());
    }
}
