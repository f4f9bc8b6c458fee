/*
 * Checks the push and chat side. Vendor push messages are delivered as broadcasts or a service
 * start, and the tokens the server then holds are compared. The chat WebSocketService is run
 * against the server, and the device-report, file-log and logger helpers are called directly with
 * hand-built sessions and configs. Broadcasts go only to the app's own package, and the main
 * looper is idled so receivers have run before any assertion.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;

import app.device.ReportSession;
import app.device.fp.DeviceFpRequest;
import app.device.fp.DeviceFpResult;
import app.device.report.ReportService;
import app.log.file.LogFile;
import app.log.file.LogWriteTask;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.a.a.b.e.HiAnalyticsLogger;
import com.huawei.hms.push.HmsMessageService;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.torleria.qianqian.activity.CoreActivity;
import com.torleria.qianqian.push.huawei.MyPushService;
import com.torleria.qianqian.web_socket.WebSocketService;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StubServer;

/** Push receivers (each platform's delivery), the chat websocket service, and the device-report / log helpers. */
@RunWith(RobolectricTestRunner.class)
public class PushSocketTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    /**
     * Robolectric builds a new application for each test and JUnit a new instance of this class,
     * so this field always names the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void deliver(Intent intent) {
        // setPackage limits delivery to this app's receivers; idling the main looper then runs
        // their onReceive calls before the caller's assertions.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String field(JsonObject o, String key) {
        // A missing key makes get return null and throws here; only an explicit JSON null maps to
        // null.
        return o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    @Test
    public void registeredTokensAreReportedUnderTheirPlatformCode() {
        StubServer server = TestSupport.server();
        long userId = TestSupport.login("13900100001").getId();
        // Huawei's token arrives as a service start with the new-token message type, not as a
        // broadcast.
        Robolectric.buildService(MyPushService.class, new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                .putExtra(HmsMessageService.EXTRA_MESSAGE_TYPE, HmsMessageService.TYPE_NEW_TOKEN)
                .putExtra(HmsMessageService.EXTRA_DEVICE_TOKEN, "hw-token")).create().startCommand(0, 1);
        RegisterStatus meizu = new RegisterStatus();
        meizu.setPushId("mz-token");
        meizu.setMessage("registered");
        deliver(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).putExtra(MzPushMessageReceiver.EXTRA_METHOD,
                MzPushMessageReceiver.METHOD_REGISTER_STATUS).putExtra(MzPushMessageReceiver.EXTRA_REGISTER_STATUS, meizu));
        deliver(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_METHOD, OpenClientPushMessageReceiver.METHOD_RECEIVE_REG_ID)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-token"));
        // A register command with a non-zero result code is a failed registration and must not be
        // reported.
        MiPushCommandMessage failed = new MiPushCommandMessage();
        failed.setCommand(PushMessageReceiver.COMMAND_REGISTER);
        failed.setResultCode(70000001);
        deliver(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_COMMAND, failed));
        MiPushCommandMessage register = new MiPushCommandMessage();
        register.setCommand(PushMessageReceiver.COMMAND_REGISTER);
        register.setCommandArguments(Collections.singletonList("mi-token"));
        deliver(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_COMMAND, register));

        // Only two of the four deliveries report a token: vivo and the successful Xiaomi one.
        TestSupport.await(() -> server.pushTokens(userId).size() == 2);
        List<String> reported = new ArrayList<>();
        for (JsonObject token : server.pushTokens(userId)) {
            // Each report pairs the token with a platform code, "vi" for vivo and "xm" for Xiaomi,
            // and carries the device manufacturer.
            reported.add(field(token, "tokens") + "/" + field(token, "app"));
            assertEquals(Build.MANUFACTURER, field(token, "manufacturer"));
        }
        // Huawei and Meizu leave their tokens to the SDK (Meizu only logs the register message).
        Collections.sort(reported);
        assertEquals(List.of("mi-token/xm", "vivo-token/vi"), reported);
        // Meizu's registration shows up only as this log line.
        assertTrue(ShadowLog.getLogsForTag("TAGTAGTAG").stream().anyMatch(l -> l.msg.equals("onRegisterStatus: registered")));
    }

    @Test
    public void clickedNotificationOpensCoreInANewTask() {
        TestSupport.server();
        UPSNotificationMessage vivo = new UPSNotificationMessage();
        vivo.setContent("新消息");
        deliver(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).putExtra(OpenClientPushMessageReceiver.EXTRA_METHOD,
                OpenClientPushMessageReceiver.METHOD_NOTIFICATION_CLICKED).putExtra(OpenClientPushMessageReceiver.EXTRA_MSG, vivo));
        // vivo's click handler is empty; a MiPush click reaches RongCloud's receiver, which opens CoreActivity.
        MiPushMessage message = new MiPushMessage();
        message.setContent("新消息");
        message.setNotified(true);
        deliver(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra(PushMessageReceiver.KEY_MESSAGE, message));

        // Only the MiPush click starts an activity; it needs FLAG_ACTIVITY_NEW_TASK because it
        // starts from a receiver rather than an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No second start, so the vivo click started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void socketServiceBroadcastsMessagesAndReconnects() throws Exception {
        StubServer server = TestSupport.server();
        long userId = TestSupport.login("13900100002").getId();
        List<String> received = new ArrayList<>();
        // Collects the message extra of each chat broadcast the service sends.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.qianqian.chat.message"));
        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        WebSocketService service = controller.get();
        try {
            TestSupport.await(() -> server.connected(userId));
            // The server answers 1 for this notice; the service then rebroadcasts the message as
            // JSON with a content field.
            assertEquals(1, server.notice(userId, "系统", "你好"));
            TestSupport.await(() -> received.size() == 1);
            assertEquals("你好", field(JsonParser.parseString(received.get(0)).getAsJsonObject(), "content"));

            // The connection drops; the check every 20 s finds it closed and reconnects.
            service.client.closeBlocking();
            TestSupport.await(() -> !server.connected(userId));
            // Each try advances the main looper by 20 seconds so the service's periodic check
            // runs, until a check has reconnected.
            TestSupport.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
                return server.connected(userId);
            });
        } finally {
            // Destroying in finally keeps the socket and its check from outliving a failed test;
            // the last wait confirms destroy closed the connection.
            controller.destroy();
        }
        TestSupport.await(() -> !server.connected(userId));
    }

    @Test
    public void reportServiceVerifiesAndReportsThroughTheSession() throws Exception {
        ReportSession session = new ReportSession();
        List<String> collected = new ArrayList<>();
        // Records each payload the bug-track call receives and answers success.
        session.bugTrackService = data -> {
            collected.add(data);
            return "{\"success\":true}";
        };
        List<DataReportRequest> requests = new ArrayList<>();
        session.dataReportService = request -> {
            requests.add(request);
            DataReportResult result = new DataReportResult();
            result.success = true;
            result.resultCode = "APPKEY_OK";
            result.resultData = new HashMap<>();
            result.resultData.put("apdid", "apdid-2");
            result.resultData.put("drmSwitch", "101");
            return result;
        };
        // The session is static shared state that ReportService reads; tests set it before
        // creating the service.
        ReportService.session = session;
        ReportService service = new ReportService();

        assertTrue(service.verify("crash log"));
        // The payload is URL-safe Base64; after a 4-byte prefix comes a GZIP stream holding the
        // original text.
        byte[] sent = Base64.decode(collected.get(0), Base64.URL_SAFE);
        byte[] text = new GZIPInputStream(new ByteArrayInputStream(sent, 4, sent.length - 4)).readAllBytes();
        assertEquals("crash log", new String(text, StandardCharsets.UTF_8));

        DeviceFpRequest request = new DeviceFpRequest();
        request.os = "android";
        request.apdid = "apdid-1";
        DeviceFpResult result = service.report(request);
        // The request is sent with bizType "1", the os copied and the apdid moved into bizData.
        assertEquals("1", requests.get(0).bizType);
        assertEquals("android", requests.get(0).os);
        assertEquals("apdid-1", requests.get(0).bizData.get("apdid"));
        assertTrue(result.success);
        assertEquals("APPKEY_OK", result.resultCode);
        // The result takes apdid from resultData, and a drmSwitch of "101" yields "1" for both the
        // first and third switch.
        assertEquals("apdid-2", result.apdid);
        assertEquals("1", result.drmSwitchFirst);
        assertEquals("1", result.drmSwitchThird);
    }

    @Test
    public void reportServiceAnswersFalseOrFailsOnBadAnswers() {
        ReportSession session = new ReportSession();
        ReportService.session = session;
        ReportService service = new ReportService();
        session.bugTrackService = data -> {
            throw new IllegalStateException("rpc down");
        };
        // A throwing call ends in false rather than an exception.
        assertFalse(service.verify("log"));
        session.bugTrackService = data -> "{\"result\":true}";
        // Blank input answers false; a non-blank one whose answer lacks success throws
        // JSONException, and a null session throws NullPointerException.
        assertFalse(service.verify(" "));
        assertThrows(org.json.JSONException.class, () -> service.verify("log"));
        ReportService.session = null;
        assertThrows(NullPointerException.class, () -> service.verify("log"));
    }

    @Test
    public void logLinesGoToThePerDayFileUnderOneHeader() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        // The configured dir ends in new/, so the file is created in that subdirectory.
        LogFile.fileConfig.dir = dir.getPath() + "/new/";
        LogFile.fileConfig.processName = "com.torleria.qianqian:push";
        LogFile.LogConfig config = new LogFile.LogConfig();
        config.appName = "QQ";
        config.tag = "[main]";
        new LogWriteTask(4, config, "first").run();
        new LogWriteTask(6, config, "second").run();

        String day = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        // The file name joins util, the day and the process name with its colon turned into an
        // underscore.
        File file = new File(dir, "new/util_" + day + "_com.torleria.qianqian_push.txt");
        List<String> lines = Files.readAllLines(file.toPath());
        // Two writes give three lines, because the date header is written once per file, not once
        // per line.
        assertEquals(3, lines.size());
        assertEquals("Date of Log: " + day, lines.get(0));
        assertTrue(lines.get(1), lines.get(1).matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} I/QQ\\[main]first"));
        assertTrue(lines.get(2), lines.get(2).endsWith(" E/QQ[main]second"));
    }

    @Test
    public void huaweiLoggerWritesAtTheGivenLevel() {
        HiAnalyticsLogger logger = new HiAnalyticsLogger();
        // log writes key and value as "event=> start" under the HiAnalyticsSDK tag.
        logger.log(4, "event", "start");
        logger.print(3, "T", "debug");
        logger.print(5, "T", "warn");
        logger.print(6, "T", "error");
        // Levels 3, 5 and 6 log as given; any other, such as 2, is logged at 4.
        logger.print(2, "T", "other");
        assertEquals("event=> start", ShadowLog.getLogsForTag("HiAnalyticsSDK").get(0).msg);
        List<String> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
            levels.add(item.type + ":" + item.msg);
        }
        assertEquals(List.of("3:debug", "5:warn", "6:error", "4:other"), levels);
        // The logger is not loggable until enabled is set; after that, level 4 passes and 3 does
        // not.
        assertFalse(logger.isLoggable(6));
        logger.enabled = true;
        assertTrue(logger.isLoggable(4));
        assertFalse(logger.isLoggable(3));
    }
}
