/*
 * Robolectric tests that drive CoreActivity and its pages against a stub server. people() seeds
 * three accounts and signs in the third as the current user. core() builds each screen and records
 * its controller so that closeCores() can tear every screen down after each test. answer() turns a
 * UI action into a wait on the list model's LiveData and returns the user ids of the cards then
 * shown. The tests cover tab switching, permission and token toasts, the home list filters, card
 * binding, navigation, the questionnaire and the trending ranking.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.UserCardAdapter;
import app.viewmodel.UserListViewModel;

import com.google.gson.Gson;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.activity.SearchActivity;
import com.torleria.qianqian.activity.SearchResultActivity;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.fragment.FindFragment;
import com.torleria.qianqian.fragment.HomePageFragment;
import com.torleria.qianqian.fragment.MessageFragment;
import com.torleria.qianqian.fragment.MyFragment;
import com.torleria.qianqian.fragment.home.OnLineActivity;
import com.torleria.qianqian.fragment.home.OperationActivity;
import com.torleria.qianqian.fragment.home.QuestionActivity;
import com.torleria.qianqian.utils.BottomBar;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.CornerView;
import com.torleria.qianqian.utils.MMKVManger;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** CoreActivity, the home lists, the questionnaire and the trending ranking. */
@RunWith(RobolectricTestRunner.class)
public class CoreHomeTest {
    /**
     * Set by people() on every call; me is logged in last, so it is the session the screens run
     * as.
     */
    User man, woman, me;

    /** A man in Beijing (lib 8), a woman in Shenzhen (lib 6), then the signed-in user (libs 7, 5). */
    StubServer people() {
        // The three logins run on every call, so the fields always match the current session, with
        // me as the last one.
        StubServer server = TestSupport.server();
        man = TestSupport.login("13600040001");
        woman = TestSupport.login("13600040002");
        me = TestSupport.login("13600040003");
        // Seeding runs only while the signed-in user's record has no tags, so a server that
        // already holds the profiles and tags from an earlier call is not seeded twice.
        if (server.user(me.getId()).getAsJsonArray("tags").size() == 0) {
            server.profile(man.getId(), "男", "北京市", "北京市", "116.400", "39.900");
            server.seedTag(man.getId(), 8, "陪跑搭子", 0, 5, 5);
            server.seedTag(man.getId(), 5, "读书分享", 1, 5);
            server.seedTag(me.getId(), 7, "写代码", 2, 5, 5);
            server.seedTag(me.getId(), 5, "读书打卡", 2, 5);
            server.profile(woman.getId(), "女", "广东省", "深圳市", "113.900", "22.500");
            server.seedTag(woman.getId(), 6, "唱歌交友", 3, 5);
        }
        return server;
    }

    static final List<ActivityController<CoreActivity>> opened = new ArrayList<>();

    static CoreActivity core() {
        opened.add(Robolectric.buildActivity(CoreActivity.class).setup());
        // The controller just added is the last entry, so this returns the activity that setup()
        // has just brought to the resumed state.
        return opened.get(opened.size() - 1).get();
    }

    /** Closes the screens so that their late answers reach no next test. */
    @After
    public void closeCores() {
        // Each controller is pushed through pause, stop and destroy in lifecycle order; settle()
        // then lets work that is still pending drain before the next test starts.
        for (ActivityController<CoreActivity> c : opened) c.pause().stop().destroy();
        opened.clear();
        TestSupport.settle();
    }

    static HomePageFragment home(CoreActivity core) {
        // Fragments are looked up by a tag equal to their class name, and the tab and ranking
        // tests rely on the same convention.
        return (HomePageFragment) core.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
    }

    static List<Long> ids(List<User> users) {
        List<Long> ids = new ArrayList<>();
        for (User u : users) ids.add(u.getId());
        return ids;
    }

    /** Runs an action that queries the list model and waits for its answer; returns the shown cards' user ids. */
    static List<Long> answer(UserListViewModel model, List<User> shown, Runnable action) {
        // the home page's first list must have come in, or its late answer would pass for this one
        TestSupport.await(() -> model.getUserList().getValue() != null);
        // The wait below compares references, not contents, so a new answer with the same users
        // still ends it; the pull-to-refresh check depends on this.
        Object before = model.getUserList().getValue();
        action.run();
        TestSupport.await(() -> model.getUserList().getValue() != before);
        // Reads the list the fragment shows, not the model's value, so the result is what the
        // cards display once the answer is in.
        return ids(shown);
    }

