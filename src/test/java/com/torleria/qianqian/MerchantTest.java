/*
 * Exercises the merchant flow against the StubServer. It checks which page the profile's merchant
 * row opens, authentication and bond payment with their result codes, the timed result page, the
 * commodity window, publishing a commodity with pictures, and the collection list. Tests log a
 * user in with TestSupport.login and prepare server state through api() and the server's helpers
 * (markPaid, lastOrderNo, collect), then drive each activity directly. Activities another activity
 * would start are built by hand from the captured intent, and their results are fed back with
 * receiveResult. Asynchronous answers are polled with TestSupport.await.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.torleria.qianqian.activity.BusinessAuthenticationActivity;
import com.torleria.qianqian.activity.BusinessRechargeBondActivity;
import com.torleria.qianqian.activity.BusinessResultActivity;
import com.torleria.qianqian.activity.BusinessShareAuthenticationActivity;
import com.torleria.qianqian.activity.BusinessShopActivity;
import com.torleria.qianqian.activity.BusinessWindowActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.IncreaseCommodityActivity;
import com.torleria.qianqian.activity.MyCollectionActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.BottomBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    /**
     * Builds the activity from an explicit intent naming its own class and runs it through setup()
     * to the resumed state.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    /** The activity started last (Robolectric hands the newest first); older ones are dropped. */
    static String next(Activity a) {
        // Drains the whole queue, so a later call on the same activity sees only newer starts.
        // Intents without a component are skipped, and null is returned when none named a class.
        String last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (last == null && i.getComponent() != null) {
                last = i.getComponent().getClassName();
            }
        }
        return last;
    }

    static String toastAfter(Runnable click) {
        // Reset first, so a toast from an earlier step cannot satisfy the wait. The click's toast
        // may follow a server reply, hence the await.
        ShadowToast.reset();
        click.run();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls the stand-in server as a second device would (setup and read-back only). */
    static JsonObject api(String path, Object... params) throws IOException {
        // The base address comes from the qianqian.api.url system property. Params are name/value
        // pairs read two at a time, so an odd count throws at params[i + 1]. Only values are
        // URL-encoded and a trailing & stays, e.g. api("x", "a", 1) asks for
        // <base>BiaoQian/x?a=1&.
        StringBuilder url = new StringBuilder(System.getProperty("qianqian.api.url") + "BiaoQian/" + path + "?");
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8")).append('&');
        }
        // Parameters travel in the query string of a POST with no body. The reply is read whole as
        // UTF-8 and must parse as a JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Tops the balance up: an order is created and the host pays it. */
    static void topUp(StubServer server, long userId, int amount) throws IOException {
        // wx_balan creates an order for the amount, and markPaid on the user's last order
        // completes it. The assert fails if the server cannot mark that order paid.
        api("wx_balan", "user_id", userId, "total", amount);
        assertTrue(server.markPaid(server.lastOrderNo(userId)));
    }

    /** Opens CoreActivity's "me" tab and taps the merchant row once the merchant state has arrived. */
    static String merchantRow() {
        // Child 3 of the bottom bar is the me tab. The business row gets its listener only once
        // the merchant state has arrived, so both the view and a listener are awaited.
        ActivityController<CoreActivity> core = open(CoreActivity.class);
        BottomBar bar = core.get().findViewById(R.id.bottom_bar);
        bar.getChildAt(3).performClick();
        TestSupport.await(() -> core.get().findViewById(R.id.business) != null
                && core.get().findViewById(R.id.business).hasOnClickListeners());
        core.get().findViewById(R.id.business).performClick();
        String started = next(core.get());
        // Destroyed so each call starts from a fresh CoreActivity that reads the merchant state
        // again.
        core.destroy();
        return started;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates holders only during layout, and nothing lays these views out, so a
        // fixed 1080x4000 pass is forced before holders are looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void merchantRowOpensShopUntilAuthenticatedAndBondPaid() throws IOException {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13700000001");
        // Without authentication or bond the row opens the shop page, and authentication alone
        // changes nothing. Only after a 300 top-up pays a 300 annual fee does the row open the
        // window.
        assertEquals(BusinessShopActivity.class.getName(), merchantRow());
        api("MerchantAuthentication/add", "user_id", user.getId(), "name", "王五", "phone", "13700000001", "idNumber", "110101199001011234");
        assertEquals(BusinessShopActivity.class.getName(), merchantRow());
        topUp(server, user.getId(), 300);
        api("AnnualFee/add", "user_id", user.getId(), "money", 300);
        assertEquals(BusinessWindowActivity.class.getName(), merchantRow());
    }

    @Test
    public void shopApplicationStepsThenResultThenWindow() throws IOException {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13700000002");
        BusinessShopActivity shop = open(BusinessShopActivity.class).get();
        // The shop page shows the logged-in user's nickname from TestSupport.login.
        assertEquals(user.getNickname(), shop.nicknameText.getText().toString());
        shop.authLayout.performClick();
        assertEquals(BusinessShareAuthenticationActivity.class.getName(), next(shop));

        ActivityController<BusinessShareAuthenticationActivity> shareController = open(BusinessShareAuthenticationActivity.class);
        BusinessShareAuthenticationActivity share = shareController.get();
        // With the agreement unchecked, confirm is refused first. Once checked, it is refused
        // again until both authentication and bond are done.
        assertEquals("请先阅读商品分享协议并同意", toastAfter(share.confirmButton::performClick));
        share.agreementCheckBox.setChecked(true);
        assertEquals("还未认证或缴纳保证金", toastAfter(share.confirmButton::performClick));

        share.authButton.performClick();
        // Authentication is started for a result. Its captured intent builds the activity by hand,
        // and result code 10 is handed back to mark the step done.
        Intent authIntent = shadowOf(share).getNextStartedActivityForResult().intent;
        BusinessAuthenticationActivity auth = Robolectric.buildActivity(BusinessAuthenticationActivity.class, authIntent).setup().get();
        auth.nameInput.setText("王五");
        // A ten-digit id number is rejected with a toast, while the full 18-digit one succeeds.
        auth.idCardInput.setText("1101011990");
        assertEquals("商家姓名或者身份证不正确", toastAfter(auth.submitButton::performClick));
        auth.idCardInput.setText("110101199001011234");
        assertEquals("认证成功", toastAfter(auth.submitButton::performClick));
        assertTrue(auth.isFinishing());
        assertEquals(10, shadowOf(auth).getResultCode());
        shadowOf(share).receiveResult(authIntent, 10, null);
        assertEquals("已认证", share.authButton.getText().toString());

        // Tops up 500. The bond payment must leave 200, so 300 is charged, and the page answers
        // with result code 9.
        topUp(server, user.getId(), 500);
        share.rechargeButton.performClick();
        Intent bondIntent = shadowOf(share).getNextStartedActivityForResult().intent;
        BusinessRechargeBondActivity bond = Robolectric.buildActivity(BusinessRechargeBondActivity.class, bondIntent).setup().get();
        assertEquals("充值成功", toastAfter(bond.rechargeButton::performClick));
        assertEquals(9, shadowOf(bond).getResultCode());
        assertEquals(200.0, server.user(user.getId()).get("balance").getAsDouble(), 0.001);
        shadowOf(share).receiveResult(bondIntent, 9, null);
        assertEquals("已充值", share.rechargeButton.getText().toString());

        // With both steps done, confirm opens the result page and finishes the form.
        share.confirmButton.performClick();
        assertEquals(BusinessResultActivity.class.getName(), next(share));
        assertTrue(share.isFinishing());
        BusinessResultActivity result = open(BusinessResultActivity.class).get();
        // The result page waits before moving on: nothing is started after 4 seconds, and the
        // window starts after one more. Its delay is therefore over 4 and at most 5 seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(next(result));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BusinessWindowActivity.class.getName(), next(result));
        assertTrue(result.isFinishing());

        // A later visit reads both steps as done from the server.
        BusinessShareAuthenticationActivity again = open(BusinessShareAuthenticationActivity.class).get();
        // Both flags are filled from server answers, so they are awaited. A paid bond leaves the
        // recharge button unclickable.
        TestSupport.await(() -> again.authenticated && again.recharged);
        assertFalse(again.rechargeButton.isClickable());
    }

    @Test
    public void bondWithoutBalanceShowsTheServersMessage() {
        TestSupport.login("13700000003");
        BusinessRechargeBondActivity bond = open(BusinessRechargeBondActivity.class).get();
        // A fresh user has no balance, so the bond payment fails with the server's message and the
        // page stays open.
        assertEquals("余额不足", toastAfter(bond.rechargeButton::performClick));
        assertFalse(bond.isFinishing());
    }

    @Test
    public void windowListsTheMerchantsCommoditiesInTwoColumns() throws IOException {
        User user = TestSupport.login("13700000004");
        api("Commodity/add", "user_id", user.getId(), "title", "茶杯", "content", "c", "origin", "杭州", "link", "l", "price", "12.5");
        api("Commodity/add", "user_id", user.getId(), "title", "茶壶", "content", "c", "origin", "宜兴", "link", "l", "price", "88");
        BusinessWindowActivity window = open(BusinessWindowActivity.class).get();
        // Commodities load asynchronously into a two-column grid. The first cell shows the title,
        // and the origin with a prefix (杭州 becomes 来自杭州).
        TestSupport.await(() -> window.commodities.size() == 2);
        assertEquals(2, ((GridLayoutManager) window.commodityList.getLayoutManager()).getSpanCount());
        View first = laidOut(window.commodityList).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("茶杯", ((TextView) first.findViewById(2131296837)).getText().toString());
        assertEquals("来自杭州", ((TextView) first.findViewById(2131296554)).getText().toString());
        window.addButton.performClick();
        assertEquals(IncreaseCommodityActivity.class.getName(), next(window));
    }

    /** Taps the picker, picks the first {@code count} pictures and confirms. */
    static void pick(IncreaseCommodityActivity form, int count) {
        // The form starts the picker. Building PictureSelectorActivity from that intent gives a
        // root whose child 1 is the picture grid and whose child 0 holds the confirm control as
        // its third child. Items 0 to count-1 are clicked before confirming.
        form.pickImageLayout.performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        ActivityController<PictureSelectorActivity> picker = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < count; i++) {
            ((GridView) root.getChildAt(1)).performItemClick(null, i, i);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        picker.destroy();
    }

    @Test
    public void increaseCommodityCountsPicksRemovesAndPublishes() throws IOException {
        User user = TestSupport.login("13700000005");
        // Nine pictures are prepared for the picker, and both permissions are granted so it opens
        // without asking.
        TestSupport.pictures("goods", 9);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        IncreaseCommodityActivity form = open(IncreaseCommodityActivity.class).get();
        form.titleEdit.setText("紫砂壶");
        // The counter shows length over 60: three characters give 3/60, and a 60-character title
        // triggers the limit toast.
        assertEquals("3/60", form.titleCounter.getText().toString());
        StringBuilder sixty = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sixty.append('字');
        }
        assertEquals("您填入的文字已达到上限", toastAfter(() -> form.titleEdit.setText(sixty)));
        form.titleEdit.setText("紫砂壶");

        // Nine picks give 9/10. Two more would make 11, over the limit of 10, so that whole pick
        // is refused and the nine stay.
        pick(form, 9);
        assertEquals(9, form.selectedImages.size());
        assertEquals("9/10", form.countText.getText().toString());
        assertEquals("所选图片已超过10张，请重新选择", toastAfter(() -> pick(form, 2)));
        assertEquals(9, form.selectedImages.size());
        String second = form.selectedImages.get(1);
        // Deleting the first picture shifts the rest up: the former second becomes first, and both
        // the counter and the adapter drop to 8.
        laidOut(form.imageList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_photo_icon).performClick();
        assertEquals(8, form.selectedImages.size());
        assertEquals(second, form.selectedImages.get(0));
        assertEquals("8/10", form.countText.getText().toString());
        assertEquals(8, laidOut(form.imageList).getAdapter().getItemCount());

        form.stockEdit.setText("宜兴");
        form.descriptionEdit.setText("手工");
        form.priceEdit.setText("199");
        // Publishing clears the form after the server accepts. Reading back through
        // Commodity/IosAndAndroid then shows exactly one commodity, with its title, origin and the
        // 8 remaining images.
        assertEquals("添加成功", toastAfter(form.publishButton::performClick));
        TestSupport.await(() -> form.selectedImages.isEmpty());
        assertEquals("", form.titleEdit.getText().toString());
        assertEquals("0/10", form.countText.getText().toString());
        assertEquals("", form.priceEdit.getText().toString());
        JsonArray list = api("Commodity/IosAndAndroid", "user_id", user.getId()).getAsJsonArray("CommodityList");
        assertEquals(1, list.size());
        JsonObject added = list.get(0).getAsJsonObject();
        assertEquals("紫砂壶", added.get("title").getAsString());
        assertEquals("宜兴", added.get("origin").getAsString());
        assertEquals(8, added.getAsJsonArray("images").size());
    }

    @Test
    public void collectionListsCollectedCommodities() throws IOException {
        // A seller adds two commodities, and a second user collects only the second. The
        // collection must list 团扇 alone, its origin shown as 来自杭州.
        StubServer server = TestSupport.server();
        User seller = TestSupport.login("13700000006");
        api("Commodity/add", "user_id", seller.getId(), "title", "折扇", "content", "c", "origin", "苏州", "link", "l", "price", "30");
        api("Commodity/add", "user_id", seller.getId(), "title", "团扇", "content", "c", "origin", "杭州", "link", "l", "price", "40");
        JsonArray goods = api("Commodity/IosAndAndroid", "user_id", seller.getId()).getAsJsonArray("CommodityList");
        User buyer = TestSupport.login("13700000007");
        server.collect(buyer.getId(), goods.get(1).getAsJsonObject().get("id").getAsLong());
        MyCollectionActivity collection = open(MyCollectionActivity.class).get();
        TestSupport.await(() -> collection.commodityList.size() == 1);
        assertEquals("团扇", collection.commodityList.get(0).getTitle());
        View row = laidOut(collection.recyclerView).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("来自杭州", ((TextView) row.findViewById(2131296554)).getText().toString());
        // The back button finishes the collection page.
        collection.backButton.performClick();
        assertTrue(collection.isFinishing());
    }
}
