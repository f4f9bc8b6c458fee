/*
 * Tests code login through UserViewModel against the shared server. A correct code must return the
 * user and leave its id in MMKV; a wrong code must leave both MMKV's stored user and the view
 * model's user empty.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.UserViewModel;

import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.utils.MMKVManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    @Test
    public void codeLoginStoresAndPostsTheUser() {
        User user = TestSupport.login("13800000001");
        assertEquals("13800000001", user.getPhone());
        // Equal ids show that login also saved the user to MMKV, not only posted it.
        assertEquals(user.getId(), MMKVManger.getInstance().getUserId());
    }

    @Test
    public void wrongCodeStoresNoUser() {
        StubServer server = TestSupport.server();
        UserViewModel model = ViewModelProvider.AndroidViewModelFactory
                .getInstance(RuntimeEnvironment.getApplication()).create(UserViewModel.class);
        model.sendCode("13800000002");
        TestSupport.await(() -> server.lastCode("13800000002") != null);
        // The wrong code is picked against whatever the server issued: if it sent 000000 the test
        // sends 111111, otherwise 000000, so the two can never match.
        model.login("13800000002", "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        // No user will ever be posted, so the wait is for the toast that follows the refused
        // login; the null checks run only once that answer has been handled.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertNull(MMKVManger.getInstance().getUserInfo());
        assertNull(model.getUser().getValue());
    }
}
