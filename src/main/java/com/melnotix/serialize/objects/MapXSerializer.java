/*
 * Stores a MapX in Kryo as a plain HashMap copy and reads it back by wrapping the decoded map in a
 * new MapX.
 */
package com.melnotix.serialize.objects;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.google.common.collect.Maps;

import java.util.Map;

public class MapXSerializer extends Serializer<MapX> {
  @Override
  public void write(Kryo kryo, Output output, MapX myMap) {
    Map<String, Object> map = Maps.newHashMap();
    for (Map.Entry<String, Object> entry : myMap.entrySet()) {
      map.put(entry.getKey(), entry.getValue());
    }
    // Writing the class along with the map lets read decode it with readClassAndObject without
    // naming a type.
    kryo.writeClassAndObject(output, map);
  }

  @Override
  public MapX read(Kryo kryo, Input input, Class<MapX> type) {
    Map<String, Object> map = (Map<String, Object>) kryo.readClassAndObject(input);
    return new MapX(map);
  }
}
