package com.lanvotor.merchantyouc.function.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainGvAdapter;
import com.lanvotor.merchantyouc.model.MenusBean;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Opens VIP screens the way the program does and reads what their lists show. */
final class VipScreens {

    private VipScreens() {
    }

    /** Taps one tile of the main menu grid (MainGvAdapter) and answers the intent it starts. */
    static Intent tap(String menuId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MenusBean menu = new MenusBean();
        menu.setId(menuId);
        menu.setChild_data(new ArrayList<MenusBean>());
        List<MenusBean> menus = new ArrayList<MenusBean>();
        menus.add(menu);
        MainGvAdapter adapter = new MainGvAdapter(menus, host);
        adapter.getView(0, null, new LinearLayout(host)).findViewById(R.id.rl_item).performClick();
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** Starts the screen an intent names (one from tap or from getNextStartedActivity). */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity a screen started last (the intent it sent), or null. */
    static Intent next(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Text of view id in every item row of a list (header and footer rows left out). */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Row view of a list at an item position (headers counted). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a QR code image shows (decoded from its pixels). */
    static String qr(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code in the image", e);
        }
    }

    /** Opens the rule list of a menu tile, edits its first row and saves it unchanged. */
    static void saveFirstRowAgain(StandInServerRule server, String menuId) {
        Activity rules = start(tap(menuId));
        server.settle();
        row((ListView) rules.findViewById(R.id.lv_list), 0).findViewById(R.id.btn_update).performClick();
        Activity edit = start(next(rules));
        server.settle();
        edit.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
    }
}
