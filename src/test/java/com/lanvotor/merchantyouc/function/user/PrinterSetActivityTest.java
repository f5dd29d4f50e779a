/*
 * Drives the printer-setting flow from the home screen through the personal center, local settings
 * and printer list to the printer-setting screen. Each test picks a shop and a printer from
 * number-picker sheets and confirms with the login password in a dialog. Every test starts from
 * openNewPrinter, which keeps the list and the set screen's intent in fields so that a result can
 * later be handed back to the list. A confirmed choice is checked three ways: the server's 00062
 * request log, the key PrinterKeyUtils keeps on the device under the shop id, and the list row
 * once the result returns. A refused choice must send no 00062 request and keep the screen open.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local printer of each shop, chosen from the shop's printers on the server and kept
 * on the device once the login password is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetActivityTest extends PersonalTestBase {

    private UserLocalSettingActivity settings;
    /**
     * Filled by openNewPrinter. The list and setIntent are needed later, because returnResult must
     * deliver the set screen's result to the list that started it, using the exact intent it was
     * started with.
     */
    private PrinterListActivity list;
    private Intent setIntent;

    /**
     * Walks login, user center, local settings and printer list, then taps the list's add button.
     * The set screen is started from the recorded intent instead of through follow, so that the
     * intent stays in setIntent for the later result.
     */
    private PrinterSetActivity openNewPrinter() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_local_setting);
        settings = follow(user, UserLocalSettingActivity.class);
        click(settings, R.id.goto_set_printer);
        list = follow(settings, PrinterListActivity.class);
        // The merchant has no local printer records yet, so the list opens empty and says so in a
        // toast.
        assertEquals("暂无打印机设置记录~", ShadowToast.getTextOfLatestToast());
        click(list, R.id.tv_right);
        setIntent = next(list, PrinterSetActivity.class);
        return start(PrinterSetActivity.class, setIntent);
    }

    /** Opens a picker sheet of the screen and confirms the value at this index. */
    private void pick(PrinterSetActivity set, int viewId, int index) {
        // The click must come first: it opens the picker as a dialog, and getLatestDialog then
        // finds that sheet.
        click(set, viewId);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.picker)).setValue(index);
        // The screen takes the picked index when the sheet's confirm button is tapped. The click
        // helper settles the server afterwards, so any request the pick starts has finished before
        // the next assertion.
        click(sheet.findViewById(R.id.tv_sure));
    }

    @Test
    public void printerChosenForAShopIsKeptAndListed() {
        PrinterSetActivity set = openNewPrinter();
        // Index 0 of the shop sheet is the shop whose id is 1, the id the key is later stored
        // under. Index 1 of its printer sheet is the printer with key P001.
        pick(set, R.id.tv_shop_name, 0);
        assertEquals("示例KTV一店", text(set, R.id.tv_shop_name));
        pick(set, R.id.tv_printer_name, 1);
        assertEquals("前台打印机", text(set, R.id.tv_printer_name));

        // Confirm does not save at once; it first asks for the login password in a dialog.
        click(set, R.id.btn_sure);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        click(pwd.findViewById(R.id.tv_oks));
        // The right password finishes the screen and sends one 00062 request carrying the chosen
        // printer's key. The same key is also stored on the device for shop 1.
        assertTrue(set.isFinishing());
        JsonObject log = server.get().requests("00062").get(0);
        assertEquals("P001", log.get("printer_key").getAsString());
        assertEquals("P001", PrinterKeyUtils.getPrinterKey(app, "1"));

        // The list is refreshed only when the result arrives, so the result is handed back with
        // the intent saved by openNewPrinter.
        returnResult(list, setIntent, Activity.RESULT_OK, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("前台打印机", text(row(rows, 0), R.id.tv_printer_name));
    }

    @Test
    public void printerNeedsAShopAPrinterAndTheRightPassword() {
        PrinterSetActivity set = openNewPrinter();
        // With no shop picked, confirm stops at the shop check, before any password dialog.
        click(set, R.id.btn_sure);
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        // the second shop has no printers (its one seed printer taken away)
        JsonArray printers = server.get().table("printers");
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked. The server's printer table is edited in place before the second shop is picked,
        // so that shop's printer query finds none.
        for (int i = printers.size() - 1; i >= 0; i--) {
            if ("2".equals(printers.get(i).getAsJsonObject().get("shop_id").getAsString())) printers.remove(i);
        }
        pick(set, R.id.tv_shop_name, 1);
        // For a shop with no printers, tapping the printer field shows a toast instead of a sheet,
        // so pick cannot be used here.
        click(set, R.id.tv_printer_name);
        assertEquals("该门店暂无打印机记录~", ShadowToast.getTextOfLatestToast());
        // The printer is still unchosen, so confirm now stops at the printer check.
        click(set, R.id.btn_sure);
        assertEquals("请选择打印机", ShadowToast.getTextOfLatestToast());

        // Switching back to shop 1 and one of its printers passes both checks and reaches the
        // password dialog.
        pick(set, R.id.tv_shop_name, 0);
        pick(set, R.id.tv_printer_name, 1);
        click(set, R.id.btn_sure);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("000000");
        click(pwd.findViewById(R.id.tv_oks));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        assertTrue(server.get().requests("00062").isEmpty());
    }

    @Test
    public void editingAKeptPrinterKeepsItsName() {
        PrinterSetActivity set = openNewPrinter();
        pick(set, R.id.tv_shop_name, 0);
        // Index 2 of shop 1's printers is the printer with key P002.
        pick(set, R.id.tv_printer_name, 2);
        click(set, R.id.btn_sure);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        click(pwd.findViewById(R.id.tv_oks));
        returnResult(list, setIntent, Activity.RESULT_OK, new Intent());

        // the kept printer is opened again and confirmed as it stands
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        // Tapping the saved row opens the set screen again, already filled with the kept printer.
        tapItem(rows, 0);
        Intent editIntent = next(list, PrinterSetActivity.class);
        PrinterSetActivity edit = start(PrinterSetActivity.class, editIntent);
        assertEquals("吧台打印机", text(edit, R.id.tv_printer_name));
        // Confirming without changes still goes through the password dialog. It must keep the same
        // printer: the row keeps its name and the stored key stays P002.
        click(edit, R.id.btn_sure);
        pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        click(pwd.findViewById(R.id.tv_oks));
        assertTrue(edit.isFinishing());
        returnResult(list, editIntent, Activity.RESULT_OK, new Intent());
        assertEquals("吧台打印机", text(row(rows, 0), R.id.tv_printer_name));
        assertEquals("P002", PrinterKeyUtils.getPrinterKey(app, "1"));
    }
}
