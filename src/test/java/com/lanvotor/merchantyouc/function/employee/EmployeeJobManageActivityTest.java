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

import com.google.gson.JsonElement;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmployeeJobManageActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 职务权限 tile lists the roles with their head count; a role gets the menus ticked for it. */
    @Test
    public void roleGetsTheMenusTickedForIt() {
        server.signIn(StandInServerRule.MERCHANT);
        // Tile 627, labelled 职务权限, has to resolve to the role screen.
        Intent intent = Screens.tile("627", "职务权限");
        assertEquals(EmployeeJobManageActivity.class.getName(), intent.getComponent().getClassName());
        EmployeeJobManageActivity roles = Robolectric.buildActivity(EmployeeJobManageActivity.class, intent).setup().get();
        server.settle();
        // Four seeded roles: the first, 店长, has one holder, and the last has none.
        assertEquals(4, list(roles).getAdapter().getCount());
        assertEquals("店长", field(roles, 0, R.id.tv_job_name));
        assertEquals("1人", field(roles, 0, R.id.tv_num));
        assertEquals("0人", field(roles, 3, R.id.tv_num));

        // The set button on row 3 starts the permission screen as a plain start.
        row(roles, 3).findViewById(R.id.btn_set).performClick();
        Intent setIntent = shadowOf(roles).getNextStartedActivity();
        EmployeeJobPermissionActivity permissions = Robolectric.buildActivity(EmployeeJobPermissionActivity.class, setIntent).setup().get();
        server.settle();
        GridView menus = (GridView) permissions.findViewById(R.id.gv_app_menu);
        View tile = cell(menus, "员工还款");
        // A hidden iv_choose means the tile is not ticked; tapping rl_item ticks it.
        assertEquals(View.GONE, tile.findViewById(R.id.iv_choose).getVisibility());
        tile.findViewById(R.id.rl_item).performClick();

        // 员工管理's chooser: 员工资料 opens on all four of its sub-menus; one past the first is ticked
        cell(menus, "员工管理").findViewById(R.id.rl_item).performClick();
        // The chooser is started as a plain start, yet its result is handed back through this
        // intent further down.
        Intent chooseIntent = shadowOf(permissions).getNextStartedActivity();
        EmployeeMenuChildChooseActivity chooser = Robolectric.buildActivity(EmployeeMenuChildChooseActivity.class, chooseIntent).setup().get();
        ListView choices = (ListView) chooser.findViewById(R.id.lv_choose);
        // Tapping the arrow on choice 1 expands it, so its sub-menu list gets laid out.
        OnScreen.tap(OnScreen.row(choices, 1).findViewById(R.id.iv_show_down));
        ListView subMenus = (ListView) OnScreen.row(choices, 1).findViewById(R.id.lv_list);
        // All four sub-menus are laid out as children, not only counted by the adapter.
        assertEquals(4, subMenus.getChildCount());
        View last = OnScreen.shown(OnScreen.row(subMenus, 3));
        assertEquals("员工角色默认菜单", ((TextView) last.findViewById(R.id.tv_type)).getText().toString());
        // The last sub-menu has no arrow of its own, so it has no deeper level.
        assertEquals(View.GONE, last.findViewById(R.id.iv_show_down).getVisibility());
        View delete = OnScreen.row(subMenus, 1);
        assertEquals("删除员工权限", ((TextView) delete.findViewById(R.id.tv_type)).getText().toString());
        // Ticks the second sub-menu, 删除员工权限, before the chooser is confirmed.
        OnScreen.tap(delete.findViewById(R.id.ll_root));
        chooser.findViewById(R.id.tv_right).performClick();
        shadowOf(permissions).receiveResult(chooseIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // Saving sends the ticked menus, and the screen finishes after settle().
        permissions.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(permissions.isFinishing());
        // The server's role row keyed "4" holds exactly these menu ids, in this order.
        assertEquals(java.util.Arrays.asList("261", "625", "864", "409"), menuIds("4"));
    }

    /** Adding: an empty or blank name is refused by the form, a name in use by the server. */
    @Test
    public void roleNamesAreCheckedAndUnique() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeJobManageActivity roles = Robolectric.buildActivity(EmployeeJobManageActivity.class).setup().get();
        server.settle();
        roles.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_name);
        // With nothing typed, the form refuses the name before any request is sent.
        dialog.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入职务名称~", ShadowToast.getTextOfLatestToast());
        name.setText("  ");
        dialog.findViewById(R.id.tv_oks).performClick();
        // Spaces alone get a different toast from an empty name.
        assertEquals("请输入正确职务名称~", ShadowToast.getTextOfLatestToast());
        name.setText("店 长");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The inner space does not make the name new: the server's reply names the existing 店长.
        assertEquals("已存在: 店长", ShadowToast.getTextOfLatestToast());

        // The dialog stays usable after a refused name, so the same dialog is used for the next
        // try.
        name.setText("领班");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The added role is shown as the fifth row, at position 4.
        assertEquals(5, list(roles).getAdapter().getCount());
        assertEquals("领班", field(roles, 4, R.id.tv_job_name));
    }

    /** Deleting a role that staff hold warns that their permissions go; confirming removes it. */
    @Test
    public void deletingAHeldRoleWarnsFirst() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeJobManageActivity roles = Robolectric.buildActivity(EmployeeJobManageActivity.class).setup().get();
        server.settle();
        row(roles, 2).findViewById(R.id.btn_del).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // Row 2 is held by one employee, so the dialog warns that that employee's permissions are
        // cleared.
        assertEquals("当前职务下还有1名员工，确定删除？删除后该职务下所有员工权限会被清空。",
                ((TextView) alert.findViewById(R.id.tv_tip)).getText().toString());
        alert.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(3, list(roles).getAdapter().getCount());
        // Confirming leaves 3 rows and removes the server row "3".
        assertEquals(null, server.get().row("roles", "3"));
    }

    /**
     * Renders every cell and keeps the last one whose label equals name; it returns null when none
     * matches, and the caller then fails on findViewById.
     */
    private static View cell(GridView menus, String name) {
        View tile = null;
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            View cell = menus.getAdapter().getView(i, null, menus);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_type)).getText().toString())) tile = cell;
        }
        return tile;
    }

    /**
     * Reads the role's menu_ids array as stored, taking each element's "id" field in order.
     */
    private List<String> menuIds(String role) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : server.get().row("roles", role).getAsJsonArray("menu_ids")) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    /**
     * Renders the row fresh from the adapter, so it reflects the current data even when that row
     * is not laid out.
     */
    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }
}
