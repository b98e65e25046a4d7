/*
 * Converts between JSON text and Java objects with Gson: a map to a JSON string, a JSON object to
 * a map, and a JSON array to a User list. Failures are printed and returned as null or as an error
 * marker string instead of being thrown.
 */
package com.quaratec.tool;

import com.google.gson.Gson;
import com.quaratec.bean.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AOkHttpJson {
    /**
     * 将Map数据转换为JSON字符串。
     */
    public static String parseDataToString(HashMap data) {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive this marker instead of JSON on failure, so they can tell the two
            // apart by the err: prefix.
            json = "err:解析错误";
        }
        return json;
    }

    public static Map<String, String> parseDataToMap(String data) {
        Map m = null;
        try {
            Gson gson = new Gson();
            // Gson fills a raw Map with its own value types, so JSON numbers arrive as Double and
            // nested objects as maps despite the declared String values.
            m = gson.fromJson(data, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析异常！！！！！！！！！！！！！！！！！parseDataToMap");
            m = null;
        }
        return m;
    }

    public static List<User> getUserList(String data) {
        List<User> o = null;
        try {
            Gson gson = new Gson();
            // Empty input makes Gson return null, and Arrays.asList then throws; the catch turns
            // that into a null result.
            User[] users = gson.fromJson(data, User[].class);
            // The list is fixed-size and backed by the array, so add and remove throw
            // UnsupportedOperationException.
            o = Arrays.asList(users);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析异常！！！！！！！！！！！！！！！！！getUserList");
            o = null;
        }
        return o;
    }
}
