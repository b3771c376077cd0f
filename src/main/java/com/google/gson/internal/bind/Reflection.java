/*
 * Picks the type to bind a value with: when the value is non-null and the declared type is a Class
 * or a type variable, the value's runtime class replaces it.
 */
package com.google.gson.internal.bind;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class Reflection {
  public static Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
    // Parameterized and other non-Class types are returned unchanged even when a value is present.
    if ((value != null) && ((type == Object.class) || ((type instanceof TypeVariable)) || ((type instanceof Class)))) {
      type = value.getClass();
    }
    return type;
  }
}
