// Stand-in for the ElrevanSDK's JSON helper, handed on to Gson. Whole numbers read from JSON stay
// whole (Long), so ids and codes keep their form when a map is written out again.
package com.elrevan.init.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.Map;

public class WSJsonParser {
    public static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T getBeanFromMap(Map<String, ?> map, Class<T> cls) {
        if (map == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJsonTree(map), cls);
    }

    public static String getJsonFromMap(Map<String, ?> map) {
        return GSON.toJson(map);
    }
}
