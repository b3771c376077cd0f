/*
 * Reads and writes BigInteger values for a JSON stream. A JSON null becomes a Java null, and any
 * other token is read as a string and parsed as an integer.
 */
package com.google.gson.internal.bind;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

public final class BigIntegerTypeAdapter extends TypeAdapter<BigInteger> {
  @Override
  public BigInteger read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      // A fractional value such as "12.5" is rejected here, because the BigInteger string
      // constructor accepts only whole numbers.
      return new BigInteger(in.nextString());
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }
  
  @Override
  public void write(JsonWriter out, BigInteger value) throws IOException {
    out.value(value);
  }
}
