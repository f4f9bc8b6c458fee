/*
 * Wraps MMKV's default store behind one static instance, with a getter and a setter per key and
 * helpers that read the stored user JSON. Nothing is cached: every call goes to
 * MMKV.defaultMMKV(). MMKV must therefore be initialised before the first call, and a value saved
 * elsewhere is seen at once.
 */
package com.torleria.qianqian.utils;

import com.tencent.mmkv.MMKV;
import com.torleria.qianqian.data.bean.User;

/**
 * The app's stored state in MMKV: the signed-in user (JSON under "UserInfo"), the cookie token,
 * the RongCloud token and the privacy consent ("YES"/"NO").
 */
public class MMKVManger {
    public static final String USER_INFO = "UserInfo";
    public static final String TOKEN = "Token";
    public static final String RONG_YUN_TOKEN = "RongYunToken";
    public static final String PRIVACY = "Privacy";

    private static final MMKVManger instance = new MMKVManger();

    public static MMKVManger getInstance() {
        return instance;
    }

    /**
     * Fetching the store here, not in the constructor, keeps the eagerly created instance from
     * touching MMKV when the class loads.
     */
    private MMKV mmkv() {
        return MMKV.defaultMMKV();
    }

    public String getUserInfo() {
        return mmkv().decodeString(USER_INFO);
    }

    public void saveUserInfo(String userInfo) {
        mmkv().encode(USER_INFO, userInfo);
    }

    public void clearUserInfo() {
        mmkv().remove(USER_INFO);
    }

    /**
     * Parses the stored JSON on every call and returns null when nothing is saved. Malformed JSON
     * makes Gson throw.
     */
    private User getUser() {
        String userInfo = getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return GSONUtils.getFromType(userInfo, User.class);
    }

    /**
     * The id of the stored user, or null when no user is signed in.
     */
    public Long getUserId() {
        User user = getUser();
        return user == null ? null : user.getId();
    }

    /**
     * True only when a user is stored and its state is the string "1". The result is never null
     * despite the Boolean type.
     */
    public Boolean ifUserVip() {
        User user = getUser();
        return user != null && "1".equals(user.getState());
    }

    public String getToken() {
        return mmkv().decodeString(TOKEN);
    }

    public void saveToken(String token) {
        mmkv().encode(TOKEN, token);
    }

    public String getRongYunToken() {
        return mmkv().decodeString(RONG_YUN_TOKEN);
    }

    public void saveRongYunToken(String token) {
        mmkv().encode(RONG_YUN_TOKEN, token);
    }

    /**
     * After removal, getRongYunToken returns null until a new token is saved.
     */
    public void removeRongYUnToken() {
        mmkv().remove(RONG_YUN_TOKEN);
    }

    public String getPrivacy() {
        return mmkv().decodeString(PRIVACY);
    }

    public void savePrivacy(String privacy) {
        mmkv().encode(PRIVACY, privacy);
    }
}
