/*
 * Gson uses this to write a Google API client DateTime as one JSON string in RFC 3339 form.
 */
package app.ray.smartdriver.server.mobile.gson;

import com.google.api.client.util.DateTime;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DateTimeSerializer implements JsonSerializer<DateTime> {

    @Override
    public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext jsonSerializationContext) {
        // The value becomes a plain JSON string, not an object, so the field appears in the output
        // as a single timestamp text.
        return new JsonPrimitive(dateTime.toStringRfc3339());
    }

}
