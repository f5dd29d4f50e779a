/*
 * Robolectric test opens system log tile 816 through MenuTileTestBase and checks the log list as
 * filters change. The list starts empty, holds three entries once an earlier start is chosen, and
 * narrows to one when a log kind is picked.
 */
package com.lanvotor.merchantyouc.function.sys_log;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system log (menu 816), by time range and kind. */
@RunWith(RobolectricTestRunner.class)
public class SystemLogActivityTest extends MenuTileTestBase {

    @Test
    public void logsOfTheChosenTimeAndKindAreListed() {
        SystemLogActivity log = openTile(SystemLogActivity.class, "816", "系统日志");
        ListView lv = (ListView) log.findViewById(R.id.lv_list);
        assertEquals(0, lv.getAdapter().getCount()); // nothing logged today

        click(log, R.id.tv_start_date);
        Dialog from = dialog();
        ((DatePicker) from.findViewById(R.id.datePicker)).updateDate(2024, 4, 1);
        ((TimePicker) from.findViewById(R.id.timePicker)).setHour(0);
        ((TimePicker) from.findViewById(R.id.timePicker)).setMinute(0);
        // DatePicker months count from zero, so 2024, 4, 1 at 00:00 sets the start to 2024-05-01
        // 00:00.
        click(from.findViewById(R.id.tv_sure));
        assertEquals(3, lv.getAdapter().getCount()); // since 2024-05-01 00:00
        assertEquals("张店长 登录了商家端", text(row(lv, 0), R.id.tv_content));
        assertEquals("操作人：系统", text(row(lv, 2), R.id.tv_operator)); // written by the system

        // The kind chooser sits inside the type_choose_type view, so its ll_choose is found
        // through that view.
        log.findViewById(R.id.type_choose_type).findViewById(R.id.ll_choose).performClick();
        Dialog kinds = dialog();
        ((NumberPicker) kinds.findViewById(R.id.picker)).setValue(2); // 操作日志
        click(kinds.findViewById(R.id.tv_sure));
        // The kind filter applies within the chosen time range, leaving one of the three entries.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("B01 包厢开台", text(row(lv, 0), R.id.tv_content));
        assertEquals("操作人：赵服务员", text(row(lv, 0), R.id.tv_operator));
    }
}
