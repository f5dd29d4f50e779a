package com.lanvotor.merchantyouc.function.printer_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.model.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** Printer management (menu 529): link state with print logs, services with failed documents. */
@RunWith(RobolectricTestRunner.class)
public class PrinterManageTest extends MenuTileTestBase {

    /**
     * The menu screen of the current test, assigned by openEntry or directly by the driver test
     * before grid cells are read from it.
     */
    private ChildMenuManageActivity printers;

    /**
     * Asserts that the grid's intent names the requested class before starting it, so a tap on the
     * wrong entry fails here with both class names rather than later on a cast.
     */
    private <T extends Activity> T openEntry(String label, Class<T> screen) {
        printers = openTile(ChildMenuManageActivity.class, "529", "打印管理");
        Intent intent = tapGrid(printers, label);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Moves the start of a record range back to a day, as the user does. */
    private void startFrom(Activity screen, int year, int month, int day) {
        click(screen, R.id.tv_start_date);
        // The DatePicker counts months from zero, so the next line passes month - 1; for example,
        // May is given as 5 and set as 4.
        Dialog chooser = dialog();
        ((DatePicker) chooser.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        // tv_sure applies the chosen date, and the list behind the chooser reloads for the new
        // range, as the counts before and after the call show.
        click(chooser.findViewById(R.id.tv_sure));
    }

    @Test
    public void linkStateListsTheShopsPrintersAndTheirLogCanBeResent() {
        PrinterManageCommunicationActivity comm = openEntry("打印通讯管理", PrinterManageCommunicationActivity.class);
        ListView lv = (ListView) comm.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("前台打印机", text(row(lv, 0), R.id.tv_name));
        assertEquals("编号：P001", text(row(lv, 0), R.id.tv_key));
        assertEquals("离线", text(row(lv, 1), R.id.tv_status));

        tapItem(lv, 0);
        PrinterDetailActivity log = follow(comm, PrinterDetailActivity.class);
        assertEquals("打印记录列表", text(log, R.id.tv_type_name));
        ListView records = (ListView) log.findViewById(R.id.lv_list);
        assertEquals(0, records.getAdapter().getCount()); // nothing printed today
        // The log first covers only today and is empty; moving the start back to 1 May 2024 brings
        // in the two stored records, the second of them failed.
        startFrom(log, 2024, 5, 1);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("打印失败", text(row(records, 1), R.id.tv_status));

        // The resend button belongs to the row, so the same row then reads 已重发 instead of 打印失败.
        click(row(records, 1).findViewById(R.id.btn_redo)); // 重发
        assertEquals("操作成功~", toast());
        assertEquals("已重发", text(row(records, 1), R.id.tv_status));
    }

    @Test
    public void servicesAreFoundByNameAndTheirFailedDocumentsReprintedOrDropped() {
        PrinterManageServiceActivity service = openEntry("打印服务管理", PrinterManageServiceActivity.class);
        ListView lv = (ListView) service.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        ((EditText) service.findViewById(R.id.et_tl_content)).setText("吧台");
        // The search keeps one of the two services, matched on the text shown in the row's
        // tv_address.
        click(service, R.id.tv_tl_search);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("吧台", text(row(lv, 0), R.id.tv_address));

        tapItem(lv, 0);
        PrinterDetailActivity failed = follow(service, PrinterDetailActivity.class);
        assertEquals("打印失败单据列表", text(failed, R.id.tv_type_name));
        assertEquals("吧台打印机", text(failed, R.id.tv_name));
        // Like the log, the failed-document list only fills after its range start is moved back.
        startFrom(failed, 2024, 5, 1);
        ListView docs = (ListView) failed.findViewById(R.id.lv_list);
        assertEquals(2, docs.getAdapter().getCount());

        // Deleting asks first; only tv_oks in the confirmation dialog removes the document,
        // leaving one.
        click(row(docs, 0).findViewById(R.id.btn_del));
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals(1, docs.getAdapter().getCount());
        // Reprinting the last document also takes it off the list, and afterwards the server's
        // print_fails table is empty, so deleting and reprinting both remove the stored row.
        click(row(docs, 0).findViewById(R.id.btn_redo)); // 重打
        assertTrue(ShadowToast.showedToast("操作成功~"));
        assertEquals(0, docs.getAdapter().getCount());
        assertEquals(0, server.get().table("print_fails").size());
    }

    /** Collects the download the dialog hands on. */
    public static class Downloads {
        /**
         * Keeps the events in arrival order; the test expects none after a wrong password and
         * exactly one after the right one.
         */
        final java.util.List<UpdateBean> got = new java.util.ArrayList<UpdateBean>();

        /**
         * EventBus finds this method by its onEvent name and calls it for each UpdateBean posted
         * while this object is registered.
         */
        public void onEvent(UpdateBean bean) {
            got.add(bean);
        }
    }

    @Test
    public void theDriverDownloadNeedsTheLoginPassword() {
        // on a big landscape screen the printer menu also holds the driver download (5292)
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChildMenuManageActivity.class);
        // The menus extra is a JSON array of three ids; the cell tapped below is the third, index
        // 2, which is 5292.
        intent.putExtra("menus", "[{\"id\":\"5290\"},{\"id\":\"5291\"},{\"id\":\"5292\"}]");
        intent.putExtra("type", "打印管理");
        // Started directly rather than through openTile, so that the menu holds exactly these
        // three entries.
        printers = start(ChildMenuManageActivity.class, intent);
        Downloads downloads = new Downloads();
        // Registered before the tap; the finally block unregisters it so later tests do not
        // deliver events to this object.
        EventBus.getDefault().register(downloads);
        try {
            android.widget.GridView grid = (android.widget.GridView) printers.findViewById(R.id.gv_item);
            // getView(2, …) builds the third cell, and clicking its rl_item runs the same handler
            // as a user tap.
            grid.getAdapter().getView(2, null, grid).findViewById(R.id.rl_item).performClick();
            // Lets pending server answers arrive before the password dialog is read.
            server.settle();
            Dialog check = dialog();
            ((EditText) check.findViewById(R.id.et_pwd)).setText("000000");
            click(check.findViewById(R.id.tv_oks));
            // The wrong password is refused with a toast, nothing is posted, and the same dialog
            // stays open for the second attempt.
            assertEquals("密码错误", toast());
            assertTrue(downloads.got.isEmpty());
            ((EditText) check.findViewById(R.id.et_pwd)).setText(com.lanvotor.merchantyouc.StandInServerRule.PASSWORD);
            click(check.findViewById(R.id.tv_oks));
            assertEquals(1, downloads.got.size());
            assertTrue(downloads.got.get(0).getApkUrl().endsWith("/static/printer-driver.apk"));
            // After a correct password, one UpdateBean is posted whose APK address ends in the
            // driver path, and the dialog is dismissed.
            assertTrue(!check.isShowing());
        } finally {
            EventBus.getDefault().unregister(downloads);
        }
    }
}
