package app.ray.smartdriver.server.user;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.FieldInfo;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenericJsonDeserializer implements JsonDeserializer<GenericJson> {

    @Override
    public GenericJson deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
        // Arrays and primitives are rejected, so the caller gets an exception instead of an empty
        // instance.
        if (!jsonElement.isJsonObject())
            throw new JsonParseException("Should be object");
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        ConstructorConstructor constructor = new ConstructorConstructor(new HashMap<Type, InstanceCreator<?>>());
        // The concrete class comes from the requested type, so that class needs a constructor Gson
        // can call.
        GenericJson instance = (GenericJson) constructor.get(TypeToken.get(type)).construct();
        // Only keys declared as fields of the target class are deserialized; unknown keys are skipped
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            FieldInfo fieldInfo = instance.getClassInfo().getFieldInfo(entry.getKey());
            if (fieldInfo == null)
                continue;
            // Only the raw field class is passed on, so type arguments of a generic field do not
            // reach the nested deserialization.
            Class<?> clazz = fieldInfo.getType();
            instance.put(entry.getKey(), context.deserialize(entry.getValue(), clazz));
        }
        return instance;
    }

}
