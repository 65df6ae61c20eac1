/*
 * Gives each thread its own Kryo instance and uses it to turn objects into byte arrays and back.
 * Each thread's instance is built on first use with custom defaults for enum sets and maps,
 * collections, maps and dates. It also gets registered serializers for Guava immutable
 * collections, Joda DateTime and MapX, then every serializer recorded so far in the shared
 * serializers map. The optimizer methods add a default to the calling thread's Kryo and record it,
 * so threads that create their Kryo later pick it up, while instances already built in other
 * threads do not.
 */
package com.melnotix.serialize;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.DefaultSerializers;
import com.melnotix.serialize.objects.MapX;
import com.melnotix.serialize.objects.MapXSerializer;

import de.javakaffee.kryoserializers.CopyForIterateCollectionSerializer;
import de.javakaffee.kryoserializers.CopyForIterateMapSerializer;
import de.javakaffee.kryoserializers.DateSerializer;
import de.javakaffee.kryoserializers.EnumMapSerializer;
import de.javakaffee.kryoserializers.KryoReflectionFactorySupport;
import de.javakaffee.kryoserializers.guava.ImmutableListSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableMultimapSerializer;
import de.javakaffee.kryoserializers.guava.ImmutableSetSerializer;
import de.javakaffee.kryoserializers.jodatime.JodaDateTimeSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * 依赖{@code de.javakaffee.kryoserializers}
 *
 */
public class KryoHelper {
  /**
   * Shared by all threads and replayed into each new Kryo; a later put for the same class replaces
   * the earlier serializer.
   */
  private static final Map<Class, Serializer> serializers = new ConcurrentHashMap<>();

  private static final ThreadLocal<Kryo> kryoThreadLocal =
          new ThreadLocal<Kryo>() {
            @Override
            protected Kryo initialValue() {
              // The reflection-factory variant lets Kryo create instances of classes that have no
              // no-arg constructor.
              Kryo kryo = new KryoReflectionFactorySupport() {
                @Override
                public Serializer<?> getDefaultSerializer(final Class type) {
                  // The order of checks matters: EnumSet and EnumMap are also a Collection and a
                  // Map, so they must be matched before the generic branches, or they would get
                  // the copy-for-iterate serializers.
                  if (EnumSet.class.isAssignableFrom(type)) {
                    return new DefaultSerializers.EnumSetSerializer();
                  }
                  if (EnumMap.class.isAssignableFrom(type)) {
                    return new EnumMapSerializer();
                  }
                  if (Collection.class.isAssignableFrom(type)) {
                    return new CopyForIterateCollectionSerializer();
                  }
                  if (Map.class.isAssignableFrom(type)) {
                    return new CopyForIterateMapSerializer();
                  }
                  if (Date.class.isAssignableFrom(type)) {
                    return new DateSerializer(type);
                  }
                  return super.getDefaultSerializer(type);
                }
              };
              ImmutableListSerializer.registerSerializers(kryo);
              ImmutableMultimapSerializer.registerSerializers(kryo);
              ImmutableMapSerializer.registerSerializers(kryo);
              ImmutableSetSerializer.registerSerializers(kryo);

              kryo.register(DateTime.class, new JodaDateTimeSerializer());
              kryo.register(MapX.class, new MapXSerializer());
              // Runs after the built-in registrations, so recorded defaults from earlier optimizer
              // calls apply to this thread as well.
              serializers.forEach(kryo::addDefaultSerializer);
              return kryo;
            }
          };

  public static Kryo get() {
    return kryoThreadLocal.get();
  }

  /**
   * Changes only the calling thread's existing Kryo; other threads see the serializer only if
   * their Kryo is created afterwards.
   */
  public static <T extends Serializer> void optimizer(final Class<?> type, T serializer) {
    kryoThreadLocal.get().addDefaultSerializer(type, serializer);
    serializers.put(type, serializer);
  }

  public static void optimizer(SerializationOptimizer optimizer) {
    // A null optimizer or a null class map is ignored silently.
    if (optimizer == null || optimizer.getSerializableClasses() == null) {
      return;
    }
    Kryo kryo = kryoThreadLocal.get();
    optimizer.getSerializableClasses().forEach((k, v) -> {
      kryo.addDefaultSerializer(k, v);
      serializers.put(k, v);
    });
  }

  public static <T> byte[] serialize(final T object) {
    if (object == null) {
      throw new NullPointerException("Can't serialize null");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Output output = new Output(out);
    kryoThreadLocal.get().writeObject(output, object);
    // Closing flushes the buffered Output into the byte stream; without it, toByteArray could miss
    // bytes.
    output.close();
    return out.toByteArray();
  }

  public static <T> T deserialize(final byte[] data, Class<T> clazz) {
    // Null or empty input gives null instead of an error; serialize rejects null, so null means
    // there is no data.
    if (data == null || data.length == 0) {
      return null;
    }
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    Input input = new Input(in);
    // writeObject stores no class information, so clazz must match the type that was serialized.
    return kryoThreadLocal.get().readObject(input, clazz);

  }
}
