/*
 * Reads and writes values in three private SharedPreferences files. One file holds the user's call
 * id. A second, liaotian, holds plain strings and Base64-encoded serialized objects. A third,
 * hi_auto, holds other strings. Every method except the user-id pair reaches storage through
 * MyApplication.openDuoApplication, so that field must be set before they are called. Every getter
 * returns null when its key was never written.
 */
package com.quaratec.openduo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quaratec.comm.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SPUtils {
    /**
     * Stored with apply(), so the disk write happens in the background, but a getUserId call right
     * after already sees the value through the in-memory cache.
     */
    public static void saveUserId(Context c, String id) {
        SharedPreferences pf = c.getSharedPreferences("openduo-sp-sp_id2", Context.MODE_PRIVATE);
        pf.edit().putString("user-call-id-bs_id2", id).apply();
    }

    /**
     * Returns null until saveUserId has stored an id through any Context of the same app.
     */
    public static String getUserId(Context c) {
        SharedPreferences preferences = c.getSharedPreferences("openduo-sp-sp_id2", Context.MODE_PRIVATE);
        return preferences.getString("user-call-id-bs_id2", null);
    }

    /**
     * Shares the liaotian file with setObject and getObject, so the same key used through both
     * paths overwrites one value with the other.
     */
    public static void saveBbsData(String date, String KEY) {
        SharedPreferences pf = MyApplication.openDuoApplication.getSharedPreferences("liaotian", Context.MODE_PRIVATE);
        pf.edit().putString(KEY, date).apply();
    }

    public static String getSaveBbsData(String KEY) {
        SharedPreferences preferences = MyApplication.openDuoApplication.getSharedPreferences("liaotian", Context.MODE_PRIVATE);
        return preferences.getString(KEY, null);
    }

    /**
     * The object must be Serializable; otherwise writeObject throws NotSerializableException,
     * which is caught and printed, and nothing is stored.
     */
    public static void setObject(String key, Object object) {
        // 获取SharedPreferences对象
        Context ctx = MyApplication.openDuoApplication;
        SharedPreferences sp = ctx.getSharedPreferences("liaotian", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将编码后的字符串写入SharedPreferences
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objectVal);
            // commit() writes synchronously on the calling thread, unlike the apply() calls
            // elsewhere in this class.
            editor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reverses setObject by Base64-decoding the stored string and deserializing it. Returns null
     * when the key is absent, the stream cannot be read or the stored class cannot be found.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        T t = null;
        Context ctx = MyApplication.openDuoApplication;
        SharedPreferences sp = ctx.getSharedPreferences("liaotian", Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            String objectVal = sp.getString(key, null);
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast is unchecked, so a stored object of another type only fails with
                // ClassCastException where the caller assigns the result.
                t = (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null)
                        bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return t;
    }

    /**
     * Same string put/get pattern as saveBbsData, but in the separate hi_auto file, so its keys
     * never collide with liaotian keys.
     */
    public static void saveHiData(String date, String KEY) {
        SharedPreferences pf = MyApplication.openDuoApplication.getSharedPreferences("hi_auto", Context.MODE_PRIVATE);
        pf.edit().putString(KEY, date).apply();
    }

    public static String getSaveHiData(String KEY) {
        SharedPreferences preferences = MyApplication.openDuoApplication.getSharedPreferences("hi_auto", Context.MODE_PRIVATE);
        return preferences.getString(KEY, null);
    }
}
