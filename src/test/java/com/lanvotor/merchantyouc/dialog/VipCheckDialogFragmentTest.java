package com.lanvotor.merchantyouc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.CashierPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierTestBase;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.model.VipBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Attach a member card to a payment by its card code, by a face read or by the member's
 * mobile and SMS code; the server knows the card or not.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCheckDialogFragmentTest extends CashierTestBase {

    /** Shown as the pay screens show it: shop, editable card field, no points. */
    private Dialog show() {
        FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.settle();
        VipBean bean = new VipBean();
        bean.setShop_id("1");
        bean.setVipCanEdit(true);
        bean.setIsUseVipPoint("-1");
        new VipCheckDialogFragment().show(host.getSupportFragmentManager(), new Gson().toJson(bean));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void submit(Dialog dialog, String card) {
        ((EditText) dialog.findViewById(R.id.et_vip_code)).setText(card);
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
    }

    /**
     * On the large landscape cashier's pay page, with this terminal's face device bound, the
     * member card offers 刷脸; the card a face read finds is attached, at its level's price, even
     * with another card typed before, and its row says whose card it is and what it holds.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void knownCardIsAttached() {
        server.get().set("face_devices", "1", "imei", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "dev_id"));
        CashierPayActivity pay = largePayScreenWith("红酒");

        ListView payTypes = pay.findViewById(R.id.lv_pay_type);
        tap(payTypes, 3, R.id.ll_pay_type); // 会员卡
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton face = (RadioButton) dialog.findViewById(R.id.rb_face);
        assertEquals(View.VISIBLE, face.getVisibility());
        assertEquals("刷脸", face.getText().toString());
        ((EditText) dialog.findViewById(R.id.et_vip_code)).setText("880001");
        face.setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_face_vip_code)).setText("880002");
        click(dialog.findViewById(R.id.tv_oks));
        assertEquals("会员卡验证成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        JsonObject member = server.get().row("members", "2");
        assertEquals(server.get().row("goods", "3").get("vip_level" + member.get("level").getAsString() + "_price").getAsString(), text(pay, R.id.tv_money));
        String card = text(shown(payTypes, 3), R.id.tv_vip_code);
        assertTrue(card, card.contains("通用余额:¥" + member.get("account").getAsString()) && card.contains("姓名:王*员"));
    }

    @Test
    public void emptyOrUnknownCardKeepsTheDialog() {
        Dialog dialog = show();
        submit(dialog, "");
        assertEquals("请输入或扫描会员卡条形码~", ShadowToast.getTextOfLatestToast());
        submit(dialog, "889999");
        assertEquals("记录不存在: 889999", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void memberMobileWithItsSmsCodeIsAttached() {
        Dialog dialog = show();
        ((RadioButton) dialog.findViewById(R.id.rb_phone)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13900000001");
        dialog.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        ((EditText) dialog.findViewById(R.id.et_check)).setText(server.get().smsCode("13900000001"));
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("会员卡验证成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("1", server.get().requests("14003").get(0).get("shop_id").getAsString());
    }
}
