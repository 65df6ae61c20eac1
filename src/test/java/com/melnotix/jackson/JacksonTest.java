/*
 * Tests the preset mapper behind Jackson. Reading accepts single quotes and unknown fields, and
 * maps a kebab-case enum name to its constant. Writing leaves out null and empty fields and writes
 * dates as numbers. Failed parses come back wrapped in JacksonException. Subtypes of a
 * Discoverable interface are found by name without being listed.
 */
package com.melnotix.jackson;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.collect.ImmutableList;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class JacksonTest {
  enum Color { DARK_RED }

  public static class Order {
    public Color color;
    public ImmutableList<String> tags;
    public DateTime at;
    public Optional<String> note;
    public LocalDate day;
    public List<String> empty;
    public String missing;
  }

  @JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
  public interface Shape extends Discoverable {}

  @JsonTypeName("circle")
  public static class Circle implements Shape {}

  @JsonTypeName("square")
  public static class Square implements Shape {}

  @Test
  void readsWithThePresetAndWritesBack() {
    Order order = Jackson.json2Object("{'color':'dark-red','tags':['a'],'at':'2020-01-02T03:04:05Z',"
        + "'note':'n','day':'2020-01-02','empty':[],'unknown':1}", Order.class);
    assertEquals(Color.DARK_RED, order.color);
    assertEquals(ImmutableList.of("a"), order.tags);
    // 1577934245000 is the epoch milliseconds of 2020-01-02T03:04:05Z.
    assertEquals(1577934245000L, order.at.getMillis());
    assertEquals(Optional.of("n"), order.note);
    assertEquals(LocalDate.of(2020, 1, 2), order.day);
    // Both 'empty' ([]) and 'missing' (null) are absent. The enum is written by constant name, the
    // DateTime as millis, the LocalDate as [2020,1,2], and the Optional as its bare value.
    assertEquals("{\"color\":\"DARK_RED\",\"tags\":[\"a\"],\"at\":1577934245000,\"note\":\"n\",\"day\":[2020,1,2]}",
        Jackson.object2Json(order));
  }

  @Test
  void readsByTypeAndAsMap() {
    assertEquals(List.of(1L, 2L), Jackson.json2Object("[1,2]",
        Jackson.objectMapper().getTypeFactory().constructCollectionType(List.class, Long.class)));
    assertEquals(Map.of("a", Map.of("b", 1)), Jackson.json2Map("{'a':{'b':1}}"));
    // Null input gives an empty Optional rather than the text "null".
    assertEquals(Optional.empty(), Jackson.object2Json2(null));
    assertEquals(Optional.of("[1]"), Jackson.object2Json2(List.of(1)));
  }

  @Test
  void badJsonThrowsJacksonException() {
    // A truncated object and empty input both must fail, each with the parser's
    // JsonProcessingException kept as the cause.
    for (String json : new String[]{"{'a':", ""}) {
      JacksonException e = assertThrows(JacksonException.class, () -> Jackson.json2Map(json));
      assertInstanceOf(JsonProcessingException.class, e.getCause());
    }
  }

  @Test
  void findsDiscoverableSubtypes() {
    // Shape lists no subtypes, so '@type' names resolve only if the mapper finds Circle and Square
    // through Discoverable.
    Shape[] shapes = Jackson.json2Object("[{'@type':'circle'},{'@type':'square'}]", Shape[].class);
    assertInstanceOf(Circle.class, shapes[0]);
    assertInstanceOf(Square.class, shapes[1]);
  }
}
