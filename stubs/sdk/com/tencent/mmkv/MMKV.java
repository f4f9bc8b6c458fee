// Stand-in for Tencent MMKV (com.tencent:mmkv): key-value store kept in a properties file under <filesDir>/mmkv.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    private static final String DEFAULT_MMAP_ID = "mmkv.default";
    private static final Object LOCK = new Object();

    private static String rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    /**
     * Values live in a Java properties file that every change rewrites whole, unlike MMKV, which
     * keeps a memory-mapped file.
     */
    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        synchronized (LOCK) {
            String path = root.getAbsolutePath();
            if (!path.equals(rootDir)) {
                defaultInstance = null;
            }
            rootDir = path;
        }
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        synchronized (LOCK) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (defaultInstance == null) {
                defaultInstance = new MMKV(new File(rootDir, DEFAULT_MMAP_ID));
            }
            return defaultInstance;
        }
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, value);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized String[] allKeys() {
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized MMKV remove(String key) {
        if (values.remove(key) != null) {
            save();
        }
        return this;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        save();
        return true;
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
