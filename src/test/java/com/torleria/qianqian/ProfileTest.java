/*
 * Drives the profile screens end to end under Robolectric. Each test starts the server, logs a
 * fresh user in, opens activities and clicks views. It then checks what the screen shows and what
 * the server and the MMKV-stored user hold afterwards. Static helpers build activities, read text
 * and check which activity a click started, so every test reads as click-then-assert. Answers that
 * arrive later, such as refreshes, saves and socket connects, are waited for with
 * TestSupport.await. The host's geocoder, media store, cropper, gallery and permission dialog are
 * played by shadows and helper methods.
 */
package com.torleria.qianqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import app.network.ApiService;
import app.network.RetrofitClient;

import com.torleria.qianqian.activity.*;
import com.torleria.qianqian.data.bean.User;
import com.torleria.qianqian.fragment.my.*;
import com.torleria.qianqian.utils.CircleImageView;
import com.torleria.qianqian.utils.GSONUtils;
import com.torleria.qianqian.utils.MMKVManger;
import com.torleria.qianqian.web_socket.WebSocketService;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** No late answer of this test may reach the next one. */
    @After
    public void noLateAnswers() {
        TestSupport.settle();
    }

    static ApiService api() {
        // Each call asks the shared RetrofitClient for an ApiService; tests execute calls on it to
        // change the user on the server directly, so screens opened afterwards must show values
        // they fetched rather than ones kept at login.
        return RetrofitClient.getInstance().create(ApiService.class);
    }

    static String text(Activity activity, int id) {
        // Casts whatever view carries this id to TextView: a missing id ends in a
        // NullPointerException and any other view type in a ClassCastException, so either fails
        // the test instead of comparing text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view (found by id, or by its shown label) and checks the activity it started. */
    static void assertOpens(Class<?> expected, Activity activity, int id) {
        activity.findViewById(id).performClick();
        // performClick runs the listener at once, and getNextStartedActivity removes the intent it
        // returns from the queue, so consecutive calls each check the next start; if the click
        // started nothing, the null intent makes getComponent throw and the test fails.
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertOpensRow(Class<?> expected, Activity activity, String label) {
        // Used for rows found by the label they show rather than by an id; the started intent is
        // consumed just as in assertOpens.
        TagsTest.shown(activity.getWindow().getDecorView(), label).performClick();
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static User stored() {
        // Parses the user JSON the app keeps in MMKV, so tests see what the app itself saved,
        // which can differ from what the server holds until a refresh lands.
        return GSONUtils.getFromType(MMKVManger.getInstance().getUserInfo(), User.class);
    }

    static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start and resume, so its views exist and
        // requests made in those callbacks have been sent when the instance is returned.
        return Robolectric.buildActivity(type).setup().get();
    }

    static CoreActivity meTab() {
        // CoreActivity reads the flagid extra to choose its tab; 4 is the value the back buttons
        // in the last test send to return to the tab holding the profile rows.
        return Robolectric.buildActivity(CoreActivity.class, new Intent().putExtra("flagid", 4)).setup().get();
    }

    /** The host's geocoder: every point lies in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns one address carrying only a
            // province and a city, which the me tab joins as "广东省|深圳市".
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Changes name, balance and membership on the server after login, so each value on the tab
     * proves the tab refreshed the user; each purchase is paid by marking the server's latest
     * order for this user.
     */
    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void meTabShowsTheRefreshedHeaderAndLocationAndOpensEachRow() throws Exception {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007001");
        api().updateName(user.getId(), "阿青").execute();
        api().zfbBalance(user.getId(), 12.5).execute();
        // Must run after the top-up call has returned and before the membership call, because
        // lastOrderNo then names the top-up order; swapping the steps would pay the wrong order.
        server.markPaid(server.lastOrderNo(user.getId()));
        api().zfbMembership(user.getId(), "1", 20.0).execute();
        server.markPaid(server.lastOrderNo(user.getId()));
        // Granting location and setting an enabled GPS provider with a last known fix before the
        // tab opens lets the tab resolve a region; the quit test skips this and shows "地区：未知"
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.06);
        location.setTime(1);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        CoreActivity core = meTab();
        // The tab starts with the stored login user and shows the new name only after its refresh
        // answers, so the test waits for that before checking the other refreshed values.
        TestSupport.await(() -> core.findViewById(R.id.my_name) != null && "阿青".equals(text(core, R.id.my_name)));
        // The 12.5 topped up above shows in the view with id nearby, followed by 两; a user with no
        // top-up shows "0两".
        assertEquals("12.5两", text(core, R.id.nearby));
        // Membership sets the vip flag on the avatar view and hides the open-VIP button, the
        // reverse of what the quit test sees for a new user.
        assertTrue(((CircleImageView) core.findViewById(R.id.head_photo)).vip);
        assertEquals(View.GONE, core.findViewById(R.id.open_vip_btn).getVisibility());
        assertEquals("广东省|深圳市", text(core, R.id.nearby_city));
        // The refresh also rewrote the stored user, not only the screen.
        assertEquals("阿青", stored().getNickname());

        // Each assertOpens consumes one started intent, so every click is checked against its own
        // start and a row that opened nothing fails here.
        assertOpens(MyCollectionActivity.class, core, R.id.collect);
        assertOpens(MemberCenterActivity.class, core, R.id.member_center);
        assertOpens(PersonalActivity.class, core, R.id.user_info);
        assertOpens(MyWalletActivity.class, core, R.id.my_wallet);
        assertOpens(CashOutActivity.class, core, R.id.out_money);
        assertOpens(TagManagerActivity.class, core, R.id.tag_manager);
        assertOpens(PlatFormActivity.class, core, R.id.platform_authentication);
        assertOpens(OursActivity.class, core, R.id.about_us);
        // The business row gets its listener only after some later step of the tab, so clicking it
        // before this wait would start nothing.
        TestSupport.await(() -> core.findViewById(R.id.business).hasOnClickListeners());
        assertOpens(BusinessShopActivity.class, core, R.id.business);
    }

    /**
     * Quitting must undo login on every side: stored user and RongCloud token cleared, the
     * RongIMClient user gone, the socket service stopped and its connection closed, and the login
     * screen started.
     */
    @Test
    public void quitClearsTheUserAndRongTokenLogsOutStopsTheSocketAndOpensLogin() throws Exception {
        StubServer server = TestSupport.server();
        long userId = TestSupport.login("13900007002").getId();
        CoreActivity core = meTab();
        // Waits until the tab has saved the token and connected, otherwise the null checks after
        // quitting would pass without quit doing anything.
        TestSupport.await(() -> MMKVManger.getInstance().getRongYunToken() != null && currentRongUser() != null);
        // The tab only asked for WebSocketService to start; Robolectric records that intent, and
        // the test builds and starts the service from it so a real socket connects to the server.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class, started).create().startCommand(0, 1);
        TestSupport.await(() -> server.connected(userId));
        // A new user with no balance, no membership and no location fix shows the zero balance,
        // the open-VIP button, no vip mark and the unknown region.
        assertEquals("0两", text(core, R.id.nearby));
        assertEquals(View.VISIBLE, core.findViewById(R.id.open_vip_btn).getVisibility());
        assertFalse(((CircleImageView) core.findViewById(R.id.head_photo)).vip);
        assertEquals("地区：未知", text(core, R.id.nearby_city));
        assertOpens(MemberCenterActivity.class, core, R.id.open_vip_btn);

        assertOpens(LoginActivity.class, core, R.id.quit);
        assertNull(MMKVManger.getInstance().getUserInfo());
        assertNull(MMKVManger.getInstance().getRongYunToken());
        assertNull(currentRongUser());
        assertTrue(core.isFinishing());
        // Quit also stops the same service component that the tab started earlier.
        assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
        // The host destroys the stopped service: its socket closes and its 20-second check does not run again.
        socket.destroy();
        TestSupport.await(() -> !server.connected(userId));
        // A second login gives the service a user it could reconnect for; idling 21 seconds passes
        // one 20-second check, and neither user may be connected afterwards.
        long nextUserId = TestSupport.login("13900007003").getId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Destroying the service leaves its client field null, so no later check can reuse the old
        // connection.
        assertNull(socket.get().client);
        assertFalse(server.connected(userId) || server.connected(nextUserId));
    }

    /** The user the RongCloud stand-in counts as connected, or null. */
    static Object currentRongUser() {
        try {
            // currentUserId is a private static field, hence setAccessible and get(null); a
            // missing field fails the test with AssertionError rather than returning null, which
            // would read as logged out.
            Field field = RongIMClient.class.getDeclaredField("currentUserId");
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sex is changed on the server before the screen opens, so the nickname from the stored user
     * shows at once while the sex appears only after the screen's refresh.
     */
    @Test
    public void personalShowsTheRefreshedUserOpensRowsAndSavesTheAge() throws Exception {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007003");
        api().updateSex(user.getId(), "女").execute();
        PersonalActivity personal = open(PersonalActivity.class);
        assertEquals("用户7003", text(personal, R.id.nickname));
        TestSupport.await(() -> "女".equals(text(personal, R.id.tv_sex)));

        assertOpensRow(HeadImageActivity.class, personal, "头像");
        assertOpensRow(NameActivity.class, personal, "昵称");
        assertOpensRow(SexActivity.class, personal, "性别");
        // The age row opens a popup with a number wheel instead of an activity; the wheel allows 0
        // to 99.
        TagsTest.shown(personal.getWindow().getDecorView(), "年龄").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker wheel = popup.getContentView().findViewById(R.id.wv);
        assertEquals(0, wheel.getMinValue());
        assertEquals(99, wheel.getMaxValue());
        wheel.setValue(28);
        // Confirming closes the popup and sends the age; the toast appears once the server has
        // answered, after which both the screen and the server hold 28.
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
        assertFalse(popup.isShowing());
        TestSupport.await(() -> "修改年龄成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("28", text(personal, R.id.tv_age));
        assertEquals(28, server.user(user.getId()).get("age").getAsInt());

        // The back button starts CoreActivity rather than only finishing; building Core from that
        // very intent shows that the intent itself selects the tab with the profile rows.
        personal.findViewById(R.id.backCore).performClick();
        Intent back = shadowOf(personal).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), back.getComponent().getClassName());
        CoreActivity core = Robolectric.buildActivity(CoreActivity.class, back).setup().get();
        assertTrue(core.findViewById(R.id.user_info).isShown()); // the "me" tab is the one shown
        assertTrue(personal.isFinishing());

        // A fresh PersonalActivity, since the first one is finishing; the WeChat row, unlike the
        // others checked, also finishes the screen that opened it.
        PersonalActivity again = open(PersonalActivity.class);
        assertOpensRow(WeiXinActivity.class, again, "微信");
        assertTrue(again.isFinishing());
    }

    @Test
    public void nameIsRequiredThenSavedRefreshedAndShown() {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007004");
        NameActivity name = open(NameActivity.class);
        // With the field empty the screen only shows a toast and stays open.
        name.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        ((EditText) name.findViewById(R.id.name)).setText("小青");
        // Committing returns to PersonalActivity and finishes this screen before the save answers,
        // so the stored user is awaited afterwards.
        assertOpens(PersonalActivity.class, name, R.id.bt_commit);
        assertTrue(name.isFinishing());
        TestSupport.await(() -> "小青".equals(stored().getNickname()));
        assertEquals("小青", server.user(user.getId()).get("nickname").getAsString());
        // A newly opened PersonalActivity reads the name from the stored user.
        assertEquals("小青", text(open(PersonalActivity.class), R.id.nickname));
    }

    @Test
    public void sexIsRequiredThenTheChosenOneSavedAndShown() {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007005");
        SexActivity sex = open(SexActivity.class);
        sex.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(sex.isFinishing());

        // The button with id radioButton is the choice saved as "女".
        sex.findViewById(R.id.radioButton).performClick();
        assertOpens(PersonalActivity.class, sex, R.id.bt_commit);
        // Storing happens after the server answers, hence the wait even though the screen has
        // already moved on.
        TestSupport.await(() -> "女".equals(stored().getSex()));
        assertEquals("女", server.user(user.getId()).get("sex").getAsString());
        assertEquals("女", text(open(PersonalActivity.class), R.id.tv_sex));
    }

    @Test
    public void weixinIsRequiredThenSavedAndKept() {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007006");
        WeiXinActivity weixin = open(WeiXinActivity.class);
        weixin.findViewById(R.id.bt_commit).performClick();
        // Same empty-field toast rule as the name and sex screens.
        assertEquals("请输入微信号", ShadowToast.getTextOfLatestToast());

        ((EditText) weixin.findViewById(R.id.name)).setText("qing_88");
        assertOpens(PersonalActivity.class, weixin, R.id.bt_commit);
        // Compares the JSON form, so the server must hold wxhao as the string "qing_88", quotes
        // included.
        TestSupport.await(() -> "\"qing_88\"".equals(server.user(user.getId()).get("wxhao").toString()));
        PersonalActivity personal = open(PersonalActivity.class);
        // The WeChat id appears only after the screen's refresh from the server.
        TestSupport.await(() -> "qing_88".equals(text(personal, R.id.tv_wechat)));
    }

    /** The host's media store after its scanner indexed the camera's photo: one row, id 7. */
    public static class ScannedMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            cursor.addRow(new Object[]{7});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Plays the host's permission dialog: answers the pending request with this result for each permission. */
    static void answerPermissions(Activity activity, int requestCode, int result) {
        // Robolectric records the permission request as an activity started for result; its
        // request code tells which flow asked, 200 for the gallery and 300 for the camera in these
        // tests.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        String[] names = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, result);
        // Granting is also recorded on the shadow, so later permission checks in the activity see
        // it; a denial records nothing.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions(names);
        }
        // Delivers the answer the way the platform's permission activity returns it, which
        // Activity passes on to onRequestPermissionsResult; the results extra is named by its
        // literal key.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Plays the host's cropper: writes a square JPEG to the crop's output and answers OK. */
    static void cropAndAnswer(HeadImageActivity activity) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop must carry an output uri; this helper writes a 600 by 600 JPEG to that path
        // itself and answers with no data, so the activity has to read the image from the output
        // file.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    static void installGallery() throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addDataType("image/*");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pick);
    }

    static void awaitNewAvatar(StubServer server, long userId, HeadImageActivity activity, String before) {
        // An avatar counts as new only when the server's image is present, not JSON null and
        // different from before; passing "" makes any first upload count.
        TestSupport.await(() -> server.user(userId).has("image") && !server.user(userId).get("image").isJsonNull()
                && !server.user(userId).get("image").getAsString().equals(before));
        assertNotNull(((ImageView) activity.findViewById(R.id.head_image)).getDrawable());
    }

    @Test
    public void headImageFromGalleryAndFromCameraIsCroppedAndUploaded() throws Exception {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007007");
        // Mounted storage is needed for the crop to get an output file; the test with removed
        // storage shows the difference.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installGallery();
        HeadImageActivity activity = open(HeadImageActivity.class);

        activity.findViewById(R.id.save_head_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TagsTest.shown(popup.getContentView(), "相册").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The gallery asks for storage write permission under request code 200.
        answerPermissions(activity, 200, PackageManager.PERMISSION_GRANTED);
        // The popup closes once the permission is answered, before the pick starts.
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picked.intent.getAction());
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropAndAnswer(activity);
        awaitNewAvatar(server, user.getId(), activity, "");
        // Kept so the camera upload below must produce a different image.
        String first = server.user(user.getId()).get("image").getAsString();

        activity.findViewById(R.id.save_head_image).performClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TagsTest.shown(second.getContentView(), "拍照").performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(activity, 300, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the photo where the camera would have saved it, icon.jpg under external storage,
        // before the camera result arrives.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "icon.jpg"))) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered under the media authority so the activity's lookup of the saved photo finds
        // id 7.
        Robolectric.setupContentProvider(ScannedMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // peek leaves the crop intent queued for cropAndAnswer; the camera photo reaches the crop
        // as the same content uri the gallery gave.
        assertEquals("content://media/external/images/media/7", shadowOf(activity).peekNextStartedActivityForResult().intent.getData().toString());
        cropAndAnswer(activity);
        awaitNewAvatar(server, user.getId(), activity, first);
    }

    @Test
    public void aCropWithoutMountedStorageHasNothingToShowOrUpload() throws Exception {
        StubServer server = TestSupport.server();
        User user = TestSupport.login("13900007010");
        installGallery();
        HeadImageActivity activity = open(HeadImageActivity.class);
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save_head_image).performClick();
        TagsTest.shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "相册").performClick();
        // The storage is taken out while the gallery is open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // With storage removed the crop gets no output uri, so there is no file to show or upload.
        assertNull(crop.intent.getParcelableExtra("output"));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> true);
        // The server image stays missing or null.
        assertTrue(server.user(user.getId()).get("image") == null || server.user(user.getId()).get("image").isJsonNull());
    }

    @Test
    public void headImageRefusedPermissionOrNoGalleryAppPicksNothing() {
        TestSupport.server();
        TestSupport.login("13900007008");
        HeadImageActivity activity = open(HeadImageActivity.class);
        activity.findViewById(R.id.save_head_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TagsTest.shown(popup.getContentView(), "相册").performClick();
        // A denial closes the popup and starts no pick.
        answerPermissions(activity, 200, PackageManager.PERMISSION_DENIED);
        assertFalse(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With the permission granted ahead, the gallery row goes straight to the pick; no gallery
        // was installed in this test, so the app shows a toast and starts nothing.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save_head_image).performClick();
        TagsTest.shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "相册").performClick();
        assertEquals("未找到图片查看器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aboutLinksPlatformRowsAndBackButtonsGoWhereCoded() {
        TestSupport.server();
        TestSupport.login("13900007009");
        OursActivity ours = open(OursActivity.class);
        assertOpens(ServiceActivity.class, ours, R.id.english);
        assertOpens(PrivacyActivity.class, ours, R.id.privacy);
        // The about screen's back button starts CoreActivity with flagid 4.
        ours.findViewById(R.id.backCore).performClick();
        Intent oursBack = shadowOf(ours).getNextStartedActivity();
        assertEquals(CoreActivity.class.getName(), oursBack.getComponent().getClassName());
        assertEquals(4, oursBack.getIntExtra("flagid", 0));

        PlatFormActivity platform = open(PlatFormActivity.class);
        assertOpens(XuActivity.class, platform, R.id.row_one);
        assertOpens(YueActivity.class, platform, R.id.row_two);
        assertOpens(XinActivity.class, platform, R.id.row_three);
        // Each platform page goes back to PlatFormActivity with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes itself.
        for (Class<? extends Activity> page : java.util.Arrays.asList(XuActivity.class, YueActivity.class, XinActivity.class)) {
            Activity shown = open(page);
            shown.findViewById(R.id.backCore).performClick();
            Intent back = shadowOf(shown).getNextStartedActivity();
            assertEquals(PlatFormActivity.class.getName(), back.getComponent().getClassName());
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(shown.isFinishing());
        }
        assertOpens(CoreActivity.class, platform, R.id.backCore);
        assertTrue(platform.isFinishing());

        WalletActivity wallet = open(WalletActivity.class);
        wallet.findViewById(R.id.backCore).performClick();
        Intent walletBack = shadowOf(wallet).getNextStartedActivity();
        assertEquals(4, walletBack.getIntExtra("flagid", 0));
        assertTrue((walletBack.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // back to the open Core, not a second one
    }
}
