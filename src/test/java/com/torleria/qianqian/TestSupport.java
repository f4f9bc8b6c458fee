package com.torleria.qianqian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.UserViewModel;

import com.torleria.qianqian.data.bean.User;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Shared by the tests: one stand-in server for the JVM, and a wait that idles the main looper. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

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
        StubServer stub = server();
        UserViewModel model = ViewModelProvider.AndroidViewModelFactory
                .getInstance(RuntimeEnvironment.getApplication()).create(UserViewModel.class);
        model.login(phone);
        await(() -> stub.lastCode(phone) != null);
        model.register(phone, stub.lastCode(phone));
        await(() -> model.getUser().getValue() != null);
        return model.getUser().getValue();
    }

    /** Idles the main looper (where network callbacks arrive) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
