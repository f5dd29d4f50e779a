/*
 * Exercises the lost-goods screens: the record list, the add form, the return form and the detail
 * page. Each test signs the seeded merchant in, opens LostRecordActivity and settles the server
 * before reading the list. It then builds the child screen from the intent the list started for a
 * result. Results are passed back by hand: the child's result code and intent go to receiveResult
 * on the list, followed by settle(). choose and pickStaff fill the form's chooser rows, and list
 * and row bind adapter rows directly.
 */
package com.lanvotor.merchantyouc.function.lost_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts from seeded data in which lost_records holds one unreturned record with id 1;
 * the counts and row lookups below rely on this.
 */
@RunWith(RobolectricTestRunner.class)
public class LostRecordActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 客遗记录 tile lists what guests left; a new record names room, finder and goods. */
    @Test
    public void recordedLostGoodsJoinTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        // The list is reached through the home tile's intent, which must name LostRecordActivity.
        Intent intent = Screens.tile("661", "客遗记录");
        assertEquals(LostRecordActivity.class.getName(), intent.getComponent().getClassName());
        Activity records = Robolectric.buildActivity(LostRecordActivity.class, intent).setup().get();
        server.settle();
        // Only the one seeded record is listed before anything is added.
        assertEquals(1, list(records).getAdapter().getCount());
        Spanned status = (Spanned) ((TextView) row(records, 0).findViewById(R.id.tv_status)).getText();
        // Index 3 skips the three-character label prefix seen in "状态：已取物品". The colour span over
        // the status value must have a contrast ratio of at least 4.5 against white.
        assertTrue(ColorUtils.calculateContrast(status.getSpans(3, status.length(), ForegroundColorSpan.class)[0].getForegroundColor(), Color.WHITE) >= 4.5);   // 未取物品 reads on white

        records.findViewById(R.id.tv_right).performClick();
        // The add form is started for a result; its intent is kept to hand the form's result back
        // to the list later.
        Intent addIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        LostAddActivity add = Robolectric.buildActivity(LostAddActivity.class, addIntent).setup().get();
        // Submitting an incomplete form is refused one field at a time, in the order room, finder,
        // goods. Each refusal has its own toast, and only the first missing field is reported.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择包厢~", ShadowToast.getTextOfLatestToast());
        // room_id and room_name are the extras the room chooser returns.
        choose(add, R.id.ll_choose_room, new Intent().putExtra("room_id", "1").putExtra("room_name", "A01"));
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择拾到员工~", ShadowToast.getTextOfLatestToast());
        pickStaff(add, "赵服务员");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择客遗商品~", ShadowToast.getTextOfLatestToast());
        // Goods come back as JSON array text; here it holds one item with quantity 2.
        choose(add, R.id.ll_choose_goods, new Intent().putExtra("goods",
                "[{\"id\":\"2\",\"goods_name\":\"啤酒\",\"goods_unit_name\":\"瓶\",\"quantity\":\"2\"}]"));
        ((EditText) add.findViewById(R.id.et_remark)).setText("放在吧台");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(add.isFinishing());
        // The new record gets id 2, following the one seeded record.
        JsonObject record = server.get().row("lost_records", "2");
        assertEquals("A01", record.get("room_name").getAsString());
        assertEquals("赵服务员", record.get("pickup_user_name").getAsString());
        assertEquals("啤酒", record.getAsJsonArray("leave_goods").get(0).getAsJsonObject().get("goods_name").getAsString());
        // Feeding the form's result to the list and settling makes it show two rows.
        shadowOf(records).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(2, list(records).getAdapter().getCount());
    }

    /** Bills chosen and then unlinked by the switch are not sent with the record. */
    @Test
    public void unlinkedBillsAreNotStored() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity records = Robolectric.buildActivity(LostRecordActivity.class).setup().get();
        server.settle();
        records.findViewById(R.id.tv_right).performClick();
        LostAddActivity add = Robolectric.buildActivity(LostAddActivity.class,
                shadowOf(records).getNextStartedActivityForResult().intent).setup().get();
        choose(add, R.id.ll_choose_room, new Intent().putExtra("room_id", "1").putExtra("room_name", "A01"));
        pickStaff(add, "赵服务员");
        choose(add, R.id.ll_choose_goods, new Intent().putExtra("goods",
                "[{\"id\":\"2\",\"goods_name\":\"啤酒\",\"goods_unit_name\":\"瓶\",\"quantity\":\"2\"}]"));
        // The switch links bills to the record. It is turned on, a bill is chosen, and it is
        // turned off again before submitting.
        Switch link = (Switch) add.findViewById(R.id.swt_notify_user);
        link.performClick();
        choose(add, R.id.tv_bill_choose, new Intent().putExtra("bill_no", "ZD001").putExtra("id", "1"));
        link.performClick();
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(add.isFinishing());
        JsonObject record = server.get().row("lost_records", "2");
        // The field may be absent or JSON null; either counts as not stored.
        assertTrue(record.get("bill_no") == null || record.get("bill_no").isJsonNull());
    }

    /** Handing goods back records the guest and who returned them; a second return is refused. */
    @Test
    public void returnedGoodsAreReturnedOnce() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity records = Robolectric.buildActivity(LostRecordActivity.class).setup().get();
        server.settle();
        // The seeded record is still unreturned, so its tv_get starts the return form for it.
        row(records, 0).findViewById(R.id.tv_get).performClick();
        Intent getIntent = shadowOf(records).getNextStartedActivityForResult().intent;
        Activity get = Robolectric.buildActivity(LostGetActivity.class, getIntent).setup().get();
        server.settle();
        // The return form lists the record's goods, one line here.
        assertEquals(1, ((ListView) get.findViewById(R.id.lv_list)).getAdapter().getCount());
        ((EditText) get.findViewById(R.id.et_name)).setText("刘先生");
        ((EditText) get.findViewById(R.id.et_phone)).setText("13900000009");
        get.findViewById(R.id.tv_right).performClick();
        // Guest name and phone alone are refused; the returning employee must be picked as well.
        assertEquals("请选择取物员工", ShadowToast.getTextOfLatestToast());
        pickStaff(get, "张店长");
        get.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(get.isFinishing());
        JsonObject record = server.get().row("lost_records", "1");
        assertEquals("已取物品", record.get("status_name").getAsString());
        assertEquals("刘先生", record.get("guest_name").getAsString());
        assertEquals("张店长", record.get("return_user_name").getAsString());
        // After the result is passed back and the server settles, row 0's status text reads as
        // returned.
        shadowOf(records).receiveResult(getIntent, shadowOf(get).getResultCode(), shadowOf(get).getResultIntent());
        server.settle();
        assertEquals("状态：已取物品", ((TextView) row(records, 0).findViewById(R.id.tv_status)).getText().toString());

        // A second return form built from the same intent must be refused on submit, because the
        // record's status has already changed.
        Activity again = Robolectric.buildActivity(LostGetActivity.class, getIntent).setup().get();
        server.settle();
        ((EditText) again.findViewById(R.id.et_name)).setText("刘先生");
        ((EditText) again.findViewById(R.id.et_phone)).setText("13900000009");
        pickStaff(again, "张店长");
        again.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("当前状态不可操作", ShadowToast.getTextOfLatestToast());
    }

    /** A record's page shows where it was found, by whom, and the goods. */
    @Test
    public void detailShowsTheRecord() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity records = Robolectric.buildActivity(LostRecordActivity.class).setup().get();
        server.settle();
        row(records, 0).findViewById(R.id.rl_details).performClick();
        Activity detail = Robolectric.buildActivity(LostDetailActivity.class, shadowOf(records).getNextStartedActivityForResult().intent).setup().get();
        server.settle();
        assertEquals("B01", ((TextView) detail.findViewById(R.id.tv_room_name)).getText().toString());
        // The finder cell shows the name, a space and a number.
        assertEquals("赵服务员 1003", ((TextView) detail.findViewById(R.id.tv_admin_name)).getText().toString());
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        // Binds the first goods row from the adapter instead of reading laid-out children.
        assertEquals("红酒", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    /** Taps a chooser row and hands back what the chooser screen returns. */
    private static void choose(Activity form, int id, Intent result) {
        // The chooser screen itself is never built; only the extras in the given result matter.
        form.findViewById(id).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, result);
    }

    /** Taps the staff row, picks this person in the staff picker and hands its result back. */
    private void pickStaff(Activity form, String name) {
        form.findViewById(R.id.ll_choose_admin).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        // Unlike choose, this builds the real picker and settles the server so its staff load, and
        // picking goes through its own click handling.
        BookEmployeeChooseActivity picker = Robolectric.buildActivity(BookEmployeeChooseActivity.class, started).setup().get();
        server.settle();
        GridView staff = (GridView) picker.findViewById(R.id.gv_employee);
        // Scans every cell by its bound name. If none matches, nothing is clicked and the
        // isFinishing assert below fails.
        for (int i = 0; i < staff.getAdapter().getCount(); i++) {
            View cell = staff.getAdapter().getView(i, null, staff);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                staff.performItemClick(cell, i, 0);
                break;
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form showing the picked name confirms that it took the result.
        assertEquals(name, ((TextView) form.findViewById(R.id.tv_admin_name)).getText().toString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    /**
     * Binds a fresh row view from the adapter, so any position can be read even if it is not laid
     * out.
     */
    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }
}
