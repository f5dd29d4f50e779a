package com.lanvotor.merchantyouc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.model.VipBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: attach a member card to a payment by its card code or by the member's mobile and SMS
 * code; the server knows the card or not.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCheckDialogFragmentTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Shown as the pay screens show it: shop, editable card field, no points. */
    private Dialog show() {
        server.signIn(StandInServerRule.MERCHANT);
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

    @Test
    public void knownCardIsAttached() {
        Dialog dialog = show();
        submit(dialog, "880001");
        assertEquals("会员卡验证成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("1", server.get().requests("90052").get(0).get("shop_id").getAsString());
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
