/*
 * Supplies a class-to-serializer map that KryoHelper.optimizer installs as Kryo default
 * serializers.
 */
package com.melnotix.serialize;

import com.esotericsoftware.kryo.Serializer;

import java.util.Map;

public interface SerializationOptimizer {
    Map<Class, ? extends Serializer> getSerializableClasses();
}
