/*
 * Opens the message screen directly with Robolectric, signed in as the merchant, and checks its
 * list, marking a message read, and the type filter. The server rule is a JUnit rule reached
 * through the server field. settle follows each action that sends a request, so the list is read
 * only after the reply arrives.
 */
package com.lanvotor.merchantyouc.function.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Read the messages of the default shop and jump to the record a message is about.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Sign-in comes before the activity is built so its first load is made as the merchant; settle
     * then lets that reply fill the list.
     */
    private MsgActivity open() {
        server.signIn(StandInServerRule.MERCHANT);
        MsgActivity a = Robolectric.buildActivity(MsgActivity.class).setup().get();
        server.settle();
        return a;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter on each call, so it shows the adapter's current
        // data, as after a message is marked read.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void readingAMessageMarksItAndOpensItsRecord() {
        MsgActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.lv_msg);
        assertEquals(3, list.getAdapter().getCount()); // the default shop's messages
        assertEquals("订单已付款", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // the order it opens (order 1) is B01's 128.00 set
        assertEquals("B01 开房套餐已付款 ￥128.00", ((TextView) row(list, 0).findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.v_dot).getVisibility());

        // Clicking row 0 marks message 1 with status 1, hides its dot, and starts the order
        // details with relation id 1 held in MyApplication.MSG_BEAN.
        list.performItemClick(row(list, 0), 0, 0);
        server.settle();
        assertEquals("1", server.get().row("messages", "1").get("status").getAsString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.v_dot).getVisibility());
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", MyApplication.MSG_BEAN.getRelation_id());

        // A cleaning message starts the room state detail instead, with relation id 3.
        list.performItemClick(row(list, 1), 1, 0); // a room to clean
        assertEquals(BoxStateDetailActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", MyApplication.MSG_BEAN.getRelation_id());
    }

    @Test
    public void typeChooserNarrowsTheList() {
        MsgActivity a = open();
        // The type chooser sits inside type_choose_msg_type, and its ll_choose opens a picker
        // dialog.
        a.findViewById(R.id.type_choose_msg_type).findViewById(R.id.ll_choose).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((NumberPicker) types.findViewById(R.id.picker)).setValue(2); // 清扫消息
        types.findViewById(R.id.tv_sure).performClick();
        server.settle();
        ListView list = (ListView) a.findViewById(R.id.lv_msg);
        // Only the one cleaning message remains once the filtered reply has arrived.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("包厢待清扫", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }
}
