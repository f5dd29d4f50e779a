/*
 * Tests the member-benefits list from menu tile 641 against the server's vip_weals rows. One test
 * adds a benefit through a child screen; the other deletes through a dialog that either refuses or
 * confirms. Both read the list's tv_shop column only after settling, so the names shown are those
 * of the reload that follows each change.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipWealActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The benefits catalogue (menu 641) lists benefits; a new one shows up in the list. */
    @Test
    public void newBenefitShowsUpInTheCatalogue() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity weals = VipScreens.start(VipScreens.tap("641"));
        server.settle();
        ListView list = (ListView) weals.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("生日果盘", "免费停车"), VipScreens.column(list, R.id.tv_shop));

        weals.findViewById(R.id.tv_right).performClick();
        Intent addIntent = VipScreens.next(weals);
        Activity add = VipScreens.start(addIntent);
        server.settle();
        ((EditText) add.findViewById(R.id.et_name)).setText("免费酒水");
        ((EditText) add.findViewById(R.id.et_remark)).setText("每年一打啤酒");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        // The add screen's result goes back to the list, and the reload after settle appends the
        // new benefit at the end.
        shadowOf(weals).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("生日果盘", "免费停车", "免费酒水"), VipScreens.column(list, R.id.tv_shop));
        // The new row, id 3, holds an icon URL even though the test entered only a name and a
        // remark.
        assertEquals("https://img.shop.example/weal/fruit.png", server.get().row("vip_weals", "3").get("icon").getAsString());
    }

    /** A benefit a level or member holds is reported as in use; a free one is deleted. */
    @Test
    public void benefitInUseIsNotOfferedForDeletionButAFreeOneIsDeleted() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity weals = VipScreens.start(VipScreens.tap("641"));
        server.settle();
        ListView list = (ListView) weals.findViewById(R.id.lv_list);
        // Delete on row 0 first asks the server. 生日果盘 is in use, so the dialog shows the in-use
        // message, and cancel leaves the list as it was.
        VipScreens.row(list, 0).findViewById(R.id.btn_del).performClick();
        server.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("【生日果盘】被占用，请先在会员等级或会员资料将占用权益删除后，再删除！",
                ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();

        // The test reads the dialog it got earlier, so the screen must show the second prompt in
        // that same dialog. Row 1, 免费停车, is free, so it asks for confirmation.
        VipScreens.row(list, 1).findViewById(R.id.btn_del).performClick();
        server.settle();
        assertEquals("确定删除权益【免费停车】？", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // After confirming, vip_weals row 2 no longer exists and only 生日果盘 is left in the list.
        assertNull(server.get().row("vip_weals", "2"));
        assertEquals(Arrays.asList("生日果盘"), VipScreens.column(list, R.id.tv_shop));
    }
}
