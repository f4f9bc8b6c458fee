/*
 * Drives the wallet, recharge, cash-out, bill, real-name, member-center, VIP-renew and WeChat
 * result screens under Robolectric against the shared server. Each test checks the screens' fields
 * and the server's records. Every test logs in its own phone number, so users and orders on the
 * JVM-wide server do not mix between tests. Helpers start activities, read the next started
 * activity, and catch toasts. They also top up a balance by marking a recharge order paid on the
 * server, and install a WeChat package so that pay requests leave as intents that sentToWeChat can
 * read.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torleria.qianqian.activity.CashOutActivity;
import com.torleria.qianqian.activity.CashOutResultActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.activity.MyWalletActivity;
import com.torleria.qianqian.activity.PersonBillActivity;
import com.torleria.qianqian.activity.RealNameActivity;
import com.torleria.qianqian.activity.RechargeActivity;
import com.torleria.qianqian.activity.VipRenewActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.fragment.my.WalletActivity;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.wxapi.WXEntryActivity;
import com.torleria.qianqian.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    static <T extends Activity> T start(Class<T> cls) {
        // setup() runs create, start, postCreate, resume and visible. Any requests a screen sends
        // while starting have therefore already gone out when the test gets the activity.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static String next(Activity a) {
        // getNextStartedActivity consumes the intent, so consecutive calls return consecutive
        // starts, and null means nothing was started since the last read.
        Intent i = shadowOf(a).getNextStartedActivity();
        // Callers compare the returned class name with Class.getName().
        return i == null ? null : i.getComponent().getClassName();
    }

    static String toastAfter(Runnable click) {
        // Reset first so that an older toast cannot satisfy the wait. The click may toast at once
        // or only after a network answer, and await covers both.
        ShadowToast.reset();
        click.run();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Tops the balance up through the recharge screen (WeChat mode), then the host pays the order. */
    static User topUp(String phone, String amount) {
        StubServer server = TestSupport.server();
        User user = TestSupport.login(phone);
        // The newest order number before the recharge lets the wait below tell the new order apart
        // from one left by an earlier topUp for the same phone.
        String before = server.lastOrderNo(user.getId());
        RechargeActivity recharge = start(RechargeActivity.class);
        recharge.wechatModeView.performClick();
        recharge.amountInput.setText(amount);
        recharge.submitButton.performClick();
        TestSupport.await(() -> server.lastOrderNo(user.getId()) != null && !server.lastOrderNo(user.getId()).equals(before));
        // The order is paid directly on the server, and the app never sees a payment result. The
        // user is therefore returned from a second login, whose answer reflects the paid order.
        assertTrue(server.markPaid(server.lastOrderNo(user.getId())));
        return TestSupport.login(phone);
    }

    /** Plays the installed WeChat app's part for the SDK: its package, signature and pay entry. */
    static void installWeChat() throws ReflectiveOperationException {
        // The SDK's private WX_APP_SIGNATURE is read by reflection so that the installed package
        // carries the same signature value the SDK holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Tests call this before switching to WeChat pay, so that the SDK's request to
        // com.tencent.mm is started as an intent that sentToWeChat can find.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The prepay id of the newest pay request the SDK handed to WeChat, or null. */
    static String sentToWeChat(Activity a) {
        // Drains started intents in order and returns the extra of the first one aimed at the
        // com.tencent.mm package. Every intent before it is consumed and skipped, including ones
        // with no component.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                return i.getStringExtra("_wxapi_payreq_prepayid");
            }
        }
        return null;
    }

    @Test
    public void walletShowsStoredBalanceAndOpensItsEntries() {
        TestSupport.login("13900000001");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        // A new user's balance of 0 is shown with one decimal and the unit suffix.
        assertEquals("0.0两", wallet.balanceView.getText().toString());
        wallet.cashOutView.performClick();
        assertEquals(CashOutActivity.class.getName(), next(wallet));
        wallet.rechargeView.performClick();
        assertEquals(RechargeActivity.class.getName(), next(wallet));
        wallet.billLayout.performClick();
        assertEquals(PersonBillActivity.class.getName(), next(wallet));
        wallet.realNameLayout.performClick();
        assertEquals(RealNameActivity.class.getName(), next(wallet));
        wallet.backView.performClick();
        assertEquals(CoreActivity.class.getName(), next(wallet));
        // Back both starts CoreActivity and finishes the wallet.
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void rechargeCreatesAnUnpaidOrderForTheSdk() throws ReflectiveOperationException {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900000002");
        RechargeActivity recharge = start(RechargeActivity.class);
        // With no amount typed, submit toasts and no order is expected.
        assertEquals("充值金额不能为空", toastAfter(recharge.submitButton::performClick));
        recharge.amountInput.setText("50");
        // The screen starts in Alipay mode: the order this creates must appear inside the Alipay
        // argument the view model posts.
        recharge.submitButton.performClick();
        TestSupport.await(() -> server.lastOrderNo(user.getId()) != null);
        String alipayOrder = server.lastOrderNo(user.getId());
        TestSupport.await(() -> recharge.viewModel.alipayArg.getValue() != null);
        assertTrue(recharge.viewModel.alipayArg.getValue().contains(alipayOrder));
        // WeChat is installed before switching mode, so the pay request can be caught as an
        // intent.
        installWeChat();
        recharge.wechatModeView.performClick();
        recharge.submitButton.performClick();
        // A number different from the Alipay order shows that WeChat mode placed a second order.
        TestSupport.await(() -> !alipayOrder.equals(server.lastOrderNo(user.getId())));
        TestSupport.await(() -> recharge.viewModel.wechatArg.getValue() != null);
        // The prepay id handed to WeChat must equal the server's newest order number.
        assertEquals(server.lastOrderNo(user.getId()), sentToWeChat(recharge));
        // Neither order was paid, so the server balance stays 0.
        assertEquals(0.0, server.user(user.getId()).get("balance").getAsDouble(), 0.001);
        recharge.clearButton.performClick();
        assertEquals("", recharge.amountInput.getText().toString());
        recharge.backView.performClick();
        assertEquals(MyWalletActivity.class.getName(), next(recharge));
        // Back starts the wallet but, unlike MyWalletActivity's back, leaves the recharge screen
        // running.
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void cashOutNeedsRealNameThenWithdrawsWithinBalance() {
        StubServer server = TestSupport.server();
        // The balance of 100 comes from one paid order of 100 made through topUp.
        topUp("13900000003", "100");
        CashOutActivity cash = start(CashOutActivity.class);
        assertEquals("可用余额为100.0两", cash.balanceText.getText().toString());
        // Submitting with empty fields toasts before the real-name check is reached.
        assertEquals("账号/名字不能为空", toastAfter(cash.submitButton::performClick));
        cash.accountInput.setText("alipay@example.com");
        cash.nameInput.setText("张三");
        cash.amountInput.setText("30");
        // With every field filled but no real-name record, the screen toasts and also opens
        // RealNameActivity.
        assertEquals("请先实名认证在进行提现", toastAfter(cash.submitButton::performClick));
        assertEquals(RealNameActivity.class.getName(), next(cash));

        RealNameActivity realName = start(RealNameActivity.class);
        realName.nameInput.setText("张三");
        realName.idCardInput.setText("110101199001011234");
        assertEquals("实名认证成功", toastAfter(realName.submitButton::performClick));
        // The same cash-out screen, not a restarted one, is submitted again after real-name
        // succeeded.
        cash.submitButton.performClick();
        // peek waits without consuming, so the next line still receives the result intent.
        TestSupport.await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent result = shadowOf(cash).getNextStartedActivity();
        assertEquals(CashOutResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals("", cash.amountInput.getText().toString());
        long id = MMKVManger.getInstance().getUserId();
        // 100 minus the 30 withdrawn leaves 70 on the server.
        assertEquals(70.0, server.user(id).get("balance").getAsDouble(), 0.001);

        CashOutResultActivity shown = Robolectric.buildActivity(CashOutResultActivity.class, result).setup().get();
        assertEquals("提现成功", shown.resultText.getText().toString());
        // The stored user in MMKV may be refreshed after the result screen opens, so this waits
        // until its balance also reads 70.
        TestSupport.await(() -> GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class).getBalance() == 70.0);
    }

    @Test
    public void cashOutAboveBalanceOrRefusedByServer() throws IOException {
        User user = topUp("13900000004", "20");
        // The real-name record is added through the server's API, not through the screen.
        MerchantTest.api("Authentication/add", "name", "赵六", "phone", "13900000004", "IDcard", "110101199001011234");
        CashOutActivity cash = start(CashOutActivity.class);
        cash.accountInput.setText("a");
        cash.nameInput.setText("赵六");
        cash.amountInput.setText("25");
        // 25 is above the stored balance of 20, so the screen refuses locally and starts nothing.
        assertEquals("提现金额超过余额不能提现", toastAfter(cash.submitButton::performClick));
        assertNull(next(cash));

        // Another device withdraws 15 meanwhile: the stored balance still says 20, the server refuses 10.
        MerchantTest.api("Cash/add", "user_id", user.getId(), "account", "a", "name", "赵六", "money", 15, "time", "2026-01-01");
        // The local check passes because 10 is at most 20, but the server holds 20 - 15 = 5 and
        // refuses. The result intent then carries false.
        cash.amountInput.setText("10");
        cash.submitButton.performClick();
        TestSupport.await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        Intent result = shadowOf(cash).getNextStartedActivity();
        assertFalse(result.getBooleanExtra("result", true));
        // On failure the amount stays in the field, whereas a successful cash-out clears it.
        assertEquals("10", cash.amountInput.getText().toString());
        CashOutResultActivity failed = Robolectric.buildActivity(CashOutResultActivity.class, result).setup().get();
        assertEquals("提现失败", failed.resultText.getText().toString());
        assertEquals(View.GONE, failed.hintText.getVisibility());
    }

    @Test
    public void billListReversesTheServersNewestFirstOrder() {
        topUp("13900000005", "10");
        topUp("13900000005", "25");
        PersonBillActivity bills = start(PersonBillActivity.class);
        // Two paid top-ups give two bills; the wait covers the list request sent when the screen
        // starts.
        TestSupport.await(() -> bills.bills.size() == 2);
        assertEquals(2, bills.recyclerView.getAdapter().getItemCount());
        // Details/page answers newest first; the screen reverses the list, as its code says.
        assertEquals(10.0, bills.bills.get(0).getMoney(), 0.001);
        assertEquals(25.0, bills.bills.get(1).getMoney(), 0.001);
        bills.backView.performClick();
        assertEquals(MyWalletActivity.class.getName(), next(bills));
    }

    @Test
    public void realNameRecordFillsAndLocksTheForm() {
        // With no stored user a submit sends nothing and the form stays.
        MMKVManger.getInstance().clearUserInfo();
        RealNameActivity none = start(RealNameActivity.class);
        none.nameInput.setText("李四");
        none.idCardInput.setText("11010119900101123X");
        none.submitButton.performClick();
        // Not finishing is the screen's only visible sign that nothing was sent.
        assertFalse(none.isFinishing());

        TestSupport.login("13900000006");
        RealNameActivity first = start(RealNameActivity.class);
        first.nameInput.setText("李四");
        first.idCardInput.setText("12345");
        // A five-character id card is answered with this toast, and the same screen stays for the
        // next try.
        assertEquals("输入有误，请检查后重试", toastAfter(first.submitButton::performClick));
        first.idCardInput.setText("11010119900101123X");
        assertEquals("实名认证成功", toastAfter(first.submitButton::performClick));
        // A successful submit finishes the screen.
        assertTrue(first.isFinishing());

        RealNameActivity again = start(RealNameActivity.class);
        // A new screen fetches the saved record from the server. Once the wait sees it, both
        // fields are filled and submit is no longer clickable.
        TestSupport.await(() -> again.nameInput.getText().length() > 0);
        assertEquals("李四", again.nameInput.getText().toString());
        assertEquals("11010119900101123X", again.idCardInput.getText().toString());
        assertFalse(again.submitButton.isClickable());
    }

    @Test
    public void memberCenterPlansAndPayment() throws ReflectiveOperationException {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900000007");
        MemberCenterActivity center = start(MemberCenterActivity.class);
        // For a user without membership, the renew text ends up hidden while the payment button
        // stays visible.
        TestSupport.await(() -> center.renewTextView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, center.paymentButton.getVisibility());

        center.paymentButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicking the popup button below with no plan chosen toasts this string and dismisses the
        // popup.
        String noPlan = center.getString(2131820626);
        assertEquals(noPlan, toastAfter(popup.getContentView().findViewById(2131296772)::performClick));
        assertFalse(popup.isShowing());

        installWeChat();
        // Choosing level two sets selectedLevel to 2. The popup's other button then yields WeChat
        // pay info, and its request is caught as an intent.
        center.levelTwoLayout.performClick();
        assertEquals(2, center.selectedLevel);
        center.paymentButton.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(2131297099).performClick();
        TestSupport.await(() -> center.accountViewModel.getWechatPayInfo().getValue() != null);
        String order = server.lastOrderNo(user.getId());
        assertEquals(order, sentToWeChat(center));

        center.levelThreeLayout.performClick();
        center.paymentButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131296772).performClick();
        // Level three through the first popup button creates a new order, whose number must appear
        // in the Alipay order string.
        TestSupport.await(() -> !order.equals(server.lastOrderNo(user.getId())));
        TestSupport.await(() -> center.accountViewModel.getAlipayOrder().getValue() != null);
        assertTrue(center.accountViewModel.getAlipayOrder().getValue().contains(server.lastOrderNo(user.getId())));

        // Unpaid orders leave the user without membership; the host pays the yearly one.
        assertTrue(server.markPaid(server.lastOrderNo(user.getId())));
        // Logging in again refreshes the stored user, so the new member center starts from the
        // paid membership.
        TestSupport.login("13900000007");
        MemberCenterActivity member = start(MemberCenterActivity.class);
        TestSupport.await(() -> member.memberInfo != null);
        assertTrue(member.circleImageView.vip);
        assertEquals(View.GONE, member.purchaseLayout.getVisibility());
        // The end date ends with the expiry suffix; the icon's vip flag and the hidden purchase
        // layout complete the member view.
        assertTrue(member.membershipEndDate.getText().toString().endsWith("到期"));
        member.renewTextView.performClick();
        assertEquals(VipRenewActivity.class.getName(), next(member));
    }

    @Test
    public void aStoredVipWhomTheServerGivesNoMembershipGetsNoDialog() {
        User user = TestSupport.login("13900000011");
        // Only the local copy is set to state "1"; the server still gives no membership, and the
        // center's renew click must open no dialog.
        user.setState("1");
        MMKVManger.getInstance().saveUserInfo(GSONUtils.toGSON(user));
        MemberCenterActivity center = start(MemberCenterActivity.class);
        TestSupport.await(() -> center.renewTextView.getVisibility() == View.GONE);
        center.renewLayout.performClick();
        assertNull(center.memberDialog);
    }

    @Test
    public void membershipDialogOpensTheOrderRecord() {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900000008");
        MemberCenterActivity center = start(MemberCenterActivity.class);
        // Plan one is bought through the popup button that yields an Alipay order, then that order
        // is marked paid on the server.
        center.levelOneLayout.performClick();
        center.paymentButton.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(2131296772).performClick();
        TestSupport.await(() -> server.lastOrderNo(user.getId()) != null);
        server.markPaid(server.lastOrderNo(user.getId()));
        // The stored user says VIP once the server's user state does; the center reads it on resume.
        assertEquals("1", TestSupport.login("13900000008").getState());
        MemberCenterActivity again = start(MemberCenterActivity.class);
        TestSupport.await(() -> again.memberInfo != null);
        again.renewLayout.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.time)).getText().toString().startsWith("有效期："));
        // This dialog button opens the bill screen and dismisses the dialog.
        dialog.findViewById(2131296839).performClick();
        assertEquals(PersonBillActivity.class.getName(), next(again));
        assertFalse(dialog.isShowing());
        PersonBillActivity record = start(PersonBillActivity.class);
        TestSupport.await(() -> record.bills.size() == 1);
        assertEquals("会员", record.bills.get(0).getTitleName());
        // The only bill is that membership order, of 20.
        assertEquals(20.0, record.bills.get(0).getMoney(), 0.001);
    }

    @Test
    public void vipRenewChoosesOptionAndPeriod() throws ReflectiveOperationException {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900000009");
        VipRenewActivity renew = start(VipRenewActivity.class);
        // The period boxes act as one choice: checking year unchecks quarter, and unchecking year
        // leaves it checked.
        renew.quarterCheck.setChecked(true);
        renew.yearCheck.setChecked(true);
        assertFalse(renew.quarterCheck.isChecked());
        renew.yearCheck.setChecked(false);
        assertTrue(renew.yearCheck.isChecked());
        renew.payButton.performClick();
        TestSupport.await(() -> renew.payViewModel.getAlipayOrder().getValue() != null);
        String order = server.lastOrderNo(user.getId());
        // The first option with a yearly period gives an Alipay order whose total_amount is 199.0.
        assertTrue(renew.payViewModel.getAlipayOrder().getValue().contains("\"total_amount\":\"199.0\""));
        installWeChat();
        // The second option with a monthly period pays through WeChat and makes a new order, whose
        // number reaches WeChat.
        renew.secondOption.performClick();
        renew.monthCheck.setChecked(true);
        renew.payButton.performClick();
        TestSupport.await(() -> renew.payViewModel.getWechatPayInfo().getValue() != null);
        assertNotEquals(order, server.lastOrderNo(user.getId()));
        assertEquals(server.lastOrderNo(user.getId()), sentToWeChat(renew));
        renew.backButton.performClick();
        assertEquals(MemberCenterActivity.class.getName(), next(renew));
    }

    static Intent fromWeChat(BaseResp resp) {
        // The response writes its fields into the extras. The message extras follow: the content
        // names the app's WX_APP_ID, and the checksum extra is filled from
        // com.tencent.mm.opensdk.channel.a.b.a called with the same content, version and package.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + com.torleria.qianqian.utils.Constant.WX_APP_ID;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 620823552)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 620823552, "com.tencent.mm"));
    }

    @Test
    public void weChatResultIntentsAreHandled() {
        PayResp paid = new PayResp();
        paid.errCode = 0;
        ShadowToast.reset();
        // errCode 0 finishes the pay entry without a toast.
        WXPayEntryActivity ok = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(paid)).setup().get();
        assertTrue(ok.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // errCode -2 also finishes, but toasts; the toast was reset only before the first
        // response, so the latest toast is this one.
        WXPayEntryActivity no = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(cancelled)).setup().get();
        assertTrue(no.isFinishing());
        assertEquals("支付取消/错误，请重试", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth)).setup().get();
        // An auth response with errCode 0 leaves WXEntryActivity running.
        assertFalse(entry.isFinishing());
    }

    @Test
    public void walletScreensOfTheMyFolderRouteTheirClicks() {
        TestSupport.login("13900000010");
        // This WalletActivity routes its texts and rows to the same screens as MyWalletActivity,
        // except that its withdraw row opens the RealNameActivity under fragment.my.
        WalletActivity wallet = start(WalletActivity.class);
        wallet.rechargeText.performClick();
        assertEquals(RechargeActivity.class.getName(), next(wallet));
        wallet.withdrawText.performClick();
        assertEquals(CashOutActivity.class.getName(), next(wallet));
        wallet.rechargeRow.performClick();
        assertEquals(PersonBillActivity.class.getName(), next(wallet));
        wallet.withdrawRow.performClick();
        assertEquals(com.torleria.qianqian.fragment.my.RealNameActivity.class.getName(), next(wallet));
        wallet.backButton.performClick();
        assertEquals(CoreActivity.class.getName(), next(wallet));
        com.torleria.qianqian.fragment.my.RealNameActivity realName = start(com.torleria.qianqian.fragment.my.RealNameActivity.class);
        // That real-name screen's back starts WalletActivity and finishes itself.
        realName.backButton.performClick();
        assertEquals(WalletActivity.class.getName(), next(realName));
        assertTrue(realName.isFinishing());
    }
}
