/*
 * Robolectric tests cover stocktaking against a server rule: the list, the add screen, the barcode
 * scanner in counting mode, and the detail screen. The main test carries data through three
 * activities built one at a time. The list starts the add screen, the add screen starts
 * CaptureActivity, and each result is handed back with receiveResult, because separately built
 * activities do not pass results to each other. A warehouse must be chosen before scanning, and
 * each code is looked up and counted in a dialog. Finishing stores the counted amount as the
 * warehouse stock. The other tests check the required-field toasts, an unknown code and the
 * read-only detail.
 */
package com.lanvotor.merchantyouc.function.stock_taking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.CaptureActivity;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StockTakingActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void cameraAllowed() {
        // Camera permission is granted to the application before each test, so the scanning
        // screens find CAMERA already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The 库存盘点 tile lists the stocktakings; a new one scans a goods' code, counts it and,
     * once finished, the warehouse's stock is the counted amount.
     */
    @Test
    public void countedStockBecomesTheWarehouseStock() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("651", "库存盘点");
        // Screens.tile builds the intent the menu gives tile 651; checking its class proves that
        // tile leads to StockTakingActivity.
        assertEquals(StockTakingActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(StockTakingActivity.class, intent).setup().get();
        server.settle();
        // One stocktaking is listed at the start; after the new one is finished, the same check
        // expects 2.
        assertEquals(1, list(list).getAdapter().getCount());

        list.findViewById(R.id.tv_right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        // The add screen is built from the intent the list actually started, so it carries the
        // extras the list supplied.
        StockTakingAddActivity add = Robolectric.buildActivity(StockTakingAddActivity.class, addIntent).setup().get();
        server.settle();
        pickWarehouse(add);
        assertEquals("2024-06-01 08:00:00", ((TextView) add.findViewById(R.id.tv_start_time)).getText().toString());

        add.findViewById(R.id.ll_scan).performClick();
        server.settle();
        Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        // The add screen opens the scanner with type extra 4, the same value unknownCodeIsReported
        // builds its scanner with.
        assertEquals(4, scanIntent.getIntExtra("type", 0));
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        ((EditText) scan.findViewById(R.id.et_code)).setText("6901000000027");   // 红酒
        // tv_input_ok submits the typed code instead of a camera scan, and its lookup opens the
        // count dialog that names the goods.
        scan.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        Dialog count = ShadowDialog.getLatestDialog();
        assertEquals("红酒", ((TextView) count.findViewById(R.id.tv_goods_name)).getText().toString());
        ((EditText) count.findViewById(R.id.et_real_num)).setText("18");
        // Confirming records a counted amount of 18 for 红酒.
        count.findViewById(R.id.tv_confirm).performClick();
        server.settle();
        scan.findViewById(R.id.tv_finish).performClick();
        // tv_finish ends the scanner; its result code and intent are then passed to the add
        // screen, which is how the counted goods reach lv_goods.
        shadowOf(add).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        ListView goods = (ListView) add.findViewById(R.id.lv_goods);
        // The adapter's count includes header views, so they are subtracted to leave goods rows
        // only, one per scanned item.
        assertEquals(1, goods.getAdapter().getCount() - goods.getHeaderViewsCount());
        add.findViewById(R.id.tv_right).performClick();
        // Finishing asks for confirmation, and tv_oks gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertTrue(add.isFinishing());
        JsonObject stocktaking = server.get().row("stocktakings", "2");
        assertEquals("1", stocktaking.get("status").getAsString());
        // The counted 18 replaces store_goods row 2's system_stock, while the stock item's
        // profit_loss of -2 records the count as two below what was held.
        assertEquals("18", server.get().row("store_goods", "2").get("system_stock").getAsString());
        assertEquals("-2", server.get().row("stock_items", "2").get("profit_loss").getAsString());
        // Handing the add screen's result to the list makes it reload, giving two rows.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(2, list(list).getAdapter().getCount());
    }

    /** Nothing is scanned before a warehouse is chosen, and a stocktaking without goods is not finished. */
    @Test
    public void warehouseAndGoodsAreRequired() {
        server.signIn(StandInServerRule.MERCHANT);
        // The add screen is built directly with a shop_id and shop name, instead of being opened
        // from the list.
        StockTakingAddActivity add = Robolectric.buildActivity(StockTakingAddActivity.class,
                new Intent().putExtra("shop_id", "1").putExtra("shop", "示例KTV一店")).setup().get();
        server.settle();
        add.findViewById(R.id.ll_scan).performClick();
        // Tapping scan before a warehouse is chosen gives a toast, and no scanner is started.
        assertEquals("请选择盘点仓库", ShadowToast.getTextOfLatestToast());
        pickWarehouse(add);
        add.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        // With a warehouse but no goods, the confirmed finish is refused, and no a312 request is
        // recorded.
        assertEquals("请选择盘点商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().requests("a312").size());
    }

    /** A code the warehouse does not hold is reported and nothing is counted. */
    @Test
    public void unknownCodeIsReported() {
        server.signIn(StandInServerRule.MERCHANT);
        // The scanner gets the extras the add screen would pass, with goods as an empty JSON
        // array.
        Intent scanIntent = new Intent().putExtra("type", 4).putExtra("shop_id", "1").putExtra("stock_id", "1")
                .putExtra("stock_taking_id", "1").putExtra("goods", "[]");
        CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        ((EditText) scan.findViewById(R.id.et_code)).setText("6909999999999");
        scan.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        assertEquals(scan.getString(R.string.capture_goods_not_found), ShadowToast.getTextOfLatestToast());
        // No a308 request follows the not-found toast, so nothing was counted for the code.
        assertEquals(0, server.get().requests("a308").size());
    }

    /** A finished stocktaking opens read-only with its counted goods. */
    @Test
    public void finishedStocktakingShowsItsCount() {
        server.signIn(StandInServerRule.MERCHANT);
        // Built without an intent; the first listed row is a finished stocktaking.
        Activity list = Robolectric.buildActivity(StockTakingActivity.class).setup().get();
        server.settle();
        ListView rows = list(list);
        // getView binds row 0 outside any layout pass, so its rl_details can be clicked directly.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_details).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity detail = Robolectric.buildActivity(StockTakingDetailActivity.class, detailIntent).setup().get();
        server.settle();
        ListView goods = (ListView) detail.findViewById(R.id.lv_list);
        // The header views are subtracted again, leaving the single counted goods row, 啤酒.
        assertEquals(1, goods.getAdapter().getCount() - goods.getHeaderViewsCount());
        android.view.View row = goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods);
        assertEquals("啤酒", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        // ll_scan is hidden, so nothing more can be scanned into a finished stocktaking.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.ll_scan).getVisibility());
    }

    /** Chooses the first warehouse in the add screen's picker. */
    private void pickWarehouse(StockTakingAddActivity add) {
        // The picker's dialog is confirmed unchanged, which selects whatever it shows first;
        // settle lets what that choice loads arrive.
        add.findViewById(R.id.ll_stock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        server.settle();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }
}
