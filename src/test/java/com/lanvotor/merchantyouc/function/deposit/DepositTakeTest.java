/*
 * Exercises the take, confiscate and phone-code flows from a deposit's detail. openDetail walks
 * tile 463 and then tile 733 to the list, and opens row 0 (valid deposit 1) or row 1 (expired
 * deposit 2). Each test drives buttons and dialogs, settles the server, and reads the deposits
 * rows and the screens back. Screens started for a result are opened from the started intent, and
 * their result intent is handed back with receiveResult so the detail reloads. Time checks compare
 * "yyyy-MM-dd HH:mm:ss" strings taken just before an action against the server's stamps.
 */
package com.lanvotor.merchantyouc.function.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DepositTakeTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /** A manager takes all the wine out of a valid deposit; the server empties it and marks it done. */
    @Test
    public void managerTakesTheWineOut() throws Exception {
        DepositDetailsActivity detail = openDetail(0);
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        // both goods rows show; each is ticked where it is shown
        goods.getChildAt(0).findViewById(R.id.ll_select).performClick();
        server.settle();
        goods.getChildAt(1).findViewById(R.id.ll_select).performClick();
        // btn_event5 starts the take screen for a result, and started captures that intent so the
        // result can be returned later.
        detail.findViewById(R.id.btn_event5).performClick();
        Intent taking = Screens.started(detail, DepositPhoneGetActivity.class);
        DepositPhoneGetActivity take = screens.open(DepositPhoneGetActivity.class, taking);
        take.findViewById(R.id.btn_sure).performClick();
        server.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ListView offered = (ListView) confirm.findViewById(R.id.lv_goods);
        // The confirm dialog offers both ticked goods.
        assertEquals(2, offered.getAdapter().getCount());
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        confirm.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertTrue(ShadowToast.showedToast("取酒成功~"));
        JsonObject row = server.get().row("deposits", "1");
        // A full take sets status "5" and leaves the first goods line at 0, and take_goods records
        // both lines taken.
        assertEquals("5", row.get("status").getAsString());
        assertEquals("0", row.getAsJsonArray("goods").get(0).getAsJsonObject().get("quantity").getAsString());
        assertEquals(2, row.getAsJsonArray("take_goods").size());
        // Handing the take screen's result back makes the detail reload, and it then reads 取酒完成.
        shadowOf(detail).receiveResult(taking, Activity.RESULT_OK, shadowOf(take).getResultIntent());
        server.settle();
        assertEquals("取酒完成", text(detail, R.id.tv_state));
        String updated = row.get("update_time").getAsString();
        assertTrue(updated.compareTo(since) >= 0);
        assertEquals("更新时间：" + updated, text(detail, R.id.tv_get_time));

        detail.findViewById(R.id.tv_state).performClick();
        DepositProcessActivity process = screens.follow(detail, DepositProcessActivity.class);
        server.settle();
        ListView steps = (ListView) process.findViewById(R.id.lv_list);
        // There are now two steps, store and take, and the take is credited to the signed-in
        // merchant.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("示例老板 取酒", ((TextView) steps.getAdapter().getView(1, null, steps).findViewById(R.id.tv_state)).getText().toString());
    }

    /** An expired deposit is confiscated into a chosen warehouse, and the confiscation taken back. */
    @Test
    public void expiredDepositIsConfiscated() throws Exception {
        DepositDetailsActivity detail = openDetail(1);
        // For the expired deposit, btn_event3 offers 手动充公.
        assertEquals("手动充公", text(detail, R.id.btn_event3));
        detail.findViewById(R.id.btn_event3).performClick();
        Intent confiscating = Screens.started(detail, DepositConfiscateActivity.class);
        DepositConfiscateActivity confiscate = screens.open(DepositConfiscateActivity.class, confiscating);
        server.settle();
        confiscate.findViewById(R.id.btn_sure).performClick();
        // Without a warehouse the confiscation is refused on the device.
        assertEquals("请选择充公仓库~", ShadowToast.getTextOfLatestToast());
        confiscate.findViewById(R.id.ll_warehouse).performClick();
        // Confirms the warehouse dialog's preselected choice, which is stored as store_id 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        confiscate.findViewById(R.id.btn_sure).performClick();
        server.settle();

        assertEquals("充公成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.get().row("deposits", "2").get("is_confiscate").getAsString());
        assertEquals("1", server.get().row("deposits", "2").get("store_id").getAsString());
        assertEquals("示例老板", server.get().row("deposits", "2").get("confiscate_admin_name").getAsString());
        assertTrue(server.get().row("deposits", "2").get("update_time").getAsString().compareTo(since) >= 0);

        // the confiscation taken back: its update time shows
        shadowOf(detail).receiveResult(confiscating, Activity.RESULT_OK, shadowOf(confiscate).getResultIntent());
        server.settle();
        // Back on the detail, the same button reads 取消充公, and its confirm dialog's tv_oks undoes
        // the confiscation.
        assertEquals("取消充公", text(detail, R.id.btn_event3));
        detail.findViewById(R.id.btn_event3).performClick();
        // since is taken again so that the undo's own update_time is checked, not the
        // confiscation's.
        since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        JsonObject row = server.get().row("deposits", "2");
        assertEquals("0", row.get("is_confiscate").getAsString());
        assertTrue(row.get("update_time").getAsString().compareTo(since) >= 0);
        assertEquals("更新时间：" + row.get("update_time").getAsString(), text(detail, R.id.tv_get_time));
    }

    /** A take above the stored amount, or a fraction that leaves a fraction, is refused on the device. */
    @Test
    public void takeAmountRulesAreChecked() throws Exception {
        DepositDetailsActivity detail = openDetail(0);
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        // Row 0 is 红酒, stored with a quantity of 2.
        assertEquals("红酒", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_goods_name)).getText().toString());
        // 3 is above the stored 2, so it is refused.
        assertEquals("取酒数量不可大于寄存数量~", typeTake(detail, goods, "3"));
        // 1.5 is refused with the whole-number message.
        assertEquals("取酒数量的小数点只能整取~", typeTake(detail, goods, "1.5"));
    }

    /** A phone take needs the code sent to the customer's phone; a wrong code is refused by the server. */
    @Test
    public void phoneTakeWithAWrongCodeIsRefused() throws Exception {
        DepositDetailsActivity detail = openDetail(0);
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.ll_select).performClick();
        assertEquals("手机验证取酒", text(detail, R.id.btn_event4));
        detail.findViewById(R.id.btn_event4).performClick();
        DepositPhoneGetActivity take = screens.follow(detail, DepositPhoneGetActivity.class);
        take.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        // smsCode reads the code the server sent to the deposit's phone, 13900000001.
        String sent = server.get().smsCode("13900000001");
        ((EditText) take.findViewById(R.id.et_check)).setText("000000".equals(sent) ? "111111" : "000000");
        take.findViewById(R.id.btn_sure).performClick();
        server.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The refused take leaves the stored quantity at 2.
        assertEquals("2", server.get().row("deposits", "1").getAsJsonArray("goods").get(0).getAsJsonObject().get("quantity").getAsString());
    }

    /**
     * Opens the take-amount dialog on row 0, enters amount, confirms, and returns the latest
     * toast, which is the refusal message when the amount is rejected.
     */
    private String typeTake(DepositDetailsActivity detail, ListView goods, String amount) {
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_get_num).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.et_goods_num)).setText(amount);
        number.findViewById(R.id.tv_oks).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the deposit list through the menu, taps the row at position, and returns the detail
     * once its load has settled.
     */
    private DepositDetailsActivity openDetail(int position) throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositManageActivity list = screens.open(DepositManageActivity.class, child.tap("733"));
        server.settle();
        shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(position);
        DepositDetailsActivity detail = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        return detail;
    }

    /**
     * Reads the text of the TextView with this id on the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
