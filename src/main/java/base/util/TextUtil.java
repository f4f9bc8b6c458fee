/*
 * Text helpers: a whitespace-aware emptiness test, and encode, which produces a compressed form
 * with a size header. A reader reads the 4-byte header before inflating the rest.
 */
package base.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * String helpers of the Alipay SDK's device report (the SDK's own copy is com.alipay.sdk.m.z.a).
 */
public class TextUtil {

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isEmpty(String text) {
        // null also counts as empty. For example, " \t" gives true and " a " gives false.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * The text's length as 4 little-endian bytes, followed by the GZIP of its UTF-8 bytes, all in
     * URL-safe Base64.
     */
    public static String encode(String text) throws IOException {
        // The header holds text.length(), a count of UTF-16 chars, not the UTF-8 byte count. For
        // "é" it is 1, while the UTF-8 input to GZIP is 2 bytes.
        byte[] length = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream(text.length());
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        // close() writes the GZIP trailer, so it must come before toByteArray. Reading earlier
        // would give an incomplete stream.
        gzip.close();
        byte[] body = zipped.toByteArray();
        byte[] out = new byte[body.length + 4];
        System.arraycopy(length, 0, out, 0, 4);
        System.arraycopy(body, 0, out, 4, body.length);
        // URL_SAFE swaps + and / for - and _. Without NO_WRAP or NO_PADDING, the output keeps
        // padding and line breaks.
        return Base64.encodeToString(out, Base64.URL_SAFE);
    }
}
