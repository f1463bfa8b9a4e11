/*
 * Wraps a TypeDeserializer as a one-argument function: invoke unboxes its Number argument to an
 * int and passes the deserializer and that int to TypeDeserializer.b, returning that result.
 */
package app.core;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.TypeDeserializer;

public class TypeArgumentLookup implements UnaryFunction {
   public final TypeDeserializer typeDeserializer;

   public TypeArgumentLookup(TypeDeserializer typeDeserializer) {
      this.typeDeserializer = typeDeserializer;
   }

   @Override
   public Object invoke(Object index) {
      return TypeDeserializer.b(this.typeDeserializer, ((Number) index).intValue());
   }
}
