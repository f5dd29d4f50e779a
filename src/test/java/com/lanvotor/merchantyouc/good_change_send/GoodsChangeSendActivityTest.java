package com.lanvotor.merchantyouc.good_change_send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.RoomsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 22: turn goods ordered in a room into gifts, with a manager's check. */
@RunWith(RobolectricTestRunner.class)
public class GoodsChangeSendActivityTest extends RoomsTestBase {

    private Dialog chooseFirstOrder() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "49");
        GoodsChangeSendActivity send = follow(detail, GoodsChangeSendActivity.class);
        ListView orders = (ListView) send.findViewById(R.id.lv_good_change_send);
        assertEquals(2, orders.getAdapter().getCount());

        View first = orders.getAdapter().getView(0, null, orders);
        first.findViewById(R.id.btn_change_send).performClick();
        assertEquals("请选择要转赠送的商品！", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.ll_check).performClick();
        first = orders.getAdapter().getView(0, null, orders);
        first.findViewById(R.id.btn_change_send).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void check(Dialog admin, String workNumber, String password) {
        ((EditText) admin.findViewById(R.id.et_pay_admin)).setText(workNumber);
        ((EditText) admin.findViewById(R.id.et_pay_admin_pwd)).setText(password);
        admin.findViewById(R.id.tv_admin_check).performClick();
        server.settle();
    }

    @Test
    public void managerTurnsAnOrderIntoGifts() {
        Dialog admin = chooseFirstOrder();
        check(admin, "1002", "123456");
        assertEquals("赠送成功~", ShadowToast.getTextOfLatestToast());
        // the reloaded list offers only what is left of the gifted line, at the money paid
        ListView orders = (ListView) ((Activity) ((ContextWrapper) admin.getContext()).getBaseContext()).findViewById(R.id.lv_good_change_send);
        View first = orders.getAdapter().getView(0, null, orders);
        ListView goods = (ListView) first.findViewById(R.id.lv_goods);
        assertEquals("0/份", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
        assertEquals("¥128.00", ((TextView) first.findViewById(R.id.tv_actual_money)).getText().toString());
        assertEquals("1", server.get().row("room_sub_orders", "1").get("present_status").getAsString());
        assertEquals("2", server.get().row("room_sub_orders", "1").get("present_uid").getAsString());
    }

    @Test
    public void wrongManagerPasswordGiftsNothing() {
        check(chooseFirstOrder(), "1002", "000000");
        assertFalse(server.get().row("room_sub_orders", "1").has("present_status"));
    }
}
