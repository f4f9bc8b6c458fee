/*
 * Robolectric scenarios for the chat screen and the message tab, each acting out two or three
 * users in turn within one process. as() switches user: it closes every screen, wipes the message
 * database, logs in and connects RongCloud, so each user's database holds only what that user sent
 * or received. sendAs acts as the other phone by reconnecting as the sender for one message.
 * Screens are built through open or messageTab and recorded in opened, so closeAll, tearDown and
 * as() can destroy them before the database closes. Asynchronous results are awaited with
 * TestSupport.await or by idling the main looper.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapter.ChatListAdapter;
import app.chat.dao.ChatDao;
import app.im.callback.EmptyConnectCallback;
import app.net.callback.RongYunTokenObserver;
import app.network.ApiService;
import app.network.RetrofitClient;
import app.ui.message.InboxFragment;
import app.ui.message.OutboxFragment;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectorActivity;
import com.torleria.qianqian.activity.CommentActivity;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.activity.ImageShowActivity;
import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.activity.SystemMessageActivity;
import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.data.bean.SystemMessage;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.fragment.MessageFragment;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.BottomBar;
import com.torleria.qianqian.utils.ChatManager;
import com.torleria.qianqian.utils.DateTimeUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.web_socket.WebSocketService;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The chat (issue 6): two users on their own phones, one after the other, over the RongCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Every controller the test built, so closeAll can destroy them before a user switch or before
     * the database closes.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Returned by TestSupport.server(). The tests read users, balances, reports and evaluations
     * back from it to check what the app sent.
     */
    private StubServer server;
    private ApiService api;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Calls the same ApiService as the app, so setup data such as tags, top-ups and WeChat ids
        // can be written directly.
        api = RetrofitClient.getInstance().create(ApiService.class);
        // Clears whatever the ChatManager instance holds, so one test's chat state does not carry
        // into the next.
        ChatManager.getInstance().clear();
    }

    @After
    public void tearDown() {
        // Screens are destroyed first, then the database. Its static instance is nulled so the
        // next test opens a new one.
        closeAll();
        AppDataBase.instance.close();
        AppDataBase.instance = null;
        TestSupport.settle();
    }

    // ---- the chat screen ----

    @Test
    public void opensFromUserCardThenFromListRowWithHistory() throws IOException {
        // b has a tag and is the chat target. The second user, who has no tag, is the one logged
        // in when the chat opens.
        User b = as("13700006101", "读书");
        as("13700006102", null);
        MessageNewActivity chat = openWith(b);
        // Opening with a "user" extra creates a SystemController whose msgId begins with the
        // starter id, the target id and the tag id joined together.
        SystemController created = dao().getSystemController(chat.systemController.getMsgId());
        assertNotNull(created);
        assertTrue(created.getMsgId().startsWith(chat.currentMessage.getMsgStartId() + b.getId() + b.getTags().get(0).getId()));
        assertEquals("读书", chat.tagView.getText().toString());
        send(chat, "你好");
        CustomMessage stored = dao().getCustomMessages(chat.currentMessage.getMsgStartId(), b.getId().toString(), b.getTags().get(0).getId().toString()).get(0);
        // Closing everything and reopening with the stored message as "data" is how a list row
        // opens a chat. The earlier text must come back as history.
        closeAll();

        MessageNewActivity again = open(new Intent(app, MessageNewActivity.class).putExtra("data", stored));
        assertTrue(rowText(again, 0).endsWith("你好"));
        assertEquals(b.getNickname(), again.nicknameView.getText().toString());
    }

    @Test
    public void sendTextShowsStoresAndMarksTheController() throws IOException {
        User b = as("13700006201", "唱歌");
        as("13700006202", null);
        MessageNewActivity chat = openWith(b);
        // An empty input is refused with a toast and adds no message.
        chat.sendView.performClick();
        assertEquals("内容不能为空哦！", ShadowToast.getTextOfLatestToast());
        send(chat, "在吗");
        assertTrue(rowText(chat, 0).contains("在吗"));
        assertEquals("", chat.inputEdit.getText().toString());
        assertEquals(1, dao().getCustomMessages(chat.currentMessage.getMsgStartId(), b.getId().toString(), chat.currentMessage.getMsgTageId()).size());
        // The first sent text sets the controller's recoverChat to 1.
        assertEquals(1, dao().getSystemController(chat.systemController.getMsgId()).getRecoverChat());
    }

    @Test
    public void receiverSeesTheMessageInTheOpenChatAndTheInbox() throws IOException {
        User b = as("13700006301", "摄影");
        User a = as("13700006302", null);
        // The second user sends. Switching back to b wipes b's database, so the inbox row can only
        // be what arrived through b's RongCloud connection.
        send(openWith(b), "在吗");
        as("13700006301", null);
        InboxFragment inbox = (InboxFragment) messageTab(1);
        assertEquals(1, inbox.messages.size());
        assertEquals("在吗", inbox.messages.get(0).getMsgContent());
        assertEquals(b.getId().toString(), inbox.messages.get(0).getReceiveId()); // decoded from its own key
        View row = row(inbox.recyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.new_flag).getVisibility());
        row.findViewById(R.id.chat_item).performClick();
        // The row tap's started intent is read from the activity's shadow and opened as a real
        // screen here.
        MessageNewActivity chat = open(shadowOf(inbox.getActivity()).getNextStartedActivity());
        // Checks the msgIsNew value of b's stored copy once the chat is open.
        assertEquals("1", dao().getCustomMessages(a.getId().toString(), b.getId().toString(), chat.currentMessage.getMsgTageId()).get(0).getMsgIsNew());

        // Copying currentMessage through encode keeps the chat's starter, tag and ids. A time one
        // minute ahead orders this message after the first one.
        CustomMessage next = new CustomMessage(chat.currentMessage.encode());
        next.setMsgContent("还在吗");
        next.setMsgTime(DateTimeUtils.fromLongToString(System.currentTimeMillis() + 60000));
        // With the chat open, the starter's new message must appear as row 1, be stored, and
        // replace the inbox row's content.
        sendAs(a, b, next);
        assertTrue(rowText(chat, 1).endsWith("还在吗"));
        assertEquals(2, dao().getCustomMessages(a.getId().toString(), b.getId().toString(), next.getMsgTageId()).size());
        assertEquals("还在吗", inbox.messages.get(0).getMsgContent());
    }

    @Test
    public void anotherStartersMessageOnTheSameTagStaysOutOfTheOpenChat() throws IOException {
        // c and the third user can both start chats with b on b's single tag. Only the third
        // user's chat is sent and then opened at b.
        User b = as("13700007501", "篮球");
        User c = as("13700007502", null);
        as("13700007503", null);
        send(openWith(b), "甲");
        as("13700007501", null);
        InboxFragment inbox = (InboxFragment) messageTab(1);
        row(inbox.recyclerView, 0).findViewById(R.id.chat_item).performClick();
        MessageNewActivity chat = open(shadowOf(inbox.getActivity()).getNextStartedActivity());

        // Same tag and receiver, but with c as the starter, so this message belongs to a different
        // conversation.
        CustomMessage fromC = new CustomMessage(chat.currentMessage.encode());
        fromC.setMsgStartId(c.getId().toString());
        fromC.setMsgStartName(c.getNickname());
        fromC.setMsgContent("乙");
        sendAs(c, b, fromC);
        // The open chat keeps its one message, while the inbox lists both conversations with c's,
        // the newest, first.
        assertEquals(1, chat.messages.size());
        assertEquals(1, dao().getCustomMessages(c.getId().toString(), b.getId().toString(), fromC.getMsgTageId()).size());
        assertEquals(2, inbox.messages.size());
        assertEquals("乙", inbox.messages.get(0).getMsgContent());
    }

    @Test
    public void receiverCannotWriteIntoAnEndedChat() throws IOException {
        User b = as("13700006401", "健身");
        as("13700006402", null);
        MessageNewActivity chat = openWith(b);
        send(chat, "你好");
        // The starter ends the chat. b then opens the stored conversation, and send, image picking
        // and WeChat exchange are each refused with the ended-chat toast.
        endChat(chat);
        as("13700006401", null);
        MessageNewActivity other = openStored();
        other.inputEdit.setText("回复");
        other.sendView.performClick();
        assertEquals("聊天结束,请等待他人再发起聊天", ShadowToast.getTextOfLatestToast());
        other.pickImageButton.performClick();
        assertEquals("聊天结束,请等待他人再发起聊天", ShadowToast.getTextOfLatestToast());
        // Reset so the last assertion cannot pass on the previous, identical toast.
        ShadowToast.reset();
        other.exchangeWxLayout.performClick();
        assertEquals("聊天结束,请等待他人再发起聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageIsUploadedSentAndOpensOnTap() throws IOException {
        User b = as("13700006501", "旅行");
        as("13700006502", null);
        MessageNewActivity chat = openWith(b);
        // Picks one picture. The upload is asynchronous, so the test waits for the message to
        // appear.
        pickImages(chat, chat.pickImageButton, 1);
        TestSupport.await(() -> chat.messages.size() == 1);
        String url = chat.messages.get(0).getMsgContent();
        // The sent content is the uploaded file's URL, built from the qianqian.api.url system
        // property.
        assertTrue(url.startsWith(System.getProperty("qianqian.api.url") + "BiaoQian/file/"));
        assertEquals("image", dao().getCustomMessages(chat.currentMessage.getMsgStartId(), b.getId().toString(), chat.currentMessage.getMsgTageId()).get(0).getMsgType());
        // Tapping the image row opens ImageShowActivity with that URL in the "image" extra.
        row(chat.messageList, 0).findViewById(R.id.message).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(url, show.getStringExtra("image"));
    }

    @Test
    public void rewardIsPaidSignedAndShown() throws IOException {
        User b = as("13700006601", "美食");
        User a = as("13700006602", null);
        // Tops up 20 first. The reward then moves 5 from a to b: 20 − 5 = 15 and 0 + 5 = 5.
        topUp(a, 20.0);
        MessageNewActivity chat = openWith(b);
        reward(chat);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(15.0, server.user(a.getId()).get("balance").getAsDouble(), 0.001);
        assertEquals(5.0, server.user(b.getId()).get("balance").getAsDouble(), 0.001);
        assertEquals("您已打赏对方5.0两", rowText(chat, 0));
        assertEquals(1, dao().getSystemController(chat.systemController.getMsgId()).getReward());
    }

    @Test
    public void refusedRewardSaysSo() throws IOException {
        // Without a top-up the reward fails, the failure toast shows and no row is added.
        User b = as("13700006701", "看书");
        as("13700006702", null);
        MessageNewActivity chat = openWith(b);
        reward(chat);
        assertEquals("打赏失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messages.size());
    }

    @Test
    public void endChatShowsTheEndMessageWithTheStartersCommentButton() throws IOException {
        User b = as("13700006801", "跑步");
        topUp(as("13700006802", null), 10.0);
        MessageNewActivity chat = openWith(b);
        // The reward comes before the end, so the end message is row 1. A second end is refused
        // with a toast.
        reward(chat);
        endChat(chat);
        assertEquals("byebye", chat.messages.get(1).getMsgType());
        chat.endChatLayout.performClick();
        assertEquals("已经结束聊天，不能再次结束", ShadowToast.getTextOfLatestToast());
        // The end row's comment button opens CommentActivity.
        row(chat.messageList, 1).findViewById(R.id.comment).performClick();
        Intent comment = shadowOf(chat).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
    }

    @Test
    public void commentIsSubmittedWithLabelsStarsAndImages() throws IOException {
        User b = as("13700006901", "钓鱼");
        topUp(as("13700006902", null), 10.0);
        MessageNewActivity chat = openWith(b);
        reward(chat);
        endChat(chat);
        row(chat.messageList, 1).findViewById(R.id.comment).performClick();
        Intent request = shadowOf(chat).getNextStartedActivity();
        // Built from the intent the chat started, so the comment screen receives the same extras.
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, request).setup();
        opened.add(controller);
        CommentActivity comment = controller.get();
        // Taps every tag chip, and all six end up selected.
        for (int i = 0; i < comment.tagLayout.getChildCount(); i++) {
            comment.tagLayout.getChildAt(i).performClick();
        }
        assertEquals(6, comment.tags.size());
        comment.starBar.setRating(5);
        comment.contentEdit.setText("很好");
        // Five pictures are picked, but the screen shows four and four reach the server.
        pickImages(comment, comment.pickImageLayout, 5);
        assertEquals(4, comment.imageContainer.getChildCount());
        comment.submitButton.performClick();
        TestSupport.await(comment::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, last(server).get("star").getAsInt());
        assertEquals(4, last(server).getAsJsonArray("images").size());
        // The chosen tags reach the server as one string, each followed by a semicolon.
        assertEquals("速度快;质量高;反馈及时;服务好;能力待提高;专业性高;", last(server).get("contentBlock").getAsString());
        // The comment screen returns result code 10. Handing it back through receiveResult must
        // update the chat's in-memory controller too, not just the database.
        assertEquals(10, shadowOf(comment).getResultCode());
        assertEquals(1, dao().getSystemController(chat.systemController.getMsgId()).getIsComment());
        shadowOf(chat).receiveResult(request, 10, null);
        assertEquals(1, chat.systemController.getIsComment());
    }

    @Test
    public void wechatIsAskedSavedSentAndAnsweredOnce() throws IOException {
        User b = as("13700007001", "围棋");
        // b's WeChat id is stored on the server before the chat, so b can agree without being
        // asked for it.
        api.updateWx(b.getId(), "wx_b").execute();
        User a = as("13700007002", null);
        MessageNewActivity chat = openWith(b);
        chat.exchangeWxLayout.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.wx).getRootView();
        ((TextView) dialog.findViewById(R.id.wx)).setText("wx_a");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // JsonElement.toString gives the JSON form with quotes included, hence the quoted literal.
        // The wait also requires the request message in the chat.
        TestSupport.await(() -> "\"wx_a\"".equals(server.user(a.getId()).get("wxhao").toString()) && chat.messages.size() == 1);
        assertEquals("changWx", chat.messages.get(0).getMsgType());
        // A second request from the same chat is refused.
        chat.exchangeWxLayout.performClick();
        assertEquals("您已经点击过了哦", ShadowToast.getTextOfLatestToast());

        as("13700007001", null);
        MessageNewActivity other = openStored();
        View request = row(other.messageList, 0);
        // b agrees on the request row, which adds a changAgree row showing a's id. A later refuse
        // on the same row is turned away as already answered.
        request.findViewById(R.id.agreeChange2).performClick();
        idle();
        assertEquals("changAgree", other.messages.get(1).getMsgType());
        assertTrue(rowText(other, 1).contains("wx_a"));
        request.findViewById(R.id.refuseChange2).performClick();
        assertEquals("您已经点击过了哦", ShadowToast.getTextOfLatestToast());
        as("13700007002", null);
        // Back at a, whose database was wiped and refilled on connect, the last stored message
        // carries b's id.
        List<CustomMessage> atA = storedChat();
        assertEquals("wx_b", atA.get(atA.size() - 1).getMsgContent());

        // C has no number stored: agreeing asks for it first, and no reply goes out without it.
        User c = as("13700007003", "象棋");
        as("13700007002", null);
        MessageNewActivity toC = openWith(c);
        toC.exchangeWxLayout.performClick();
        // a's id is already on the server, so this request goes out without the id dialog.
        TestSupport.await(() -> toC.messages.size() == 1);
        as("13700007003", null);
        MessageNewActivity atC = openStored();
        row(atC.messageList, 0).findViewById(R.id.agreeChange2).performClick();
        idle();
        // Agreeing while c has no stored id adds no row and opens the id dialog instead.
        assertEquals(1, atC.messages.size());
        View ask = ShadowDialog.getLatestDialog().findViewById(R.id.wx).getRootView();
        ((TextView) ask.findViewById(R.id.wx)).setText("wx_c");
        ask.findViewById(R.id.btn_confirm).performClick();
        // The reply appears as the second message only after c saves wx_c, and a then receives it.
        TestSupport.await(() -> "\"wx_c\"".equals(server.user(c.getId()).get("wxhao").toString()) && atC.messages.size() == 2);
        as("13700007002", null);
        List<CustomMessage> fromC = storedChat();
        assertEquals("wx_c", fromC.get(fromC.size() - 1).getMsgContent());
    }

    @Test
    public void reportSendsTheReasonAndClosesThePopup() throws IOException {
        User b = as("13700007101", "滑雪");
        User a = as("13700007102", null);
        MessageNewActivity chat = openWith(b);
        chat.reportButton.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Picks one reason from the report popup. Its label is what the server records as content.
        popup.getContentView().findViewById(R.id.guanggao).performClick();
        TestSupport.await(() -> !popup.isShowing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The report also carries the reported user as receiveId and the reporter as senderId.
        assertEquals("广告", server.reports().get(server.reports().size() - 1).get("content").getAsString());
        assertEquals(b.getId().toString(), server.reports().get(server.reports().size() - 1).get("receiveId").getAsString());
        assertEquals(a.getId().toString(), server.reports().get(server.reports().size() - 1).get("senderId").getAsString());
    }

    @Test
    public void homeButtonGoesToCore() throws IOException {
        User b = as("13700007201", "登山");
        as("13700007202", null);
        MessageNewActivity chat = openWith(b);
        // Home starts CoreActivity and finishes the chat.
        chat.homeButton.performClick();
        assertEquals(CoreActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }

    // ---- the message tab ----

    @Test
    public void outboxListsOneRowPerChatNewestFirstAndRefreshes() throws IOException {
        User b = as("13700007301", "乒乓");
        User c = as("13700007302", "羽毛球");
        as("13700007303", null);
        // Two messages go to b and one to c. The outbox must show one row per conversation, c's
        // newest first and b's with its latest text.
        MessageNewActivity first = openWith(b);
        send(first, "一");
        send(first, "二");
        closeAll();
        send(openWith(c), "三");
        closeAll();
        OutboxFragment outbox = (OutboxFragment) messageTab(0);
        assertEquals(2, outbox.messages.size());
        assertEquals(c.getNickname(), ((TextView) row(outbox.recyclerView, 0).findViewById(R.id.nick_name)).getText().toString());
        assertEquals("二", outbox.messages.get(1).getMsgContent());

        // Later rows at 01:00 and 12:30 of one day: the 12:30 one is the newest (24-hour times).
        CustomMessage toC = outbox.messages.get(0), toB = outbox.messages.get(1);
        for (CustomMessage later : new CustomMessage[]{toC, toB}) {
            // The listed row's id is cleared before the row is reinserted as a later message in
            // the same conversation.
            later.setId(null);
            later.setMsgContent(later == toB ? "四" : "五");
            // Year 2099 puts both rows after every message sent during the test. b's 12:30 must
            // then sort above c's 01:00.
            later.setMsgTime(later == toB ? "2099-01-01 12:30:00" : "2099-01-01 01:00:00");
            dao().insertCustomMessage(later);
        }
        // autoRefresh followed by idle reloads the list.
        outbox.refreshLayout.autoRefresh();
        idle();
        assertEquals("四", outbox.messages.get(0).getMsgContent());
        assertEquals("五", outbox.messages.get(1).getMsgContent());
    }

    @Test
    public void serverNoticesReachTheInboxRowAndSystemMessages() throws Exception {
        long userId = as("13700007401", null).getId();
        InboxFragment inbox = (InboxFragment) messageTab(1);
        // Opening the message tab started WebSocketService. The test runs the service itself from
        // that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WebSocketService.class.getName(), started.getComponent().getClassName());
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        try {
            // Waits until the server sees this user's socket.
            TestSupport.await(() -> server.connected(userId));
            // A second CoreActivity (a screen's back button) starts the running service again: one socket stays.
            opened.add(Robolectric.buildActivity(CoreActivity.class).setup());
            idle();
            // Delivers the second start with startId 2. Each notice after that must still report
            // 1.
            socket.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            assertEquals(1, server.notice(userId, "系统", "旧通知"));
            Thread.sleep(1100); // the next notice departs a second later
            assertEquals(1, server.notice(userId, "系统", "新通知"));
            // Refreshes inside the wait until the only inbox row shows the newest notice.
            TestSupport.await(() -> {
                inbox.refreshLayout.autoRefresh();
                idle();
                return inbox.messages.size() == 1 && "新通知".equals(inbox.messages.get(0).getMsgContent());
            });
        } finally {
            // Destroyed in finally, so a failed wait still closes the socket before other tests
            // run.
            socket.destroy();
        }
        row(inbox.recyclerView, 0).findViewById(R.id.chat_item).performClick();
        Intent list = shadowOf(inbox.getActivity()).getNextStartedActivity();
        ActivityController<SystemMessageActivity> controller = Robolectric.buildActivity(SystemMessageActivity.class, list).setup();
        opened.add(controller);
        List<String> contents = new ArrayList<>();
        // The system message list must show both notices, oldest first, each with msgIsNew 0.
        for (SystemMessage message : controller.get().messages) {
            contents.add(message.getContent());
            assertEquals(0, (int) message.getMsgIsNew());
        }
        assertEquals(List.of("旧通知", "新通知"), contents);
        // Destroying the service must end the server connection.
        TestSupport.await(() -> !server.connected(userId));
    }

    @Test
    public void aRecycledListRowShowsOnlyWhatItsOwnMessageHas() throws IOException {
        as("13700007304", null);
        dao(); // the database that tearDown closes
        // The two rows differ only in msgSystem. Both are bound into one holder, as a recycled
        // view would be.
        ChatListAdapter adapter = new ChatListAdapter(app, List.of(chatRow("0"), chatRow("1")), R.layout.item_chat_list, "in");
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        View tag = holder.itemView.findViewById(R.id.user_tag), dot = holder.itemView.findViewById(R.id.new_flag);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, dot.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, tag.getVisibility());
        // Binding row 0 again must bring the tag back, so each bind has to set visibility both
        // ways.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, tag.getVisibility());
    }

    // ---- helpers ----

    /** A list row's unread message from another user, a system one or not. */
    private static CustomMessage chatRow(String system) {
        CustomMessage row = new CustomMessage();
        row.setSenderId("-1");
        row.setMsgSystem(system);
        row.setMsgType(CustomMessage.CustomMessageType.text.toString());
        row.setMsgContent("你好");
        row.setMsgTag("乒乓");
        row.setMsgTime("2099-01-01 12:30:00");
        return row;
    }

    /** A user on their own phone: a fresh message database, logged in, a tag when given, RongCloud connected. */
    private User as(String phone, String tag) throws IOException {
        // Screens close before the database, so none of them keeps using the old one.
        closeAll();
        if (AppDataBase.instance != null) {
            AppDataBase.instance.close();
            AppDataBase.instance = null;
        }
        // Deleting the file means this user's message database starts empty.
        app.deleteDatabase("QianQianMessageDB");
        User user = TestSupport.login(phone);
        if (tag != null) {
            // The User returned at the end is re-read from the server, so it includes this tag.
            api.addTag(user.getId(), 6L, "娱乐类", tag, 5.0).execute();
        }
        MutableLiveData<Boolean> issued = new MutableLiveData<>();
        // issued gets a value once the token answer is handled. The token is then read back from
        // MMKVManger to connect.
        api.getRongYunCertificate(user.getId()).enqueue(new RongYunTokenObserver(issued));
        TestSupport.await(() -> issued.getValue() != null);
        RongIMClient.connect(MMKVManger.getInstance().getRongYunToken(), new EmptyConnectCallback(null));
        idle();
        return new Gson().fromJson(server.user(user.getId()), User.class);
    }

    /** The other phone sends: connects as the sender, sends, and the logged-in user connects again. */
    private void sendAs(User from, User to, CustomMessage content) {
        // Sender and receiver ids are set on the content itself as well as on the Message.
        content.setSenderId(from.getId().toString());
        content.setReceiveId(to.getId().toString());
        // Switches the RongCloud connection to the sender and sends one private message. It then
        // connects as the receiver again, so the open screens get the message.
        RongIMClient.connect(server.rongToken(from.getId()), new EmptyConnectCallback(null));
        Message message = new Message();
        message.setConversationType(Conversation.ConversationType.PRIVATE);
        message.setTargetId(to.getId().toString());
        message.setContent(content);
        // The callbacks are empty because the tests check the outcome on the receiving side.
        RongIMClient.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message sent) { }

            public void onSuccess(Message sent) { }

            public void onError(Message sent, RongIMClient.ErrorCode code) { }
        });
        idle();
        RongIMClient.connect(server.rongToken(to.getId()), new EmptyConnectCallback(null));
        idle();
    }

    private void topUp(User user, double total) throws IOException {
        // Creates a payment order for the total and marks it paid on the server. markPaid must
        // succeed.
        api.zfbBalance(user.getId(), total).execute();
        assertTrue(server.markPaid(server.lastOrderNo(user.getId())));
    }

    private MessageNewActivity openWith(User target) {
        // A "user" extra starts a new chat with the target.
        return open(new Intent(app, MessageNewActivity.class).putExtra("user", target));
    }

    /** Opens the logged-in user's only stored conversation as its message list row does. */
    private MessageNewActivity openStored() {
        List<CustomMessage> all = storedChat();
        return open(new Intent(app, MessageNewActivity.class).putExtra("data", all.get(all.size() - 1)));
    }

    private List<CustomMessage> storedChat() {
        // Reads the first stored message's starter, receiver and tag ids, then loads that
        // conversation's messages. Any row gives the same result only while the database holds one
        // conversation.
        Cursor c = AppDataBase.getInstance(app).query("select msgStartId, msgReceiveId, msgTageId from CUSTOMMESSAGE limit 1", null);
        assertTrue(c.moveToFirst());
        List<CustomMessage> all = dao().getCustomMessages(c.getString(0), c.getString(1), c.getString(2));
        c.close();
        return all;
    }

    private MessageNewActivity open(Intent intent) {
        // setup runs create, start and resume before the controller is recorded for closeAll.
        ActivityController<MessageNewActivity> controller = Robolectric.buildActivity(MessageNewActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Runs the lifecycle in reverse order. The list is then cleared, so no controller is
            // destroyed twice.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    private void send(MessageNewActivity chat, String text) {
        int before = chat.messages.size();
        chat.inputEdit.setText(text);
        chat.sendView.performClick();
        // Sending is asynchronous, so the message list growing by one shows the message went
        // through.
        TestSupport.await(() -> chat.messages.size() == before + 1);
    }

    private void reward(MessageNewActivity chat) {
        chat.rewardLayout.performClick();
        // Confirms the reward dialog, then waits for either result toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        TestSupport.await(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast())
                || "打赏失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void endChat(MessageNewActivity chat) {
        int before = chat.messages.size();
        chat.endChatLayout.performClick();
        // Confirms the end dialog and waits for the end message row.
        ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
        TestSupport.await(() -> chat.messages.size() == before + 1);
    }

    /** Grants the permissions, taps the pick button, picks up to {@code count} pictures in the picker and confirms. */
    private void pickImages(Activity host, View pickButton, int count) throws IOException {
        TestSupport.pictures("pic", count);
        // Granted before the tap so the pick button goes on to start the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pickButton.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PictureSelectorActivity> controller = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup();
        // Finds the picker's parts by their position in its layout: the root's child 1 is the
        // grid, and child 2 of the root's child 0 is the confirm button.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int i = 0; i < count; i++) {
            // Clicks grid items 0 to count − 1.
            grid.performItemClick(null, i, i);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // The picker is destroyed and the main looper run, so queued work reaches the host before
        // the test continues.
        controller.destroy();
        idle();
    }

    /** Starts CoreActivity, opens the message tab and the given box (0 outbox, 1 inbox). */
    private Object messageTab(int box) {
        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class).setup();
        opened.add(controller);
        BottomBar bar = controller.get().findViewById(R.id.bottom_bar);
        // Child 2 of the bottom bar opens the message tab, whose fragment is then read from
        // bar.currentFragment.
        bar.getChildAt(2).performClick();
        idle();
        MessageFragment tab = (MessageFragment) bar.currentFragment;
        // Selecting tab 0 or 1 shows the outbox or inbox fragment returned below.
        tab.tabLayout.getTabAt(box).select();
        idle();
        return box == 0 ? tab.outBoxFragment : tab.inboxFragment;
    }

    private static View row(RecyclerView list, int position) {
        // An exact 1080 × 4000 px measure and layout makes the list bind its visible rows. A
        // position outside them has no holder, and this line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(MessageNewActivity chat, int position) {
        StringBuilder out = new StringBuilder();
        // Collects the row's visible texts with AppStartTest.texts and trims them, so a row with a
        // single text compares exactly.
        AppStartTest.texts(row(chat.messageList, position), out);
        return out.toString().trim();
    }

    private static com.google.gson.JsonObject last(StubServer server) {
        // The most recent evaluation the server received.
        return server.evaluations().get(server.evaluations().size() - 1);
    }

    private static ChatDao dao() {
        return AppDataBase.getInstance(RuntimeEnvironment.getApplication()).getMessageDao();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which delivers posted callbacks such as list
        // updates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
