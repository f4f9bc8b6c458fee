/*
 * Robolectric tests cover tag picking in InitialTagActivity and tag management in
 * TagManagerActivity, checking every outcome against the stub server's stored tags. tags() turns a
 * user's server tags into a sorted "name=library/price" map, so one toString comparison checks the
 * whole set. shown() and awaitShown() find visible text in the activity's view tree. tabs() and
 * clickTab() reach the TabLayout of whichever page currently fills fragment_container. A user must
 * be logged in before an activity is built, which is why initialTags() and tagManager() log in
 * first.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.network.ApiService;
import app.network.RetrofitClient;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.InitialTagActivity;
import com.torleria.qianqian.activity.MemberCenterActivity;
import com.torleria.qianqian.activity.TagManagerActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.FlowLayout;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * Each test logs in its own phone number, so tag sets on the server do not mix between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    /** The user's tags on the server: tag → "libraryId/price". */
    static Map<String, String> tags(StubServer server, String phone) {
        // A TreeMap sorts by tag name, so toString gives a stable order such as "{上班族=7/0.2,
        // 养宠物=5/0.2}".
        Map<String, String> out = new TreeMap<>();
        JsonArray array = server.userByPhone(phone).getAsJsonArray("tags");
        for (JsonElement e : array) {
            JsonObject t = e.getAsJsonObject();
            // The price is read as a double, so a price entered as "2" reads back as "2.0".
            out.put(t.get("tag").getAsString(), t.get("taglibrary_id").getAsLong() + "/" + t.get("price").getAsDouble());
        }
        return out;
    }

    /** The shown TextView with this text in the activity's window (or in a dialog's), or null. */
    static TextView shown(View root, String text) {
        // contentEquals compares the CharSequence text. isShown also requires every ancestor to be
        // visible, so views on hidden tabs or pages never match. The search is depth-first and
        // returns the first hit.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView awaitShown(Activity activity, String text) {
        // After the wait succeeds, the tree is searched again to return the view itself, so the
        // result is non-null.
        TestSupport.await(() -> shown(activity.getWindow().getDecorView(), text) != null);
        return shown(activity.getWindow().getDecorView(), text);
    }

    static TabLayout tabs(Activity activity) {
        // The first child of fragment_container is the current page's root; the recommend page has
        // tag_recommend_tab, and the manager page has tab.
        View page = ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        View recommend = page.findViewById(R.id.tag_recommend_tab);
        return (TabLayout) (recommend != null ? recommend : page.findViewById(R.id.tab));
    }

    static void clickTab(Activity activity, int position) {
        // The tab's own view is clicked, so the selection goes through the same click path a
        // user's tap would.
        tabs(activity).getTabAt(position).view.performClick();
        TestSupport.await(() -> true);
    }

    static InitialTagActivity initialTags(String phone) {
        TestSupport.login(phone);
        return Robolectric.buildActivity(InitialTagActivity.class).setup().get();
    }

    static TagManagerActivity tagManager(String phone) {
        TestSupport.login(phone);
        return Robolectric.buildActivity(TagManagerActivity.class).setup().get();
    }

    @Test
    public void initialTagsPickFiveAndStoreThemThenCore() {
        StubServer server = TestSupport.server();
        InitialTagActivity activity = initialTags("13900005001");
        FlowLayout flow = activity.findViewById(R.id.tag_flow);
        // Picking five chips by index fills the count shown in the title to (5/5).
        for (int i : new int[]{0, 2, 13, 15, 30}) {
            flow.getChildAt(i).performClick();
        }
        assertEquals("(5/5)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // A sixth pick is refused with a toast and leaves five selected.
        flow.getChildAt(1).performClick();
        assertEquals("您最多只能选择五个标签", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.submit_text).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(CoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each stored tag has price 0.2 and the library id of its chip.
        assertEquals("{上班族=7/0.2, 养宠物=5/0.2, 写字楼=7/0.2, 爱唱歌=6/0.2, 读书爱好者=5/0.2}", tags(server, "13900005001").toString());
    }

    @Test
    public void initialTagsFewerThanFiveAreRefusedAndUncheckingCountsDown() {
        StubServer server = TestSupport.server();
        InitialTagActivity activity = initialTags("13900005002");
        FlowLayout flow = activity.findViewById(R.id.tag_flow);
        // Trace: chip 0 on, chip 1 on, chip 0 off gives (1/5). Chips 2–5 bring the count to five,
        // and unchecking chip 5 leaves four, so submit is refused.
        flow.getChildAt(0).performClick();
        flow.getChildAt(1).performClick();
        flow.getChildAt(0).performClick();
        assertEquals("(1/5)", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        for (int i = 2; i < 6; i++) {
            flow.getChildAt(i).performClick();
        }
        flow.getChildAt(5).performClick();
        activity.findViewById(R.id.submit_text).performClick();
        assertEquals("您需要选择5个标签才能继续", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> true);
        assertFalse(activity.isFinishing());
        // The refusal sends nothing, so the server still holds no tags for this user.
        assertEquals(0, tags(server, "13900005002").size());
    }

    @Test
    public void initialTagsPresetSubmitsTheCodesFive() {
        StubServer server = TestSupport.server();
        InitialTagActivity activity = initialTags("13900005003");
        // The preset button submits a fixed five tags without any chip picks and also sets
        // Identification to "1" on the server.
        activity.findViewById(R.id.select_button).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(CoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("{上班族=7/0.2, 养宠物=5/0.2, 内容爱好者=7/0.2, 爱唱歌=6/0.2, 读书爱好者=5/0.2}", tags(server, "13900005003").toString());
        assertEquals("1", server.userByPhone("13900005003").get("Identification").getAsString());
    }

    /** Opens the add dialog, picks the category chip, fills name and price, presses add. */
    static Dialog addThroughDialog(TagManagerActivity activity, int category, String name, String price) {
        // A category below zero skips the chip click. In the tests a skipped choice stores library
        // 5, and category 1 stores library 7.
        activity.findViewById(R.id.add_tag_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (category >= 0) {
            ((FlowLayout) dialog.findViewById(R.id.category_names)).getChildAt(category).performClick();
        }
        ((EditText) dialog.findViewById(R.id.tagName_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.tagPrice_input)).setText(price);
        dialog.findViewById(R.id.add).performClick();
        return dialog;
    }

    @Test
    public void tagManagerTabsSwapAndAddDialogAddsTheTag() {
        StubServer server = TestSupport.server();
        TagManagerActivity activity = tagManager("13900005004");
        ViewGroup container = activity.findViewById(R.id.fragment_container);
        assertNotNull(container.findViewById(R.id.tag_recommend_tab));
        // Switching to the manager page replaces the recommend page in the container rather than
        // stacking on it.
        activity.findViewById(R.id.tab_item_manager).performClick();
        TestSupport.await(() -> container.findViewById(R.id.tag_frame) != null);
        assertNull(container.findViewById(R.id.tag_recommend_tab));

        Dialog dialog = addThroughDialog(activity, 1, "咖啡师", "3.5");
        TestSupport.await(() -> !dialog.isShowing());
        assertEquals("{咖啡师=7/3.5}", tags(server, "13900005004").toString());
        // The added tag appears under tab 1, the category chosen in the dialog.
        clickTab(activity, 1);
        awaitShown(activity, "咖啡师");

        activity.findViewById(R.id.tab_item_recommend).performClick();
        TestSupport.await(() -> container.findViewById(R.id.tag_recommend_tab) != null);
        activity.findViewById(R.id.core_button).performClick();
        assertEquals(CoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTagPageRebuiltOnTheSameFragmentKeepsFourTabsAndItsFiveChildren() {
        TagManagerActivity activity = tagManager("13900005008");
        // For each page, detach and attach rebuild the fragment's views on the same instance. The
        // test then checks there are still four tabs and five child fragments, with nothing added
        // twice, and that tab 1 still shows the child tagged "work".
        for (int page : new int[]{R.id.tab_item_recommend, R.id.tab_item_manager}) {
            activity.findViewById(page).performClick();
            TestSupport.await(() -> true);
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            activity.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
            assertEquals(4, tabs(activity).getTabCount());
            assertEquals(5, shown.getChildFragmentManager().getFragments().size());
            clickTab(activity, 1);
            assertTrue(shown.getChildFragmentManager().findFragmentByTag("work").isVisible());
        }
    }

    @Test
    public void addDialogNeedsNameAndPriceAndShowsTheServersRefusal() {
        StubServer server = TestSupport.server();
        TagManagerActivity activity = tagManager("13900005005");
        // An empty price only toasts, and the dialog stays open for correction; adding price 2
        // then stores 跑步 at library 5.
        Dialog dialog = addThroughDialog(activity, -1, "跑步", "");
        assertEquals("标签名称、价格不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.tagPrice_input)).setText("2");
        dialog.findViewById(R.id.add).performClick();
        TestSupport.await(() -> !dialog.isShowing());
        assertEquals("{跑步=5/2.0}", tags(server, "13900005005").toString());

        // Reusing the name 跑步 is refused by the server. The dialog stays open with its toast, and
        // the stored tag keeps its first library and price.
        Dialog again = addThroughDialog(activity, 2, "跑步", "4");
        TestSupport.await(() -> "该标签已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertEquals("{跑步=5/2.0}", tags(server, "13900005005").toString());
    }

    @Test
    public void recommendedTagsByCategoryAddOnConfirmAndDemandAsksForVip() {
        StubServer server = TestSupport.server();
        TagManagerActivity activity = tagManager("13900005006");
        // Tab 0 shows 有车一族 but not 程序员, and tab 1 the reverse, because only the selected category
        // is visible.
        awaitShown(activity, "有车一族");
        assertNull(shown(activity.getWindow().getDecorView(), "程序员"));
        clickTab(activity, 1);
        assertNull(shown(activity.getWindow().getDecorView(), "有车一族"));
        // Tapping a recommended tag asks for confirmation, and the tag is added only when add is
        // pressed.
        awaitShown(activity, "程序员").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认添加 '程序员' 该标签吗？", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.add).performClick();
        TestSupport.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("{程序员=7/0.2}", tags(server, "13900005006").toString());

        // For this user tab 3 shows no tags but a visible go_to_vip button, which opens
        // MemberCenterActivity.
        clickTab(activity, 3);
        assertNull(shown(activity.getWindow().getDecorView(), "找搭子"));
        View goToVip = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("vip").getView().findViewById(R.id.go_to_vip);
        assertTrue(goToVip.isShown());
        goToVip.performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTagsUnderTheirCategoryUpdatePriceAndDelete() throws Exception {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900005007");
        // Both tags are added through the API before the activity is built, so the manager page
        // finds them on its first load.
        ApiService api = RetrofitClient.getInstance().create(ApiService.class);
        api.addTag(user.getId(), 5L, "生活类", "跑步", 2.0).execute();
        api.addTag(user.getId(), 6L, "娱乐类", "桌游", 1.0).execute();
        TagManagerActivity activity = Robolectric.buildActivity(TagManagerActivity.class).setup().get();
        activity.findViewById(R.id.tab_item_manager).performClick();
        awaitShown(activity, "跑步");
        assertNull(shown(activity.getWindow().getDecorView(), "桌游"));
        clickTab(activity, 2);
        awaitShown(activity, "桌游").performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText price = dialog.findViewById(R.id.et2);
        // The edit dialog starts with the stored price, 1.0.
        assertEquals("1.0", price.getText().toString());
        price.setText("");
        // An empty price toasts and keeps the dialog open.
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Typing one character at a time runs the input's filtering on each append; "4.505" ends
        // as "4.50", keeping two decimals, and the server stores 4.5.
        for (char c : "4.505".toCharArray()) {
            price.append(String.valueOf(c));
        }
        assertEquals("4.50", price.getText().toString());
        TextView before = shown(activity.getWindow().getDecorView(), "桌游");
        dialog.findViewById(R.id.confirm).performClick();
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals("{桌游=6/4.5, 跑步=5/2.0}", tags(server, "13900005007").toString());

        // Waits until the 桌游 view is a different object, showing the page reloaded, so the next
        // click acts on the fresh view and not the replaced one.
        TestSupport.await(() -> shown(activity.getWindow().getDecorView(), "桌游") != before); // the page reloads
        shown(activity.getWindow().getDecorView(), "桌游").performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("4.5", ((EditText) second.findViewById(R.id.et2)).getText().toString());
        // In this dialog the cancel button deletes the tag, leaving only 跑步 on the server and
        // removing 桌游 from the page.
        second.findViewById(R.id.cancel).performClick();
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{跑步=5/2.0}", tags(server, "13900005007").toString());
        TestSupport.await(() -> shown(activity.getWindow().getDecorView(), "桌游") == null);
    }
}
