/*
 * Gson serializer that writes a Google API client DateTime as one JSON string in RFC 3339 form,
 * not as an object of its fields.
 */
package main.java.com.usefulsoft.radardetector.server.mobile.gson;

import java.lang.reflect.Type;

import com.google.api.client.util.DateTime;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class DateTimeSerializer implements JsonSerializer<DateTime> {
    @Override
    public JsonElement serialize(DateTime datetime, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(datetime.toStringRfc3339());
    }
}
