/*
 * Checks the 酒水存取 task list reached from the hub's single tile. Two seeded tasks are listed, and
 * tapping the first row starts DepositDetailsActivity with id "1". The second row's ll_del button
 * opens a reason dialog; confirming it closes task 4002 on the server and drops that task from the
 * list.
 */
package com.lanvotor.merchantyouc.function.my_task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.deposit.DepositDetailsActivity;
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
public class TaskDepositActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Wine-deposit tasks list; a deposit opens its details, a call for deposit is closed with a reason. */
    @Test
    public void depositTasksOpenDetailsAndCloseCalls() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent hubIntent = MenuTiles.open(MenuTiles.menu("464", "我的任务", MenuTiles.menu("470", "酒水存取")));
        Activity hub = Robolectric.buildActivity(MyTaskActivity.class, hubIntent).setup().get();
        server.settle();
        Activity tasks = Robolectric.buildActivity(TaskDepositActivity.class, MenuTiles.tap(hub, 0)).setup().get();
        server.settle();
        // The same ListView reference is checked before and after closing, so the adapter count
        // going from 2 to 1 shows the row removed on the open screen.
        ListView list = (ListView) tasks.findViewById(R.id.lv_task);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("存酒", ((TextView) Ui.row(tasks, R.id.lv_task, 0).findViewById(R.id.tv_deposit_type)).getText().toString());

        // The click goes through Robolectric's shadow, and only the started intent is read back;
        // the details screen itself is never built.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(tasks).getNextStartedActivity();
        assertEquals(DepositDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        Ui.row(tasks, R.id.lv_task, 1).findViewById(R.id.ll_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText("客人已自行寄存");
        // The reason typed into et_reason is stored as close_reason on task 4002, and it is
        // checked word for word below.
        dialog.findViewById(R.id.tv_reason_sure).performClick();
        server.settle();

        assertEquals("关闭成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("客人已自行寄存", server.get().row("tasks", "4002").get("close_reason").getAsString());
        assertEquals(1, list.getAdapter().getCount());
    }
}
