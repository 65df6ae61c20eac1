/*
 * Tests KryoHelper's byte round trips. A MapX holding dates, Guava immutables and enum collections
 * must come back equal and must be handled by MapXSerializer. Serializing null throws, while null
 * or empty bytes read back as null. Serializers added through optimizer, either by class or by a
 * supplier of a class map, must also apply on another thread.
 */
package com.melnotix.serialize;

import static org.junit.jupiter.api.Assertions.*;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.melnotix.serialize.objects.MapX;
import com.melnotix.serialize.objects.MapXSerializer;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class KryoHelperTest {
  enum Size { S, M }

  public static class Text {
    String value;
  }

  public static class Name extends Text {}

  public static class Title extends Text {}

  /**
   * Writes the value upper-cased, so "a" reads back as "A". A null value would throw in
   * toUpperCase.
   */
  static class Upper extends Serializer<Text> {
    @Override
    public void write(Kryo kryo, Output output, Text text) {
      output.writeString(text.value.toUpperCase());
    }

    @Override
    public Text read(Kryo kryo, Input input, Class<Text> type) {
      // newInstance with the requested type keeps the subclass, so a Name reads back as a Name and
      // not as a Text.
      Text text = kryo.newInstance(type);
      text.value = input.readString();
      return text;
    }
  }

  /**
   * Uses the object's runtime class, so the cast back to T holds for subclasses.
   */
  @SuppressWarnings("unchecked")
  static <T> T roundTrip(T object) {
    return (T) KryoHelper.deserialize(KryoHelper.serialize(object), object.getClass());
  }

  @Test
  void mapXRoundTrip() {
    MapX map = new MapX();
    map.put("date", new Date(1000));
    map.put("time", new DateTime(2000));
    map.put("list", ImmutableList.of(1, 2));
    map.put("map", ImmutableMap.of("k", "v"));
    map.put("set", ImmutableSet.of("s"));
    map.put("enumSet", EnumSet.of(Size.M));
    map.put("enumMap", new EnumMap<>(Map.of(Size.S, 1)));
    MapX back = roundTrip(map);
    assertEquals(MapX.class, back.getClass());
    assertEquals(map, back);
    // The shared Kryo must map MapX to MapXSerializer, not to a generic map serializer.
    assertInstanceOf(MapXSerializer.class, KryoHelper.get().getSerializer(MapX.class));
  }

  @Test
  void nullAndEmpty() {
    assertThrows(NullPointerException.class, () -> KryoHelper.serialize(null));
    assertNull(KryoHelper.deserialize(null, MapX.class));
    // An empty array is treated the same as null rather than failing on missing input.
    assertNull(KryoHelper.deserialize(new byte[0], MapX.class));
  }

  @Test
  void customSerializersAreUsed() throws Exception {
    KryoHelper.optimizer(Name.class, new Upper());
    KryoHelper.optimizer(() -> Map.of(Title.class, new Upper()));
    Name name = new Name();
    name.value = "a";
    Title title = new Title();
    title.value = "b";
    assertEquals("A", roundTrip(name).value);
    assertEquals("B", roundTrip(title).value);
    // A second thread checks that registrations made on the test thread also govern round trips
    // run elsewhere.
    ExecutorService worker = Executors.newSingleThreadExecutor();
    assertEquals("A", worker.submit(() -> roundTrip(name).value).get());
    assertEquals("B", worker.submit(() -> roundTrip(title).value).get());
    worker.shutdown();
  }
}
