/*
 * Keeps the signed-in user's profile in the private SharedPreferences file "USER" under fixed
 * keys, plus one in-memory UserData set by setCurrentUser. Login state comes only from UID: any
 * value other than "0" counts as logged in, and the LOGINED flag the save methods write is never
 * read here. Each save method writes its own subset of keys and commits synchronously, so keys it
 * leaves out keep whatever an earlier save stored until clearUser wipes the file.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.callenia.domain.login.LoginWithName;
import com.callenia.domain.login.LoginWithOauth;
import com.callenia.domain.login.NormalLogin;
import com.callenia.domain.login.NormalLoginInfo;
import com.callenia.domain.login.RegisterWithMobile;
import com.callenia.domain.my.UserDetail;
import com.callenia.domain.user.UserData;

import java.security.MessageDigest;

/**
 * 单例模式 用户偏好配置（缓存）
 */
public class UserPrefs {

    private static UserPrefs instance;
    private final String emptyUid = "0"; // uid为0，用户没有登录
    private UserData data;
    /**
     * Held only in memory for the life of this instance; saveCurrentUser reads it, so
     * setCurrentUser has to come first.
     */
    private UserData currentUser;

    public UserPrefs() {
    }

    /**
     * @return 单例实例
     */
    public static UserPrefs getInstance() {
        if (instance == null)
            instance = new UserPrefs();
        return instance;
    }

    /**
     * @param context Activity
     * @return Boolean
     */
    public boolean isLogined(Activity context) {
        // Same check as isLoggedIn but takes an Activity; a missing UID falls back to "0" and
        // reads as logged out.
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String uid = preferences.getString("UID", emptyUid);
        return !uid.equals(emptyUid);
    }


