/*
 * Tests the sold-out (沽清) screen opened through CashierTestBase. Rows of lv_goods are read and
 * their status button is tapped, with a confirmation dialog, and the stored guqing field of the
 * goods is checked on the server. The pick helper drives a chooser bar through its bottom
 * NumberPicker dialog, and search is started the way the keyboard's search key starts it.
 */
package com.lanvotor.merchantyouc.function.sale_off;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.CashierTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SaleOffActivityTest extends CashierTestBase {

    /** Menu 524 lists the goods still on sale; marking one sold out stores it and drops it. */
    @Test
    public void markGoodsSoldOut() {
        // Three goods are on sale at the start, with 啤酒 first.
        SaleOffActivity saleOff = openSaleOff();
        ListView list = saleOff.findViewById(R.id.lv_goods);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("啤酒", text(row(list, 0), R.id.tv_goods_name));
        assertEquals("示例KTV一店", text(row(list, 0), R.id.tv_shop_name));
        assertEquals("沽清", text(row(list, 0), R.id.btn_change_status));

        click(row(list, 0).findViewById(R.id.btn_change_status));
        // The confirmation names the goods; the tip is read from the dialog's content view.
        assertEquals("确定沽清啤酒", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_tip));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        // Goods row "2" (the beer) now stores guqing "1"; the list drops it, and 红酒 moves up to
        // the first row.
        assertEquals("1", field("goods", "2", "guqing"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("红酒", text(row(list, 0), R.id.tv_goods_name));
    }

    /** The status filter shows sold-out goods, which can be put back on sale. */
    @Test
    public void soldOutFilterAndUndo() {
        // Goods 4 is marked sold out on the server before the screen opens, so the 已沽清 filter has
        // exactly one row to show.
        server.get().set("goods", "4", "guqing", "1");
        SaleOffActivity saleOff = openSaleOff();
        // Option 1 of the status chooser lists the sold-out goods, and their button reads 取消沽清.
        pick(saleOff, R.id.type_choose_status, 1); // 已沽清
        ListView list = saleOff.findViewById(R.id.lv_goods);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("取消沽清", text(row(list, 0), R.id.btn_change_status));
        click(row(list, 0).findViewById(R.id.btn_change_status));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        // Putting goods back on sale stores "-1", not "0", and the filtered list empties.
        assertEquals("-1", field("goods", "4", "guqing"));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Search by name, an empty search asks for text, and the package type lists packages. */
    @Test
    public void searchAndPackages() {
        SaleOffActivity saleOff = openSaleOff();
        EditText search = saleOff.findViewById(R.id.et_search);
        // An empty box answers the search key with a toast and leaves the list as it was.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品名称、首字母", toast());
        search.setText("红");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is answered by the server, so it settles before the rows are counted.
        server.settle();
        ListView list = saleOff.findViewById(R.id.lv_goods);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("红酒", text(row(list, 0), R.id.tv_goods_name));

        // The text is cleared so the package list is not also filtered by 红.
        search.setText("");
        pick(saleOff, R.id.type_choose_goods_type, 1); // 商品套餐
        // Option 1 of the goods-type chooser lists the three packages, each labelled 商品套餐.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("欢唱套餐", text(row(list, 0), R.id.tv_goods_name));
        assertEquals("商品套餐", text(row(list, 0), R.id.tv_goods_type));
    }

    /** Picks option pos of a chooser bar the way its bottom picker does. */
    private void pick(SaleOffActivity screen, int chooser, int pos) {
        // Each chooser bar holds its own ll_choose, which opens the bottom picker.
        click(screen.findViewById(chooser).findViewById(R.id.ll_choose));
        // The picker's value is the option's index, and the choice only takes effect through
        // tv_sure.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(pos);
        click(dialog.findViewById(R.id.tv_sure));
    }

    private SaleOffActivity openSaleOff() {
        // Opens the screen with a plain intent and no extras.
        return open(SaleOffActivity.class, new Intent(RuntimeEnvironment.getApplication(), SaleOffActivity.class));
    }
}
