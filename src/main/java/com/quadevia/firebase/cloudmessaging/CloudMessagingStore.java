/*
 * Serializes bridge maps into a private SharedPreferences file keyed by message id: storePush
 * turns the map into JSON text, readPush parses that text back into a map, and clearPush removes
 * the entry. A second store under the same id replaces the first.
 */
package com.quadevia.firebase.cloudmessaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Pushes by message id, in SharedPreferences so that a notification tap that starts the app anew
 * still finds them.
 */
public class CloudMessagingStore {

  private static final String PREFERENCES_NAME = "cloud_messaging_store";

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  public static void storePush(Context context, String messageId, WritableMap push)
      throws JSONException {
    String json = readableMapToJson(push).toString();
    // apply() commits to memory at once and writes to disk in the background, so an immediate
    // readPush already sees the push.
    getPreferences(context).edit().putString(messageId, json).apply();
  }

  public static WritableMap readPush(Context context, String messageId) throws JSONException {
    String json = getPreferences(context).getString(messageId, null);
    // An unknown id gives null, not an empty map.
    return json == null ? null : jsonToWritableMap(new JSONObject(json));
  }

  public static void clearPush(Context context, String messageId) {
    getPreferences(context).edit().remove(messageId).apply();
  }

  private static JSONObject readableMapToJson(ReadableMap map) throws JSONException {
    JSONObject json = new JSONObject();
    ReadableMapKeySetIterator keys = map.keySetIterator();
    while (keys.hasNextKey()) {
      String key = keys.nextKey();
      // Only maps, numbers and strings keep their value; booleans, arrays and nulls all become
      // JSON null, so a stored true reads back as null.
      switch (map.getType(key)) {
        case Map:
          json.put(key, readableMapToJson(map.getMap(key)));
          break;
        case Number:
          // Every number is written as a double and read back as one, so an int ttl of 3600
          // returns as 3600.0.
          json.put(key, map.getDouble(key));
          break;
        case String:
          json.put(key, map.getString(key));
          break;
        default:
          json.put(key, JSONObject.NULL);
      }
    }
    return json;
  }

  private static WritableMap jsonToWritableMap(JSONObject json) throws JSONException {
    WritableMap map = Arguments.createMap();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = json.get(key);
      if (value instanceof JSONObject) {
        map.putMap(key, jsonToWritableMap((JSONObject) value));
      } else if (value instanceof Number) {
        map.putDouble(key, ((Number) value).doubleValue());
      } else if (value == JSONObject.NULL) {
        map.putNull(key);
      } else {
        // Strings come back here as their own text.
        map.putString(key, value.toString());
      }
    }
    return map;
  }
}
