package com.melnotix.jackson;

/**
 * Marker interface for types found by {@link DiscoverableSubtypeResolver}.
 */
public interface Discoverable {}
