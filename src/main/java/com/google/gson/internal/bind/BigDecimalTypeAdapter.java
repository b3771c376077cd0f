/*
 * Reads and writes BigDecimal values for a JSON stream. A JSON null becomes a Java null. Any other
 * token is read as a string and parsed, so both quoted and bare numbers are accepted.
 */
package com.google.gson.internal.bind;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

public final class BigDecimalTypeAdapter extends TypeAdapter<BigDecimal> {
  @Override
  public BigDecimal read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      // The null token is consumed so the reader moves past it before returning.
      in.nextNull();
      return null;
    }
    try {
      return new BigDecimal(in.nextString());
    } catch (NumberFormatException e) {
      // Unparseable text such as "1.2.3" is rethrown as JsonSyntaxException, with the
      // NumberFormatException as its cause.
      throw new JsonSyntaxException(e);
    }
  }
  
  @Override
  public void write(JsonWriter out, BigDecimal value) throws IOException {
    out.value(value);
  }
}
