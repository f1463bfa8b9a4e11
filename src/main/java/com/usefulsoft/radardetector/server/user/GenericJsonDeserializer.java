/*
 * Gson deserializer that builds any GenericJson subclass from a JSON object. It creates an empty
 * instance of the requested type, then fills in only the keys that match fields the class
 * declares. Each value is converted through the Gson context using that field's generic type.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.FieldInfo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public class GenericJsonDeserializer implements JsonDeserializer<GenericJson> {
    @Override
    public GenericJson deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        // Arrays and primitives are rejected, since only an object's keys can map to fields.
        if (!json.isJsonObject())
            throw new JsonParseException("Should be object");

        JsonObject jsonObject = (JsonObject) json;

        // Gson's ConstructorConstructor, given no instance creators, finds a way to build the
        // exact runtime type in typeOfT, so subclasses come back as their own type.
        GenericJson o = (GenericJson) new ConstructorConstructor(new HashMap<>()).get((TypeToken.get(typeOfT))).construct();

        for (Map.Entry<String, JsonElement> entries : jsonObject.entrySet()) {
            FieldInfo field = o.getClassInfo().getFieldInfo(entries.getKey());
            // Keys with no matching declared field are dropped rather than kept as extra entries.
            if (field == null)
                continue;
            Type fieldType = field.getGenericType();

            // Deserialize each known field with the type declared on the target class
            o.put(entries.getKey(), context.deserialize(entries.getValue(), fieldType));
        }

        return o;
    }
}