    static void locateNearBeijing() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted before the fix is set so that the app's permission check
        // passes when it asks for a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix lies 0.001 degrees from the man's seeded position (116.400, 39.900), so he
        // counts as nearby while the woman at 113.900, 22.500 does not.
        here.setLongitude(116.401);
        here.setLatitude(39.901);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void bottomTabsSwitchFragmentsInTheCodesColours() {
        people();
        CoreActivity core = core();
        BottomBar bar = core.findViewById(R.id.bottom_bar);
        assertTrue(home(core).isVisible());
        // The home tab starts selected, so its title is already drawn in the highlight colour.
        assertEquals(Color.parseColor("#ac85fa"), bar.titleViews.get(0).getCurrentTextColor());
        ((View) bar.titleViews.get(1).getParent()).performClick();
        // Idling the main looper runs the posted fragment transaction before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        FindFragment find = (FindFragment) core.getSupportFragmentManager().findFragmentByTag(FindFragment.class.getName());
        assertTrue(find.isVisible());
        assertFalse(home(core).isVisible());
        assertEquals(Color.parseColor("#ac85fa"), bar.titleViews.get(1).getCurrentTextColor());
        assertEquals(Color.parseColor("#000000"), bar.titleViews.get(0).getCurrentTextColor());
        Class<?>[] others = {MessageFragment.class, MyFragment.class};
        // For i = 2 and 3 the expected fragment is others[i - 2], that is Message and then My, and
        // the tab at i - 1 must turn back to black each time.
        for (int i = 2; i < 4; i++) {
            ((View) bar.titleViews.get(i).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(core.getSupportFragmentManager().findFragmentByTag(others[i - 2].getName()).isVisible());
            assertFalse(find.isVisible());
            assertEquals(Color.parseColor("#ac85fa"), bar.titleViews.get(i).getCurrentTextColor());
            assertEquals(Color.parseColor("#000000"), bar.titleViews.get(i - 1).getCurrentTextColor());
        }
    }

    @Test
    public void permissionDenialShowsTheToast() {
        people();
        CoreActivity core = core();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(core).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only the first requested
        // permission is reported as denied.
        int[] results = new int[asked.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        core.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertEquals("您已拒绝权限，该功能无法使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rongTokenFetchedWhenNoneCachedThenConnects() {
        StubServer server = people();
        // The fetch count is read first, because earlier tests on the same server may already have
        // made requests.
        int fetches = server.requests("BiaoQian/RongYunCertificate/add");
        core();
        // Both conditions are awaited: the token must be cached, and the client must be connected
        // as the signed-in user.
        TestSupport.await(() -> MMKVManger.getInstance().getRongYunToken() != null
                && String.valueOf(me.getId()).equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals(server.rongToken(me.getId()), MMKVManger.getInstance().getRongYunToken());
        // A cached token connects without a new fetch.
        RongIMClient.getInstance().logout();
        core();
        TestSupport.await(() -> String.valueOf(me.getId()).equals(RongIMClient.getInstance().getCurrentUserId()));
        // A single new request across both screens shows that the second screen used the cached
        // token.
        assertEquals(fetches + 1, server.requests("BiaoQian/RongYunCertificate/add"));
    }

    @Test
    public void failedTokenFetchShowsTheToast() {
        people();
        User stranger = new User();
        // The id belongs to no seeded account; it is stored as the current user so that the token
        // request for it fails.
        stranger.setId(99999999L);
        MMKVManger.getInstance().saveUserInfo(new com.google.gson.Gson().toJson(stranger));
        core();
        TestSupport.await(() -> "消息系统初始化失败，请退出登录重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The platform geocoder, answering the place of any position (Robolectric's answers nothing to the app's instance). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLatitude(lat);
            address.setLongitude(lng);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void homeTabsListTheCardsWithoutTheUser() {
        people();
        locateNearBeijing();
        // Each answer() call below selects a tab and waits until the model publishes a new list.
        HomePageFragment home = home(core());
        UserListViewModel model = home.tagUserViewModel;
        List<Long> near = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(1).select());
        assertTrue(near.contains(man.getId()) && !near.contains(woman.getId()) && !near.contains(me.getId()));
        // The tab at index 2 must put the woman first.
        assertEquals(woman.getId(), answer(model, home.userTagList, () -> home.tabLayout.getTabAt(2).select()).get(0));
        List<Long> plain = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(3).select());
        assertTrue(plain.contains(man.getId()) && plain.contains(woman.getId()) && !plain.contains(me.getId()));
        List<Long> needs = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(4).select());
        assertTrue(needs.contains(man.getId()) && !needs.contains(woman.getId()));
        // His card: a free first tag, its five stars, its name and the lib-8 mark.
        home.recyclerView.scrollToPosition(needs.indexOf(man.getId()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        View card = home.recyclerView.findViewHolderForAdapterPosition(needs.indexOf(man.getId())).itemView;
        // The numeric ids are looked up as given, and the checks cover the first tag's price text,
        // its star count, its name and the mark's visibility.
        assertEquals("免费", ((TextView) card.findViewById(2131296804)).getText().toString());
        assertEquals(5, ((ViewGroup) card.findViewById(2131296947)).getChildCount());
        assertEquals("陪跑搭子", ((TextView) card.findViewById(2131296970)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(2131297122).getVisibility());
        List<Long> men = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(5).select());
        assertTrue(men.contains(man.getId()) && !men.contains(woman.getId()));
        List<Long> women = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(6).select());
        assertTrue(women.contains(woman.getId()) && !women.contains(man.getId()));
        // Pull to refresh repeats the current tab.
        assertEquals(women, answer(model, home.userTagList, () -> home.refreshLayout.autoRefresh()));
        // The place picker is opened only after initOK is set, so the tab at index 7 is selected
        // after that.
        TestSupport.await(() -> home.initOK);
        home.tabLayout.getTabAt(7).select();
        // Selecting the tab at index 7 opens a dialog, and its confirm button is found by its text
        // in the dialog's decor view.
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<Long> beijing = answer(model, home.userTagList, () -> find(picker, "确定").performClick());
        // Confirming writes the chosen place into the tab's text and filters the list to that
        // place.
        assertEquals("北京市", home.tabLayout.getTabAt(7).getText().toString());
        assertTrue(beijing.contains(man.getId()) && !beijing.contains(woman.getId()));
        // The adapter count must equal the list's size, so no cards from an earlier answer remain.
        assertEquals(beijing.size(), home.recyclerView.getAdapter().getItemCount());
        List<Long> all = answer(model, home.userTagList, () -> home.tabLayout.getTabAt(0).select());
        assertTrue(all.contains(man.getId()) && all.contains(woman.getId()) && !all.contains(me.getId()));
    }

    @Test
    public void homeRebuiltOnTheSameFragmentStillListsTheCards() {
        people();
        CoreActivity core = core();
        HomePageFragment home = home(core);
        // Detaching and attaching on the same fragment instance rebuilds its view, and the list
        // must still fill after that.
        core.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        core.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        List<Long> plain = answer(home.tagUserViewModel, home.userTagList, () -> home.tabLayout.getTabAt(3).select());
        assertTrue(plain.contains(man.getId()) && !plain.contains(me.getId()));
    }

    @Test
    public void aRecycledCardShowsTheVipRingOnlyForAVip() {
        Context app = RuntimeEnvironment.getApplication();
        String tags = ",\"tags\":[{\"price\":1.0,\"tag\":\"乒乓\",\"taglibrary_id\":5}]}";
        User vip = new Gson().fromJson("{\"state\":\"1\"" + tags, User.class);
        User plain = new Gson().fromJson("{\"state\":\"0\"" + tags, User.class);
        // A copy of the two users is wrapped in a mutable ArrayList, so the adapter holds a list
        // it can change.
        UserCardAdapter adapter = new UserCardAdapter(app, new ArrayList<>(List.of(vip, plain)), R.layout.user_card);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        CircleImageView avatar = holder.itemView.findViewById(R.id.head_icon);
        // One holder is bound twice, as a recycled card would be: state "1" must switch the ring
        // on, and the next bind with "0" must switch it off again.
        adapter.onBindViewHolder(holder, 0);
        assertTrue(avatar.vip);
        adapter.onBindViewHolder(holder, 1);
        assertFalse(avatar.vip);
    }

    @Test
    public void aTagViewGivenItsColourInALayoutDrawsInIt() {
        // The colour is passed through an attribute set, so the check covers the constructor
        // reading R.attr.color into zonePaint.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.color, "#ff0000").build();
        assertEquals(Color.RED, new CornerView(RuntimeEnvironment.getApplication(), attrs).zonePaint.getColor());
    }

    @Test
    public void homeOpensBannerPagesSearchAndChat() {
        people();
        CoreActivity core = core();
        HomePageFragment home = home(core);
        TestSupport.await(() -> !home.userTagList.isEmpty());
        Class<?>[] pages = {OnLineActivity.class, QuestionActivity.class, OperationActivity.class};
        // The banner's ViewPager2 keeps its pages in the RecyclerView that is its first child, and
        // the page holders are found there.
        RecyclerView pager = (RecyclerView) home.banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < 3; i++) {
            // The pages are used from position 1, so page i is shown and clicked at adapter
            // position i + 1 without animation.
            home.banner.setCurrentItem(i + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            pager.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by the click just made.
            assertEquals(pages[i].getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        }
        home.searchLine.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        home.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        // The chat button of the first card is clicked, and the started intent must carry that
        // card's user under "user".
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(2131296626).performClick();
        Intent chat = shadowOf(core).getNextStartedActivity();
        assertEquals(MessageNewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(home.userTagList.get(0).getId(), ((User) chat.getSerializableExtra("user")).getId());
    }

    @Test
    public void nearbyWithoutPositionShowsTheToast() {
        people();
        HomePageFragment home = home(core());
        // No location is set up here, so selecting the tab at index 1 must fail with the toast.
        home.tabLayout.getTabAt(1).select();
        assertEquals("定位失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionnaireStoredThenBackToCore() {
        StubServer server = people();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        question.lifeEditText.setText("早起 跑步 读书 做饭 散步");
        question.workEditText.setText("写 代码 开 会 加班");
        question.needEditText.setText("找 搭 子 一 起");
        question.entertainmentEditText.setText("唱 歌 看 电 影");
        question.otherEditText.setText("无");
        question.submitButton.performClick();
        // The screen finishes only after the server answers, so the test waits for that before it
        // reads the toast and the stored answers.
        TestSupport.await(question::isFinishing);
        assertEquals("提交成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
        assertEquals("找 搭 子 一 起", server.questionnaire(me.getId()).get("demandText").getAsString());
        assertEquals("唱 歌 看 电 影", server.questionnaire(me.getId()).get("entertainmentText").getAsString());
    }

    @Test
    public void shortQuestionnaireAnswersAreRefusedAndBackOpensCore() {
        StubServer server = people();
        int sent = server.requests("BiaoQian/Questionnaire/add");
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        question.lifeEditText.setText("早起 跑步 读书 做饭 散步");
        // The work answer is one unspaced word and the other field is left blank; the request
        // count staying at sent shows that nothing reached the server.
        question.workEditText.setText("写代码");
        question.needEditText.setText("找 搭 子 一 起");
        question.entertainmentEditText.setText("唱 歌 看 电 影");
        question.submitButton.performClick();
        assertEquals("提交失败，请检查后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("BiaoQian/Questionnaire/add"));
        question.backView.performClick();
        // Going back starts CoreActivity explicitly and finishes the questionnaire.
        assertEquals(CoreActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
        assertTrue(question.isFinishing());
    }

    @Test
    public void trendingRankingRowOpensItsSearch() {
        people();
        CoreActivity core = core();
        BottomBar bar = core.findViewById(R.id.bottom_bar);
        ((View) bar.titleViews.get(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FindFragment find = (FindFragment) core.getSupportFragmentManager().findFragmentByTag(FindFragment.class.getName());
        // Two waits are needed: the rank data must arrive first, and then the first row must be
        // laid out before its holder can be read.
        TestSupport.await(() -> !find.rankList.isEmpty());
        TestSupport.await(() -> find.rankingList.findViewHolderForAdapterPosition(0) != null);
        View row = find.rankingList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(find.rankList.get(0).getTagName(), ((TextView) row.findViewById(2131296970)).getText().toString());
        // Clicking the row must open SearchResultActivity with the tag name as "condition".
        row.findViewById(2131296538).performClick();
        Intent search = shadowOf(core).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(find.rankList.get(0).getTagName(), search.getStringExtra("condition"));
    }

    /**
     * Searches depth first, with the view itself checked before its children, and returns the
     * first TextView whose text equals the given text, or null if there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
