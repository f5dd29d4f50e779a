package com.lanvotor.merchantyouc.function.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeeMangeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 员工资料 tile lists the enabled employees; an added one joins the list and can sign in. */
    @Test
    public void addedEmployeeJoinsTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        // Tile 625, labelled 员工资料, has to resolve to the employee list.
        Intent intent = Screens.tile("625", "员工资料");
        assertEquals(EmployeeMangeActivity.class.getName(), intent.getComponent().getClassName());
        EmployeeMangeActivity list = Robolectric.buildActivity(EmployeeMangeActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, employees(list).getAdapter().getCount());   // 钱收银 is disabled

        // The right title button starts the add form for a result.
        list.findViewById(R.id.tv_right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        EmployeeAdd_DetailActivity add = Robolectric.buildActivity(EmployeeAdd_DetailActivity.class, addIntent).setup().get();
        server.settle();
        text(add, R.id.et_name, "孙调酒");
        text(add, R.id.et_phone, "13800000009");
        text(add, R.id.et_pwd, "654321");
        text(add, R.id.et_account_limit, "300");
        // A role has to be picked before saving, or the form stops at its role check.
        pickRole(add, "服务员");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(add.isFinishing());
        // Hands back RESULT_OK with an empty intent rather than the form's own result, so the
        // list's reload here depends only on the result code.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        server.settle();
        ListView rows = employees(list);
        // The new employee is listed third, after the two enabled ones.
        assertEquals(3, rows.getAdapter().getCount());
        TextView name = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_name);
        assertEquals("孙调酒", name.getText().toString());
        JsonObject account = null;
        // Scans the accounts table for the entered mobile, keeping the last match.
        for (com.google.gson.JsonElement e : server.get().table("accounts")) {
            if ("13800000009".equals(e.getAsJsonObject().get("mobile").getAsString())) account = e.getAsJsonObject();
        }
        assertNotNull(account);
        // The account stores StandInServer.hash of the entered password, not the password as
        // typed.
        assertEquals(StandInServer.hash("654321"), account.get("password").getAsString());
    }

    /** Editing an employee from the list: the form shows the shop and group it holds, the new name is listed. */
    @Test
    public void editedNameShowsInTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeMangeActivity list = Robolectric.buildActivity(EmployeeMangeActivity.class).setup().get();
        server.settle();
        ListView rows = employees(list);
        // Tapping row 1 starts the detail form for a result, filled in with that employee.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        EmployeeAdd_DetailActivity detail = Robolectric.buildActivity(EmployeeAdd_DetailActivity.class, detailIntent).setup().get();
        server.settle();
        assertEquals("示例KTV一店", ((TextView) detail.findViewById(R.id.tv_merchant)).getText().toString());
        assertEquals("前厅", ((TextView) detail.findViewById(R.id.tv_group)).getText().toString());

        text(detail, R.id.et_name, "赵领班");
        detail.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, new Intent());
        server.settle();

        TextView name = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name);
        assertEquals("赵领班", name.getText().toString());
        // Both the list row and server row "2" show the new name.
        assertEquals("赵领班", server.get().row("employees", "2").get("name").getAsString());
    }

    /** The form's pickers list what the server holds for the shop; the chosen group, warehouse, area and send rules are saved. */
    @Test
    public void pickedGroupWarehouseAndAreaAreSaved() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeMangeActivity list = Robolectric.buildActivity(EmployeeMangeActivity.class).setup().get();
        server.settle();
        ListView rows = employees(list);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        EmployeeAdd_DetailActivity detail = Robolectric.buildActivity(EmployeeAdd_DetailActivity.class, detailIntent).setup().get();
        server.settle();

        pickRow(detail, R.id.tv_group, EmployeeGroupChooseActivity.class, 1);   // 后厨 instead of 前厅
        assertEquals("后厨", ((TextView) detail.findViewById(R.id.tv_group)).getText().toString());
        // Warehouse, area rule and send rule each take the first row their picker lists.
        pickRow(detail, R.id.tv_warehouse, EmployeeWarehouseChooseActivity.class, 0);
        assertEquals("一号仓库", ((TextView) detail.findViewById(R.id.tv_warehouse)).getText().toString());
        pickRow(detail, R.id.tv_area_rule, EmployeeAreaGoodsRuleChooseActivity.class, 0);
        assertEquals("一楼包厢", ((TextView) detail.findViewById(R.id.tv_area_rule)).getText().toString());
        pickRow(detail, R.id.tv_send_rule, EmployeeSendRuleChooseActivity.class, 0);
        detail.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, new Intent());
        server.settle();
        // Editing does not add a row: the list still has 2 employees.
        assertEquals(2, rows.getAdapter().getCount());
        // The send rule picked at position 0 is stored as the employee's present_setting_info.
        assertEquals("服务员赠送", server.get().row("employees", "2").get("present_setting_info").getAsString());

        JsonObject employee = server.get().row("employees", "2");
        // The chosen group, warehouse and area are stored as group_ids, the first store_priv
        // entry's store_id and the first permissions_area_id.
        assertEquals("2", employee.get("group_ids").getAsString());
        assertEquals("1", employee.getAsJsonArray("store_priv").get(0).getAsJsonObject().get("store_id").getAsString());
        assertEquals("1", employee.getAsJsonArray("permissions_area_id").get(0).getAsString());
    }

    /** Opens a picker from the form, taps the row at position, confirms and hands the result back. */
    private void pickRow(Activity form, int field, Class<? extends Activity> picker, int position) {
        form.findViewById(field).performClick();
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(picker, intent).setup().get();
        server.settle();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Clicks ll_choose on a freshly rendered row, so this works only when the adapter binds
        // the click in getView.
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_choose).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        shadowOf(form).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The form's own checks come before any request: name, mobile, then role. */
    @Test
    public void formNamesWhatIsMissing() {
        server.signIn(StandInServerRule.MERCHANT);
        // Built without an intent, the form opens empty, for adding.
        EmployeeAdd_DetailActivity add = Robolectric.buildActivity(EmployeeAdd_DetailActivity.class).setup().get();
        server.settle();
        // Each tap shows a toast without settle(): the name check comes first.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals(add.getString(R.string.input_employee_name), ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_name, "孙调酒");
        // Seven digits fail the mobile check, so the name check has already passed.
        text(add, R.id.et_phone, "1380000");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        text(add, R.id.et_phone, "13800000009");
        add.findViewById(R.id.tv_right).performClick();
        // With a valid mobile, the missing role is the next thing named.
        assertEquals(add.getString(R.string.input_job_name), ShadowToast.getTextOfLatestToast());
        // None of the failed saves sent request b911.
        assertEquals(0, server.get().requests("b911").size());
    }

    /** A mobile that is a merchant's main account is not taken silently: the form asks first. */
    @Test
    public void mainAccountMobileAsksBeforeAdding() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeAdd_DetailActivity add = Robolectric.buildActivity(EmployeeAdd_DetailActivity.class).setup().get();
        server.settle();
        text(add, R.id.et_name, "新店长");
        // NEW_MERCHANT is a mobile that the rule provides for a merchant's main account.
        text(add, R.id.et_phone, StandInServerRule.NEW_MERCHANT);
        text(add, R.id.et_pwd, "654321");
        text(add, R.id.et_account_limit, "0");
        pickRole(add, "店长");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The form shows a notice whose confirm button reads 继续添加, and it waits there.
        assertEquals("继续添加", ((TextView) notice.findViewById(R.id.tv_oks)).getText().toString());
        assertEquals(0, server.get().requests("2001").size());
        // No add request (2001) was sent, and the employees table still has its 3 seeded rows.
        assertEquals(3, server.get().table("employees").size());
    }

    /** Disabling from the list flips the employee on the server and the row offers 启用. */
    @Test
    public void disableFlipsStatus() {
        server.signIn(StandInServerRule.MERCHANT);
        EmployeeMangeActivity list = Robolectric.buildActivity(EmployeeMangeActivity.class).setup().get();
        server.settle();
        ListView rows = employees(list);
        // The row has to be dragged open before its tv_set button can be tapped as a laid-out
        // child.
        swipeOpen(rows, 1);
        rows.getChildAt(1).findViewById(R.id.tv_set).performClick();
        server.settle();

        // Disabling stores status "-1", and the re-rendered row then offers 启用.
        assertEquals("-1", server.get().row("employees", "2").get("status").getAsString());
        TextView set = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_set);
        assertEquals("启用", set.getText().toString());
    }

    /** Drags the row to the left, as a finger does to reveal its buttons. */
    private static void swipeOpen(ListView list, int position) {
        // Converts the adapter position to a child index, for example position 1 with first
        // visible 0 gives child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 5 px from the list's right edge at the row's vertical middle, then moves 100 and
        // then 200 px left over 30 ms, with a 6 px vertical drift.
        float x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y + 6, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y + 6, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x - 200, y + 6, 0));
        // Runs the main looper's queued work, so anything the swipe posted finishes before the
        // test taps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView employees(Activity a) {
        return (ListView) a.findViewById(R.id.lv_employee);
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Opens the role list from the form, taps the role and hands its result back. */
    private void pickRole(EmployeeAdd_DetailActivity form, String role) {
        // Opens the role list from the form's job field, for a result.
        form.findViewById(R.id.tv_job).performClick();
        Intent jobIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        EmployeeJobManageActivity jobs = Robolectric.buildActivity(EmployeeJobManageActivity.class, jobIntent).setup().get();
        server.settle();
        ListView list = (ListView) jobs.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_job_name);
            // Clicks each row whose role name matches; the role list finishes on the click, as the
            // assertion below requires.
            if (role.equals(name.getText().toString())) list.performItemClick(name, i, 0);
        }
        assertTrue(jobs.isFinishing());
        // Hands the role list's own result back, so the form takes the chosen role.
        shadowOf(form).receiveResult(jobIntent, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
    }
}
