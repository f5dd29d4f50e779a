package com.lanvotor.merchantyouc.function.self_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.HallDataManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hall terminal's own rules: it is left only with a staff password, a
 * customer can log out of it, and a hall with one function goes straight to that function.
 */
@RunWith(RobolectricTestRunner.class)
public class HallHomeActivityTest extends HallTestBase {

    private Dialog staffCheck(String password) {
        return staffCheck(ShadowDialog.getLatestDialog(), password);
    }

    private Dialog staffCheck(Dialog check, String password) {
        ((EditText) check.findViewById(R.id.et_pwd)).setText(password);
        click(check.findViewById(R.id.tv_oks));
        return check;
    }

    @Test
    public void hallIsLeftOnlyWithTheStaffPassword() {
        HallHomeActivity hall = openHall();
        click(hall, R.id.tv_exit);
        Dialog check = staffCheck("000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(hall.isFinishing());
        staffCheck(check, StandInServerRule.PASSWORD);
        assertTrue(hall.isFinishing());
        assertEquals(StandInServerRule.MERCHANT, server.get().requests("a203").get(1).get("work_number").getAsString());
    }

    @Test
    public void customerLogsOutOfTheHall() {
        HallOpenHomeActivity home = openRoomHome();
        customerScansTheLoginCode();
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_vip_exit).getVisibility());
        click(home, R.id.btn_vip_exit);
        assertEquals(CUSTOMER, server.get().requests("a2102").get(0).get("hall_uid").getAsString());
        assertFalse(HallDataManage.getInstance().isUserLogin());
        // with two functions the page closes back to the hall's tiles
        assertTrue(home.isFinishing());
    }

    @Test
    public void singleFunctionHallOpensItAndHidesTheWayBack() {
        login(StandInServerRule.MERCHANT);
        // the tile passes the hall's child menus, here room opening only
        HallHomeActivity hall = start(HallHomeActivity.class, new Intent(main, HallHomeActivity.class)
                .putExtra("menus", "[{\"id\":\"844\",\"name\":\"大厅开台\",\"parentid\":\"840\",\"child_data\":[]}]"));
        HallOpenHomeActivity home = follow(hall, HallOpenHomeActivity.class);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ll_back).getVisibility());
        customerScansTheLoginCode();
        click(home, R.id.btn_vip_exit);
        // the only page stays, back to its logged-out state
        assertFalse(home.isFinishing());
        assertEquals("暂未登录", text(home, R.id.tv_name));

        // eight taps on the hidden corner ask for the staff password; then the hall ends
        for (int i = 0; i < 8; i++) {
            click(home, R.id.v_back_hide);
        }
        staffCheck(StandInServerRule.PASSWORD);
        assertTrue(home.isFinishing());
        assertTrue(hall.isFinishing());
    }
}
