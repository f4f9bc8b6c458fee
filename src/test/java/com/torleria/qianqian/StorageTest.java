/*
 * Tests exercise the chat database and MMKV-backed state directly, without any activity. Each test
 * gets a ChatDao from a database newly opened in the test's application. The tests insert messages
 * and SystemController rows, run the DAO's queries and flag updates, and read the rows back. The
 * last test shows MMKVManger values survive re-initializing MMKV, by pointing it at a different
 * files directory and then back.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import app.chat.dao.ChatDao;

import com.tencent.mmkv.MMKV;
import com.torleria.qianqian.data.bean.SystemController;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.MMKVManger;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat database (messages, conversation controllers) and MMKV's stored state. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private ChatDao dao;

    @Before
    public void openDatabase() {
        AppDataBase.instance = null; // a fresh process: the database is opened in this test's app
        // Because instance was cleared, getInstance builds the database in this test's Application
        // instead of returning one bound to an earlier test's app.
        dao = AppDataBase.getInstance(RuntimeEnvironment.getApplication()).getMessageDao();
    }

    /**
     * Every message starts with msgIsNew "0", so updateMsgIsNew's change to "1" is visible.
     */
    private static CustomMessage message(String start, String receive, String tagId, String content) {
        CustomMessage m = new CustomMessage();
        m.setMsgStartId(start);
        m.setMsgReceiveId(receive);
        m.setMsgTageId(tagId);
        m.setMsgContent(content);
        m.setMsgIsNew("0");
        return m;
    }

    @Test
    public void messagesAreStoredAndReadBackPerConversation() {
        // Two messages share tag 7 and one has tag 8 in the same sender/receiver pair. The query
        // filters on all three ids, so tag 7 yields two rows, read back in insert order.
        dao.insertCustomMessage(message("10001", "10002", "7", "你好"));
        dao.insertCustomMessage(message("10001", "10002", "8", "other tag"));
        dao.insertCustomMessage(message("10001", "10002", "7", "在吗"));

        List<CustomMessage> chat = dao.getCustomMessages("10001", "10002", "7");
        assertEquals(2, chat.size());
        assertEquals("你好", chat.get(0).getMsgContent());
        assertEquals("在吗", chat.get(1).getMsgContent());
        assertEquals("10002", chat.get(1).getMsgReceiveId());

        // Only the tag 7 conversation flips to "1"; the tag 8 row keeps "0".
        dao.updateMsgIsNew("10001", "10002", "7");
        assertEquals("1", dao.getCustomMessages("10001", "10002", "7").get(0).getMsgIsNew());
        assertEquals("0", dao.getCustomMessages("10001", "10002", "8").get(0).getMsgIsNew());
    }

    @Test
    public void controllerFlagsChangeThroughTheirUpdates() {
        SystemController controller = new SystemController();
        controller.setMsgId("10001100027t1");
        controller.setCanSend(1);
        // canSend is set before insert, so the later flag updates must leave it at 1.
        dao.insertSystemController(controller);
        SystemController other = new SystemController();
        other.setMsgId("10001100027t2");
        dao.insertSystemController(other);

        dao.rewardOn("10001100027t1");
        dao.endChatOn("10001100027t1");
        dao.exchangeWxOn("10001100027t1");
        dao.receiveHbOn("10001100027t1");
        dao.recoverChatOn("10001100027t1");
        SystemController read = dao.getSystemController("10001100027t1");
        assertEquals(1, read.getReward());
        assertEquals(1, read.getEndChat());
        assertEquals(1, read.getExchangeWX());
        assertEquals(1, read.getReceiveHb());
        assertEquals(1, read.getRecoverChat());
        assertEquals(1, read.getCanSend());
        // The updates are keyed by msgId, and fields never set read back as 0, so the second row's
        // reward stays 0.
        assertEquals(0, dao.getSystemController("10001100027t2").getReward());

        dao.rewardOff("10001100027t1");
        dao.endChatOff("10001100027t1");
        // resetExchangeWx leaves both exchangeWX and dealWx at 0.
        dao.resetExchangeWx("10001100027t1");
        read = dao.getSystemController("10001100027t1");
        assertEquals(0, read.getReward());
        assertEquals(0, read.getEndChat());
        assertEquals(0, read.getExchangeWX());
        assertEquals(0, read.getDealWx());
        // An unknown msgId returns null, not an empty controller.
        assertNull(dao.getSystemController("unknown"));
    }

    @Test
    public void storedStateOutlivesARestartOfMmkv() {
        // The user JSON carries id 10001, which getUserId later returns as a Long.
        MMKVManger.getInstance().saveUserInfo("{\"id\":10001,\"phone\":\"13800000009\"}");
        MMKVManger.getInstance().saveToken("token=abc");
        MMKVManger.getInstance().savePrivacy("YES");

        Context app = RuntimeEnvironment.getApplication();
        // MMKV is re-initialized under a different files directory, where none of the three values
        // exist. getUserId then gives null, which shows the values are read from MMKV's files
        // rather than held by MMKVManger.
        MMKV.initialize(new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return new File(app.getCacheDir(), "elsewhere");
            }
        });
        assertNull(MMKVManger.getInstance().getUserId());
        // Pointing MMKV back at the app's own directory makes the saved token, privacy flag and
        // user id readable again.
        MMKV.initialize(app);

        assertEquals(Long.valueOf(10001), MMKVManger.getInstance().getUserId());
        assertEquals("token=abc", MMKVManger.getInstance().getToken());
        assertEquals("YES", MMKVManger.getInstance().getPrivacy());
    }
}
