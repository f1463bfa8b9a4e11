// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (the library is not served by
// the registry): properties of the stored data that the class lacks are ignored when it is read.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
