/*
 * Robolectric tests of the cashier hub behind menu 473. The first test starts MainActivity with a
 * menu JSON and follows the 收银交接 tile to the hub. It picks a shop through MerchantChooseActivity,
 * whose result is handed back to the hub. It checks both the label and the server's account field,
 * then checks that tiles 522 and 523 start their screens with shop_id "1". The second test seeds a
 * bound shop and expects the picker row to be disabled. tile() and findGrid() locate a menu cell
 * by its label by walking the view tree.
 */
package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CashierManageActivityTest extends CashierTestBase {

    /**
     * One parent menu, 473, whose child_data names 522 and 523; the labels tile() later looks up
     * on the hub are these child names.
     */
    private static final String MENUS = "[{\"id\":\"473\",\"name\":\"收银交接\",\"child_data\":["
            + "{\"id\":\"522\",\"name\":\"点单收银\",\"parentid\":\"473\"},{\"id\":\"523\",\"name\":\"交接班\",\"parentid\":\"473\"}]}]";

    /** Menu 473 opens the cashier hub; binding a cashier shop makes 522 and 523 open with it. */
    @Test
    public void hubBindsShopThenOpensOrderingAndHandover() {
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        main.putExtra(Constants.MENUS, MENUS);
        MainActivity home = open(MainActivity.class, main);
        click(tile(home, "收银交接"));

        CashierManageActivity hub = follow(home, CashierManageActivity.class);
        assertEquals("请选择收银门店", text(hub, R.id.tv_merchant));

        click(hub, R.id.ll_choose_merchant);
        Intent choose = nextStarted(hub);
        MerchantChooseActivity chooser = open(MerchantChooseActivity.class, choose);
        tapItem((android.widget.AbsListView) chooser.findViewById(R.id.lv_choose), 0);
        returnResult(hub, choose, chooser);
        assertEquals("示例KTV一店", text(hub, R.id.tv_merchant));
        // The binding must reach the account row on the server, not only the hub's label.
        assertEquals("1", field("accounts", "1", "cashier_shop_id"));

        click(tile(hub, "点单收银"));
        Intent ordering = nextStarted(hub);
        assertEquals(CashierShopActivity.class.getName(), ordering.getComponent().getClassName());
        assertEquals("1", ordering.getStringExtra("shop_id"));
        click(tile(hub, "交接班"));
        Intent handover = nextStarted(hub);
        assertEquals(CashierHandoverRecordActivity.class.getName(), handover.getComponent().getClassName());
        assertEquals("1", handover.getStringExtra("shop_id"));
    }

    /** Once bound, the hub shows the shop and no longer offers to pick another. */
    @Test
    public void boundShopIsShownAndLocked() {
        // Seeded before the hub opens, so the hub starts with shop 2 already bound.
        server.get().row("accounts", "1").addProperty("cashier_shop_id", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierManageActivity.class);
        intent.putExtra("menus", "[{\"id\":\"522\",\"name\":\"点单收银\"}]");
        CashierManageActivity hub = open(CashierManageActivity.class, intent);
        assertEquals("示例KTV二店", text(hub, R.id.tv_merchant));
        assertEquals(false, hub.findViewById(R.id.ll_choose_merchant).isEnabled());
    }

    /** The menu tile whose label is label, inside the first grid of the screen. */
    static View tile(android.app.Activity screen, String label) {
        GridView grid = findGrid(screen.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh by the adapter from a null convertView, so the returned
            // view is not one laid out in the grid on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            android.widget.TextView tv = cell.findViewById(R.id.tv_item);
            if (label.equals(tv.getText().toString())) return cell.findViewById(R.id.rl_item);
        }
        // Fails the test with the missing label instead of returning null.
        throw new AssertionError("no tile " + label);
    }

    private static GridView findGrid(View v) {
        // Depth-first: the first GridView met in child order wins. When it is a child, a grid with
        // no adapter is skipped at the check below and the search moves to the next sibling; only
        // the root itself is returned without that check.
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null && found.getAdapter() != null) return found;
            }
        }
        return null;
    }
}