    /**
     * Accepts any Context, which lets notifyLogined use it.
     */
    public boolean isLoggedIn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String uid = preferences.getString("UID", emptyUid);
        return !uid.equals(emptyUid);
    }

    public String getSavedUid(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // The default "0" matches emptyUid, so callers can compare against it to detect that no
        // user is stored.
        String uid = preferences.getString("UID", "0");
        return uid;
    }

    /**
     * Same lookup as getSavedUid for any Context.
     */
    public String getUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String uid = preferences.getString("UID", "0");
        return uid;
    }

    /**
     * Each profile getter returns its default ("" here) when the key was never written or after
     * clearUser.
     */
    public String getUsername2(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String username = preferences.getString("USERNAME", "");
        return username;
    }

    /**
     * The password is kept only as its SHA-256 digest (lowercase hex), so getPassword returns the
     * digest. An empty password stays empty, which the change-password screen reads as none saved.
     */
    public String hashPassword(String password) {
        // Null input is returned as null, just as an empty one stays empty.
        if (password == null || password.length() == 0)
            return password;
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte is masked to 0–255 and printed as two hex digits, so the 32-byte
            // SHA-256 result becomes 64 characters; a byte of -1 becomes "ff".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getPassword(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String passwrod = preferences.getString("PASSWORD", "");
        return passwrod;
    }

    public String getMobile2(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String mobile = preferences.getString("MOBILE", "");
        return mobile;
    }

    public String getAvatar2(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String avatar = preferences.getString("AVATAR", "");
        return avatar;
    }

    public String getAddress2(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String address = preferences.getString("ADDRESS", "");
        return address;
    }

    /**
     * Credits are kept as a string with "0" as the default, unlike the other profile fields, which
     * default to "".
     */
    public String getCredits2(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String address = preferences.getString("CREDIT", "0");
        return address;
    }

    /**
     * Throws if setCurrentUser has not run, since currentUser is dereferenced; QR and PASSWORD are
     * not written.
     */
    public void saveCurrentUser(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", currentUser.getUsername());
        editor.putString("UID", currentUser.getUid());
        editor.putString("MOBILE", currentUser.getMobile());
        editor.putString("AVATAR", currentUser.getAvatar());
        editor.putBoolean("LOGINED", true);
        editor.putString("ADDRESS", currentUser.getAddress());
        editor.putString("CREDIT", currentUser.getCredits());
        editor.commit();
    }

    /**
     * Stores QR but not PASSWORD, so a digest saved earlier survives.
     */
    public void saveUserData(Activity context, UserData data) {

        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", data.getUsername());
        editor.putString("UID", data.getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("MOBILE", data.getMobile());
        editor.putString("AVATAR", data.getAvatar());
        editor.putString("ADDRESS", data.getAddress());
        editor.putString("CREDIT", data.getCredits());
        editor.putString("QR", data.getQr());
        editor.commit();
    }

    public void saveLoginInfo(Activity context, NormalLogin info) {

        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Copies each profile field from the login response except QR and PASSWORD.
        editor.putString("USERNAME", info.getUsername());
        editor.putString("UID", info.getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("MOBILE", info.getMobile());
        editor.putString("AVATAR", info.getAvatar());
        editor.putString("ADDRESS", info.getAddress());
        editor.putString("CREDIT", info.getCredits());
        editor.commit();
    }

    /**
     * Writes only USERNAME, UID and the hashed PASSWORD; the other profile keys keep their
     * previous values.
     */
    public void saveRegisterInfo(Activity context, RegisterWithMobile mobile) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", mobile.getInfo().getUsername());
        editor.putString("UID", mobile.getUid());
        editor.putString("PASSWORD", hashPassword(mobile.getPassword()));
        editor.commit();
    }

    /**
     * 注册完成后标记为已登录（saveRegisterInfo 不写 LOGINED）
     */
    public void markRegistered(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("LOGINED", true).commit();
    }

    /**
     * The uid comes from the outer oauth object, while the other fields come from its nested info.
     */
    public void saveOauthLogin(Activity context, LoginWithOauth oauth) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", oauth.getInfo().getUsername());
        editor.putString("UID", oauth.getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("MOBILE", oauth.getInfo().getMobile());
        editor.putString("AVATAR", oauth.getInfo().getAvatar());
        editor.putString("ADDRESS", oauth.getInfo().getAddress());
        editor.putString("CREDIT", oauth.getInfo().getCredits());
        editor.commit();
    }

    /**
     * The password comes from the caller, not from info, and is stored only as its digest.
     */
    public void saveNormalLogin(Activity context, NormalLoginInfo info, String password) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", info.getInfo().getUsername());
        editor.putString("UID", info.getInfo().getUid());
        editor.putString("PASSWORD", hashPassword(password));
        editor.putBoolean("LOGINED", true);
        editor.putString("MOBILE", info.getInfo().getMobile());
        editor.putString("AVATAR", info.getInfo().getAvatar());
        editor.putString("ADDRESS", info.getInfo().getAddress());
        editor.putString("CREDIT", info.getInfo().getCredits());
        editor.commit();
    }


    /**
     * Same keys as saveNormalLogin but taken from a UserData, with the password hashed before
     * storage.
     */
    public void saveUserDataWithPassword(Activity context, UserData data, String password) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", data.getUsername());
        editor.putString("UID", data.getUid());
        editor.putString("PASSWORD", hashPassword(password));
        editor.putBoolean("LOGINED", true);
        editor.putString("MOBILE", data.getMobile());
        editor.putString("AVATAR", data.getAvatar());
        editor.putString("ADDRESS", data.getAddress());
        editor.putString("CREDIT", data.getCredits());
        editor.commit();
    }

    /**
     * Writes no MOBILE, AVATAR or ADDRESS, so those keep the values from any earlier login.
     */
    public void saveNameLogin(Activity context, LoginWithName name) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", name.getInfo().getUsername());
        editor.putString("UID", name.getInfo().getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("CREDIT", name.getInfo().getCredits());
        editor.commit();
    }

    /**
     * The context argument is not used; the user is held only in this instance and is not
     * persisted.
     */
    public void setCurrentUser(Activity context, UserData data) {
        this.currentUser = data;
    }

    public UserData getCurrentUser(Activity context) {
        return this.currentUser ;
    }

    /**
     * 已登录则发送广播
     */
    public void notifyLogined(Context context) {
        // The broadcast has action "LOGINED" and no extras; nothing is sent while UID is "0" or
        // absent.
        if (isLoggedIn(context)) {

            Intent intent = new Intent("LOGINED");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Writes QR and MOBILE but no AVATAR or ADDRESS.
     */
    public void saveUserDetail(Activity context, UserDetail detail) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", detail.getUsername());
        editor.putString("UID", detail.getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("CREDIT", detail.getCredits());
        editor.putString("QR", detail.getQr());
        editor.putString("MOBILE", detail.getMobile());
        editor.commit();
    }

    public String getAvatarByUid(Activity context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Only the signed-in user's avatar is kept, so any other uid, including null, gets "".
        if (uid == null || !uid.equals(preferences.getString("UID", emptyUid))) return "";
        String AVATAR = preferences.getString("AVATAR", "");
        return AVATAR;
    }

    public void clearUser(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key, including PASSWORD and QR, so afterwards isLoggedIn is false; the
        // in-memory currentUser is left as it was.
        editor.clear();
        editor.commit();
    }

    /**
     * Replaces only the digest; other keys are untouched.
     */
    public void savePassword(Activity context, String password) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PASSWORD", hashPassword(password));
        editor.commit();
    }

    /**
     * Returns "" until one of the methods that write QR has run.
     */
    public String getQr(Activity context) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String qr = preferences.getString("QR", "");
        return qr;
    }

    /**
     * Although it takes a NormalLogin, it writes only USERNAME, UID, CREDIT and QR plus the flag.
     */
    public void saveOauthInfoWithQr(Activity context, NormalLogin loginWithOauthInfo) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", loginWithOauthInfo.getUsername());
        editor.putString("UID", loginWithOauthInfo.getUid());
        editor.putBoolean("LOGINED", true);
        editor.putString("CREDIT", loginWithOauthInfo.getCredits());
        editor.putString("QR", loginWithOauthInfo.getQr());
        editor.commit();
    }

    public void saveMobile(Activity context, String mobileStr) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MOBILE", mobileStr);
        editor.commit();
    }

    /**
     * Like saveMobile, it updates a single key and commits at once.
     */
    public void saveAvatar(Activity context, String AVATAR) {
        SharedPreferences preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AVATAR", AVATAR);
        editor.commit();
    }
}
