/*
 * Stores and reads app data in two private preference files. Lists go under a caller-chosen key in
 * the file named by Cart_TAG as Gson JSON; flags, plain strings and three objects (user, token and
 * current city) go in the file named by TAG. Each object is written with Java serialization,
 * Base64-encoded, and kept as a string under its own key, and each reader reverses those steps,
 * returning a newly constructed default object whenever nothing usable is stored. Every write uses
 * commit, so it reaches disk before the method returns.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class UserDataUtils {
    /**
     * Name of the preference file for flags, strings and serialized objects; the same text is also
     * the key under which the user object is stored.
     */
    public static final String TAG = "userInfo";
    public static final String Cart_TAG = "Cart_TAG";
    public static final String Ad_Mark = "Ad_Mark";

    /**
     * 将集合存入SharedPreferences
     *
     * @param mContext
     * @param tag
     * @param datalist
     */
    public static <T> void setDataList(Context mContext, String tag, ArrayList<T> datalist) {
        // The removal and the put share one editor, and on commit removals are applied before
        // puts, so the key ends up holding the new JSON.
        SharedPreferences sp = mContext.getSharedPreferences(Cart_TAG, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // An empty list is stored as "[]", which reads back as an empty list rather than taking
        // the missing-key path.
        String strJson = gson.toJson(datalist);
        editor.remove(tag);
        editor.putString(tag, strJson);
        editor.commit();
    }

    /**
     * 用来获取保存的购物车集合
     *
     * @param context
     * @param tag
     * @return
     */

    @SuppressWarnings("unused")
    public static <T> ArrayList<T> getDataList(Context context, String tag, Class<T> type) {
        SharedPreferences preferences;
        SharedPreferences.Editor edit;
        ArrayList<T> datalist;
        preferences = context.getSharedPreferences(Cart_TAG, Context.MODE_PRIVATE);
        edit = preferences.edit();
        datalist = new ArrayList<T>();
        // A key that was never written returns null here and yields the empty list created above.
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // TypeToken.getParameterized builds ArrayList<type> at run time so Gson restores elements
        // as the given class; without it they would come back as generic maps.
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(ArrayList.class, type).getType());
        return datalist;
    }

    /**
     *  保存是否是第一次登陆
     * @param context
     * @param isFirstLogin
     */
    public static void saveIsFirstLogin(Context context,boolean isFirstLogin) {

        SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        editor.putBoolean("firstLogin",isFirstLogin);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until false is saved.
     */
    public static boolean getIsFirstLogin(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return preferences.getBoolean("firstLogin",true);
    }
    /**
     *  按键名保存字符串
     * @param context
     * @param Mark
     */
    public static void saveString(Context context,String Mark,String id) {

        // Keys share one file with "firstLogin", "AdId" and the serialized-object keys, so a Mark
        // equal to one of those overwrites that entry.
        SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        editor.putString(Mark,id);
        editor.commit();
    }

    public static String getString(Context context,String Mark) {

        SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return preferences.getString(Mark,"");
    }
    /**
     * 保存选中地区的广告ID
     *
     * @param context
     * @param id
     */
    public static void saveAdMark(Context context, String id) {
        // Written to the TAG file under "AdId", so getString(context, "AdId") reads it back.
        SharedPreferences.Editor editor = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        editor.putString("AdId", id);
        editor.commit();
    }


    /**
     * User must be serializable; if writing fails with an IOException the trace is printed and the
     * previously stored value stays as it was.
     */
    public static void saveUserInfo(Context context, User user) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(user);
            // Base64 turns the raw serialized bytes into text, since preferences hold only strings
            // and primitive types.
            String infobase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userInfo", infobase64);
            editor.commit();
            MyLog.i("用户信息存储成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored value the empty string decodes to zero bytes, the ObjectInputStream
     * constructor then reaches end of stream, and the caught IOException leaves the default User
     * from the first line; corrupt data or an unknown class ends the same way.
     */
    public static User getUserInfo(Context context) {
        User user = new User();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userString = sharedPreferences.getString("userInfo", "");
        ObjectInputStream bis = null;
        byte[] base64 = Base64.decode(userString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            bis = new ObjectInputStream(bais);
            try {
                user = (User) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return user;
    }


    /**
     * Same scheme as saveUserInfo, under the key "tokenInfo".
     */
    public static void saveTokenInfo(Context context, TokenBean tokenBean) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(tokenBean);
            String infobase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("tokenInfo", infobase64);
            editor.commit();
            MyLog.i("Token信息存储成功");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding as getUserInfo; a missing or unreadable token gives a freshly constructed
     * TokenBean.
     */
    public static TokenBean getTokenInfo(Context context) {
        TokenBean tokenBean = new TokenBean();

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userString = sharedPreferences.getString("tokenInfo", "");
        ObjectInputStream bis = null;

        byte[] base64 = Base64.decode(userString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            bis = new ObjectInputStream(bais);
            try {
                tokenBean = (TokenBean) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tokenBean;
    }
    /**
     * 存储当前城市信息
     * @param context
     * @param cityBean
     */
    public static void saveCurrentCity(Context context, CurrentCityBean cityBean) {

        // Same scheme under the key "cityInfo"; the log line also prints the full encoded string.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(cityBean);
            String infobase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("cityInfo", infobase64);
            editor.commit();
            MyLog.i("CurrentCity信息存储成功:"+infobase64.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding under "cityInfo"; with nothing stored a default CurrentCityBean is returned.
     */
    public static CurrentCityBean getCurrentCity(Context context) {
       CurrentCityBean cityBean = new CurrentCityBean();

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userString = sharedPreferences.getString("cityInfo", "");
        ObjectInputStream bis = null;

        byte[] base64 = Base64.decode(userString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            bis = new ObjectInputStream(bais);
            try {
                cityBean = (CurrentCityBean) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cityBean;
    }

}
