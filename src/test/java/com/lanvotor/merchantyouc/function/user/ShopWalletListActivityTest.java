/*
 * Reaches the shop-wallet list from the personal center and drives each row's actions: the
 * recharge sheet with its three choices (operating recharge, service package, version package),
 * the SMS notice settings and the flow detail. The pay buttons reach the server only once WeChat
 * is registered as installed, so installWeChat must run before any tap that should create an
 * order. Each order is then read back from the server's tables. weChatAnswers plays WeChat's pay
 * callback through the SDK into the app's pay entry screen. The test marks an order paid on the
 * server with markPaid before it sends the success answer.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;
import com.lanvotor.merchantyouc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop wallets (balances, flows, SMS notices) and their recharges and packages, paid
 * through WeChat: an order stays unpaid on the server until the test marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopWalletListActivityTest extends PersonalTestBase {

    /**
     * Filled by openWallets. rows is reused after results return, so row() binds whatever data the
     * list has reloaded.
     */
    private ShopWalletListActivity wallets;
    private ListView rows;

    private void openWallets() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_shop_wallet);
        wallets = follow(user, ShopWalletListActivity.class);
        rows = (ListView) wallets.findViewById(R.id.lv_list);
    }

    /** WeChat on the device, so that the pay buttons go on to the server. */
    private void installWeChat() {
        // Only the package name is set. With that package registered, Robolectric's package
        // manager reports WeChat as installed, and the pay buttons get past their WeChat check.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat hands its pay result to the app's pay entry screen, as it does after a payment. */
    private void weChatAnswers(int errCode) {
        // Builds the bundle WeChat would send: the pay response written into extras plus the SDK's
        // token key, addressed to the app's wxapi.WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = extras;
        // send starts an activity from the application context. Robolectric only records that
        // start, so the intent is taken from the application's shadow and the entry screen is
        // started by hand.
        MMessageActV2.send(app, args);
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer);
        // The entry screen must finish straight after handling the answer.
        assertTrue(entry.isFinishing());
    }

    /** Taps a choice of the recharge sheet of the wallet at this position. */
    private void rechargeChoice(int position, int choiceId) {
        // Each wallet row has its own recharge button. The tap opens a sheet dialog, and each
        // choice in it leads to a different recharge screen.
        click(row(rows, position).findViewById(R.id.btn_recharge));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(choiceId));
    }

    @Test
    public void walletRechargeStaysUnpaidUntilWeChatPays() {
        openWallets();
        // The merchant has two wallets. Row 0 is the shop whose balances are checked here.
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("示例KTV一店", text(first, R.id.tv_shop_name));
        assertEquals("服务费余额：¥860.00", text(first, R.id.tv_amount));
        assertEquals("版权费余额：¥20.00", text(first, R.id.tv_cavca_balance));

        rechargeChoice(0, R.id.tv_operate);
        Intent rechargeIntent = next(wallets, ShopWalletRechargeActivity.class);
        ShopWalletRechargeActivity recharge = start(ShopWalletRechargeActivity.class, rechargeIntent);
        click(recharge, R.id.btn_recharge);
        // An empty amount is refused first, then the missing WeChat, and neither sends the a510
        // order request.
        assertEquals("请输入充值金额 ", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_money, "66.6");
        click(recharge, R.id.btn_recharge);
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().requests("a510").isEmpty());

        installWeChat();
        click(recharge, R.id.btn_recharge);
        // After install, the same tap creates exactly one order: the amount as typed (66.6, not
        // padded to 66.60), type 2 for this operating recharge and pay status 0. The screen stays
        // open waiting for WeChat.
        JsonArray orders = server.get().table("wallet_recharges");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals("66.6", order.get("amount").getAsString());
        assertEquals("2", order.get("type").getAsString());
        assertEquals("0", order.get("pay_status").getAsString());
        assertTrue(!recharge.isFinishing());

        // WeChat turns the payment down, then takes it and answers the app
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel answer starts nothing from the recharge screen and leaves it open.
        assertTrue(nextScreen(recharge) == null);
        assertTrue(!recharge.isFinishing());
        // The order is marked paid on the server before the OK answer is sent. The success screen
        // then receives the amount as CASH, and the recharge screen finishes.
        server.get().markPaid("wallet_recharges", order.get("id").getAsString());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        Intent success = next(recharge, VipRechargeSuccessActivity.class);
        assertEquals("66.6", success.getStringExtra("CASH"));
        assertTrue(recharge.isFinishing());
        // After the result returns, the list has asked a1101 twice: once on opening and once after
        // the recharge.
        returnResult(wallets, rechargeIntent, Activity.RESULT_OK, new Intent());
        assertEquals(2, server.get().requests("a1101").size());
        // the paid 66.6 is on the operating account: 50.00 + 66.60
        assertEquals("运营费余额：¥116.60", text(row(rows, 0), R.id.tv_operate_amount));
    }

    @Test
    public void servicePackagePurchaseSendsTheChosenPackage() {
        installWeChat();
        openWallets();
        // The service choice lists two packages. Tapping the second sends package id 2, its price
        // 540.00 as the amount, type 1 and pay status 0.
        rechargeChoice(0, R.id.tv_serve);
        ShopWalletServeRechargeActivity serve = follow(wallets, ShopWalletServeRechargeActivity.class);
        ListView packages = (ListView) serve.findViewById(R.id.lv_item);
        assertEquals(2, packages.getAdapter().getCount());
        tapItem(packages, 1);
        click(serve, R.id.btn_recharge);
        JsonObject order = server.get().table("wallet_recharges").get(0).getAsJsonObject();
        assertEquals("2", order.get("package_id").getAsString());
        assertEquals("540.00", order.get("amount").getAsString());
        assertEquals("1", order.get("type").getAsString());
        assertEquals("0", order.get("pay_status").getAsString());
    }

    @Test
    public void packageWithArrearsSendsTheExactSum() {
        // Shop 1's wallet is set to owe 0.60, and package 2's price is set to 88.80, before login,
        // so the screens load these values.
        server.get().set("shop_wallets", "1", "balance", "-0.60");
        server.get().set("serve_packages", "2", "actual_price", "88.80");
        installWeChat();
        openWallets();
        rechargeChoice(0, R.id.tv_serve);
        ShopWalletServeRechargeActivity serve = follow(wallets, ShopWalletServeRechargeActivity.class);
        // The debt is shown without its minus sign.
        assertEquals("¥0.60", text(serve, R.id.tv_balance));
        tapItem((ListView) serve.findViewById(R.id.lv_item), 1);
        // Ticking cb_fee adds the debt to the package price: 88.80 + 0.60 = 89.40. The order sends
        // this as 89.4, with recharge_owe 1.
        click(serve, R.id.cb_fee);
        click(serve, R.id.btn_recharge);
        JsonObject order = server.get().table("wallet_recharges").get(0).getAsJsonObject();
        assertEquals("89.4", order.get("amount").getAsString());
        assertEquals("1", order.get("recharge_owe").getAsString());
    }

    @Test
    public void versionPackageAsksForTheInvoiceFirst() {
        installWeChat();
        openWallets();
        rechargeChoice(0, R.id.tv_version);
        ShopWalletVersionRechargeActivity version = follow(wallets, ShopWalletVersionRechargeActivity.class);
        // The version package cannot be paid without invoice details, so the invoice screen is
        // opened for a result.
        click(version, R.id.btn_recharge);
        assertEquals("请填写发票抬头~", ShadowToast.getTextOfLatestToast());

        click(version, R.id.ll_invoice);
        Intent invoiceIntent = next(version, InvoiceInfoActivity.class);
        InvoiceInfoActivity invoice = start(InvoiceInfoActivity.class, invoiceIntent);
        // The invoice form checks the title first. Choosing rb_com shows the tax-number row, and
        // that number then becomes required as well.
        click(invoice, R.id.btn_complete);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        click(invoice, R.id.rb_com);
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.ll_ein).getVisibility());
        type(invoice, R.id.et_title, "示例娱乐有限公司");
        type(invoice, R.id.et_email, "fp@example.com");
        click(invoice, R.id.btn_complete);
        assertEquals("请输入税号", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.et_ein, "91440300MA5EXAMPLE");
        click(invoice, R.id.btn_complete);
        assertTrue(invoice.isFinishing());
        // The filled details come back as the invoice screen's result intent and are handed to the
        // version screen.
        Intent filled = Shadows.shadowOf(invoice).getResultIntent();
        returnResult(version, invoiceIntent, Activity.RESULT_OK, filled);

        // This order goes to cavca_recharges, not wallet_recharges, and carries the invoice title
        // and tax number.
        click(version, R.id.btn_recharge);
        JsonObject order = server.get().table("cavca_recharges").get(0).getAsJsonObject();
        assertEquals("示例娱乐有限公司", order.get("invoice_head").getAsString());
        assertEquals("91440300MA5EXAMPLE", order.get("invoice_ein").getAsString());
        assertEquals("0", order.get("pay_status").getAsString());
    }

    @Test
    public void smsNoticesAreKeptPerShop() {
        openWallets();
        // A row's SMS button opens the notice settings of that row's shop.
        click(row(rows, 0).findViewById(R.id.btn_sms_set));
        SmsSetActivity sms = follow(wallets, SmsSetActivity.class);
        // Ticking boxes 2 and 5 and saving stores them on the server under sms_set:1, as a JSON
        // array of their numbers.
        click(sms, R.id.cb_2);
        click(sms, R.id.cb_5);
        click(sms, R.id.tv_right);
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());
        assertEquals("[\"2\",\"5\"]", server.get().settings("sms_set:1").get("ext_sms_type").toString());

        // Reopening reads the saved choice back. Row 1, the other shop, still has box 5 unticked.
        click(row(rows, 0).findViewById(R.id.btn_sms_set));
        SmsSetActivity again = follow(wallets, SmsSetActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_5)).isChecked());
        assertTrue(!((CheckBox) again.findViewById(R.id.cb_1)).isChecked());
        // the other shop keeps its own choice
        click(row(rows, 1).findViewById(R.id.btn_sms_set));
        SmsSetActivity other = follow(wallets, SmsSetActivity.class);
        assertTrue(!((CheckBox) other.findViewById(R.id.cb_5)).isChecked());
    }

    @Test
    public void walletFlowsFilterByAccount() {
        openWallets();
        // Tapping the row body opens the flow detail. Its first a1102 request asks for account
        // type 0, and the two flows and the income total come from that answer.
        click(row(rows, 0).findViewById(R.id.ll_item));
        ShopWalletDetailActivity detail = follow(wallets, ShopWalletDetailActivity.class);
        ListView flows = (ListView) detail.findViewById(R.id.lv_list);
        assertEquals(2, flows.getAdapter().getCount());
        assertEquals("到账金额：¥100.00", text(row(flows, 0), R.id.tv_amount));
        assertEquals("账户：运营费账户", text(row(flows, 1), R.id.tv_account_name));
        assertEquals("收入：¥100.00", text(detail, R.id.tv_income));
        assertEquals("0", server.get().requests("a1102").get(0).get("account_type").getAsString());
    }
}
