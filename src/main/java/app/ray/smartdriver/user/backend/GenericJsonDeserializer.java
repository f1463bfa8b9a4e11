package app.ray.smartdriver.user.backend;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.FieldInfo;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GenericJsonDeserializer implements JsonDeserializer<GenericJson> {

  @Override
  public GenericJson deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) {
    // Arrays and primitives are rejected.
    if (!json.isJsonObject()) {

      throw new JsonParseException("Should be object");
    }
    JsonObject jsonObject = json.getAsJsonObject();

    // Builds an instance of the requested subclass through Gson's own constructor lookup (Gson's
    // defaults: JDK Unsafe allowed, no reflection filters), with no
    // custom instance creators; the cast fails if typeOfT is not a GenericJson type.
    ConstructorConstructor constructorConstructor = new ConstructorConstructor(new HashMap<Type, InstanceCreator<?>>(), true,
        Collections.<ReflectionAccessFilter>emptyList());
    ObjectConstructor<?> objectConstructor = constructorConstructor.get(TypeToken.get(typeOfT));
    GenericJson result = (GenericJson) objectConstructor.construct();

    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
      // Only keys that map to a declared field of the target class are kept
      FieldInfo fieldInfo = result.getClassInfo().getFieldInfo(entry.getKey());
      if (fieldInfo == null) {
        continue;
      }
      // This is the field's raw class, so generic parameters such as a list's element type are not
      // passed to Gson.
      Class<?> clazz = fieldInfo.getType();
      result.put(entry.getKey(), context.deserialize(entry.getValue(), clazz));
    }
    return result;
  }
}
