/*
 * Gives the Robolectric tests one shared stub server, a login helper and two waits. The login
 * helper drives the app's UserViewModel through sending and then checking a code. await idles the
 * main looper until a condition holds, so that Retrofit answers posted there actually run. settle
 * instead waits for OkHttp's in-flight calls to drain. pictures writes JPEGs into the app's files
 * directory and registers the Media provider under the authority "media"; the two share the static
 * file list.
 */
package com.torleria.qianqian;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.UserViewModel;

import com.torleria.qianqian.data.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Shared by the tests: one stand-in server for the JVM, and a wait that idles the main looper. */
public final class TestSupport {
    /**
     * Created lazily by server() and kept in a static for the whole JVM, so every test class talks
     * to the same server and sees what earlier tests left on it; nothing here stops it.
     */
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * synchronized so that two first calls cannot both see null and start two servers. The system
     * property is set on the first call only and stays set for the rest of the JVM.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            // Retrofit hands its callbacks to the main looper only on Android's VM, as the app runs there.
            System.setProperty("java.vm.name", "Dalvik");
            server = StubServer.start();
        }
        return server;
    }

    /** Logs in through the app's own view model (code asked, then checked); returns the stored user. */
    public static User login(String phone) {
        // Starting the server first means sendCode has something to answer it. A fresh
        // UserViewModel is built from the application's factory on each call, so no user value
        // from an earlier login is already posted.
        StubServer stub = server();
        UserViewModel model = ViewModelProvider.AndroidViewModelFactory
                .getInstance(RuntimeEnvironment.getApplication()).create(UserViewModel.class);
        model.sendCode(phone);
        // The code is not known in advance and is read back from the server. The wait ensures
        // sendCode's request has reached it before login sends that code.
        await(() -> stub.lastCode(phone) != null);
        model.login(phone, stub.lastCode(phone));
        // The login answer is delivered on the main looper, which await idles until the view model
        // posts the user.
        await(() -> model.getUser().getValue() != null);
        return model.getUser().getValue();
    }

    /** Idles the main looper (where network callbacks arrive) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms after the call. A condition that is already true returns after
        // one idle, without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Reset every round, so a timeout reports as its cause only the exception thrown by
            // the final check, or null if that check simply returned false.
            RuntimeException failure = null;
            try {
                // An exception from the condition, such as a null dereference before data has
                // arrived, counts as "not yet" rather than a failure.
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the answer may not have arrived yet
                failure = e;
            }
            // The deadline is tested after the check, so the condition always gets one last try
            // after 10 s have passed before the AssertionError.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time", failure);
            }
            try {
                // The 20 ms pause leaves OkHttp's background threads time to post their answers
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits (without idling the main looper) until no HTTP call of the app is in flight. Called @After, it lets
     * every late answer reach the main looper before Robolectric clears it at the test's end, so that none runs
     * in the next test (into its MMKV, its toasts, or observers of this test's screens).
     */
    public static void settle() {
        // Reads the dispatcher of the app's RetrofitClient, so only calls made through that
        // client's OkHttpClient are counted.
        okhttp3.Dispatcher calls = app.network.RetrofitClient.getInstance().okHttpClient.dispatcher();
        long end = System.currentTimeMillis() + 10000;
        // Running plus queued calls must both reach zero. Unlike await, the loop leaves the main
        // looper alone, and it ends without error after 10 s, so a call still pending then does
        // not fail the test.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes {@code count} small JPEGs and serves them as the device's pictures. */
    public static void pictures(String prefix, int count) throws IOException {
        // Files are named by prefix and index: prefix "p" with count 2 gives p0.jpg and p1.jpg in
        // the app's files directory. Each is an 8x8 bitmap compressed as JPEG at quality 90.
        List<String> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), prefix + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(file.getAbsolutePath());
        }
        // The static list is replaced before the provider is set up, so files from an earlier call
        // are no longer listed. A count of 0 makes the provider return an empty cursor.
        Media.files = files;
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** The device's picture store, as the picker stand-in reads it: one row (id, path) per file. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads whatever list pictures()
         * stored last.
         */
        static List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, and each row holds two values, so
            // callers must ask for exactly an id column and then a path column. Ids start at 1:
            // two files give rows (1, path0) and (2, path1). Selection, arguments and order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                cursor.addRow(new Object[]{i + 1, files.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports JPEG, matching the files pictures() writes.
            return "image/jpeg";
        }

        /**
         * Nothing can be written: insert returns null, and delete and update report 0 rows and
         * change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
