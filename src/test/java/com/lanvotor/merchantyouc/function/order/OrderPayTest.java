/*
 * Robolectric tests that drive the order screens end to end against the StandInServerRule server,
 * checking both the stored order row and what the screens show. Each test reaches an order through
 * openDetail, which signs in, opens the order list from the menu, widens the date range and taps
 * the order's row; it then works the detail, refund or repay screen and calls server.settle()
 * before reading results. Both rules are fresh per test: server holds the rows the tests read and
 * change, and screens records every activity opened so it can be destroyed afterwards. Refund
 * tests first set the order's timestamp to now, because the detail refuses refunds on orders older
 * than 24 hours.
 */
package com.lanvotor.merchantyouc.function.order;

import static com.lanvotor.merchantyouc.function.Screens.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.model.PayTypeBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    /**
     * Server rows and request logs read by the assertions; tests change rows through set and
     * markPaid before or during a flow.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * Every activity opened through open or follow is paused, stopped and destroyed after the
     * test, newest first.
     */
    @Rule
    public Screens screens = new Screens();

    /** An unpaid cash order is paid by staff; the server stores it paid, collected by staff (员工代收). */
    @Test
    public void staffCashPayMarksTheOrderPaid() throws Exception {
        OrderDetailsActivity detail = openDetail("1001");
        // Order 1001 is unpaid, so the detail's main button offers staff payment.
        assertEquals("员工支付", text(detail, R.id.btn_do));
        detail.findViewById(R.id.btn_do).performClick();
        // The staff-pay tap shows the cash dialog, taken here as the latest dialog.
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("100");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        // Settling before reading rows lets the pay request reach the server and its reply reach
        // the screen.
        server.settle();

        assertEquals("1", server.get().row("room_sub_orders", "1001").get("pay_status").getAsString());
        assertEquals("6", server.get().row("room_sub_orders", "1001").get("status").getAsString());
        assertEquals("100", server.get().row("room_sub_orders", "1001").get("payment_amount").getAsString());
        // Change is cash received minus price, as the cash repay test computes it, so 100 in and 2
        // back means order 1001 is priced at 98.
        assertEquals("2", server.get().row("room_sub_orders", "1001").get("change_amount").getAsString());
        // The pay result screen is started with type 1 after a successful staff payment.
        Intent result = Screens.started(detail, OrderPayResultActivity.class);
        assertEquals(1, result.getIntExtra("type", -1));
        // the reloaded detail lists the payment with who took it
        ListView pays = (ListView) detail.findViewById(R.id.lv_pay_record);
        // getView builds row 0 straight from the adapter, so no layout or scrolling is needed to
        // read the first pay record.
        TextView admin = (TextView) pays.getAdapter().getView(0, null, pays).findViewById(R.id.tv_admin);
        assertEquals(server.get().row("accounts", "1").get("name").getAsString(), admin.getText().toString());
    }

    /** Less cash than the order price is refused on the device; nothing is sent. */
    @Test
    public void cashBelowThePriceIsRefused() throws Exception {
        OrderDetailsActivity detail = openDetail("1001");
        detail.findViewById(R.id.btn_do).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("50");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        // 50 is under the order's price, so the dialog rejects it with a toast.
        assertEquals("收到的金额不能比订单价格少~", ShadowToast.getTextOfLatestToast());
        // The server logged no request under 10582, so the refusal happens on the device before
        // any call.
        assertEquals(0, server.get().requests("10582").size());
        // Status stays -1, the value the WeChat repay test treats as still unpaid.
        assertEquals("-1", server.get().row("room_sub_orders", "1001").get("status").getAsString());
    }

    /** A paid order can be refunded within 24 hours; the refund is stored on the order. */
    @Test
    public void refundWithinADayReturnsThePayment() throws Exception {
        // A timestamp of now, in the yyyy-MM-dd HH:mm form, keeps the order inside the 24-hour
        // refund window; refundAfterADayIsRefused leaves it unset and is refused.
        server.get().set("room_sub_orders", "1002", "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        OrderDetailsActivity detail = openDetail("1002");
        assertEquals("退款退货", text(detail, R.id.btn_do));
        detail.findViewById(R.id.btn_do).performClick();
        OrderRefundActivity refund = screens.follow(detail, OrderRefundActivity.class);
        // Settling loads the order's goods and amount into the refund screen.
        server.settle();
        assertEquals("¥198.00", text(refund, R.id.tv_money));
        // ll_check is the header's select-all; with nothing ticked it selects every row, so the
        // whole 198.00 is refunded.
        refund.findViewById(R.id.ll_check).performClick();
        ((EditText) refund.findViewById(R.id.et_reason)).setText("酒水有问题");
        // tv_right submits the refund with the reason typed above.
        refund.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertEquals("4", server.get().row("room_sub_orders", "1002").get("status").getAsString());
        assertEquals("198.00", server.get().row("room_sub_orders", "1002").get("refund_amount").getAsString());
        assertEquals("酒水有问题", server.get().row("room_sub_orders", "1002").get("refund_reason").getAsString());
        assertTrue(ShadowToast.showedToast("退款成功"));
        // the refund shows in the detail's foot, scrolled to
        ListView order = (ListView) detail.findViewById(R.id.lv_order);
        // The refund list sits at the foot of lv_order, and a ListView only creates child views
        // for visible rows, so the test scrolls to the last row.
        order.setSelection(order.getAdapter().getCount() - 1);
        // Idling the main looper lets the scroll and the relayout run before children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView refunds = (ListView) detail.findViewById(R.id.lv_refund);
        assertTrue(refunds.isShown());
        assertEquals(1, refunds.getChildCount());
        TextView admin = (TextView) refunds.getChildAt(0).findViewById(R.id.tv_admin);
        assertEquals("操作人：" + server.get().row("accounts", "1").get("name").getAsString(), admin.getText().toString());
    }

    /** On the large screen 退款退货 stands under the order, and the refund shows beside it at the foot of the goods. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenRefundShowsUnderTheGoods() throws Exception {
        server.get().set("room_sub_orders", "1002", "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        OrderDetailsActivity detail = openDetail("1002");
        OnScreen.tap(detail.findViewById(R.id.btn_do));
        OrderRefundActivity refund = screens.follow(detail, OrderRefundActivity.class);
        server.settle();
        OnScreen.tap(refund.findViewById(R.id.ll_check));
        ((EditText) refund.findViewById(R.id.et_reason)).setText("酒水有问题");
        OnScreen.tap(refund.findViewById(R.id.tv_right));
        server.settle();

        assertEquals("4", server.get().row("room_sub_orders", "1002").get("status").getAsString());
        shadowOf(Looper.getMainLooper()).idle();
        ListView refunds = (ListView) detail.findViewById(R.id.lv_refund);
        assertEquals(1, refunds.getChildCount());
        View row = refunds.getChildAt(0);
        // A visible global rect proves the refund row is on screen without any scrolling, unlike
        // the phone layout above.
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        assertEquals("¥198.00", ((TextView) row.findViewById(R.id.tv_refund_money)).getText().toString());
    }

    /** One row ticked, then the header's 全选: every row is refunded. */
    @Test
    public void selectAllAfterOneRowRefundsEveryRow() throws Exception {
        server.get().set("room_sub_orders", "1002", "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        OrderDetailsActivity detail = openDetail("1002");
        detail.findViewById(R.id.btn_do).performClick();
        OrderRefundActivity refund = screens.follow(detail, OrderRefundActivity.class);
        server.settle();
        ListView goods = (ListView) refund.findViewById(R.id.lv_item);
        // Ticking one row first checks that select-all then selects every row rather than toggling
        // the selection off.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.ll_select).performClick();
        refund.findViewById(R.id.ll_check).performClick();
        ((EditText) refund.findViewById(R.id.et_reason)).setText("酒水有问题");
        refund.findViewById(R.id.tv_right).performClick();
        server.settle();

        // The full 198.00, the same as refundWithinADayReturnsThePayment, shows every row was
        // refunded.
        assertEquals("198.00", server.get().row("room_sub_orders", "1002").get("refund_amount").getAsString());
    }

    /** After 24 hours the refund button only tells why; the refund screen does not open. */
    @Test
    public void refundAfterADayIsRefused() throws Exception {
        OrderDetailsActivity detail = openDetail("1002");
        detail.findViewById(R.id.btn_do).performClick();

        assertEquals("超过24小时不能退款退货", ShadowToast.getTextOfLatestToast());
        // started drains the started intents and returns null when none is for
        // OrderRefundActivity.
        assertNull(Screens.started(detail, OrderRefundActivity.class));
    }

    /**
     * Opens the repay screen from the detail and settles so its list of pay ways has loaded before
     * payWith reads it.
     */
    private OrderRepayActivity openRepay(OrderDetailsActivity detail) {
        detail.findViewById(R.id.btn_repay).performClick();
        OrderRepayActivity repay = screens.follow(detail, OrderRepayActivity.class);
        server.settle();
        return repay;
    }

    /**
     * A repay by WeChat goes to the wait screen and the order stays unpaid, a payment to check,
     * until the customer's scan is paid; then the detail shows WeChat, its pay record and no repay.
     */
    @Test
    public void repayByWeChatOncePaidShowsItsWayAndRecord() throws Exception {
        OrderDetailsActivity detail = openDetail("1003");
        OrderRepayActivity repay = openRepay(detail);
        // Platform code 1 picks the way the test later expects shown as 微信.
        payWith(repay, "1");
        Intent wait = Screens.started(repay, CashierPayWaitActivity.class);
        assertEquals("1003", wait.getStringExtra("order_id"));
        assertEquals("-1", server.get().row("room_sub_orders", "1003").get("status").getAsString());
        // Lets delayed main-looper work from the wait screen run for half a second before the
        // detail is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The detail is reached again through the order list so it loads the order as the server
        // now holds it.
        detail = openDetail("1003");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_check_exception).getVisibility());
        // The server row is marked paid only now, so the check button must fetch the new state.
        server.get().markPaid("room_sub_orders", "1003");
        detail.findViewById(R.id.btn_check_exception).performClick();
        server.settle();
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
        assertEquals("微信", text(detail, R.id.tv_pay_type));
        assertEquals("已付款", text(detail, R.id.tv_order_state));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_repay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_check_exception).getVisibility());
        ListView pays = (ListView) detail.findViewById(R.id.lv_pay_record);
        // The newest pay record is the adapter's last row.
        View record = pays.getAdapter().getView(pays.getAdapter().getCount() - 1, null, pays);
        assertEquals("微信", ((TextView) record.findViewById(R.id.tv_pay_platform)).getText().toString());
        assertEquals("¥" + server.get().row("room_sub_orders", "1003").get("actual_pay").getAsString(),
                ((TextView) record.findViewById(R.id.tv_price)).getText().toString());
    }

    /** A repay in cash: the detail shows the cash taken, its change and the pay way. */
    @Test
    public void repayInCashShowsTheChange() throws Exception {
        OrderDetailsActivity detail = openDetail("1003");
        OrderRepayActivity repay = openRepay(detail);
        // Platform code 4 is the way this test expects to be shown as 现金, and it opens the cash
        // dialog.
        payWith(repay, "4");
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("150");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        JsonObject paid = server.get().row("room_sub_orders", "1003");
        // Expected change is worked out from the stored actual_pay, so the test holds for any
        // seeded price.
        BigDecimal change = new BigDecimal("150").subtract(new BigDecimal(paid.get("actual_pay").getAsString()));
        // compareTo ignores scale, so a stored 50.00 matches a computed 50.
        assertEquals(0, change.compareTo(new BigDecimal(paid.get("change_amount").getAsString())));
        assertEquals("¥150", text(detail, R.id.tv_real_pay));
        assertEquals("¥" + paid.get("change_amount").getAsString(), text(detail, R.id.tv_pay_change));
        assertEquals("现金", text(detail, R.id.tv_pay_type));
        assertEquals("已付款", text(detail, R.id.tv_order_state));
    }

    /** Taps the pay way with this platform code and 支付. */
    private void payWith(OrderRepayActivity repay, String platform) {
        // The loop has no break, so every row whose platform matches is clicked; if none matches,
        // 支付 is still tapped with no pay way chosen.
        ListView types = (ListView) repay.findViewById(R.id.lv_pay_type);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (platform.equals(((PayTypeBean) types.getAdapter().getItem(i)).getPay_platform())) {
                // The tap goes to a row view built freshly by getView instead of one laid out on
                // screen.
                types.getAdapter().getView(i, null, types).findViewById(R.id.ll_pay_type).performClick();
            }
        }
        repay.findViewById(R.id.tv_pay).performClick();
        // Settling lets the pay request finish before the test looks for a dialog or a started
        // screen.
        server.settle();
    }

    /** Signs in, taps 订单管理, lists the orders since 2024 and opens this order from the list. */
    private OrderDetailsActivity openDetail(String orderId) throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        // The menu item tapped with 256 gives the intent that opens the order list.
        OrderListActivity list = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        // Setting the start date to 2024-01-01 widens the list's range; the settle after it waits
        // for the reloaded list.
        pickDay(list, R.id.tv_start_date, "2024-01-01");
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // tapShownItem scrolls to the order's position and throws if that row is not shown, so a
        // missing order fails here.
        Screens.tapShownItem(lv, OrderListActivityTest.positionOf(lv, orderId));
        // follow throws if tapping the row did not start the detail screen.
        OrderDetailsActivity detail = screens.follow(list, OrderDetailsActivity.class);
        server.settle();
        return detail;
    }

    /**
     * Casts the view to TextView, so an id on any other kind of view throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
