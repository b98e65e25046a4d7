/*
 * Pulls values out of JSON responses with org.json and maps them to beans with Gson. A response
 * string is first parsed into a JSONObject. Single fields are then read as a string, as one bean,
 * or as a list of beans built element by element. getGiftMap separately reads a whole JSON object
 * into a map of GiftBean keyed by its keys. Every method except getGiftMap catches failures and
 * returns null or an empty list.
 */
package com.quaratec.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratec.bean.GiftBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BOkHttpJson {

    /**
     * Returns null rather than throwing when data is not valid JSON object text.
     */
    public static JSONObject parseDataToMap(String data) {
        JSONObject m = null;
        try {
            m = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            m = null;
        }
        return m;
    }

    /**
     * Null when the key is absent, or when response is null, since the resulting exception is
     * caught.
     */
    public static String parseDataToStr(JSONObject response, String key) {
        String str = null;
        try {
            if(response.has(key)) {
                str = response.getString(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static Object parseDataToBean(JSONObject response, String key, Class pojoClass) {
        Object bean = null;
        try {
            Gson gson = new Gson();
            // A missing key, or a value Gson cannot map to pojoClass, ends in a null result.
            bean = gson.fromJson(response.getString(key), pojoClass);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

    /**
     * Never returns null: a missing key, a value that is not an array, or any parse error gives an
     * empty list.
     */
    public static List<Object> parseDataToBeanList(JSONObject response, String key, Class pojoClass) {
        List<Object> list = null;
        try {
            if (!response.has(key)) {
                list = new ArrayList<Object>();
            } else {
                String json = response.getJSONArray(key).toString();
                if (json == null || json.length() == 0) {
                    list = new ArrayList<Object>();
                } else {
                    list = parseDataToBeanList(json, pojoClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Object>();
        }
        return list;
    }

    /**
     * Elements that fail to convert are skipped one by one, so a three-element array with one bad
     * element yields two beans. Invalid array text gives an empty list.
     */
    public static List<Object> parseDataToBeanList(String json, Class pojoClass) {
        List<Object> list = null;
        try {
            list = new ArrayList<Object>();
            Gson gson = new Gson();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned back into text so Gson can parse it on its own.
                String element = array.get(i).toString();
                try {
                    Object bean = gson.fromJson(element, pojoClass);
                    list.add(bean);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<Object>();
        }
        return list;
    }

    public static Map<String, GiftBean> getGiftMap(String jsonStr){
        Gson gson = new Gson();
        Map<String,GiftBean> maps = new HashMap<String,GiftBean>();

        // Null or empty input returns an empty mutable map without calling Gson.
        if (jsonStr == null || jsonStr.length() <= 0)
            return maps;

        Type type = new TypeToken<Map<String, GiftBean>>() {}.getType();
        // Gson errors are not caught here and reach the caller; input that parses to JSON null
        // makes this return null.
        maps = gson.fromJson(jsonStr, type);
        return maps;
    }
}
