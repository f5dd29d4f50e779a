/*
 * Exercises the order task lists (收钱接单, 备货任务, 送货任务) reached from the 我的任务 hub. openTasks builds
 * the hub with three tiles and follows the chosen one into TaskOrderActivity. The tests then ready
 * stock, check the history query's date range, close a task with a reason, and pay an order in
 * cash, each time reading both the screen and the rows the server rule keeps. Every action that
 * reaches the server is followed by settle() before its outcome is asserted.
 */
package com.lanvotor.merchantyouc.function.my_task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.Screens;
import com.lanvotor.merchantyouc.function.technician.MenuTiles;
import com.lanvotor.merchantyouc.function.technician.Ui;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskOrderActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Opens an order task list from its tile on the 我的任务 hub. */
    private Activity openTasks(int tile) {
        server.signIn(StandInServerRule.MERCHANT);
        Intent hubIntent = MenuTiles.open(MenuTiles.menu("464", "我的任务",
                MenuTiles.menu("465", "收钱接单"), MenuTiles.menu("466", "备货任务"), MenuTiles.menu("467", "送货任务")));
        Activity hub = Robolectric.buildActivity(MyTaskActivity.class, hubIntent).setup().get();
        server.settle();
        // Tiles follow their order in the hub, so 0 is 收钱接单 and 1 is 备货任务; whichever is tapped,
        // its intent must carry shop_id "1".
        Intent intent = MenuTiles.tap(hub, tile);
        assertEquals("1", intent.getStringExtra("shop_id"));
        Activity tasks = Robolectric.buildActivity(TaskOrderActivity.class, intent).setup().get();
        server.settle();
        return tasks;
    }

    /** Stock is readied in one tap, the order moves on to delivery and shows in the history. */
    @Test
    public void readyStockMovesOrderToDeliveryAndHistory() {
        Activity tasks = openTasks(1);
        ListView list = (ListView) tasks.findViewById(R.id.lv_task);
        assertEquals(1, list.getAdapter().getCount());
        View order = Ui.row(tasks, R.id.lv_task, 0);
        assertEquals("订单号：1002", ((TextView) order.findViewById(R.id.tv_order)).getText().toString());

        order.findViewById(R.id.btn_do).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        // Readying stock leaves task 1002 with goods_status "5" and task_type "3", and the row
        // leaves this list in the same step.
        assertEquals("5", server.get().row("tasks", "1002").get("goods_status").getAsString());
        assertEquals("3", server.get().row("tasks", "1002").get("task_type").getAsString());

        tasks.findViewById(R.id.tv_right).performClick();
        Intent history = shadowOf(tasks).getNextStartedActivity();
        // The history is asked for with function "8003a". The finished 1002 makes at least one
        // row, so the count check is a lower bound rather than an exact number.
        assertEquals("8003a", history.getStringExtra("function"));
        Activity done = Robolectric.buildActivity(TaskHistoryGoodsActivity.class, history).setup().get();
        server.settle();
        ListView doneList = (ListView) done.findViewById(R.id.lv_list);
        assertTrue(doneList.getAdapter().getCount() >= 1);
    }

    /** A range picked on the stock history is the one its query asks for, end day included. */
    @Test
    public void historyAsksForThePickedRange() {
        Activity tasks = openTasks(1);
        tasks.findViewById(R.id.tv_right).performClick();
        Activity done = Robolectric.buildActivity(TaskHistoryGoodsActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        server.settle();
        // Each pick is settled before the next, so the last "8003a" request carries both ends of
        // the range.
        pickDay(done, R.id.tv_start_date, 2024, 5, 1);
        server.settle();
        pickDay(done, R.id.tv_end_date, 2024, 5, 2);
        server.settle();

        String end = ((TextView) done.findViewById(R.id.tv_end_date)).getText().toString();
        // The end date's text has a time after the day, so the request's end_date is compared with
        // whatever the text shows, while the start is expected to be exactly 2024-05-01 08:00.
        assertTrue(end, end.startsWith("2024-05-02 "));
        List<JsonObject> asked = server.get().requests("8003a");
        // Only the newest "8003a" request is read, because others can precede it, from opening the
        // screen and from the first pick.
        JsonObject last = asked.get(asked.size() - 1);
        assertEquals("2024-05-01 08:00", last.get("start_date").getAsString());
        assertEquals(end, last.get("end_date").getAsString());
    }

    /** Turns one end of the screen's date range to this day in its picker dialog and confirms it. */
    private static void pickDay(Activity screen, int end, int year, int month, int day) {
        screen.findViewById(end).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Closing a collect-money task needs a reason; with one the server closes it and it leaves the list. */
    @Test
    public void closingCollectTaskNeedsReason() {
        Activity tasks = openTasks(0);
        Ui.row(tasks, R.id.lv_task, 0).findViewById(R.id.ll_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the reason empty only shows a toast, and no "80021" request is logged.
        dialog.findViewById(R.id.tv_reason_sure).performClick();
        assertEquals("请输入要关闭的原因~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().requests("80021").size());

        ((EditText) dialog.findViewById(R.id.et_reason)).setText("消费者取消");
        dialog.findViewById(R.id.tv_reason_sure).performClick();
        server.settle();

        assertEquals("关闭成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(-2, server.get().row("tasks", "1001").get("status").getAsInt());
        assertEquals("消费者取消", server.get().row("tasks", "1001").get("close_remark").getAsString());
        assertEquals(0, ((ListView) tasks.findViewById(R.id.lv_task)).getAdapter().getCount());
    }

    /** Paying a collect-money task's order in cash takes the task off the list and on to stock prep. */
    @Test
    public void paidOrderLeavesTheCollectTasks() {
        Activity tasks = openTasks(0);
        // the order detail only opens while the main screen is alive
        Robolectric.buildActivity(MainActivity.class).setup();
        server.settle();
        Ui.row(tasks, R.id.lv_task, 0).findViewById(R.id.btn_do).performClick();
        // Screens.started reads the intent that the row's btn_do started for OrderDetailsActivity,
        // and that detail screen is then built from it.
        Activity detail = Robolectric.buildActivity(OrderDetailsActivity.class, Screens.started(tasks, OrderDetailsActivity.class)).setup().get();
        server.settle();
        detail.findViewById(R.id.btn_do).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("100");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        assertEquals("已支付", server.get().row("tasks", "1001").get("status_show").getAsString());
        // A fresh TaskOrderActivity is built from the first one's intent, so the list is loaded
        // again from the server instead of relying on the open screen to refresh.
        Activity again = Robolectric.buildActivity(TaskOrderActivity.class, tasks.getIntent()).setup().get();
        server.settle();
        assertEquals(0, ((ListView) again.findViewById(R.id.lv_task)).getAdapter().getCount());
    }
}
