/*
 * Drives the app's first screens under Robolectric against a local StubServer. It covers the
 * three-page guide banner and where its last page leads, the privacy consent dialog that
 * LoginActivity raises and how MMKVManger stores the choice, and the login and register fragments
 * with their get-code countdown. Each test builds a fresh activity, acts on its public views, and
 * reads results back from Robolectric shadows, toasts, MMKVManger and the server's recorded codes
 * and request counts. Server answers arrive off the main thread, so checks that depend on them
 * poll with TestSupport.await.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.activity.BannerActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.InitialTagActivity;
import com.torleria.qianqian.activity.LoginActivity;
import com.torleria.qianqian.activity.PrivacyActivity;
import com.torleria.qianqian.activity.ServiceActivity;
import com.torleria.qianqian.utils.MMKVManger;
import com.youth.banner.holder.BannerImageHolder;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The guide pages, the privacy consent, and code login / register in LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideLoginTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    /**
     * Toast text expected whenever a form is submitted with its own agreement checkbox unchecked.
     * It also serves as a marker: if it is still the latest toast later, no server reply has
     * replaced it.
     */
    private static final String AGREE_FIRST = "请确认服务协议和隐私政策，再进行登录/注册。";
    /**
     * A fresh server from TestSupport.server() for every test. askCode reads the codes it issued,
     * and tests compare its per-path request counts before and after an action.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /**
     * Jumps to the position without animation, then idles the main looper so ViewPager2 binds that
     * page. The holder lookup returns null for an unbound page, so the idle must come before it.
     */
    private static BannerImageHolder page(BannerActivity guide, int position) {
        guide.banner.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2 holds its pages in a RecyclerView as its first child, which is how the holder
        // for an adapter position is reached.
        RecyclerView pages = (RecyclerView) guide.banner.getViewPager2().getChildAt(0);
        return (BannerImageHolder) pages.findViewHolderForAdapterPosition(position);
    }

    /**
     * Pops the next started activity and returns its class name. It throws when nothing was
     * started, so call it only where a start is expected.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * setup() drives create, start, resume and visible, so the consent dialog and both fragments
     * exist when this returns.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the phone, asks for a code with the fragment's button and types the code the server sent. */
    private String askCode(EditText phone, Button getCode, EditText code, String number) {
        phone.setText(number);
        getCode.performClick();
        // The code request is answered asynchronously, so this waits until the server has recorded
        // a code for this exact number before reading it.
        TestSupport.await(() -> server.lastCode(number) != null);
        code.setText(server.lastCode(number));
        return server.lastCode(number);
    }

    /** Idles the main looper for a while, so that a request sent by mistake would have arrived. */
    private static void settle() {
        // Loops on wall-clock time rather than idling once, because replies posted from the
        // network thread can arrive after a single idle has already drained the queue.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void guideShowsThreePagesAndTheThirdOpensLogin() {
        BannerActivity guide = Robolectric.buildActivity(BannerActivity.class).setup().get();
        assertEquals(3, guide.banner.getRealCount());
        for (int i = 0; i < 3; i++) {
            BannerImageHolder holder = page(guide, i);
            // Images load after a page is bound, so each of the three pages is waited on before
            // anything is clicked.
            TestSupport.await(() -> holder.imageView.getDrawable() != null);
        }
        // Only the third page (index 2) leads on. With no stored user it opens LoginActivity and
        // finishes the guide.
        page(guide, 2).imageView.performClick();
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideOpensCoreForAStoredUserAndOnlyFromTheThirdPage() {
        // A stored user makes the third page open CoreActivity instead of LoginActivity.
        MMKVManger.getInstance().saveUserInfo("{\"id\":10001,\"phone\":\"13923000009\"}");
        BannerActivity guide = Robolectric.buildActivity(BannerActivity.class).setup().get();
        // Taps on pages 0 and 1 must start nothing and leave the guide running.
        page(guide, 0).imageView.performClick();
        page(guide, 1).imageView.performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());
        page(guide, 2).imageView.performClick();
        assertEquals(CoreActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void consentDialogShowsUntilAgreed() {
        loginScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Agreeing stores YES and dismisses the dialog.
        dialog.findViewById(R.id.agree).performClick();
        assertEquals("YES", MMKVManger.getInstance().getPrivacy());
        assertFalse(dialog.isShowing());

        // After consent, a second LoginActivity raises no new dialog, so the latest dialog is
        // still the dismissed one.
        loginScreen();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declinedConsentIsAskedAgainOnTheNextStart() {
        loginScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining stores NO and closes the dialog, but it does not stop the question: the next
        // start must show a different, visible dialog.
        dialog.findViewById(R.id.disagree).performClick();
        assertEquals("NO", MMKVManger.getInstance().getPrivacy());
        assertFalse(dialog.isShowing());

        loginScreen();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenServiceAndPrivacyPages() {
        LoginActivity login = loginScreen();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned content = (Spanned) text.getText();
        // Every clickable span in the dialog text is tapped. A span whose words contain 服务 must
        // open ServiceActivity, and any other span PrivacyActivity; the link's words are the
        // assertion message, so a failure names the link.
        for (ClickableSpan link : content.getSpans(0, content.length(), ClickableSpan.class)) {
            String words = content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString();
            link.onClick(text);
            assertEquals(words, words.contains("服务") ? ServiceActivity.class.getName()
                    : PrivacyActivity.class.getName(), started(login));
        }
        // Each fragment carries its own pair of agreement and privacy links, checked in the same
        // order for both.
        TextView[] service = {login.loginFragment.userAgreement, login.registerFragment.userAgreement};
        TextView[] privacy = {login.loginFragment.userPrivacy, login.registerFragment.userPrivacy};
        for (int i = 0; i < 2; i++) {
            service[i].performClick();
            assertEquals(ServiceActivity.class.getName(), started(login));
            privacy[i].performClick();
            assertEquals(PrivacyActivity.class.getName(), started(login));
        }
    }

    @Test
    public void titlesSwitchLoginAndRegister() {
        LoginActivity login = loginScreen();
        View loginForm = login.loginFragment.getView();
        View registerForm = login.registerFragment.getView();
        assertTrue(loginForm.isShown() && !registerForm.isShown());

        // The form switch is posted, so the looper is idled before visibility is checked. The
        // active title is always drawn larger than the inactive one.
        login.registerTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registerForm.isShown() && !loginForm.isShown());
        assertTrue(login.registerTextView.getTextSize() > login.loginTextView.getTextSize());

        login.loginTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginForm.isShown() && !registerForm.isShown());
        assertTrue(login.loginTextView.getTextSize() > login.registerTextView.getTextSize());
    }

    @Test
    public void getCodeCountsDownAndAsksTheServerInBothForms() {
        LoginActivity login = loginScreen();
        Button[] buttons = {login.loginFragment.getCode, login.registerFragment.getCode};
        EditText[] phones = {login.loginFragment.phone, login.registerFragment.phone};
        EditText[] codes = {login.loginFragment.code, login.registerFragment.code};
        for (int i = 0; i < 2; i++) {
            // The idle label, compared against once the countdown has run out.
            CharSequence label = buttons[i].getText();
            int sent = server.requests("BiaoQian/sendMs");
            buttons[i].performClick();                      // empty phone: nothing happens
            assertEquals(label.toString(), buttons[i].getText().toString());
            // The number differs per form (13923000010 and 13923000011), so server.lastCode and
            // the request count see each form's request separately.
            askCode(phones[i], buttons[i], codes[i], "1392300001" + i);
            assertEquals(sent + 1, server.requests("BiaoQian/sendMs"));
            // After a request the button reads 60s and is disabled. One idle second gives 59s, and
            // 60 more seconds bring back the saved label and enable the button again.
            assertEquals("60s", buttons[i].getText().toString());
            assertFalse(buttons[i].isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("59s", buttons[i].getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertEquals(label.toString(), buttons[i].getText().toString());
            assertTrue(buttons[i].isEnabled());
        }
    }

    @Test
    public void loginOfANewUserStoresItAndOpensInitialTags() {
        LoginActivity login = loginScreen();
        // A phone the server has no user for yet, so a successful login leads to
        // InitialTagActivity rather than CoreActivity.
        askCode(login.loginFragment.phone, login.loginFragment.getCode, login.loginFragment.code, "13923000020");
        login.loginFragment.checkBox.setChecked(true);
        login.loginFragment.login.performClick();
        // peek leaves the intent queued, so started() can still pop it below.
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(InitialTagActivity.class.getName(), started(login));
        // The id stored locally must equal the one the server assigned to that phone.
        assertEquals(server.userByPhone("13923000020").get("id").getAsLong(),
                (long) MMKVManger.getInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerOfAUserWithTagsOpensCore() throws Exception {
        // The user is created and given one tag through the real ApiService first. The local user
        // is then cleared, so the register form starts logged out.
        long id = TestSupport.login("13923000030").getId();
        RetrofitClient.getInstance().create(ApiService.class).addTagCycle(
                "[{\"user_id\":" + id + ",\"taglibrary_id\":5,\"tag\":\"摄影\",\"price\":10}]").execute();
        MMKVManger.getInstance().clearUserInfo();
        LoginActivity login = loginScreen();
        login.registerTextView.performClick();
        askCode(login.registerFragment.phone, login.registerFragment.getCode, login.registerFragment.code, "13923000030");
        login.registerFragment.checkBox.setChecked(true);
        login.registerFragment.register.performClick();
        TestSupport.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A user who already has tags goes straight to CoreActivity.
        assertEquals(CoreActivity.class.getName(), started(login));
        assertEquals(id, (long) MMKVManger.getInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void missingFieldsOrAgreementSendNothing() {
        LoginActivity login = loginScreen();
        // Login request count before the taps. It must be unchanged at the end, proving none of
        // the three rejected submits reached the server.
        int sent = server.requests("BiaoQian/User/login");
        login.loginFragment.phone.setText("13923000040");
        login.loginFragment.code.setText("123456");
        login.loginFragment.login.performClick();
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());

        // With the agreement checked, the empty code is caught next, with its own toast.
        login.loginFragment.checkBox.setChecked(true);
        login.loginFragment.code.setText("");
        login.loginFragment.login.performClick();
        assertEquals("手机号或者验证码为空", ShadowToast.getTextOfLatestToast());

        // The register fragment has its own checkbox, still unchecked, so it shows the agreement
        // toast even though the login checkbox is checked.
        login.registerFragment.phone.setText("13923000040");
        login.registerFragment.code.setText("123456");
        login.registerFragment.register.performClick();
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());

        // Gives any mistaken request time to land before the count and the latest toast are read.
        settle();
        assertEquals(sent, server.requests("BiaoQian/User/login"));
        assertEquals(AGREE_FIRST, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        LoginActivity login = loginScreen();
        CheckBox agreement = login.loginFragment.checkBox;
        String code = askCode(login.loginFragment.phone, login.loginFragment.getCode, login.loginFragment.code, "13923000050");
        // Picks a code sure to differ from the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        login.loginFragment.code.setText("000000".equals(code) ? "111111" : "000000");
        agreement.setChecked(true);
        login.loginFragment.login.performClick();
        // The server's rejection arrives as a toast. After it, no user is stored, nothing is
        // started and the screen stays open.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(MMKVManger.getInstance().getUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
