/*
 * Robolectric tests drive SearchActivity and SearchResultActivity against a stub server, with
 * three users signed in by hikers(). Each test builds an activity and clicks its views. It then
 * checks the next started intent, the latest toast, the "History" string in default MMKV, or the
 * user ids the result page shows. hikers() must run first, because it fills the man, woman and me
 * fields that the assertions compare against. tab() fixes the order of action and read: it reads
 * the ids only after the view model's list object has been replaced.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.SearchActivity;
import com.torleria.qianqian.activity.SearchResultActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** SearchActivity (recommended words, history) and SearchResultActivity (its eight tabs). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    /**
     * Null until hikers() runs; every test calls it before reading these fields.
     */
    User man, woman, me;

    /** Two hikers near and far (he in Beijing, lib 8; she in Shenzhen, lib 6), a hiker signed in. */
    StubServer hikers() {
        StubServer server = TestSupport.server();
        man = TestSupport.login("13600041001");
        woman = TestSupport.login("13600041002");
        me = TestSupport.login("13600041003");
        // Seeds profiles and tags only while the signed-in user has no tags on this server, so a
        // second call against the same server adds no duplicate tags.
        if (server.user(me.getId()).getAsJsonArray("tags").size() == 0) {
            server.profile(man.getId(), "男", "北京市", "北京市", "116.400", "39.900");
            server.seedTag(man.getId(), 8, "周末登山", 0, 5);
            server.profile(woman.getId(), "女", "广东省", "深圳市", "113.900", "22.500");
            server.seedTag(woman.getId(), 6, "登山摄影", 1, 4);
            server.seedTag(me.getId(), 7, "登山向导", 1, 5);
        }
        return server;
    }

    /**
     * Every child is cast to TextView, so a child of any other type throws ClassCastException; an
     * empty layout gives an empty list.
     */
    static List<TextView> chips(ViewGroup flow) {
        List<TextView> chips = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) chips.add((TextView) flow.getChildAt(i));
        return chips;
    }

    /**
     * The history is one comma-terminated string, newest first, e.g. "词5,词9,"; a missing key gives
     * "".
     */
    static String history() {
        return MMKV.defaultMMKV().decodeString("History", "");
    }

    @Test
    public void recommendedChipIsSavedAndSearched() {
        hikers();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Recommended chips arrive from the server, so the test waits for them; get(2) needs at
        // least three chips.
        TestSupport.await(() -> search.flowLayout.getChildCount() > 0);
        TextView chip = chips(search.flowLayout).get(2);
        chip.performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(chip.getText().toString(), results.getStringExtra("condition"));
        // The tapped word must lead the history, followed by its separating comma.
        assertTrue(history().startsWith(chip.getText() + ","));
    }

    @Test
    public void typedKeywordsKeepEightNewestFirstTapAndDelete() {
        hikers();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        // Nine typed searches, each cycling pause/resume so the history is read again between
        // searches.
        for (int i = 1; i <= 9; i++) {
            search.keywordInput.setText("词" + i);
            search.searchView.performClick();
            assertEquals("词" + i, shadowOf(search).getNextStartedActivity().getStringExtra("condition"));
            controller.pause().resume();
        }
        search.keywordInput.setText("词5");
        search.searchView.performClick();
        controller.pause().resume();
        // Worked trace: nine searches give 词9 down to 词1, and the cap of eight drops 词1. Searching
        // 词5 again moves it to the front rather than adding a second copy. The result is
        // 词5,词9,词8,词7,词6,词4,词3,词2.
        assertEquals("词5,词9,词8,词7,词6,词4,词3,词2,", history());
        FlowLayout shown = (FlowLayout) search.historyContainer.getChildAt(0);
        assertEquals(8, shown.getChildCount());
        // Chip order follows the history, so index 3 is 词7 (0 is 词5, 1 is 词9, 2 is 词8); tapping it
        // searches and moves it to the front.
        chips(shown).get(3).performClick();
        assertEquals("词7", shadowOf(search).getNextStartedActivity().getStringExtra("condition"));
        controller.pause().resume();
        assertTrue(history().startsWith("词7,词5,"));
        // Clearing empties both the stored string and the chips shown in the history layout.
        search.clearHistoryView.performClick();
        assertEquals("", history());
        assertEquals(0, ((FlowLayout) search.historyContainer.getChildAt(0)).getChildCount());
    }

    @Test
    public void emptyKeywordToastsAndBackReturnsToCore() {
        hikers();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The keyword box is empty here, so the click only toasts and starts no activity.
        search.searchView.performClick();
        assertEquals("搜索不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        search.backView.performClick();
        assertEquals(CoreActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The current LiveData value is captured before the action, and the wait compares by identity.
     * A reload that delivers an equal list is therefore still seen, as long as it posts a new
     * object. A tab whose click posts nothing would leave the wait unmet.
     */
    static List<Long> tab(SearchResultActivity page, Runnable action) {
        Object before = page.searchViewModel.getSearchUserList().getValue();
        action.run();
        TestSupport.await(() -> page.searchViewModel.getSearchUserList().getValue() != before);
        return CoreHomeTest.ids(page.users);
    }

    @Test
    @Config(shadows = CoreHomeTest.PlaceGeocoder.class)
    public void resultTabsSeekWithTheKeyword() {
        hikers();
        // Gives the page a position; without it the nearby tab only toasts, as
        // resultNearbyWithoutPositionToasts shows.
        CoreHomeTest.locateNearBeijing();
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("condition", "登山")).setup().get();
        // The city list is read on its own thread, off the screen's.
        assertNotEquals(Thread.State.NEW, page.loadCityThread.getState());
        // Tab 0 searches the "condition" extra on start; at least the two other hikers match 登山.
        TestSupport.await(() -> page.users.size() >= 2);
        assertTrue(page.users.size() == page.resultAdapter.getItemCount() && CoreHomeTest.ids(page.users).contains(woman.getId()));
        // Nearby: only man, placed in Beijing, while woman's Shenzhen profile is left out.
        List<Long> near = tab(page, () -> page.tabLayout.getTabAt(1).select());
        assertTrue(near.contains(man.getId()) && !near.contains(woman.getId()) && !near.contains(me.getId()));
        // On tab 2 the signed-in user, whose tag has library 7, comes first.
        assertEquals(me.getId(), tab(page, () -> page.tabLayout.getTabAt(2).select()).get(0));
        List<Long> plain = tab(page, () -> page.tabLayout.getTabAt(3).select());
        assertTrue(plain.contains(man.getId()) && plain.contains(woman.getId()) && !plain.contains(me.getId()));
        // Tab 4 keeps man, whose seeded tag has 0 as its fourth argument, and drops woman and me,
        // whose tags have 1.
        List<Long> needs = tab(page, () -> page.tabLayout.getTabAt(4).select());
        assertTrue(needs.contains(man.getId()) && !needs.contains(woman.getId()) && !needs.contains(me.getId()));
        // Tabs 5 and 6 split by the seeded gender, 男 for man and 女 for woman.
        List<Long> men = tab(page, () -> page.tabLayout.getTabAt(5).select());
        assertTrue(men.contains(man.getId()) && !men.contains(woman.getId()));
        List<Long> women = tab(page, () -> page.tabLayout.getTabAt(6).select());
        assertTrue(women.contains(woman.getId()) && !women.contains(man.getId()));
        // The picker on tab 7 needs the city list from loadCityThread, so the test waits for
        // cityDataLoaded first.
        TestSupport.await(() -> page.cityDataLoaded);
        page.tabLayout.getTabAt(7).select();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming the picker's default choice yields man (Beijing) and not woman (Shenzhen).
        List<Long> beijing = tab(page, () -> CoreHomeTest.find(picker, "确定").performClick());
        assertTrue(beijing.contains(man.getId()) && !beijing.contains(woman.getId()));
        // Another keyword narrows every tab.
        page.searchInput.setText("山摄");
        // Tab 0 reruns with the new input, and 山摄 occurs only in woman's tag 登山摄影.
        List<Long> photo = tab(page, () -> page.tabLayout.getTabAt(0).select());
        assertEquals(List.of(woman.getId()), photo);
    }

    @Test
    public void resultNearbyWithoutPositionToasts() {
        hikers();
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("condition", "登山")).setup().get();
        // No position was set in this test, so the nearby tab toasts instead of searching.
        page.tabLayout.getTabAt(1).select();
        assertEquals("暂时无法定位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reselectingRerunsTabZeroReopensTheCityPickerElseNothing() {
        StubServer server = hikers();
        SearchResultActivity page = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("condition", "登山")).setup().get();
        TestSupport.await(() -> !page.users.isEmpty());
        // Counts SeekComprehensive calls before, so the search button is shown to add exactly one.
        int seeks = server.requests("BiaoQian/Screening/SeekComprehensive");
        tab(page, () -> page.searchButton.performClick());
        assertEquals(seeks + 1, server.requests("BiaoQian/Screening/SeekComprehensive"));
        tab(page, () -> page.tabLayout.getTabAt(5).select());
        Object shown = page.searchViewModel.getSearchUserList().getValue();
        // Reselecting the current tab 5 must post nothing: after idling the main looper, the same
        // list object is still held.
        page.tabLayout.getTabAt(5).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, page.searchViewModel.getSearchUserList().getValue());
        TestSupport.await(() -> page.cityDataLoaded);
        // Reselecting tab 7 opens a new picker even after the first was dismissed, and that picker
        // is showing.
        page.tabLayout.getTabAt(7).select();
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        page.tabLayout.getTabAt(7).select();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
