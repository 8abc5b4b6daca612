/*
 * Converts JSON strings into Java objects and into nested maps and lists, using Gson for typed
 * classes and org.json for generic structures. Most methods copy each value as JSONObject.get
 * returns it, so deeper objects stay JSONObject or JSONArray unless the method parses that level
 * itself. Parse errors are caught in every method except jsonToList; depending on the method, the
 * result is then null, an empty container, or what was filled before the error.
 */
package com.norrono.library.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertor {
    static final String TAG = "JsonConvertor";
    /**
     * Shared by getObject; jsonToList creates its own Gson instances instead.
     */
    private static Gson gson = new Gson();

    /**
     * Returns null when Gson throws while parsing or mapping.
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Parses the array into generic JsonObjects first and maps each one to classOfT, because a
     * TypeToken built with T would lose T to erasure. Parse errors are not caught here and reach
     * the caller.
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> classOfT) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = new Gson().fromJson(json, type);

        ArrayList<T> listOfT = new ArrayList<T>();
        for (JsonObject jsonObj : jsonObjs) {
            listOfT.add(new Gson().fromJson(jsonObj, classOfT));
        }
        return listOfT;
    }

    /**
     * Copies the top-level keys into a HashMap, so key order is not kept. Values stay as org.json
     * holds them, e.g. String, Number, Boolean, JSONObject, JSONArray or JSONObject.NULL. Returns
     * null if the string is not a JSON object.
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        Map<String, Object> map;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            map = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            Log.i(TAG, "can not parse json:" + jsonString);
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Same as getMap, but every value is turned into a string and keys are sorted, e.g.
     * {"b":2,"a":{"x":1}} gives a="{"x":1}", b="2"; a JSON null becomes the string "null".
     */
    public static Map<String, String> getTreeMap(String jsonString) {
        JSONObject jsonObject;
        Map<String, String> map;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            map = new TreeMap<String, String>();

            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                map.put(key, value.toString());
            }
        } catch (JSONException e) {
            Log.i(TAG, "can not parse json:" + jsonString);
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Reads a two-level object under keyword, where each child must itself be an object whose keys
     * form the inner map. E.g. {"k":{"u1":{"n":"a"}}} with keyword "k" gives u1 -> {n=a}. Returns
     * null if keyword is absent or any level fails to parse.
     */
    public static HashMap<String, Map<String, Object>> getMapInMapInMap(
            String jsonString, String keyword) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(keyword)) {
                // Each level is turned back into a string and parsed again, not cast.
                String valueJson = jsonObject.get(keyword).toString();
                jsonObject = new JSONObject(valueJson);
                Iterator<String> keyIter = jsonObject.keys();
                String firstKey;
                String valueJson2;
                HashMap<String, Map<String, Object>> value = new HashMap<String, Map<String, Object>>();
                while (keyIter.hasNext()) {
                    firstKey = keyIter.next();
                    valueJson2 = jsonObject.get(firstKey).toString();
                    JSONObject innerObject = new JSONObject(valueJson2);

                    Iterator<String> keyIter3 = innerObject.keys();
                    Map<String, Object> content = new HashMap<String, Object>();
                    while (keyIter3.hasNext()) {
                        String key3 = keyIter3.next();
                        Object value3 = innerObject.get(key3);
                        content.put(key3, value3);
                    }
                    value.put(firstKey, content);
                }

                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each element of the array under key into a map through getMap. A missing key gives an
     * empty list, and a non-object element stops the loop and returns the maps built so far.
     */
    public static List<Map<String, Object>> getList(String jsonString, String key) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Map<String, Object> map = getMap(jsonObject1.toString());
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Like getList but for a bare array string; on a parse error the list built so far is
     * returned.
     */
    public static List<Map<String, Object>> jsonArray2List(String jsonArrayString) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Map<String, Object> map = getMap(jsonObject.toString());
                list.add(map);
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }
        return list;
    }

    /**
     * Treats every top-level value as an array of objects, e.g. {"books":[{"id":1}],"news":[]}
     * gives books -> [{id=1}], news -> []. A value that is not an array maps to an empty list,
     * because jsonArray2List catches its own error.
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(
            String jsonString) {
        Map<String, List<Map<String, Object>>> value = new HashMap<String, List<Map<String, Object>>>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String valueJson;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                valueJson = jsonObject.get(key).toString();
                List<Map<String, Object>> itemList = jsonArray2List(valueJson);
                value.put(key, itemList);
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }
        return value;
    }

    /**
     * Applies the one-argument version to the object under keyWord; an absent keyWord gives an
     * empty map, not null.
     */
    public static Map<String, List<Map<String, Object>>> searchJsonConvertor(
            String jsonString, String keyWord) {
        Map<String, List<Map<String, Object>>> value = new HashMap<String, List<Map<String, Object>>>();
        JSONObject rootObject;
        JSONObject innerObject;
        try {
            rootObject = new JSONObject(jsonString);
            if (rootObject.has(keyWord)) {
                String innerJson = rootObject.get(keyWord).toString();
                innerObject = new JSONObject(innerJson);
                Iterator<String> keyIter = innerObject.keys();
                String key;
                String valueJson;
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    valueJson = innerObject.get(key).toString();
                    List<Map<String, Object>> itemList = jsonArray2List(valueJson);
                    value.put(key, itemList);
                }
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }
        return value;
    }

    /**
     * Like getMapInMapInMap, but each child is an array of objects, and a later object overwrites
     * an equal key from an earlier one. E.g. {"k":{"g":[{"a":1},{"a":2,"b":3}]}} with keyword "k"
     * gives g -> {a=2, b=3}.
     */
    public static HashMap<String, Map<String, Object>> getMapInMapMap(
            String jsonString, String keyword) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(keyword)) {
                String valueJson = jsonObject.get(keyword).toString();
                jsonObject = new JSONObject(valueJson);
                Iterator<String> keyIter = jsonObject.keys();
                String firstKey;
                String valueJson2;
                HashMap<String, Map<String, Object>> value = new HashMap<String, Map<String, Object>>();
                while (keyIter.hasNext()) {
                    firstKey = keyIter.next();
                    valueJson2 = jsonObject.get(firstKey).toString();
                    JSONArray innerArray = new JSONArray(valueJson2);
                    // The objects of the array are merged into one map under the key.
                    Map<String, Object> content = new HashMap<String, Object>();
                    for (int i = 0; i < innerArray.length(); i++) {
                        Object item = innerArray.get(i);
                        JSONObject itemObject = new JSONObject(
                                item.toString());
                        Iterator<String> keyIter3 = itemObject.keys();
                        while (keyIter3.hasNext()) {
                            String key3 = keyIter3.next();
                            Object value3 = itemObject.get(key3);
                            content.put(key3, value3);
                        }

                        // This put is inside the loop, so a child whose array is empty gets no
                        // entry at all.
                        value.put(firstKey, content);
                    }
                }
                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getHeadImage(String json) {
        try {
            String imageUrl = null;
            JSONObject jsonObject = new JSONObject(json);
            String data = jsonObject.getString("data");
            JSONObject dataObject = new JSONObject(data);
            String userInfo = dataObject.getString("userInfo");
            String jsonFaces = new JSONObject(userInfo).getString("face");
            String imageHost = "192.168.0.193";
            if (dataObject.has("imageUrl")) {
                imageHost = dataObject.getString("imageUrl");
            }
            JSONArray facecontent = new JSONArray(jsonFaces);
            // only the first face is used
            if (facecontent.length() > 0) {
                String imageName = facecontent.getString(0);
                imageUrl = "http://" + imageHost + "/" + imageName;
            }
            return imageUrl;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
