/*
 * Builds one shared, lazily created ObjectMapper and wraps its read and write calls so that any
 * exception they throw comes back as a JacksonException. The mapper is set up once in configure
 * with modules for Guava, Joda, JDK 8 and java.time types and with a DiscoverableSubtypeResolver.
 * Its output skips empty values, and its parsing tolerates unknown properties, single quotes and
 * raw control characters. The holder class delays building the mapper until the first call to
 * objectMapper or to a conversion method, and class initialization makes that build happen once.
 */
package com.melnotix.jackson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.afterburner.AfterburnerModule;
import io.dropwizard.jackson.FuzzyEnumModule;
import io.dropwizard.jackson.GuavaExtrasModule;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Jackson {
  private static final Logger log = LoggerFactory.getLogger(Jackson.class);
    private Jackson() {
    }

    private static ObjectMapper newObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        return configure(mapper);
    }

    private static ObjectMapper configure(ObjectMapper mapper) {
        mapper.registerModule(new GuavaModule());
        mapper.registerModule(new GuavaExtrasModule());
        mapper.registerModule(new JodaModule());
        mapper.registerModule(new AfterburnerModule());
        mapper.registerModule(new FuzzyEnumModule());
        mapper.registerModules(new Jdk8Module());
        mapper.registerModules(new JavaTimeModule());

        mapper.setSubtypeResolver(new DiscoverableSubtypeResolver());

        // NON_EMPTY drops null fields and empty strings, collections, maps and arrays from the
        // output, so readers must treat a missing field like an empty one.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        mapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

        // Unknown JSON properties are skipped instead of failing the read, so extra fields from
        // newer producers are ignored.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        return mapper;
    }

    /**
     * Loaded only when instance is first read, so the mapper is created on first use and exactly
     * once, without explicit locking.
     */
    private static class JacksonHolder {
        public static final ObjectMapper instance = newObjectMapper();
    }

    public static ObjectMapper objectMapper() {
        return JacksonHolder.instance;
    }

    public static <T> T json2Object(String jsonString, Class<T> type) {
      try {
            return JacksonHolder.instance.readValue(jsonString, type);
        } catch (Exception ex) {
            throw new JacksonException(ex);
        }
    }
    public static Map<String,Object> json2Map(String jsonString) {
        try {
            // The cast is unchecked; the values are the untyped Jackson forms, such as nested
            // maps, lists, strings, numbers, booleans and null.
            return (Map<String,Object>)JacksonHolder.instance.readValue(jsonString,Map.class);
        } catch (Exception ex) {
            throw new JacksonException(ex);
        }
    }

    public static <T> T json2Object(String jsonString, JavaType type) {
      try {
            return JacksonHolder.instance.readValue(jsonString, type);
        } catch (Exception ex) {
            throw new JacksonException(ex);
        }
    }

    public static String object2Json(Object object) {
        try {
            return JacksonHolder.instance.writeValueAsString(object);
        } catch (Exception e) {
            throw new JacksonException(e);
        }
    }

  /**
   * 将对象转为JSON，null返回空的Optional
   * @param data
   * @return
   */
  public static Optional<String> object2Json2(Object data) {
    // A null argument gives an empty Optional, whereas object2Json(null) returns the text "null".
    if (data == null) {
      return Optional.empty();
    }else{
      try {
        return Optional.of(JacksonHolder.instance.writeValueAsString(data));
      } catch (Exception ex) {
        throw new JacksonException(ex);
      }

    }
  }


}
