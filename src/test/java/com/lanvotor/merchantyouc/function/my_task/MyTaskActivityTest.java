/*
 * Checks the 我的任务 hub for a signed-in merchant: it is opened from its menu tile with six child
 * tiles, and once it has loaded, each tile's tv_num badge is shown or hidden according to the
 * seeded tasks. Task 3001 is set to task_type "0" first, so the cleaning tile has nothing to mark.
 */
package com.lanvotor.merchantyouc.function.my_task;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.technician.MenuTiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTaskActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 我的任务 tile opens the hub, which marks the task kinds that have open tasks. */
    @Test
    public void hubMarksTaskKindsWithOpenTasks() {
        server.signIn(StandInServerRule.MERCHANT);
        // the only cleaning task is done already
        server.get().set("tasks", "3001", "task_type", "0");
        Intent intent = MenuTiles.open(MenuTiles.menu("464", "我的任务",
                MenuTiles.menu("465", "收钱接单"), MenuTiles.menu("466", "备货任务"), MenuTiles.menu("467", "送货任务"),
                MenuTiles.menu("468", "呼叫服务"), MenuTiles.menu("469", "清扫任务"), MenuTiles.menu("470", "酒水存取")));
        assertEquals(MyTaskActivity.class.getName(), intent.getComponent().getClassName());

        Activity hub = Robolectric.buildActivity(MyTaskActivity.class, intent).setup().get();
        server.settle();

        // Exactly six requests are logged under "8001" once the hub has settled, so an extra or
        // missing request fails the test.
        assertEquals(6, server.get().requests("8001").size());
        assertEquals(View.VISIBLE, badge(hub, 0));   // 收钱接单: order 1001 unpaid
        assertEquals(View.VISIBLE, badge(hub, 3));   // 呼叫服务: call 2001
        assertEquals(View.GONE, badge(hub, 4));      // 清扫任务: none left
        assertEquals(View.VISIBLE, badge(hub, 5));   // 酒水存取: two deposit tasks
    }

    /**
     * Reads the badge visibility of the tile at this zero-based position, so 0 is the first child
     * menu and 4 the fifth.
     */
    private static int badge(Activity hub, int position) {
        return MenuTiles.tile(hub, position).findViewById(R.id.tv_num).getVisibility();
    }
}
