/*
 * Drives the face-scan device screen through the app's menus and checks it against the seeded
 * server data: listing, adding, validation, unbinding, renaming and deleting. open() reaches the
 * screen from the hardware child menu and stores it in faces, which list() and every test read
 * afterwards, so open() has to run first. save() fills whichever add or edit dialog is showing and
 * confirms it, so it serves both adding and renaming.
 */
package com.lanvotor.merchantyouc.function.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Face-scan devices (menu 825, then 876). */
@RunWith(RobolectricTestRunner.class)
public class FaceSetActivityTest extends MenuTileTestBase {

    /**
     * Set only by open(). list() dereferences it, so it is null until open() has run.
     */
    private FaceSetActivity faces;

    private FaceSetActivity open() {
        ChildMenuManageActivity hardware = openTile(ChildMenuManageActivity.class, "825", "智慧硬件", "826", "876");
        Intent intent = tapGrid(hardware, "智慧刷脸机");
        faces = start(FaceSetActivity.class, intent);
        return faces;
    }

    private ListView list() {
        return (ListView) faces.findViewById(R.id.lv_list);
    }

    /** Fills the add/edit dialog and confirms it. */
    private void save(String name, String number) {
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_set_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_num)).setText(number);
        click(edit.findViewById(R.id.tv_sure));
    }

    @Test
    public void devicesAreListedAndAnAddedOneJoinsThem() {
        open();
        // The seed holds two devices. The first is bound to a terminal, so its bind label names
        // that terminal.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("前台刷脸机", text(row(list(), 0), R.id.tv_name));
        assertEquals("已绑定一体机：POS-001", text(row(list(), 0), R.id.tv_bind));

        click(faces, R.id.tv_right);
        save("包厢刷脸机", "FACE0003");
        assertEquals("操作成功~", toast());
        // The added device is appended after the two seeded ones, at index 2, and carries the
        // signed-in shop's name.
        assertEquals(3, list().getAdapter().getCount());
        assertEquals("示例KTV一店", text(row(list(), 2), R.id.tv_shop_name));
        assertEquals("FACE0003", text(row(list(), 2), R.id.tv_num));
    }

    @Test
    public void aDeviceNeedsANameAndItsOwnNumber() {
        open();
        click(faces, R.id.tv_right);
        // An empty name is refused on the screen with a toast. The duplicate number is then
        // refused by the server, and the table still holds only the two seeded rows.
        save("", "FACE0003");
        assertEquals("请输入设备名称", toast());
        save("包厢刷脸机", "FACE0001");
        assertEquals("已存在: FACE0001", toast());
        assertEquals(2, server.get().table("face_devices").size());
    }

    @Test
    public void unbindRenameAndDelete() {
        open();
        click(row(list(), 0).findViewById(R.id.tv_unbind));
        assertEquals("确定", ((TextView) dialog().findViewById(R.id.btn_know)).getHint().toString());
        click(dialog().findViewById(R.id.btn_know));
        // Confirming the unbind hides the row's bind label and blanks the device's imei on the
        // server.
        assertEquals(View.GONE, row(list(), 0).findViewById(R.id.tv_bind).getVisibility());
        assertEquals("", server.get().row("face_devices", "1").get("imei").getAsString());

        click(row(list(), 1).findViewById(R.id.tv_update));
        // The rename keeps the number FACE0002, so only the name changes in row 1.
        save("二店大厅刷脸机", "FACE0002");
        assertEquals("二店大厅刷脸机", text(row(list(), 1), R.id.tv_name));

        click(row(list(), 1).findViewById(R.id.tv_del));
        click(dialog().findViewById(R.id.btn_know));
        // Deleting row 1 leaves one row and removes device 2 from the server table.
        assertEquals(1, list().getAdapter().getCount());
        assertNull(server.get().row("face_devices", "2"));
    }
}
