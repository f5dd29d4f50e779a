/*
 * Drives the service-call and cleaning task lists that the 我的任务 hub opens. Each test signs in,
 * opens the hub with a single child tile, follows that tile into TaskCallCleanActivity and works
 * the first row's action button through its confirm dialog. The assertions read the toast, the
 * button label, the list size and the rows the server rule stores. For service calls, the history
 * screen reached from the title bar's right button is checked too.
 */
package com.lanvotor.merchantyouc.function.my_task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.technician.MenuTiles;
import com.lanvotor.merchantyouc.function.technician.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskCallCleanActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Builds the hub with only the given tile, so tapping position 0 always starts that tile's
     * list. The hub is settled before the tap, and the list is settled again before it is
     * returned, so callers start from a loaded list.
     */
    private Activity openTasks(String id, String name) {
        server.signIn(StandInServerRule.MERCHANT);
        Intent hubIntent = MenuTiles.open(MenuTiles.menu("464", "我的任务", MenuTiles.menu(id, name)));
        Activity hub = Robolectric.buildActivity(MyTaskActivity.class, hubIntent).setup().get();
        server.settle();
        Activity tasks = Robolectric.buildActivity(TaskCallCleanActivity.class, MenuTiles.tap(hub, 0)).setup().get();
        server.settle();
        return tasks;
    }

    /**
     * Called afresh after each step rather than kept, because the first row's label is expected to
     * change, from 接收服务 to 服务完成.
     */
    private static Button action(Activity tasks) {
        return (Button) Ui.row(tasks, R.id.lv_task, 0).findViewById(R.id.btn_do);
    }

    /** A service call is taken, then finished; it leaves the list and shows in the history. */
    @Test
    public void serviceCallIsTakenThenFinished() {
        Activity tasks = openTasks("468", "呼叫服务");
        assertEquals("接收服务", action(tasks).getText().toString());

        action(tasks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("接收成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("服务完成", action(tasks).getText().toString());

        action(tasks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("完成服务", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) tasks.findViewById(R.id.lv_task)).getAdapter().getCount());
        // After the task is taken and finished, the server_data array of task 2001 holds three
        // entries.
        assertEquals(3, server.get().row("tasks", "2001").getAsJsonArray("server_data").size());

        // tv_right starts the history with function "8005a"; that screen is then built from the
        // intent and expected to list two finished entries.
        tasks.findViewById(R.id.tv_right).performClick();
        Intent history = shadowOf(tasks).getNextStartedActivity();
        assertEquals("8005a", history.getStringExtra("function"));
        Activity done = Robolectric.buildActivity(TaskHistoryActivity.class, history).setup().get();
        server.settle();
        assertEquals(2, ((ListView) done.findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    /** A cleaning task is finished by its room: the request names the room, not the task. */
    @Test
    public void cleaningIsFinishedByRoom() {
        Activity tasks = openTasks("469", "清扫任务");
        assertEquals("清扫完成", action(tasks).getText().toString());

        action(tasks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("清扫完成~", ShadowToast.getTextOfLatestToast());
        // The first "1008" request carries room_id "5" rather than a task id, and the stored task
        // 3001 ends with task_type "0".
        assertEquals("5", server.get().requests("1008").get(0).get("room_id").getAsString());
        assertEquals("0", server.get().row("tasks", "3001").get("task_type").getAsString());
        assertEquals(0, ((ListView) tasks.findViewById(R.id.lv_task)).getAdapter().getCount());
    }
}
