// Part of the backend stand-ins: the program's two clients of one API spell the JSON keys
// differently (the generated endpoint models in camelCase, the Moshi models in snake_case). The
// servers read both and answer in the spelling of the request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class JsonNames {

    private JsonNames() {
    }

    /** True when the request used snake_case keys. */
    public static boolean snake(JsonObject request) {
        for (String key : request.keySet()) {
            if (key.indexOf('_') > 0) {
                return true;
            }
        }
        return false;
    }

    /** The request with its keys in camelCase. */
    public static JsonObject camel(JsonObject request) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            result.add(toCamel(e.getKey()), e.getValue());
        }
        return result;
    }

    /** An answer built in camelCase, in the spelling the request used. */
    public static JsonObject answer(JsonObject camelAnswer, boolean snake) {
        if (!snake) {
            return camelAnswer;
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : camelAnswer.entrySet()) {
            result.add(toSnake(e.getKey()), e.getValue());
        }
        return result;
    }

    static String toCamel(String key) {
        StringBuilder b = new StringBuilder();
        boolean upper = false;
        for (char ch : key.toCharArray()) {
            if (ch == '_') {
                upper = true;
            } else {
                b.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        return b.toString();
    }

    static String toSnake(String key) {
        StringBuilder b = new StringBuilder();
        for (char ch : key.toCharArray()) {
            if (Character.isUpperCase(ch)) {
                b.append('_').append(Character.toLowerCase(ch));
            } else {
                b.append(ch);
            }
        }
        return b.toString();
    }
}
