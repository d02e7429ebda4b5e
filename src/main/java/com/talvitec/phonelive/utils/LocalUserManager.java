/*
 * Holds the signed-in user in memory and persists it as Gson JSON under the key "user" in the
 * private "czb_user" preferences. init must run first: it opens the preferences and creates the
 * single instance, whose constructor loads any stored user. Being logged in means only that the
 * cached user is non-null. updateUser writes the cache through to storage, and logout clears both.
 */
package com.talvitec.phonelive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvitec.phonelive.bean.UserBean;

public class LocalUserManager {

    private static final String SP_KEY = "czb_user";
    private static final String USER_CONFIG = "user";

    private static LocalUserManager sInstance;

    private static SharedPreferences userSharePreferences;

    private UserBean mUser;

    public static void init(Context context) {
        userSharePreferences = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        sInstance = new LocalUserManager();
    }

    private LocalUserManager() {
        getUser();
    }

    public static LocalUserManager get() {
        return sInstance;
    }

    //获取存储信息
    public UserBean getUser() {
        // Loads from storage only while nothing is cached, so after logout the next call reads the
        // preferences again and finds them empty.
        if (mUser == null) {
            String userJson = userSharePreferences.getString(USER_CONFIG, null);
            if (!TextUtils.isEmpty(userJson)) {
                //如果存在用户信息,获取并生成user
                Gson gson = new Gson();
                mUser = gson.fromJson(userJson, UserBean.class);
            }
        }
        return mUser;
    }

    //更新存储信息
    public void updateUser(UserBean me, boolean hasToken) {
        //如果为空,先创建
        if (mUser == null) {
            mUser = new UserBean();
        }
        // Fields are copied into the cached object rather than keeping the caller's bean, so other
        // references to the cached user see the update.
        mUser.setId(me.getId());
        mUser.setNickname(me.getNickname());
        mUser.setHeadimgurl(me.getHeadimgurl());
        mUser.setSex(me.getSex());
        mUser.setPhone(me.getPhone());
        mUser.setVerify(me.getVerify());
        mUser.setIntro(me.getIntro());
        mUser.setBackground(me.getBackground());
        // Without hasToken the stored token is kept, so a profile refresh that carries no token
        // leaves the session in place.
        if (hasToken) {
            mUser.setToken(me.getToken());
        }
        SharedPreferences.Editor editor = userSharePreferences.edit();
        //将用户信息生成json字符串,存入xml
        Gson gson = new Gson();
        String userJson = gson.toJson(mUser);
        editor.putString(USER_CONFIG, userJson);
        editor.apply();
    }

    /**
     * Profile-only update that keeps the current token.
     */
    public void updateUser(UserBean me) {
        updateUser(me, false);
    }

    public boolean isLogin() {
        return mUser != null;
    }

    public void logout() {
        // clear removes every key in the "czb_user" file, not just the user entry.
        userSharePreferences.edit().clear().apply();
        mUser = null;
    }
}
