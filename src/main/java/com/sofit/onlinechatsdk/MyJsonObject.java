/*
 * Wraps an org.json JSONObject so that callers can parse text, read arrays and put values without
 * handling the checked JSONException. A parse or put failure is rethrown as an
 * IllegalArgumentException that carries the original exception as its cause.
 */
package com.sofit.onlinechatsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object of the chat service's answers, without checked exceptions.
 */
public class MyJsonObject {
    final JSONObject object;

    public MyJsonObject(String json) {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    MyJsonObject(JSONObject object) {
        this.object = object;
    }

    /** null when there is no such array. */
    public MyJsonArray GetJsonArray(String name) {
        // optJSONArray is called twice, once for the null test and once to wrap the result, so a
        // missing key or a value that is not an array gives null.
        return object.optJSONArray(name) == null ? null : new MyJsonArray(object.optJSONArray(name));
    }

    public void Put(String name, Object value) {
        try {
            object.put(name, MyJsonArray.unwrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
