/*
 * Reads single fields from a Gson JsonObject. Each method returns null or the caller's default
 * when the object is null, the key is missing, or its value is JSON null.
 */
package com.nhn.android.me2day.m1.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtil {

    public static String getAsStringByObject(JsonObject jsonObj, String key) {
        String ret = null;
        if (jsonObj != null) {
            JsonElement element = jsonObj.get(key);
            if (element != null && element.isJsonNull() == false) {
                ret = element.getAsString();
            }
        }
        return ret;
    }

    /**
     * Gson parses a string primitive such as "5" to 5. A value that cannot convert throws, and the
     * exception is not caught here.
     */
    public static int getAsIntByObject(JsonObject jsonObj, String key, int def) {
        int ret = def;
        if (jsonObj != null) {
            JsonElement element = jsonObj.get(key);
            if (element != null && element.isJsonNull() == false) {
                ret = element.getAsInt();
            }
        }
        return ret;
    }

    /**
     * Gson reads a string primitive with Boolean.parseBoolean, so any text other than 'true', in
     * any case, gives false.
     */
    public static boolean getAsBooleanByObject(JsonObject jsonObj, String key, boolean def) {
        boolean ret = def;
        if (jsonObj != null) {
            JsonElement element = jsonObj.get(key);
            if (element != null && element.isJsonNull() == false) {
                ret = element.getAsBoolean();
            }
        }
        return ret;
    }
}
