/*
 * Wraps one shared Gson for reading and writing JSON, turning parse failures into a logged null.
 */
package im.fenqi.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Null for text that is not JSON of that type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.e("fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        // The cast selects the Type overload; without it this method would call itself until the
        // stack overflows.
        return fromJson(json, (Type) cls);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
