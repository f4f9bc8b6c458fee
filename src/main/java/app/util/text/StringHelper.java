/*
 * Static helpers that join strings and numbers with + or a StringBuilder, plus a few that look up
 * stored data, log, or send a request. The append helpers change the caller's builder, and some
 * also return its whole text. Other helpers fetch the message DAO or the stored user id, write
 * error text through RLog, HMSLog, DebugLogger or Log, or register a push token over the network.
 * No method keeps state between calls.
 */
package app.util.text;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.dao.ChatDao;
import app.net.callback.NoOpObserver;
import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.activity.MessageNewActivity;
import com.torleria.qianqian.database.AppDataBase;
import com.torleria.qianqian.push.rongcloud.CustomMessage;
import com.torleria.qianqian.utils.MMKVManger;
import com.google.gson.JsonObject;
import com.huawei.hms.support.log.HMSLog;
import com.meizu.cloud.pushinternal.DebugLogger;

import io.rong.common.RLog;

import java.util.Iterator;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class StringHelper {

    /**
     * Shifts then scales: value 5, offset 1, scale 2, base 10 gives (5 - 1) * 2 + 10 = 18.
     */
    public static float lerp(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    /**
     * ("id=", 7, ";") gives "id=7;"; a null prefix or suffix becomes the text "null".
     */
    public static String concatIntSuffix(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatStrings(String left, String right) {
        return left + right;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The fragment is written by its toString(), or "null" when it is null.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static ChatDao getMessageDao(MessageNewActivity activity) {
        // Goes through the database singleton on every call, keyed by the activity's application.
        return AppDataBase.getInstance(activity.getApplication()).getMessageDao();
    }

    public static StringBuilder newBuilder(String first) {
        return new StringBuilder().append(first);
    }

    /**
     * The builder keeps what was appended, and the returned text includes everything it held
     * before.
     */
    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value).append(suffix);
        return builder.toString();
    }

    public static StringBuilder newBuilderIntSuffix(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static String appendChars(StringBuilder builder, String first, char c1, char c2) {
        // The chars are appended as characters, not numbers: ("x", 'a', 'b') gives "xab".
        builder.append(first).append(c1).append(c2);
        return builder.toString();
    }

    public static String concatIntPair(String prefix, int first, String middle, int second, String suffix) {
        // ("w", 3, "x", 4, "") gives "w3x4".
        return prefix + first + middle + second + suffix;
    }

    public static String appendQuad(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String tail) {
        builder.append(parser.getPositionDescription()).append(tail);
        return builder.toString();
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        // toString() is called directly, so a null recyclerView throws NullPointerException
        // instead of appending "null".
        builder.append(recyclerView.toString());
        return builder.toString();
    }

    public static StringBuilder newBuilderIntPair(String prefix, int first, String middle, int second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(middle).append(second).append(suffix);
    }

    public static StringBuilder newBuilderPair(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * Returns nothing; the caller reads the result from its own builder.
     */
    public static void appendCharAndString(StringBuilder builder, String first, char separator, String second) {
        builder.append(first).append(separator).append(second);
    }

    public static StringBuilder newBuilderTriple(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first).append(second);
        return builder.toString();
    }

    public static void appendQuadVoid(StringBuilder builder, String first, String second, String third, String fourth) {
        // LogWriteTask uses this to add prefix, "_", date and "_" to its path builder.
        builder.append(first).append(second).append(third).append(fourth);
    }

    public static Iterator jsonArrayIterator(JsonObject json, String key) {
        // A missing key throws NullPointerException, and a value that is not an array makes Gson
        // throw IllegalStateException.
        return json.get(key).getAsJsonArray().iterator();
    }

    public static StringBuilder restartStarter(CustomMessage message, String restartFlag) {
        message.setMsgDidStarterReStart(restartFlag);
        // The returned builder is new and empty, and has no link to message.
        return new StringBuilder();
    }

    public static String buildMessageKey(CustomMessage message, StringBuilder builder) {
        // The four ids are appended in this order with no separators between them.
        builder.append(message.getMsgStartId())
                .append(message.getMsgReceiveId())
                .append(message.getMsgTageId())
                .append(message.getMsgFirstTime());
        return builder.toString();
    }

    public static String buildClassTag(Class clazz, StringBuilder builder, String separator, String suffix) {
        // The simple name appears twice: (Foo.class, ":", "") gives "Foo:Foo".
        builder.append(clazz.getSimpleName())
                .append(separator)
                .append(clazz.getSimpleName())
                .append(suffix);
        return builder.toString();
    }

    public static void logRongError(JSONException e, StringBuilder builder, String tag) {
        // The exception message follows whatever the builder already holds; a null message appends
        // "null".
        builder.append(e.getMessage());
        RLog.e(tag, builder.toString());
    }

    public static boolean jsonFieldEquals(JsonObject json, String field, String expected) {
        String value;
        value = json.get(field).getAsString();
        // A missing field throws NullPointerException. If expected is non-null and the value does not
        // match, the result is false.
        return expected.equals(value);
    }

    public static void logDebug(String message, int value, String tag) {
        // The last argument is the tag, and the text is message followed by value.
        Log.d(tag, message + value);
    }

    public static void logHmsInfo(String message, int value, String tag) {
        // Same text as logDebug, but written through HMSLog at info level.
        HMSLog.i(tag, message + value);
    }

    public static String getUserIdString() {
        Long userId;
        userId = MMKVManger.getInstance().getUserId();
        // If the store returns null, toString() throws NullPointerException.
        return userId.toString();
    }

    public static void logHmsError(Exception e, StringBuilder builder, String tag) {
        // The message is appended to the caller's builder before logging, so the builder keeps it
        // afterwards.
        builder.append(e.getMessage());
        HMSLog.e(tag, builder.toString());
    }

    public static void addPushToken(Long userId, String regId, String code) {
        // code names the push channel ("vi" vivo, "xm" Xiaomi); the device maker goes with it.
        RetrofitClient.getInstance().create(ApiService.class).addToken(userId, regId, code, Build.MANUFACTURER).enqueue(new NoOpObserver());
    }

    public static String concatLong(String prefix, long value) {
        // ("t=", 12L) gives "t=12".
        return prefix + value;
    }

    public static void logDebugError(Exception e, StringBuilder builder, String tag) {
        // The exception message joins the builder's text and goes to DebugLogger at error level.
        builder.append(e.getMessage());
        DebugLogger.e(tag, builder.toString());
    }
}
