package com.sofit.onlinechatsdk;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array of the chat service's answers, without checked exceptions.
 */
public class MyJsonArray {
    final JSONArray array;

    MyJsonArray(JSONArray array) {
        this.array = array;
    }

    /** null when the item is no object. */
    public MyJsonObject GetJsonObject(int index) {
        return array.optJSONObject(index) == null ? null : new MyJsonObject(array.optJSONObject(index));
    }

    public void Put(int index, Object value) {
        try {
            array.put(index, unwrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object unwrap(Object value) {
        if (value instanceof MyJsonObject) return ((MyJsonObject) value).object;
        if (value instanceof MyJsonArray) return ((MyJsonArray) value).array;
        return value;
    }
}
